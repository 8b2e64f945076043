/*
 * Values that hash into a MessageDigest and compare by content; CHARSET encodes key strings.
 */
package app.codec;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);

    boolean equals(Object object);

    int hashCode();
}

/*
 * Holds the values given at construction as final fields: a list of ImageHeaderParser, a b_2, an
 * n2.b_2 and a ContentResolver. Field a points at the static f, so every c_2 shares one q1.a_2
 * instance.
 */
package l2;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public class c_2 {

    public final b_2 b;

    public final n2.b_2 c;

    public final ContentResolver d;

    public final List<ImageHeaderParser> e;

    public static final q1.a_2 f=new q1.a_2();

    public final q1.a_2 a=f;

    public c_2(List<ImageHeaderParser> parsers, b_2 source, n2.b_2 pool,
                              ContentResolver contentResolver) {
      this.b=source;
      this.c=pool;
      this.d=contentResolver;
      this.e=parsers;
    }
}

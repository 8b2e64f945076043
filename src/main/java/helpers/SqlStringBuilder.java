/*
 * Each call returns a new builder; a null start throws NullPointerException.
 */
package helpers;

/** A StringBuilder started with the given text. */
public final class SqlStringBuilder {
    private SqlStringBuilder() {}

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}

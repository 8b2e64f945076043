/*
 * Called as HexByteFormatterA(b): -1 gives "FF", 10 gives "0A".
 */
package app.util

/**
 * Formats a byte as two upper-case hex digits.
 */
@Suppress("unused")
object HexByteFormatterA {
    operator fun invoke(value: Byte): String {
        return "%02X".format(value)
    }
}

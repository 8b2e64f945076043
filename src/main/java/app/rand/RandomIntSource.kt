/*
 * Draws nextInt from the java.util.Random that each subclass provides.
 */
package app.rand

import java.util.Random

abstract class RandomIntSource : RandomSource() {
    abstract fun getRandom(): Random
    override fun nextInt(): Int {
        return getRandom().nextInt()
    }
}

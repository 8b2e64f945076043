/*
 * Abstract int source; DEFAULT forwards each call to PLATFORM, a per-thread generator.
 */
package app.rand

import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt(): Int

    /**
     * Holds no state, so deserialized copies still draw from the shared PLATFORM.
     */
    class DefaultRandomSource : RandomSource(), Serializable {
        override fun nextInt(): Int {
            return PLATFORM.nextInt()
        }
    }

    companion object {
        @JvmField
        val PLATFORM: RandomSource = ThreadLocalRandomSource()
        @JvmField
        val DEFAULT = DefaultRandomSource()
    }
}

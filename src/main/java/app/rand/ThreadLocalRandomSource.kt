/*
 * Gives each thread its own Random, created on that thread's first getRandom call, so no generator
 * is shared between threads.
 */
package app.rand

import java.util.Random

class ThreadLocalRandomSource : RandomIntSource() {
    @JvmField
    val randomHolder: ThreadLocal<Random> = object : ThreadLocal<Random>() { override fun initialValue() = Random() }
    override fun getRandom(): Random {
        return randomHolder.get()
    }
}

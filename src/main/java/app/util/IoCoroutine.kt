package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the block on the IO dispatcher
suspend fun ioCoroutine(block: suspend () -> Unit) {
    // Suspends the caller until the block completes. Exceptions from the block propagate to the
    // caller.
    withContext(Dispatchers.IO) {
        block()
    }
}

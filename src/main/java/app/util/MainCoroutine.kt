package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the block on the main dispatcher
suspend fun mainCoroutine(block: suspend () -> Unit) {
    // Suspends the caller until the block completes on the main thread. Exceptions propagate to
    // the caller.
    withContext(Dispatchers.Main) {
        block()
    }
}

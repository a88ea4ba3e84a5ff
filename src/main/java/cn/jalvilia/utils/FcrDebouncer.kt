/*
 * Runs only the last of a burst of calls: debounce starts the block after the delay on the given
 * scope and cancels a block still waiting from an earlier call; cancel drops the waiting block.
 */
package cn.jalvilia.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrDebouncer(private val scope: CoroutineScope) {
    private var job: Job? = null

    fun debounce(delayMillis: Long, block: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(delayMillis)
            block()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}

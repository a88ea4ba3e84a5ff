/*
 * Runs a suspend action on a coroutine after an initial delay, either once or repeatedly every
 * period. The companion factory builds the task and starts it. `shutdown` and `cancel` end it
 * through a shared running flag and the launched job.
 */
package cn.jalvilia.utils

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrTimerTask private constructor(
    private val delay: Duration,
    private val period: Duration?,
    private val coroutineScope: CoroutineScope,
    val action: suspend () -> Unit
) {
    /**
     * Checked only before each run, so clearing it never interrupts an action already in progress.
     */
    private val keepRunning = AtomicBoolean(true)
    private var job: Job? = null

    fun start() {
        job = coroutineScope.launch {
            delay(delay)
            while (keepRunning.get()) {
                // a failing action does not stop the timer
                runCatching {
                    action.invoke()
                }
                // With no period, the coroutine returns after the first run. With a period, it
                // waits and then re-checks the flag, so a shutdown during the wait allows no
                // further run.
                period?.also { delay(it) } ?: return@launch
            }
        }
    }

    fun shutdown() {
        // Only clears the flag: a running action finishes, a pending delay is waited out, and no
        // new run begins.
        keepRunning.set(false)
    }

    fun cancel() {
        shutdown()
        // Also cancels the job, so a pending delay ends at once instead of being waited out.
        job?.cancel(CancellationException("cancel timer task"))
    }

    companion object {

        fun startTimerTask(delay: Duration = Duration.ZERO,
                           period: Duration? = null,
                           coroutineScope: CoroutineScope = GlobalScope,
                           action: suspend () -> Unit): FcrTimerTask {
            // The task is already started when returned; calling `start` again would launch a
            // second coroutine and overwrite `job`.
            val task = FcrTimerTask(delay, period, coroutineScope, action)
            task.start()
            return task
        }
    }

}

/*
 * Ticks once a second while the webinar runs and reports the time since the room was joined, as
 * the localized elapsed-duration text of the status bar. start begins ticking, release stops it.
 */
package cn.jalvilia.webinar.usecase

import android.content.Context
import cn.jalvilia.utils.FcrTimeUtils
import cn.jalvilia.utils.FcrTimerTask
import cn.jalvilia.utils.TimeFormatUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration.Companion.seconds

class FcrWebinarMeetingTimerUseCase(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val onDurationChanged: (String) -> Unit
) {
    private var timerTask: FcrTimerTask? = null

    fun start() {
        timerTask?.cancel()
        timerTask = FcrTimerTask.startTimerTask(period = 1.seconds, coroutineScope = coroutineScope) {
            onDurationChanged(
                TimeFormatUtils.formatElapsedDuration(context, System.currentTimeMillis() - FcrTimeUtils.getJoinRoomTime())
            )
        }
    }

    fun release() {
        timerTask?.cancel()
        timerTask = null
    }
}

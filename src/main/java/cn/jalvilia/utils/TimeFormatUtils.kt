/*
 * Formats millisecond durations as localized text. Elapsed time since a start timestamp is shown
 * as minutes and seconds, with hours added once it reaches an hour. A scheduled length is shown in
 * minutes up to two hours, and in hours plus any leftover minutes beyond that.
 */
package cn.jalvilia.utils

import android.content.Context
import cn.jalvilia.ui.R
import io.agora.core.common.utils.TimeUtil

class TimeFormatUtils {
    companion object {
        fun getElapsedDuration(context: Context,startTime: Long?):String{
            // A null start counts from 0, and a start later than now is clamped to a zero
            // duration.
            val durationTime = TimeUtil.getCurrentTime() - (startTime ?: 0)
            val duration = durationTime.coerceAtLeast(0)
            return formatElapsedDuration(context, duration)
        }

        fun formatScheduleDuration(context: Context, durationMs: Long): String {
            val durationMinute = (durationMs / (1000 * 60).toLong())
            // Minutes are truncated, so 119,999 ms is 1 minute. Example: 90 min uses the minutes
            // format, 150 min gives 2 h 30, and 180 min uses the hours-only format with 3.
            return if (durationMinute <= 120) {
                context.getString(R.string.fmt_meetinginfo_duration_1, durationMinute)
            } else {
                val durationHour = (durationMinute / 60)
                val duration60Min = (durationMinute % 60)
                if (duration60Min == 0L) {
                    context.getString(
                        R.string.fmt_meetinginfo_duration_2_no_min,
                        durationHour
                    )
                } else {
                    context.getString(
                        R.string.fmt_meetinginfo_duration_2,
                        durationHour,
                        duration60Min
                    )
                }
            }
        }

        fun formatElapsedDuration(context: Context, durationMs: Long): String {
            // Integer division truncates: 3,725,000 ms is 3725 s, which gives 1 h, 2 min, 5 s.
            // Below one hour the hours field is omitted.
            var mSeconds = durationMs / 1000
            val hours = mSeconds / 3600
            val minutes= mSeconds % 3600 / 60
            mSeconds %= 60
            return if(hours > 0){
                context.getString(R.string.fcr_details_elapsed_duration_2, hours, minutes, mSeconds)
            }else {
                context.getString(R.string.fcr_details_elapsed_duration_1, minutes, mSeconds)
            }
        }
    }
}

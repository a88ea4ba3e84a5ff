/*
 * A status header view that shows a room label, the elapsed time, a recording marker with a
 * breathing animation, a live-stream marker, a lock marker and a signal icon tinted by network
 * quality. The layout binding is inflated once at construction. Each public setter then maps one
 * piece of room state onto the text, visibility or tint of those views, and the setters can be
 * called in any order. The only state kept besides the binding is the lazily built animator for
 * the recording icon.
 */
package cn.jalvilia.webinar.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.WebinarTitleLayoutBinding
import cn.jalvilia.utils.RecordingBreathAnimator
import cn.jalvilia.utils.setTintColor

import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

class FcrWebinarTitleComponent : LinearLayout {
    /**
     * Inflated with attachToParent true, so the child views are in place before any setter runs.
     * The property initializer runs after the super constructor, so context is already set.
     */
    internal val binding = WebinarTitleLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs:AttributeSet?): super(context, attrs)

    /**
     * True shows the meeting-info title text and false shows the network label text, so the same
     * text view switches between the two.
     */
    fun updateRoomDetailState(isShowRoomDetail: Boolean) {
        if (isShowRoomDetail) {
            binding.tvMeetingInfo.text =
                resources.getString(R.string.fmt_meetinginfo_dialog_title_meeting_info)
        } else {
            binding.tvMeetingInfo.text =
                resources.getString(R.string.fmt_internalsetting_labels_Network)
        }
    }

    /**
     * Built on first use, so no animator exists until setRecordingState is first called. A first
     * call with a stopped state creates the animator only to stop it.
     */
    private val recBreathAnim by lazy {
        RecordingBreathAnimator(binding.ivRec)
    }

    /**
     * Only STARTED shows the marker. Null or any other state hides the text, icon and divider and
     * stops the animation, which is stopped before the views are hidden.
     */
    fun setRecordingState(recordingState: FcrRecordingState?) {
        if (recordingState == FcrRecordingState.STARTED) {
            binding.tvRec.visibility = View.VISIBLE
            binding.ivRec.visibility = View.VISIBLE
            binding.vRecDivider.visibility = View.VISIBLE
            recBreathAnim.start()
        } else {
            recBreathAnim.stop()
            binding.tvRec.visibility = View.GONE
            binding.ivRec.visibility = View.GONE
            binding.vRecDivider.visibility = View.GONE
        }
    }

    /**
     * Only STARTED shows the live icon and its divider; null or any other state hides both.
     */
    fun setLiveStreamState(liveState: FcrLiveStreamingState?)  {
        if (liveState == FcrLiveStreamingState.STARTED) {
            binding.ivLive.visibility = View.VISIBLE
            binding.vLiveDivider.visibility = View.VISIBLE
        } else {
            binding.ivLive.visibility = View.GONE
            binding.vLiveDivider.visibility = View.GONE
        }
    }

    fun setRoomLocked(locked: Boolean) {
        binding.tvLocked.visibility = if (locked) VISIBLE else GONE
    }

    fun setDuration(during: String) {
        binding.tvTimer.text = during
    }

    /**
     * UNKNOWN is tinted green like EXCELLENT, GOOD is tinted yellow, and every other value falls
     * to red. For example, an UNKNOWN quality shows the same green icon as EXCELLENT.
     */
    fun updateNetworkStatus(type: FcrNetworkQuality) {
        when (type) {
            FcrNetworkQuality.EXCELLENT, FcrNetworkQuality.UNKNOWN -> {
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            }
            FcrNetworkQuality.GOOD -> {
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_yellow6)
            }
            else -> {
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_red6)
            }
        }
    }
}

/*
 * A floating, draggable card that shows cloud recording status and the pause/resume and stop
 * controls. Callers drive it through state calls: onStarting shows the animated red point,
 * onStarted and onPaused swap labels and icons and reveal the chevron, show returns to the
 * pre-start text, and release cancels the red point animation. expand and fold toggle the control
 * panel and the text. getXCoordinate and getYCoordinate give placement offsets from orientation,
 * device type and full-screen or video state, and touch interception tracks drag state for the
 * base layout.
 */
package cn.jalvilia.component.cloudrecord

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import cn.jalvilia.common.FcrLongDragLayout
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrCloudRecordDragComponentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

class FcrCloudRecordDragComponent(context: Context, attrs: AttributeSet) : FcrLongDragLayout(context, attrs) {
    private val binding = FcrCloudRecordDragComponentBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Callback stored by setLayoutChanged and run by onLayoutChanged; it defaults to a no-op, so
     * onLayoutChanged does nothing before one is registered.
     */
    private var onChanged: () -> Unit = {}

    /**
     * Empty override, so this card performs no edge move of its own.
     */
    override fun moveToEdge() {}

    /**
     * These offsets are getters, so each access re-reads the dimension in pixels for the current
     * configuration, and toInt drops any fraction.
     */
    private val cardViewXCoordinatePadPortrait: Int
        get() = resources.getDimension(R.dimen.dp_12).toInt()
    private val cardViewXCoordinatePadLandscape: Int
        get() = resources.getDimension(R.dimen.dp_12).toInt()
    private val cardViewYCoordinatePadPortrait: Int
        get() = resources.getDimension(R.dimen.dp_66).toInt()
    private val cardViewYCoordinatePadLandscape: Int
        get() = resources.getDimension(R.dimen.dp_36).toInt()
    private val cardViewXCoordinatePhonePortrait: Int
        get() = resources.getDimension(R.dimen.dp_8).toInt()
    private val cardViewXCoordinatePhoneLandscape: Int
        get() = resources.getDimension(R.dimen.dp_10).toInt()
    private val cardViewYCoordinatePhonePortrait: Int
        get() = resources.getDimension(R.dimen.dp_48).toInt()
    private val cardViewYCoordinatePhoneLandscape: Int
        get() = resources.getDimension(R.dimen.dp_36).toInt()



    /**
     * Hides the chevron while keeping its space, until onStarted or onPaused reveals it.
     */
    fun initView() {
        binding.apply {
            chevronIcon.isInvisible = true
        }
    }

    fun setChevronIconClickListener(onClickListener: OnClickListener) {
        binding.chevronIconClickView.setOnClickListener {
            // While the chevron is hidden, clicks on chevronIconClickView are dropped, so the
            // panel cannot be toggled before recording has started or paused.
            if (!binding.chevronIcon.isVisible) {
                return@setOnClickListener
            }
            onClickListener.onClick(this)
        }
    }

    fun setStartPauseListener(onClickListener: OnClickListener) {
        binding.startPause.setOnClickListener(onClickListener)
    }

    fun setStopListener(onClickListener: OnClickListener) {
        binding.stop.setOnClickListener(onClickListener)
    }


    /**
     * expand and fold mirror each other; the chevron points up when the panel is open and down
     * when it is closed.
     */
    fun expand() {
        binding.apply {
            controlPanel.isVisible = true
            chevronIcon.setImageResource(R.mipmap.fcr_chevron_up)
            contentTextview.isVisible = true
        }
    }

    fun fold() {
        binding.apply {
            controlPanel.isVisible = false
            chevronIcon.setImageResource(R.mipmap.fcr_chevron_down)
            contentTextview.isVisible = false
        }
    }

    fun release() {
        binding.apply {
            redPoint.cancel()
        }
    }

    /**
     * Pre-start state: the red point becomes visible and its animation resumes if paused, beside
     * the starting text.
     */
    fun onStarting() {
        binding.apply {
            redPoint.show()
            cloudRecordStatusTextview.text = resources.getString(R.string.fmt_record_tips_Cloudrecording_Start)
            cloudRecordIcon.setImageResource(R.mipmap.fcr_cloudrecord_bg)
        }
    }

    fun onStarted() {
        binding.apply {
            chevronIcon.isInvisible = false
            cloudRecordStatusTextview.text = resources.getString(R.string.fmt_record_tips_Cloudrecording)
            startPauseImageview.setImageResource(R.drawable.fcr_cloud_recording_pause_for_panel)
            stopImageview.setImageResource(R.drawable.fcr_cloud_recording_stop_for_panel)
            startPauseText.text = resources.getString(R.string.fmt_record_button_pauserecording)
            // The red point is stopped three ways: any view animation is cleared, the view is
            // hidden, and dismiss pauses its animator set.
            redPoint.clearAnimation()
            redPoint.isVisible = false
            redPoint.dismiss()
            cloudRecordIcon.setImageResource(R.drawable.fcr_cloud_recording_started)
        }
    }

    /**
     * Leaves the red point as onStarted left it and swaps the start/pause button to its resume
     * icon and label.
     */
    fun onPaused() {
        binding.apply {
            chevronIcon.isInvisible = false
            startPauseImageview.setImageResource(R.drawable.fcr_cloud_recording_resume_for_panel)
            startPauseText.text = resources.getString(R.string.fmt_record_tips_recordingrestored)
            cloudRecordStatusTextview.text = resources.getString(R.string.fmt_record_tips_recordingpaused)
            cloudRecordIcon.setImageResource(R.drawable.fcr_cloud_recording_pause_for_icon)
            stopImageview.setImageResource(R.drawable.fcr_cloud_recording_stop_for_panel)
        }
    }

    /**
     * Back to the pre-start look: red point hidden and paused, chevron hidden so its clicks are
     * dropped, start text shown; the button icons are not reset.
     */
    fun show() {
        binding.apply {
            redPoint.dismiss()
            chevronIcon.isInvisible = true
            cloudRecordStatusTextview.text = resources.getString(R.string.fmt_record_tips_Cloudrecording_Start)
        }
    }

    fun setLayoutChanged(onChanged: () -> Unit) {
        this.onChanged = onChanged
    }

    fun onLayoutChanged() {
        onChanged()
    }

    /**
     * Vertical offset from three checks: orientation, full screen and tablet. Full screen raises
     * the card on portrait tablets and landscape phones, and outside full screen every branch adds
     * a margin; a portrait phone outside full screen gets dp_48 plus the status bar height, so 144
     * px and a 72 px status bar give 216.
     */
    fun getYCoordinate(context: Context): Int {
        return if (FcrDeviceUtils.isPortrait(context)) {
            // 竖屏
            if (FcrRoomFullScreenManager.isFullScreen) {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewYCoordinatePadPortrait - resources.getDimension(R.dimen.dp_30).toInt()
                } else {
                    cardViewYCoordinatePhonePortrait
                }
            } else {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewYCoordinatePadPortrait + resources.getDimension(R.dimen.dp_8).toInt()
                } else {
                    cardViewYCoordinatePhonePortrait + FcrDeviceUtils.getStatusBarHeight(context)
                }
            }
        } else {
            // 横屏
            if (FcrRoomFullScreenManager.isFullScreen) {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewYCoordinatePadLandscape
                } else {
                    cardViewYCoordinatePhoneLandscape - resources.getDimension(R.dimen.dp_10).toInt()
                }
            } else {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewYCoordinatePadLandscape + resources.getDimension(R.dimen.dp_10).toInt()
                } else {
                    cardViewYCoordinatePhoneLandscape + resources.getDimension(R.dimen.dp_8).toInt()
                }
            }
        }
    }

    /**
     * Same branching as getYCoordinate but keyed on isVideo: in video mode the base offset is used
     * as is, otherwise dp_8 is added, so a landscape phone gets dp_10 or dp_10 plus dp_8.
     */
    fun getXCoordinate(context: Context): Int {
        return if (FcrDeviceUtils.isPortrait(context)) {
            // 竖屏
            if (FcrRoomFullScreenManager.isVideo()) {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewXCoordinatePadPortrait
                } else {
                    cardViewXCoordinatePhonePortrait
                }
            } else {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewXCoordinatePadPortrait + resources.getDimension(R.dimen.dp_8).toInt()
                } else {
                    cardViewXCoordinatePhonePortrait + resources.getDimension(R.dimen.dp_8).toInt()
                }
            }
        } else {
            // 横屏
            if (FcrRoomFullScreenManager.isVideo()) {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewXCoordinatePadLandscape
                } else {
                    cardViewXCoordinatePhoneLandscape
                }
            } else {
                if (FcrDeviceUtils.isTablet(context)) {
                    cardViewXCoordinatePadLandscape + resources.getDimension(R.dimen.dp_8).toInt()
                } else {
                    cardViewXCoordinatePhoneLandscape + resources.getDimension(R.dimen.dp_8).toInt()
                }
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Every event reaches the base gesture detector first, so it sees the whole gesture even
        // when this method later intercepts.
        gestureDetector.onTouchEvent(event)
        when (event.action) {
            // A new gesture records its start point and clears any drag state left from the
            // previous one.
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isDragging = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a drag is under way the move is intercepted, so children stop receiving
                // this gesture.
                if (isDragging) {
                    return true
                }
                // Before a drag starts, the start point follows the finger, so it always holds the
                // latest position rather than the down event.
                initialTouchX = event.rawX
                initialTouchY = event.rawY
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}

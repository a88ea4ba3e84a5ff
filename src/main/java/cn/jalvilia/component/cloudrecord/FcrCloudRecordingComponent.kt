/*
 * Shows a floating cloud-recording control panel that starts invisible and comes alive once
 * initView supplies the room provider. initView subscribes to the room message bus, builds the
 * controller from the factory and registers this view as its state listener. User taps on the card
 * go to the controller, and the controller reports back through onStateChange, which shows toasts
 * and updates, shows or hides the card. onDetachedFromWindow undoes every registration using the
 * roomId stored by initView, so initView must run first.
 */
package cn.jalvilia.component.cloudrecord

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiCloudRecordControllerSubBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIBottomDialog

import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

import kotlin.jvm.JvmOverloads

class FcrCloudRecordingComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) :
    FcrBaseComponent(context, attrs, defStyleAttr), ICloudRecordUIControllerForView,
    ICloudRecordUIStateListener, FcrRoomFullScreenManager.OnRoomFullScreenListener {
    /**
     * Null until initController runs; every call goes through a safe call, so before that, taps do
     * nothing and state reads as STOPPED.
     */
    private var controller: ICloudRecordUIController? = null
    /**
     * Starts true, but initView calls fold, so the panel is collapsed once the component is set
     * up.
     */
    private var isExpand = true


    /**
     * Inflated on first access and attached to this view; the first access is in init, through
     * initClickListener.
     */
    private val subView: FcrUiCloudRecordControllerSubBinding by lazy {
        FcrUiCloudRecordControllerSubBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Any message on the big-video topic refreshes the card layout; the payload is ignored.
     */
    private val fcrMessageObserver = object : FcrMessageObserver {
        override fun onReceive(data: FcrMessage) {
            layoutChanged()

        }
    }
    /**
     * Empty until initView; detach removes the observer under this same key, so both must see the
     * same value.
     */
    private var roomId = ""

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FcrRoomFullScreenManager.unRegister(this)
        // The listener is removed before release, so this view stops getting state changes from a
        // controller it is discarding.
        controller?.removeCloudRecordStateListener(this)
        controller?.release()
        FcrMessageBus.get(roomId).removeObserver("room_big_video_changed", fcrMessageObserver)
        LogX.i("onDetachedFromWindow")
    }

    init {
        this.visibility = View.INVISIBLE
        initClickListener()
    }


    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // A missing room info falls back to the empty key, and the observer is still added under
        // it.
        roomId = provider.roomInfo?.roomId ?: ""
        FcrMessageBus.get(roomId).addObserver("room_big_video_changed", fcrMessageObserver)


        // The controller must exist before the recording-state check below reads
        // controller?.state.
        initController()
        fold()
        subView.fcrCloudRecord.initView()
        // When the card reports a layout change, it is moved to coordinates the card computes
        // itself; only the first two values drive the animation, and the margins are passed but
        // not used.
        subView.fcrCloudRecord.setLayoutChanged {
            animateCardView(
                subView.fcrCloudRecord, subView.fcrCloudRecord.getXCoordinate(context),
                subView.fcrCloudRecord.getYCoordinate(context),
                (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )

        }
        FcrRoomFullScreenManager.register(this)
        // Restore the panel when a recording is already running and the local user may record
        if (controller?.state != FcrRecordingState.STOPPED
            && provider.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.RECORD_START_CLOUD_RECORDING)?.enable == true
        ) {
            show()
            // The state is replayed with a null oldState, so a STARTED replay shows no started or
            // resumed toast, while a PAUSED replay still shows the paused toast.
            controller?.state?.let {
                onStateChange(it, null)
            }
        }
        layoutChanged()
    }


    /**
     * Same restore path as initView, but without its permission gate; onStateChange still checks
     * permission for each state.
     */
    private fun toCompere() {
        show()
        controller?.state?.let {
            onStateChange(it, null)
        }
    }

    private fun initClickListener() {

        // Toggles the panel, then reports the new expanded flag to the controller.
        subView.fcrCloudRecord.setChevronIconClickListener {
            switchControlPanelState()
            controller?.onPanelStateChange(isExpand)
        }

        // Acts as a toggle: PAUSED resumes and STARTED pauses; in any other state the tap only
        // folds the panel and logs.
        subView.fcrCloudRecord.setStartPauseListener {
            fold()
            when (state) {
                FcrRecordingState.PAUSED -> {
                    controller?.resume()
                }
                FcrRecordingState.STARTED -> {
                    controller?.pause()
                }
                else -> {
                    LogX.i("\u5176\u4ed6\u72b6\u6001\uff1a  $state")
                }
            }
        }
        // Stop is honoured only while recording is running or paused; in other states the tap is
        // ignored and the panel is not folded.
        subView.fcrCloudRecord.setStopListener {
            when (state) {
                FcrRecordingState.PAUSED, FcrRecordingState.STARTED -> {
                    fold()
                    controller?.requestStop()
                }
                else -> {

                }
            }

        }
        // clickView is an overlay that is visible only while expanded; tapping outside the card
        // collapses it and reports isExpand, now false.
        subView.clickView.setOnClickListener {
            it.visibility = View.GONE
            fold()
            controller?.onPanelStateChange(isExpand)
        }

    }

    private fun switchControlPanelState() {
        isExpand = !isExpand
        if (isExpand) {
            expand()
        } else {
            fold()
        }
    }

    /**
     * expand and fold keep isExpand, the card and the overlay in step; change them together.
     */
    private fun expand() {
        isExpand = true
        subView.fcrCloudRecord.expand()
        subView.clickView.visibility = View.VISIBLE
    }

    private fun fold() {
        isExpand = false
        subView.fcrCloudRecord.fold()
        subView.clickView.visibility = View.GONE
    }

    override fun start() {
        controller?.start()
    }

    override fun requestStop() {
        controller?.requestStop()
    }

    override fun initController() {
        // The listener is added before initController is called on the controller.
        controller = FcrCloudRecordUIControllerFactory.getDefaultController(provider)
        controller?.addCloudRecordStateListener(this)
        controller?.initController()
    }


    override fun resume() {
        controller?.resume()
    }

    override fun pause() {
        controller?.pause()
    }

    override val state: FcrRecordingState
        get() = controller?.state ?: FcrRecordingState.STOPPED

    override fun release() {
        subView.fcrCloudRecord.release()
    }

    override fun onStateChange(newState: FcrRecordingState, oldState: FcrRecordingState?) {
        // Permission is read fresh on every change; toasts appear whatever the permission, but the
        // card is only updated when it is true.
        val cloudRecordEnable = provider.baseRoomControl
            ?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.RECORD_START_CLOUD_RECORDING)?.enable
        when (newState) {
            FcrRecordingState.STARTED -> {
                // For example, STARTING to STARTED shows the already-started toast, and PAUSED or
                // STOPPED to STARTED shows the resumed toast.
                if (oldState == FcrRecordingState.STARTING) {
                    FcrToast.normal(R.string.fmt_localrecord_tips_already_start)

                }

                if (oldState == FcrRecordingState.PAUSED || oldState == FcrRecordingState.STOPPED) {
                    FcrToast.normal(R.string.fmt_record_toast_record_resumed)

                }

                if (cloudRecordEnable != true) {
                    return
                }
                subView.fcrCloudRecord.onStarted()
            }
            FcrRecordingState.PAUSED -> {
                FcrToast.normal(R.string.fmt_record_toast_record_paused)
                if (cloudRecordEnable != true) {
                    return
                }
                subView.fcrCloudRecord.onPaused()
            }
            FcrRecordingState.STOPPED -> {
                FcrToast.normal(R.string.fmt_record_record_stoped)
                if (cloudRecordEnable != true) {
                    return
                }
                dismiss()
            }
            FcrRecordingState.STARTING -> {
                if (cloudRecordEnable != true) {
                    return
                }
                // Starting is where the panel first becomes visible for a new recording.
                show()
                subView.fcrCloudRecord.onStarting()
            }
            else -> {
                LogX.i("\u672a\u5904\u7406\u7684\u72b6\u6001->  $state")
            }
        }
    }

    /**
     * Only a failure during STARTING is handled: it shows an alarm toast and hides the panel;
     * failures in other states are ignored.
     */
    override fun onDrivenCloudRecordFailure(state: FcrRecordingState) {
        if (state == FcrRecordingState.STARTING) {
            FcrToast.alarm(R.string.fmt_record_record_start_fail)
            dismiss()
        }
    }

    private fun dismiss() {
        // Folding first means the overlay is gone before the shrink animation hides the view.
        fold()
        FcrCloudRecordingAnimator.shrinkAndHideView(this)
    }

    private fun show() {
        // The view is made visible at alpha 0 and offset one full width to the left, then animated
        // over 800 ms to its place at full alpha; if width is still 0, it only fades in.
        alpha = 0f
        visibility = View.VISIBLE
        // Slide in from the left while fading in
        this.translationX = (-width).toFloat()

        val animator = animate().translationX(0f)
            .alpha(1.0f)
            .setDuration(800)

        animator.start()

        subView.fcrCloudRecord.show()
    }

    override fun ruleToOther() {
        dismiss()
    }

    /**
     * The panel is restored only while a recording exists, that is, when the state is not STOPPED.
     */
    override fun ruleToCompere() {
        if (state == FcrRecordingState.STOPPED) {
            return
        }
        toCompere()
    }

    /**
     * Asks before stopping: the cancel button does nothing, and only the confirm button calls
     * controller.stop.
     */
    override fun onRequestStop() {
        val context = this.context ?: return
        val dialog =
            FcrUIBottomDialog(context)
        dialog.setTitle(context.resources.getString(R.string.fmt_record_button_Cloudrecording))
        dialog.setMessage(context.resources.getString(R.string.fmt_record_record_stop_ask))
        dialog.setFirstButtonClick {
        }
        dialog.setSecondButtonClick {
            controller?.stop()

        }
        dialog.setBtnPosition(false)
        dialog.setFirstButtonText(context.resources.getString(R.string.fmt_popup_button_cancel))
        dialog.setSecondButtonText(
            context.resources.getString(
                R.string.fmt_record_record_stop_confirm
            )
        )

        dialog.show()
    }

    override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
    }

    private fun layoutChanged() {
        subView.fcrCloudRecord.onLayoutChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        layoutChanged()
    }

    /**
     * Replaced on every move; cancelling the old set first keeps two moves from animating the card
     * at once.
     */
    private var animatorSet = AnimatorSet()
    private val moveXDuration: Long = 250
    private val moveYDuration: Long = 250

    /**
     * Both axes are animated together for 250 ms each, to the translation values given by newLeft
     * and newTop.
     */
    private fun animateCardView(
        cardView: View,
        newLeft: Int,
        newTop: Int,
        newRight: Int,
        newBottom: Int
    ) {
        this.animatorSet.cancel()
        animatorSet = AnimatorSet()
        var animatorMoveHorizontally: ObjectAnimator =
            ObjectAnimator.ofFloat(cardView, "translationX", newLeft.toFloat())
        animatorMoveHorizontally.duration = moveXDuration

        var animatorMoveVertically: ObjectAnimator =
            ObjectAnimator.ofFloat(cardView, "translationY", newTop.toFloat())
        animatorMoveVertically.duration = moveYDuration

        animatorSet.playTogether(
            animatorMoveHorizontally, animatorMoveVertically
        )
        animatorSet.start()
    }
}

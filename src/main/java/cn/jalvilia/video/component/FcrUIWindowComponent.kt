/*
 * Shows one large room window, either a participant's video or screen share, or a shared
 * whiteboard, as a single constraint-layout view. fill stores the window data and hands it to the
 * base component. The fillUI* methods then set badges, labels and spacers. The renderUI* methods
 * pass the actual drawing to two injected render use cases. Both use cases are lateinit, so they
 * must be injected before any render, annotation or rotation path runs, or the first access
 * throws. After a configuration change, the stored window is rendered again from the saved data.
 */
package cn.jalvilia.video.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomWindowComponentBinding
import cn.jalvilia.ui.foundation.component.FcrScaleLayout
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.utils.getAudioIcon
import cn.jalvilia.utils.getMuteIcon
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.show
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrOnRenderListener
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowShareVideoRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraSize

/** Big speaker window view. */
class FcrUIWindowComponent @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet
) : FcrBaseComponent(context, attr), FcrIUIWindowComponent {

    /**
     * Inflated with attachToParent true, so every child view exists as soon as the constructor
     * finishes.
     */
    private val binding: FcrRoomWindowComponentBinding =
        FcrRoomWindowComponentBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set the first time a sharing window renders successfully, so the scaling tip appears at most
     * once for each component instance.
     */
    private var shareScalingGuide: Boolean = false
    private var screenDimensions: AgoraSize? = null
    /**
     * Defaults to HIGH and is read again on every renderUIVideoWindow, so a change affects only
     * later renders.
     */
    private var streamType = AgoraRteVideoStreamType.HIGH
    /**
     * Set only by onConfigurationChanged for sharing windows and cleared in onRenderStart, so the
     * container reset applies to the first render start after a rotation only.
     */
    private var shouldResetVideoContainer: Boolean = false
    /**
     * Keeps the last data passed to fill, so onConfigurationChanged can re-render without new
     * input.
     */
    private var window: FcrUIWindowData? = null
    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase
    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase

    /**
     * Returns this so calls can be chained. Nothing is re-rendered here.
     */
    override fun setVideoStreamType(streamType: AgoraRteVideoStreamType): FcrIUIWindowComponent {
        this.streamType = streamType
        return this
    }

    override fun fill(window: FcrUIWindowData) {
        this.window = window
        LogX.d("fill big speaker:$window")
        super.fill(window)
    }

    /**
     * Depends on flVideo already holding a child from the layout. This child is the target that
     * renderUIVideoWindow renders into.
     */
    override fun getRenderContainerView(): View {
        return binding.flVideo.getChildAt(0)
    }

    @SuppressLint("SetTextI18n")
    override fun fillUIVideoWindow(window: FcrUIVideoWindowData) {
        // A colour value of 0 is fully transparent. Board windows use an opaque fill instead.
        binding.root.setBackgroundColor(0)

        binding.cardAudio.visibility = View.VISIBLE
        binding.flVideoContainer.apply {
            visibility = if (window.enableRenderVideo()) View.VISIBLE else View.GONE
        }

        binding.ivHost.apply {
            visibility =
                if (window.ownerRoleType == AgoraRteRole.HOST) View.VISIBLE else View.GONE
        }

        binding.cardViewCoHost.apply {
            visibility =
                if (window.ownerRoleType == AgoraRteRole.COHOST) View.VISIBLE else View.GONE
        }
        // 同声传译
        if (window.isInterpreter) {
            // Reads the role-badge visibilities, so it must run after ivHost and cardViewCoHost
            // are set. With a badge the end tag shows, without one the start tag shows.
            if (binding.ivHost.visibility == View.VISIBLE || binding.cardViewCoHost.visibility == View.VISIBLE) {
                binding.cvTagEndTrans.visibility = View.VISIBLE
                binding.cvTagStartTrans.visibility = View.GONE
            } else {
                binding.cvTagEndTrans.visibility = View.GONE
                binding.cvTagStartTrans.visibility = View.VISIBLE
            }
        } else {
            binding.cvTagEndTrans.visibility = View.GONE
            binding.cvTagStartTrans.visibility = View.GONE
        }

        // 屏幕分享
        binding.ivShare.apply {
            visibility = if (window.isSharing || window.hasSharingOwner) View.VISIBLE else View.GONE
        }
        // spaceShare always mirrors ivShare.
        binding.spaceShare.visibility = if (binding.ivShare.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // 静音icon，音源icon
        binding.ivMute.apply {
            // Mute shows only when not sharing and without microphone permission. Loopback shows
            // only when sharing with permission. So at most one of the two is visible, and neither
            // is visible in the other two combinations.
            visibility = if (!window.isSharing && !window.hasMicrophoneAudioStreamPermission) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        binding.ivLoopback.apply {
            visibility = if (window.isSharing && window.hasMicrophoneAudioStreamPermission) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        binding.ivFocus.apply {
            visibility = if (window.windowLocked) View.VISIBLE else View.GONE
        }

        // Per its use here, first is the tint colour and second is the drawable resource, both
        // chosen by audio source type.
        window.audioSourceType.getMuteIcon().let {
            binding.ivMute.setImageResource(it.second)
            binding.ivMute.setTintColor(it.first)
        }

        // 头像和昵称
        setAvatar(window)

        binding.tvUsername.apply {
            visibility =
                if (FcrUISharedSettingDataSource.shared().showMemberName) View.VISIBLE else View.GONE
        }
        // A localized suffix is added for the local user's own window. The canZoomOut branch below
        // may replace this text.
        binding.tvUsername.text = window.userName + if (window.isLocalWindow) context.getString(
            R.string.fmt_attendies_labels_setting_mine) else ""

        // A zoomable share forces the name visible even when the shared setting hides member
        // names, and swaps in the share-nick format. Taps on the scale layout are forwarded to
        // this component's click. When the share cannot zoom, the scale is reset unless annotation
        // edit mode is on; a null annotationWindowData also counts as "not true" and resets.
        binding.fcrScaleSharing.visibility = if (window.canZoomOut()) View.VISIBLE else View.GONE
        if (window.canZoomOut()) {
            binding.fcrGuideView.hidden()
            binding.tvUsername.visibility = View.VISIBLE
            binding.tvUsername.text = context.getString(R.string.fmt_record_share_nick,window.userName)
            binding.fcrScaleSharing.setOnClickListener { performClick() }
            binding.fcrScaleSharing.setRenderAdapter(object : FcrScaleLayout.RenderAdapter {
                override fun getVideoView(): View {
                    return binding.flVideo
                }
            })
        } else if (window.annotationWindowData?.editMode != true) {
            binding.fcrScaleSharing.scaleToOrigin()
        }
        // 左边空位
        binding.spaceNick.visibility =
            if (binding.ivMute.visibility != View.VISIBLE && binding.ivLoopback.visibility != View.VISIBLE &&
                binding.tvUsername.visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }


        // 黑板
        binding.flBoard.removeAllViews()
        binding.flBoard.visibility = if (window.annotationWindowData != null) View.VISIBLE else View.GONE
        // When annotation data is present, the mark board is drawn over the video. Otherwise
        // screenDimensions is cleared.
        window.annotationWindowData?.let {
            renderAudienceMarkBoard(it)
        } ?: run {
            screenDimensions = null
        }
        binding.cvFreezeStart.visibility = View.GONE
    }

    /**
     * Picks one of three looks. A non-empty avatar string shows the image avatar. Otherwise, an
     * audio icon is used when getAudioIcon returns one and the connector type is not NONE, with
     * the mute or non-mute background chosen by microphone permission. If neither applies, a bold
     * 22sp text avatar is built from the user name.
     */
    private fun setAvatar(window: FcrUIVideoWindowData) {
        window.avatar.let {
            if (it.isNotEmpty()) {
                binding.ivAudioIcon.gone()
                binding.ivSip.visibility = View.GONE
                binding.fcrAvatar.show()
                binding.fcrAvatar.setAvatar(it)
            } else {
                val audioIcon = window.audioSourceType.getAudioIcon()
                val audioBack = if (window.hasMicrophoneAudioStreamPermission) {
                    audioIcon?.noMuteBackground
                } else {
                    audioIcon?.muteBackground
                }
                if (audioIcon != null && window.audioStreamConnectorType != AgoraRteRoomConnectorType.NONE) {
                    binding.fcrAvatar.gone()
                    binding.ivAudioIcon.setImageResource(audioIcon.icon)
                    audioBack?.let { binding.ivAudioIcon.setBackgroundResource(it) }

                    // PSTN and VOLTE callers always get the audio icon and never the SIP badge.
                    // For other connectors exactly one shows: the audio icon when there is no
                    // video stream, the SIP badge when there is one.
                    if (window.audioStreamConnectorType == AgoraRteRoomConnectorType.PSTN || window.audioStreamConnectorType == AgoraRteRoomConnectorType.VOLTE) {
                        binding.ivAudioIcon.visibility = View.VISIBLE
                        binding.ivSip.visibility = View.GONE
                    } else {
                        binding.ivAudioIcon.visibility =
                            if (!window.hasVideoStream) View.VISIBLE else View.GONE
                        binding.ivSip.visibility =
                            if (!window.hasVideoStream) View.GONE else View.VISIBLE
                    }
                } else {
                    binding.fcrAvatar.show()
                    binding.ivAudioIcon.gone()
                    binding.fcrAvatar.setParams(
                        textStyle = Typeface.BOLD,
                        textSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            22F,
                            context.resources.displayMetrics
                        )
                    )
                    binding.fcrAvatar.setName(window.userName)
                    binding.ivSip.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Chains the use case with the current streamType, uses flVideoContainer as the placeholder,
     * then renders into the first child of flVideo through renderContainerView.
     */
    override fun renderUIVideoWindow(window: FcrUIVideoWindowData) {
        // 隐藏引导提示
        binding.fcrGuideView.hidden()
        mVideoRenderUseCase.with(streamType)
            .setStreamType(streamType)
            .placeHolder(binding.flVideoContainer)
            .setOnRenderListener(object : FcrOnRenderListener {
                override fun onFirstVideoFrame(streamId: String, width: Int, height: Int) {
                    // The share background sits behind only screen-share frames, and is hidden for
                    // camera video.
                    binding.flShareVideoBg.visibility = if (window.isSharing) View.VISIBLE else View.GONE
                }


                override fun onRenderStart(textureView: TextureView) {
                    // Passes the reset flag and then clears it, so later render starts keep the
                    // container as it is.
                    FcrUIWindowShareVideoRenderUseCase.updateTextViewSize(textureView, window,
                        shouldResetVideoContainer)
                    shouldResetVideoContainer = false

                    // The new-share guide names the sharer. onRenderSuccess hides it again.
                    if (window.isNewSharing) {
                        val guideInfo = context.getString(
                            R.string.fmt_screenshare_room_new_screen_share,
                            window.userName
                        )
                        binding.fcrGuideView.setText(guideInfo)
                        binding.fcrGuideView.show()
                    }
                }

                override fun onRenderSuccess() {
                    binding.fcrGuideView.hidden()
                    // Clearing isNewSharing on the data object stops the guide from coming back
                    // when the same window is rendered again, for example after rotation.
                    window.isNewSharing = false

                    // 首次开始屏幕共享，提示屏幕缩略显示
                    if (window.isSharing && !shareScalingGuide) {
                        shareScalingGuide = true
                        binding.fcrLoadingView.setTextResId(R.string.fmt_record_tip_share_scaling)
                        binding.fcrLoadingView.show()
                    }
                }
            }).render(window).into(getRenderContainerView())
    }

    /**
     * Hides every video part and shows only the board. The click listener reads editMode when the
     * tap happens, so taps made while drawing do not trigger the component click.
     */
    override fun fillUIBoardWindow(window: FcrUIBoardWindowData) {
        binding.fcrScaleSharing.visibility = View.GONE
        binding.flShareVideoBg.visibility = View.GONE
        binding.flVideoContainer.visibility = View.GONE
        binding.cardAudio.visibility = View.GONE

        binding.flBoard.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                if (!window.editMode) {
                    this@FcrUIWindowComponent.performClick()
                }
            }
        }

        binding.tvUsername.apply {
            visibility = View.VISIBLE
        }
        // Always shown here, whatever the member-name setting says.
        binding.tvUsername.text = context.getString(R.string.fmt_record_share_board_nick,window.userName)

        binding.ivHost.apply {
            visibility = if (window.ownerRoleType == AgoraRteRole.HOST) View.VISIBLE else View.GONE
        }

        binding.cardViewCoHost.apply {
            visibility = if (window.ownerRoleType == AgoraRteRole.COHOST) View.VISIBLE else View.GONE
        }

        // Always visible for boards, so spaceShare below always ends up VISIBLE.
        binding.ivShare.apply {
            visibility = View.VISIBLE
        }
        binding.spaceShare.visibility = if (binding.ivShare.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.ivMute.apply {
            visibility = View.GONE
        }
        binding.ivLoopback.apply {
            visibility = View.GONE
        }

        // 左边空位
        binding.spaceNick.visibility = View.VISIBLE

        // Boards get an opaque scene fill, unlike the transparent video window.
        binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.fcr_mobile_ui_scene_fill1))
        binding.ivFreezeStart.visibility = View.GONE

        binding.ivFocus.apply {
            visibility = if (window.windowLocked) View.VISIBLE else View.GONE
        }
        // 同声传译
        if (window.isInterpreter) {
            if (binding.ivHost.visibility == View.VISIBLE || binding.cardViewCoHost.visibility == View.VISIBLE) {
                binding.cvTagEndTrans.visibility = View.VISIBLE
                binding.cvTagStartTrans.visibility = View.GONE
            } else {
                binding.cvTagEndTrans.visibility = View.GONE
                binding.cvTagStartTrans.visibility = View.VISIBLE
            }
        } else {
            binding.cvTagEndTrans.visibility = View.GONE
            binding.cvTagStartTrans.visibility = View.GONE
        }
    }

    override fun renderUIBoardWindow(window: FcrUIBoardWindowData) {
        // The layout is adjusted for orientation and expanded state before rendering. An empty
        // room id is passed when roomInfo is null.
        mBoardRenderUseCase.adjustLayout(binding.flBoard, isPortrait, window.expanded)
        mBoardRenderUseCase.render(
            binding.flBoard,
            provider.roomInfo?.roomId ?: "", window
        )
    }

    /**
     * Uses the same edit-mode click rule as fillUIBoardWindow. The board is stretched to fill the
     * component before the annotation layer is drawn over the video.
     */
    private fun renderAudienceMarkBoard(board: FcrUIBoardWindowData) {
        binding.flBoard.setOnClickListener {
            if (!board.editMode) {
                performClick()
            }
        }
        adjustParams()
        mBoardRenderUseCase.renderMarkBoard(binding.flBoard,
            provider.roomInfo?.roomId ?: "", board)
    }

    private fun adjustParams() {
        (binding.flBoard.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            dimensionRatio = null
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }.let {
            // Assigning layoutParams again requests a new layout, so the changed constraints take
            // effect.
            binding.flBoard.layoutParams = it
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Board windows go through the full render path again. Video windows are re-rendered only
        // while sharing, with the reset flag set first. Other video windows are left as they are.
        this.window?.let {
            if (it is FcrUIBoardWindowData) {
                render(it)
            } else if (it is FcrUIVideoWindowData) {
                if (it.isSharing) {
                    shouldResetVideoContainer = true
                    renderUIVideoWindow(it)
                }
            }
        }
    }

    /**
     * 控制窗口信息的显示和隐藏
     */
    fun hiddenWindowInfo(isHidden: Boolean) {
        // Hides or shows the whole info row, including badges, icons and name, in one call.
        binding.llWindowInfo.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    /**
     * Must be called before renderUIVideoWindow or any rotation while sharing.
     */
    fun injectWindowVideoRenderUseCase(mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase) {
        this.mVideoRenderUseCase = mVideoRenderUseCase
    }

    /**
     * Must be called before any board render or annotation fill.
     */
    fun injectBoardRenderUseCase(mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase) {
        this.mBoardRenderUseCase = mBoardRenderUseCase
    }


}

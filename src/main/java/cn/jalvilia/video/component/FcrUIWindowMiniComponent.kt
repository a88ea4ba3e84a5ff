/*
 * Shows one small tile for either a participant's video window or a whiteboard window. The fill
 * methods set the tile's badges, avatar and containers from the window data. The render methods
 * hand the tile's frame layouts to injected render use cases. The last window passed to fill is
 * kept so that the pin card's click and the tile's long-click can report it to the listener. Both
 * use cases must be injected before any render call, and the username flag and stream type must be
 * set before the fill or render they should affect.
 */
package cn.jalvilia.video.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import androidx.core.view.isVisible
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrRoomWindowMiniComponentBinding
import cn.jalvilia.utils.getAudioIcon
import cn.jalvilia.utils.getMuteIcon
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.utils.show
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrOnRenderListener
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType

internal class FcrUIWindowMiniComponent : FcrBaseComponent, FcrIUIWindowComponent {
    /**
     * Set only by fill and null until the first fill, so clicks before then reach no listener.
     */
    private var window: FcrUIWindowData? = null
    private var listener: OnFcrRoomGalleryItemListener? = null
    /**
     * Defaults to true, so the nickname stays hidden unless setUsernameHidden(false) runs before a
     * video fill.
     */
    private var isHidden: Boolean = true
    val binding =
        FcrRoomWindowMiniComponentBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    )

    /**
     * Read on every renderUIVideoWindow call and passed to the video render use case.
     */
    private var streamType: AgoraRteVideoStreamType = AgoraRteVideoStreamType.LOW
    /**
     * Both use cases are lateinit, so a render call before injection throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase
    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase

    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        binding.cardViewPin.setOnClickListener {
            window?.let { listener?.onUnPinClick(it) }
        }

        setOnLongClickListener {
            // Returns the listener's result, or false when there is no window or no listener, so
            // the long-press is then left unconsumed.
            window?.let { listener?.onLongClick(it) } ?: false
        }
    }

    /**
     * Returns this for chaining, and only changes later video renders, not one already running.
     */
    override fun setVideoStreamType(streamType: AgoraRteVideoStreamType): FcrIUIWindowComponent {
        this.streamType = streamType
        return this
    }

    override fun getRenderContainerView(): View {
        return binding.flVideo
    }

    override fun fillUIVideoWindow(window: FcrUIVideoWindowData) {
        binding.tvNick.isVisible = !isHidden
        binding.tvNick.text = window.userName
        binding.ivHost.isVisible = window.ownerRoleType == AgoraRteRole.HOST
        binding.ivCoHost.isVisible = window.ownerRoleType == AgoraRteRole.COHOST
        // The meaning flips with sharing: with mic permission, a sharing window shows the mute
        // icon while a non-sharing one hides it.
        if (window.isSharing) {
            binding.ivMute.isVisible = window.hasMicrophoneAudioStreamPermission
        } else {
            binding.ivMute.isVisible = !window.hasMicrophoneAudioStreamPermission
        }
        binding.ivShare.isVisible = window.isSharing || window.hasSharingOwner
        // As used here, the pair's first value is the tint colour and its second is the image
        // resource.
        val icon = window.audioSourceType.getMuteIcon()
        binding.ivMute.setImageResource(icon.second)
        binding.ivMute.setTintColor(icon.first)
        binding.ivFocus.isVisible = window.windowLocked
        setAvatar(window)
        binding.flVideo.isVisible = window.enableRenderVideo()
        binding.ivTrans.isVisible = window.isInterpreter

        // A video fill always hides the board container, undoing an earlier board fill on this
        // tile.
        binding.flBoard.isVisible = false
        binding.ivSpotlight.isVisible = window.isSpeakerSpotlight && window.canShowSpeakerSpotlight
        binding.cardViewPin.isVisible = window.isPin
    }

    /**
     * Picks one of three looks: the avatar image when the avatar string is non-empty; otherwise
     * the audio icon when the source has an icon and the connector is not NONE; otherwise a
     * name-only avatar.
     */
    private fun setAvatar(window: FcrUIVideoWindowData) {
        val avatar = window.avatar
        if (avatar.isNotEmpty()) {
            binding.ivAudioIcon.gone()
            binding.fcrAvatar.show()
            binding.fcrAvatar.setAvatar(avatar)
        } else {
            val audioIcon = window.audioSourceType.getAudioIcon()
            // A null background leaves the current background of ivAudioIcon unchanged.
            val audioBack = if (window.hasMicrophoneAudioStreamPermission) {
                audioIcon?.noMuteBackground
            } else {
                audioIcon?.muteBackground
            }
            if (audioIcon != null && window.audioStreamConnectorType != AgoraRteRoomConnectorType.NONE) {
                binding.fcrAvatar.gone()
                binding.ivAudioIcon.setImageResource(audioIcon.icon)
                audioBack?.let { binding.ivAudioIcon.setBackgroundResource(it) }
                // PSTN and VOLTE connectors always show the audio icon. Other connectors show the
                // SIP badge instead when a video stream exists.
                if (window.audioStreamConnectorType == AgoraRteRoomConnectorType.PSTN ||
                    window.audioStreamConnectorType == AgoraRteRoomConnectorType.VOLTE
                ) {
                    binding.ivAudioIcon.isVisible = true
                    binding.ivSip.isVisible = false
                } else {
                    binding.ivAudioIcon.isVisible = !window.hasVideoStream
                    binding.ivSip.isVisible = window.hasVideoStream
                }
            } else {
                binding.fcrAvatar.show()
                binding.ivAudioIcon.gone()
                binding.ivSip.gone()
                // Name-only avatar: keep the other defaults, override the second and third parameters
                binding.fcrAvatar.setParams(
                    textStyle = 1,
                    textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        22f,
                        resources.displayMetrics
                    )
                )
                binding.fcrAvatar.setName(window.userName)
            }
        }
    }

    /**
     * Leaves the nickname, avatar, pin, spotlight-independent translator badge and SIP views as
     * the last video fill left them.
     */
    override fun fillUIBoardWindow(window: FcrUIBoardWindowData) {
        binding.flVideo.isVisible = false
        binding.flBoard.isVisible = true
        binding.ivAudioIcon.isVisible = false
        binding.ivHost.isVisible = window.ownerRoleType == AgoraRteRole.HOST
        binding.ivCoHost.isVisible = window.ownerRoleType == AgoraRteRole.COHOST
        binding.ivShare.isVisible = true
        binding.ivMute.isVisible = false
        binding.ivSpotlight.isVisible = false
        binding.ivFocus.isVisible = window.windowLocked
    }

    /**
     * Each call builds a fresh chain on the injected use case, and the chain ends by drawing into
     * flVideo. The listener callbacks add no behaviour of their own.
     */
    override fun renderUIVideoWindow(window: FcrUIVideoWindowData) {
        mVideoRenderUseCase
            .with(this)
            .setStreamType(streamType)
            .render(window)
            .setOnRenderListener(object : FcrOnRenderListener {
                override fun onRenderStart(textureView: TextureView) {

                }

                override fun onFirstVideoFrame(streamId: String, width: Int, height: Int) {
                    super.onFirstVideoFrame(streamId, width, height)
                }

                override fun onRenderSuccess() {
                    super.onRenderSuccess()
                }
            })
            .into(getRenderContainerView())
    }

    override fun renderUIBoardWindow(window: FcrUIBoardWindowData) {
        // Uses an empty room id when the provider has no room info.
        mBoardRenderUseCase.render(
            binding.flBoard,
            provider.roomInfo?.roomId ?: "",
            window
        )
    }

    /**
     * Only stores the flag, and the flag is applied on the next fillUIVideoWindow.
     */
    fun setUsernameHidden(isHidden: Boolean) {
        this.isHidden = isHidden
    }

    override fun fill(window: FcrUIWindowData) {
        // Stored before delegating, so the click handlers already see this window during and after
        // the fill.
        this.window = window
        super<FcrIUIWindowComponent>.fill(window)
    }

    fun setOnFcrRoomGalleryItemComponentListener(listener: OnFcrRoomGalleryItemListener?) {
        this.listener = listener
    }

    /**
     * Hides only the video container; badges, avatar and board keep their current state.
     */
    fun resetView() {
        binding.flVideo.isVisible = false
    }

    fun injectWindowVideoRenderUseCase(mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase) {
        this.mVideoRenderUseCase = mVideoRenderUseCase
    }

    fun injectBoardRenderUseCase(mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase) {
        this.mBoardRenderUseCase = mBoardRenderUseCase
    }

    override fun render(window: FcrUIWindowData) {
        // Delegates to the render implementation of FcrIUIWindowComponent.
        super<FcrIUIWindowComponent>.render(window)
    }

}

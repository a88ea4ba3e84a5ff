/*
 * A draggable floating mini window that shows one speaker's video, avatar or audio icon, or a
 * shared board, and can tuck against a screen edge behind an arrow. Both render use cases must be
 * injected before initCoreEngine or any render call, because those paths read the lateinit fields.
 * fill keeps the latest window in mVideoWindow, and the parent class then handles it. That stored
 * window drives the click callback, touch interception and card sizing. Collapse state is not kept
 * in a flag; it lives in the visibility of the arrows and the collapsed background, which the
 * collapse listener sets and later steps read.
 */
package cn.jalvilia.video.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.databinding.FcrRoomWindowFloatingComponentBinding
import cn.jalvilia.ui.foundation.component.FcrDragLayout
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.getAudioIcon
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.getMuteIcon
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.utils.show
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.model.FcrUIWindowType
import cn.jalvilia.video.window.render.FcrOnRenderListener
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

/**
 * Builds on FcrDragLayout for dragging and edge snapping, and implements FcrIUIWindowComponent so
 * the window pipeline can fill and render it.
 */
class FcrRoomSpeakerFloatingComponent(context: Context, attrs: AttributeSet?) :
    FcrDragLayout(context, attrs), FcrIUIWindowComponent{

    /**
     * Inflated with this layout as the root, so the binding's views are children of the drag
     * layout itself.
     */
    private val binding = FcrRoomWindowFloatingComponentBinding.inflate(
        LayoutInflater.from(context), this
    )
    private var coreEngine: FcrCoreEngine? = null
    private var roomId = ""
    private var listener: OnFcrRoomSpeakerListener? = null
    /**
     * Stays null until the first fill, so clicks before then do nothing.
     */
    private var mVideoWindow: FcrUIWindowData? = null
    private var streamType = AgoraRteVideoStreamType.LOW

    /**
     * Card sizes are (width, height) in pixels: 110x140dp for video and 110x85dp for audio only;
     * requestLayoutMiniWindow picks between them.
     */
    private var videoSize = Pair(110.dp.toInt(), 140.dp.toInt())
    private var audioSize = Pair(110.dp.toInt(), 85.dp.toInt())
    private var autoSizeEnable = false
    /**
     * Both are set only through the inject methods; reading either before injection throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase
    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase

    init {
        binding.flArrowLeft.setOnClickListener {
            hiddenCollapseView()
            moveToEdge()
        }
        binding.flArrowRight.setOnClickListener {
            hiddenCollapseView()
            moveToEdge()
        }
        // Runs after measurement, so real widths are available. For example, a 24px arrow and a
        // 120px card give a visible width of 24 and a boundary of 120/3 + 24 = 64.
        setOnGlobalLayoutListener {
            // 折叠后可见宽度取箭头宽度，碰撞边界为卡片宽度的三分之一加可见宽度
            setCollapsedVisibleWidth(binding.flArrowLeft.width)
            setCollapsedBoundaryDistance(binding.mcCardView.width / 3F + getCollapsedVisibleWidth())
            // 允许碰撞吸附
            setEnableCollapsed(true)
            // 设置边缘距离
            setFromEdgeDistance(10.dp)
            // 隐藏箭头
            binding.flArrowLeft.visibility = INVISIBLE
            binding.flArrowRight.visibility = INVISIBLE
            requestLayoutMiniWindow()
            notifyLayoutChanged()
        }
        // Only gravity 3 or 4 changes the views; any other value leaves them as they were. The
        // arrow shown here is what isCollapsed and notifyLayoutChanged check later.
        setOnCollapsedListener(object : FcrDragLayout.OnCollapsedListener {
            override fun onCollapsed(gravity: Int) {
                when (gravity) {
                    3 -> {
                        binding.cardCollapsedBg.visibility = VISIBLE
                        binding.flArrowRight.visibility = VISIBLE
                    }
                    4 -> {
                        binding.cardCollapsedBg.visibility = VISIBLE
                        binding.flArrowLeft.visibility = VISIBLE
                    }
                }
            }
        })
        // Clicks on the whole window report the last filled window, not a captured copy.
        setOnClickListener {
            mVideoWindow?.let {
                listener?.onSpeakerFloatingClick(it)
            }
        }
    }

    fun getBinding() = binding
    /**
     * Uses mBoardRenderUseCase, so the board use case must be injected first; the board starts
     * laid out as not expanded.
     */
    fun initCoreEngine(coreEngine: FcrCoreEngine, roomId: String) {
        this.coreEngine = coreEngine
        this.roomId = roomId
        mBoardRenderUseCase.adjustLayout(
            binding.flBoard,
            FcrDeviceUtils.isPortrait(context),
            false
        )
    }

    /**
     * Returning true while a board window is shown keeps every touch from reaching the children,
     * so the board itself cannot be used here.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if(mVideoWindow is FcrUIBoardWindowData){
            // onTouch无法消费事件不可交互
            true
        }else{
            super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * Clears all collapsed visuals so that the next notifyLayoutChanged takes the moveToEdge
     * branch instead of the collapsed one.
     */
    private fun hiddenCollapseView() {
        binding.cardCollapsedBg.visibility = INVISIBLE
        binding.flArrowLeft.visibility = INVISIBLE
        binding.flArrowRight.visibility = INVISIBLE
    }

    /**
     * Returns this so the call can be chained.
     */
    override fun setVideoStreamType(streamType: AgoraRteVideoStreamType): FcrIUIWindowComponent {
        this.streamType = streamType
        return this
    }

    /**
     * The window is stored before the parent's fill, so methods reached from it read the new
     * window rather than the old one.
     */
    override fun fill(window: FcrUIWindowData) {
        LogX.d("fill mini speaker:$window")
        mVideoWindow = window
        super.fill(window)
    }

    override fun fillUIVideoWindow(window: FcrUIVideoWindowData) {
        // The share badge shows for the sharer and for a window tied to a sharing owner.
        binding.ivShare.visibility = if (window.isSharing || window.hasSharingOwner) {
            VISIBLE
        } else {
            GONE
        }
        // The mute and loopback icons never show together: not sharing and no mic permission shows
        // mute; sharing with mic permission shows loopback; sharing without it shows neither.
        binding.ivMute.visibility = if (!window.isSharing && !window.hasMicrophoneAudioStreamPermission) {
            VISIBLE
        } else {
            GONE
        }
        binding.ivLoopback.visibility = if (window.isSharing && window.hasMicrophoneAudioStreamPermission) {
            VISIBLE
        } else {
            GONE
        }
        binding.ivTrans.visibility = if (window.isInterpreter) {
            VISIBLE
        } else {
            GONE
        }
        binding.ivFocus.visibility = if (window.windowLocked) {
            VISIBLE
        } else {
            GONE
        }
        // The pair holds the tint colour first and the drawable second.
        val muteIconPair = window.audioSourceType.getMuteIcon()
        binding.ivMute.setImageResource(muteIconPair.second)
        binding.ivMute.setTintColor(muteIconPair.first)
        setAvatar(window)
        binding.ivHost.visibility = if (window.ownerRoleType == AgoraRteRole.HOST) {
            VISIBLE
        } else {
            GONE
        }
        binding.ivCoHost.visibility = if (window.ownerRoleType == AgoraRteRole.COHOST) {
            VISIBLE
        } else {
            GONE
        }
        binding.flVideo.visibility = if (window.enableRenderVideo()) {
            VISIBLE
        } else {
            GONE
        }
        // The board is hidden here; renderUIVideoWindow shows it again when annotation data
        // exists.
        binding.flBoard.visibility = GONE
        binding.ivSpotlight.visibility = if (
            window.isSpeakerSpotlight && window.canShowSpeakerSpotlight) {
            VISIBLE
        } else {
            GONE
        }
        binding.cardViewPin.visibility = if (window.isPin){
            VISIBLE
        } else {
            GONE
        }
        // The listener is replaced on every fill, so unpin always reports the latest window.
        binding.cardViewPin.setOnClickListener {
            listener?.onUnPinClick(window)
        }
    }

    /**
     * Priority order: an avatar string wins, then the audio icon when a connector type is set,
     * then a bold-styled initials avatar built from the user name.
     */
    private fun setAvatar(window: FcrUIVideoWindowData) {
        val userAvatar = window.avatar
        if (userAvatar.isNotEmpty()) {
            binding.ivAudioIcon.gone()
            binding.fcrAvatar.show()
            binding.fcrAvatar.setAvatar(userAvatar)
        } else {
            val audioRes = window.audioSourceType.getAudioIcon()
            val hasAudio = window.hasMicrophoneAudioStreamPermission
            // The background follows mic permission, and is null when audioSourceType has no audio
            // icon.
            val audioBg = if (hasAudio) {
                audioRes?.noMuteBackground
            } else {
                audioRes?.muteBackground
            }
            if (audioRes != null && window.audioStreamConnectorType != AgoraRteRoomConnectorType.NONE) {
                binding.fcrAvatar.gone()
                binding.ivAudioIcon.setImageResource(audioRes.icon)
                audioBg?.let {
                    binding.ivAudioIcon.setBackgroundResource(it)
                }
                // Phone-line connectors always show the icon; other connectors show it only while
                // there is no video stream to cover it.
                if (window.audioStreamConnectorType == AgoraRteRoomConnectorType.PSTN
                    || window.audioStreamConnectorType == AgoraRteRoomConnectorType.VOLTE
                ) {
                    binding.ivAudioIcon.visibility = VISIBLE
                } else {
                    binding.ivAudioIcon.visibility = if (!window.hasVideoStream) {
                        VISIBLE
                    } else {
                        GONE
                    }
                }
            } else {
                binding.ivAudioIcon.gone()
                binding.fcrAvatar.show()
                // The 22sp text size is turned into pixels using the current display metrics.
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
     * Video is drawn into the first child of flVideo. The delayed transition animates the card
     * resize made by requestLayoutMiniWindow.
     */
    override fun renderUIVideoWindow(window: FcrUIVideoWindowData) {
        mVideoRenderUseCase
            .with(this)
            .render(window)
            .setOnRenderListener(object : FcrOnRenderListener {
                override fun onRenderStart(textureView: TextureView) {
                    // customize texture view setting
                }
            }).into(getRenderContainerView())
        TransitionManager.beginDelayedTransition(this)
        requestLayoutMiniWindow()
        // video window can render board data
        binding.flBoard.removeAllViews()
        // A frozen annotation takes priority over the live one.
        val boardWindowData = window.freezeAnnotationWindowData ?: window.annotationWindowData
        binding.flBoard.visibility = if (boardWindowData != null) {
            VISIBLE
        } else {
            GONE
        }
        if (boardWindowData != null) {
            renderAudienceMarkBoard(boardWindowData)
        }
    }

    /**
     * A board window hides video and the audio icon and always shows the share badge; mute,
     * spotlight and pin do not apply.
     */
    override fun fillUIBoardWindow(window: FcrUIBoardWindowData) {
        binding.flVideo.visibility = GONE
        binding.ivAudioIcon.visibility = GONE
        binding.flBoard.visibility = VISIBLE
        binding.ivHost.visibility = if (window.ownerRoleType == AgoraRteRole.HOST) {
            VISIBLE
        } else {
            GONE
        }
        binding.ivCoHost.visibility = if (window.ownerRoleType == AgoraRteRole.COHOST) {
            VISIBLE
        } else {
            GONE
        }

        binding.ivShare.visibility = VISIBLE
        binding.ivMute.visibility = GONE
        binding.ivSpotlight.visibility = GONE
        binding.cardViewPin.visibility = GONE
        binding.ivFocus.visibility = if (window.windowLocked) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * The layout is adjusted for orientation and the expanded flag before drawing, so the board
     * fits the card.
     */
    override fun renderUIBoardWindow(window: FcrUIBoardWindowData) {
        mBoardRenderUseCase.adjustLayout(
            binding.flBoard,
            FcrDeviceUtils.isPortrait(context),
            window.expanded
        )
        mBoardRenderUseCase.render(
            binding.flBoard,
            roomId,
            window
        )
    }

    /**
     * In edit mode, taps stay on the overlay. Otherwise performClick sends them to the window's
     * own click listener, which reports the window.
     */
    private fun renderAudienceMarkBoard(board: FcrUIBoardWindowData) {
        binding.flBoard.setOnClickListener {
            // not open mark annotation
            if (board.editMode) {
                return@setOnClickListener
            }
            performClick()
        }
        adjustParams()
        mBoardRenderUseCase.renderMarkBoard(
            binding.flBoard, roomId, board
        )
    }

    /**
     * Zero width and height with all four sides tied to the parent (id 0) stretch the overlay over
     * the whole card; the ratio is cleared so it cannot limit that stretch.
     */
    private fun adjustParams() {
        binding.flBoard.apply {
            val currentLayoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            currentLayoutParams.width = 0
            currentLayoutParams.height = 0
            currentLayoutParams.dimensionRatio = null
            currentLayoutParams.topToTop = 0
            currentLayoutParams.bottomToBottom = 0
            currentLayoutParams.startToStart = 0
            currentLayoutParams.endToEnd = 0
            layoutParams = currentLayoutParams
        }
    }

    /**
     * The video use case renders into this child, so flVideo's layout must provide one.
     */
    override fun getRenderContainerView(): View {
        return binding.flVideo.getChildAt(0)
    }

    /**
     * True when either arrow is visible, which only the collapse listener sets and
     * hiddenCollapseView or the global layout pass clears.
     */
    fun isCollapsed(): Boolean {
        if (binding.flArrowLeft.visibility == VISIBLE) {
            return true
        }
        if (binding.flArrowRight.visibility == VISIBLE) {
            return true
        }
        return false
    }


    fun setAutoSizeEnable(autoSizeEnable: Boolean){
        this.autoSizeEnable = autoSizeEnable
    }

    fun setVideoSize(videoSize: Pair<Int, Int>){
        this.videoSize = videoSize
    }

    fun setAudioSize(audioSize: Pair<Int, Int>){
        this.audioSize = audioSize
    }

    /**
     * Windows that are not video, such as boards, count as having video. Example with auto size on
     * in landscape: audio (110dp, 85dp) keeps 110 wide and 85 high, while video (110dp, 140dp) is
     * swapped to 140 wide and 110 high, so the card is always wider than tall.
     */
    fun requestLayoutMiniWindow(){
        val hasVideo = if (mVideoWindow?.windowType == FcrUIWindowType.VIDEO) {
            (mVideoWindow as? FcrUIVideoWindowData)?.hasVideoStream ?: false
        } else {
            true
        }
        val size = if(autoSizeEnable){
            if(hasVideo) videoSize else audioSize
        }else{
            videoSize
        }
        binding.mcCardView.apply {
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            if(!autoSizeEnable){
                layoutParams.width = size.first
                layoutParams.height = size.second
                this.layoutParams = layoutParams
            }else{
                if(FcrDeviceUtils.isPortrait(context)){
                    layoutParams.width = size.first
                    layoutParams.height = size.second
                }else{
                    if(size.first > size.second){
                        layoutParams.width = size.first
                        layoutParams.height = size.second
                    }else{
                        layoutParams.width = size.second
                        layoutParams.height = size.first
                    }
                }
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * After the parent updates, the window snaps to an edge, or stays tucked against the end edge
     * if the collapsed background is showing.
     */
    override fun notifyLayoutChanged() {
        super.notifyLayoutChanged()
        if (binding.cardCollapsedBg.visibility != VISIBLE) {
            moveToEdge()
        }else{
            moveToEndEdgeCollapsed()
        }
    }

    /**
     * Snapping runs on every layout pass, so resizes and relayouts keep the window on an edge.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        notifyLayoutChanged()
    }

    /**
     * Restores the parent's original y and resizes the card, since auto size swaps width and
     * height by orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        y = originY
        requestLayoutMiniWindow()
    }


    fun setOnFcrRoomSpeakerListener(listener: OnFcrRoomSpeakerListener) {
        this.listener = listener
    }

    /**
     * The tap posts to the message bus for roomId, so initCoreEngine should run first.
     */
    fun enableBeauty(enable: Boolean){
        binding.cvInspectionBeauty.setOnClickListener {
            FcrMessageBus.get(roomId).post(FcrMessage("show_ui_beauty_page"))
        }
        binding.cvInspectionBeauty.visibility = if (enable) VISIBLE else GONE
    }

    /**
     * Must be called before renderUIVideoWindow.
     */
    fun injectWindowVideoRenderUseCase(mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase) {
        this.mVideoRenderUseCase = mVideoRenderUseCase
    }
    /**
     * Must be called before initCoreEngine and any board render.
     */
    fun injectBoardRenderUseCase(mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase) {
        this.mBoardRenderUseCase = mBoardRenderUseCase
    }
}

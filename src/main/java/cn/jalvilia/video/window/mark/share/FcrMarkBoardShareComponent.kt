/*
 * Hosts a drawing layer over a screen share, made of a toolbox, a stroke colour and width picker,
 * a settings panel and a board container. initRoom must run first: it stores the room id, takes
 * the sharing, annotation and privilege controls from the room control manager, and measures the
 * screen. initManager then wires the toolbox, picker and drag listeners. When render gets
 * connected window data, the board is drawn into the container, and the main board window is
 * fetched and given the picker's default stroke colour, width and tool. After that, tool clicks,
 * picker changes and rotations update the main window, the drawConfig snapshot and the toolbox
 * position.
 */
package cn.jalvilia.video.window.mark.share

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.FcrBoardColorPickLayout
import cn.jalvilia.component.board.FcrBoardUiDrawConfig
import cn.jalvilia.component.board.defaultDrawConfig
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMarkBoardShareComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.hide
import cn.jalvilia.utils.isTouchInsideView
import cn.jalvilia.utils.show
import cn.jalvilia.video.window.mark.FcrMarkBoardOrientation
import cn.jalvilia.video.window.mark.FcrMarkShareDeviceUtil
import cn.jalvilia.video.window.mark.FcrMarkWhiteBoardContainer
import cn.jalvilia.video.window.mark.FcrMarkWhiteBoardManagerMode
import cn.jalvilia.video.window.mark.IFcrMarkBoardWindowProvider
import cn.jalvilia.video.window.mark.IFcrMarkWhiteBoardManager
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardCanvasOptionAdapter
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardCanvasOptionMoveListener
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingListener
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardToolType
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardUpdateLocationHelper
import cn.jalvilia.video.window.mark.toolbox.MarkBoardToolItem
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase

import io.agora.agoracore.core2.control.api.FcrSharingControl
import io.agora.agoracore.core2.control.board.FcrAnnotationControl
import io.agora.agoracore.core2.control.board.FcrBoardMainWindow
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrMarkBoardShareComponent : FrameLayout, IFcrMarkBoardWindowProvider {

    companion object {
        private val TAG = FcrMarkBoardShareComponent::class.java.simpleName
    }

    private lateinit var binding: FcrMarkBoardShareComponentBinding
    private val renderBoardUseCase = FcrUIWindowBoardRenderUseCase()

    private var uiProvider: IUIProvider? = null
    /**
     * Screen size in pixels, 0 until initRoom; used to place the toolbox and passed to the
     * location helper for the picker and settings panels.
     */
    private var componentWidth = 0
    private var componentHeight = 0
    /**
     * Null until renderUIBoardWindow runs, so undo and the stroke and tool setters do nothing on
     * the board before the first connected render.
     */
    private var boardMainView: FcrBoardMainWindow? = null
    /**
     * Replaced through copy on every change and pushed to the picker; each render resets it to the
     * picker's default.
     */
    private var drawConfig: FcrBoardUiDrawConfig = defaultDrawConfig(context)
    internal var manager: IFcrMarkWhiteBoardManager? = null
    private var whiteBoardControl: FcrAnnotationControl? = null
    private var sharingControl: FcrSharingControl? = null
    private var privilegeControl: FcrPrivilegeControl? = null
    private var container: FcrMarkWhiteBoardContainer? = null
    private var currentOrientation = Configuration.ORIENTATION_PORTRAIT

    private var roomId: String? = null


    /**
     * The component itself is the view the provider hands out.
     */
    override val view: View
        get() = this

    /**
     * Every constructor inflates the binding with this view as parent, so the lateinit binding is
     * ready before any other method runs.
     */
    constructor(context: Context) : super(context) {
        binding = FcrMarkBoardShareComponentBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrMarkBoardShareComponentBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        binding = FcrMarkBoardShareComponentBinding.inflate(LayoutInflater.from(context), this)
    }

    fun initRoom(roomId: String) {
        this.roomId = roomId
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        sharingControl = roomControl?.sharingControl
        whiteBoardControl = sharingControl?.annotationControl
        privilegeControl = roomControl?.privilegeControl
        val size = FcrMarkShareDeviceUtil.getScreenSize(context)
        componentWidth = size.x
        componentHeight = size.y
        // Reads the shared orientation flag rather than a passed value, because no configuration
        // change has been seen yet.
        toolBoxLayout(FcrMarkBoardOrientation.currentOrientation)
    }

    /**
     * Keeps only the manager and its container; the room id comes from initRoom instead.
     */
    override fun initManager(
        manager: IFcrMarkWhiteBoardManager,
        roomId: String?,
        whiteboardViewModel: FcrWhiteboardViewModel?,
    ) {
        this.manager = manager
        val container = manager.getMarkBoardContainer()
        this.container = container
        initListener()
    }

    /**
     * For every mode except IN_USER_OPTION the root, toolbox and board are made visible;
     * IN_USER_OPTION leaves visibility as it is.
     */
    override fun updateState(mode: FcrMarkWhiteBoardManagerMode) {
        if (mode != FcrMarkWhiteBoardManagerMode.IN_USER_OPTION
        ) {
            binding.root.show()
            binding.toolbox.show()
            binding.flBoard.show()
        }
    }

    override fun setSettingListener(listener: FcrMarkBoardSettingListener?) {
        binding.setting.setListener(listener)
    }

    private fun initListener() {
        binding.toolbox.setItemClickListener(object : FcrMarkBoardCanvasOptionAdapter.MarkBoardCanvasToolItemClickListener {
            override fun onItemClick(data: MarkBoardToolItem) {
                // Undo returns early, so it never changes the toolbox selection, the tool type or
                // the panels.
                if (data.toolType == FcrMarkBoardToolType.REVOKE) {
                    boardMainView?.undo()
                    return
                }
                binding.toolbox.handleClick(data)
                // Only items that map to a board tool change the drawing tool; the rest only drive
                // the panel logic below.
                data.fcrBoardToolType()?.let {
                    setToolType(it)
                }
                when (data.toolType) {
                    FcrMarkBoardToolType.PAINT -> {
                        // The picker is positioned next to the toolbox's current spot within the
                        // screen bounds before it is toggled, and the settings panel is closed so
                        // only one panel shows.
                        FcrMarkBoardUpdateLocationHelper.fixed(
                            context,
                            binding.toolbox,
                            binding.colorStyle,
                            componentWidth,
                            componentHeight
                        )
                        settingShow(false)
                        toggleStyle()
                    }

                    FcrMarkBoardToolType.LASER_POINTER -> {
                        styleShow(false)
                        settingShow(false)
                    }

                    FcrMarkBoardToolType.SAVE -> {
                        styleShow(false)
                        settingShow(false)
                    }

                    FcrMarkBoardToolType.ERASER -> {
                        styleShow(false)
                        settingShow(false)
                    }

                    FcrMarkBoardToolType.CLEAN -> {
                        // Clears the board through the annotation control, which is looked up
                        // again on each call.
                        getBoardControl()?.mainWindow?.clean()
                    }

                    FcrMarkBoardToolType.SETTING -> {
                        styleShow(false)
                        FcrMarkBoardUpdateLocationHelper.fixed(context, binding.toolbox, binding.setting, componentWidth, componentHeight)
                        toggleSetting()
                    }

                    FcrMarkBoardToolType.CLOSE -> {
                        styleShow(false)
                        settingShow(false)
                        binding.toolbox.hide()
                        // The toolbox is already hidden before writing is turned off. The window
                        // is closed only when setWritable succeeds; on failure the error code and
                        // message are logged and toasted, and the toolbox stays hidden.
                        FcrRoomControlManager.getRoomControl(roomId ?: "")
                            ?.sharingControl
                            ?.annotationControl
                            ?.mainWindow
                            ?.setWritable(false, object : FcrCallback<Boolean> {
                                override fun onSuccess(res: Boolean?) {
                                    manager?.closeMarkBoardWindow()
                                }

                                override fun onFailure(error: AgoraRteError) {
                                    super.onFailure(error)
                                    LogX.i(TAG, "error $error ")
                                    FcrToast.alarm("${error.code} ${error.message}")
                                }
                            })
                    }

                    else -> {
                    }

                }
            }
        })
        binding.colorStyle.setOnStrokeSettingsListener(object : FcrBoardColorPickLayout.OnStrokeSettingListener {
            override fun onStrokeWidthClick(width: Int) {
                setStrokeWidth(width)
            }

            override fun onStrokeColorClick(color: Int) {
                setStrokeColor(color)
            }
        })
        // Dragging the toolbox closes both panels, because their positions were worked out from
        // where the toolbox used to be.
        binding.toolbox.setTouchListener(object : FcrMarkBoardCanvasOptionMoveListener {
            override fun onMoved() {
                // 移动时隐藏画笔样式和设置框
                styleShow(false)
                settingShow(false)
            }

            override fun onUp() {}
        })
    }

    /**
     * Permission data goes to both the settings panel and the toolbox's draw state.
     */
    override fun updatePermission(data: FcrUIMarkBoardPermissionData) {
        binding.setting.updateSettingPermission(data)
        binding.toolbox.updateDrawState(data.markBoardDrawState)
    }

    /**
     * Retries the lookup when initRoom found a sharing control without an annotation control, and
     * caches the first non-null result.
     */
    fun getBoardControl(): FcrAnnotationControl? {
        if (whiteBoardControl == null) {
            whiteBoardControl = sharingControl?.annotationControl
        }
        return whiteBoardControl
    }

    /**
     * Colour is also pushed to the toolbox, while width and tool type go only to the picker.
     */
    private fun setStrokeColor(color: Int) {
        boardMainView?.setStokeColor(color)
        drawConfig = drawConfig.copy(strokeColor = color)
        binding.colorStyle.setDrawConfig(drawConfig)
        binding.toolbox.setDrawConfig(drawConfig)
    }

    private fun setStrokeWidth(width: Int) {
        boardMainView?.setStokeWidth(width)
        drawConfig = drawConfig.copy(strokeWidth = width)
        binding.colorStyle.setDrawConfig(drawConfig)
    }

    private fun setToolType(toolType: FcrBoardToolType) {
        boardMainView?.setToolType(toolType)
        drawConfig = drawConfig.copy(toolType = toolType)
        binding.colorStyle.setDrawConfig(drawConfig)
    }


    /**
     * With a container, the component is resized to the new full screen size through the
     * container's manager and layout params. The toolbox is laid out again in every case.
     */
    override fun onConfigurationChanged(orientation: Int) {
        currentOrientation = orientation
        container?.let {
            componentWidth = FcrMarkShareDeviceUtil.getScreenWidth(context)
            componentHeight = FcrMarkShareDeviceUtil.getScreenHeight(context)
            LogX.d("onConfigurationChanged: $componentWidth/$componentHeight")
            it.manager.updateViewLayout(this, it.layoutParams.apply {
                width = componentWidth
                height = componentHeight
            })
        }
        toolBoxLayout(orientation)
    }

    /**
     * 10dp in pixels, the gap kept between the toolbox and the screen edge.
     */
    private val canvasMargin = context.resources.getDimensionPixelSize(R.dimen.dp_10).toFloat()
    /**
     * The toolbox first adapts to the orientation. Placement is then posted so that its measured
     * sizes are used.
     */
    private fun toolBoxLayout(orientation: Int) {
        binding.toolbox.onConfigurationChange(orientation) {
            post {
                // Tablet or landscape puts the toolbox at the left edge, centred vertically:
                // screen height 1080 and toolbox height 600 give translationY 240.
                if (FcrMarkShareDeviceUtil.isTabletOrLandscape(context, orientation)) {
                    // For this value of the shared orientation flag, the navigation bar height is
                    // added to the left offset.
                    if (FcrMarkBoardOrientation.currentOrientation == -9807) {
                        binding.toolbox.translationX = canvasMargin + binding.toolbox.navigationBarHeight
                    } else {
                        binding.toolbox.translationX = canvasMargin
                    }
                    binding.toolbox.translationY = (componentHeight - binding.toolbox.componentHeight) / 2f
                } else {
                    // Otherwise the toolbox is centred horizontally and sits above the bottom by
                    // the margin plus the navigation bar: width 1080 and toolbox 700 give
                    // translationX 190.
                    binding.toolbox.translationX = (componentWidth - binding.toolbox.componentWidth) / 2f
                    binding.toolbox.translationY = componentHeight - binding.toolbox.componentHeight - canvasMargin - binding.toolbox.navigationBarHeight
                }
            }
        }
    }

    override fun release() {
    }

    /**
     * Null or disconnected data clears the board container, but boardMainView and drawConfig keep
     * their values.
     */
    override fun render(data: FcrUIBoardWindowData?) {
        LogX.d("MARK_BOARD_TAG", "render: ${data?.isConnected}")
        if (data?.isConnected == true) {
            renderUIBoardWindow(data)
        } else {
            LogX.d("MARK_BOARD_TAG", "removeAllViews")
            binding.flBoard.removeAllViews()
        }
    }

    /**
     * Does nothing before initRoom has set a room id. The steps run in this order: render the
     * board, tell the toolbox, reset drawConfig from the picker, then fetch the main window and
     * push colour, width and tool so the board matches what the picker shows.
     */
    fun renderUIBoardWindow(window: FcrUIBoardWindowData) {
        roomId?.let {
            renderBoardUseCase.renderMarkBoard(binding.flBoard, it, window)
            LogX.d("MARK_BOARD_TAG", "renderComplete")
            binding.toolbox.renderComplete()
            drawConfig = binding.colorStyle.defaultDrawConfig()
            boardMainView = getBoardControl()?.mainWindow
            boardMainView?.setStokeColor(drawConfig.strokeColor)
            boardMainView?.setStokeWidth(drawConfig.strokeWidth)
            boardMainView?.setToolType(drawConfig.toolType)
            binding.root.show()
            binding.flBoard.show()
        }
    }

    /**
     * Changes visibility only from INVISIBLE to shown or from VISIBLE to hidden; a GONE panel is
     * never shown here.
     */
    private fun styleShow(show: Boolean) {
        if (show && binding.colorStyle.visibility == INVISIBLE) {
            binding.colorStyle.show()
        }
        if (!show && binding.colorStyle.visibility == VISIBLE) {
            binding.colorStyle.hide()
        }
    }

    /**
     * Anything other than INVISIBLE counts as open and is hidden, so a GONE picker also goes
     * through hide.
     */
    private fun toggleStyle() {
        if (binding.colorStyle.visibility == INVISIBLE) {
            binding.colorStyle.show()
        } else {
            binding.colorStyle.hide()
        }
    }

    private fun settingShow(show: Boolean) {
        if (show && binding.setting.visibility == INVISIBLE) {
            binding.setting.show()
        }
        if (!show && binding.setting.visibility == VISIBLE) {
            binding.setting.hide()
        }
    }

    private fun toggleSetting() {
        if (binding.setting.visibility == INVISIBLE) {
            binding.setting.show()
        } else {
            binding.setting.hide()
        }
    }

    /**
     * On ACTION_DOWN, a panel is hidden only when the touch is outside both that panel and the
     * toolbox. Toolbox touches are left for the click handler, which toggles the panels itself.
     * The event is always passed to super, so children still receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 判断 setting 是否被触摸
            if (!isTouchInsideView(binding.setting, ev)) {
                if (!isTouchInsideView(binding.toolbox, ev)) {
                    binding.setting.hide()
                }
            }

            // 判断 color_style 是否被触摸
            if (!isTouchInsideView(binding.colorStyle, ev)) {
                if (!isTouchInsideView(binding.toolbox, ev)) {
                    binding.colorStyle.hide()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}

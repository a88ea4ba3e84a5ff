/*
 * A control overlay for freeze-screen annotation. It turns taps on tool, shape, stroke and
 * download controls into calls on the board main window, and mirrors every change across three
 * parallel control layouts: phone portrait, phone landscape and tablet. Only one of these is
 * visible for the current orientation. Two pieces of state drive it: drawConfig holds the current
 * tool, stroke and background and is pushed out by updateDrawSettings and syncBoardViewState;
 * layoutShownData records which floating panel is open and is drawn by updateFloatLayouts.
 * initView must run before any tap needs the provider or view model, and release undoes its
 * registrations on detach.
 */
package cn.jalvilia.component.board

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBoardControlComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrPermissionsFragment
import cn.jalvilia.utils.FcrDeviceOrientation
import cn.jalvilia.utils.animateHide
import cn.jalvilia.utils.animateShow
import cn.jalvilia.utils.observe2
import cn.jalvilia.video.window.mark.FcrWhiteBoardType

import io.agora.agoracore.core2.control.board.FcrBoardMainWindow
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import io.agora.agoracore.core2.utils.FcrProgressCallback
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.obs.FcrError

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Listeners are attached during construction, but the provider, view model and board window are
 * only bound in initView.
 */
class FcrFreezeAnnotationControlComponent : FcrBaseBoardControlComponent {

    /**
     * Inflated with attachToParent true, so the child views exist before the init block below runs
     * and attaches listeners to them.
     */
    override val baseBinding = FcrBoardControlComponentBinding.inflate(LayoutInflater.from(context), this, true)
    // 当前画笔属性
    private var drawConfig = defaultDrawConfig(context)
    /**
     * When a panel is opened, the handlers clear the other panel flags, so at most one of tool,
     * stroke, download and background is open. Leaving edit mode resets this to a fresh instance.
     */
    internal var layoutShownData = FcrBoardUiLayoutShownData()
    /**
     * Null until setBoardView finds a main window, and set back to null on disconnect;
     * ensureBoardView retries the lookup whenever it is needed.
     */
    private var boardMainView: FcrBoardMainWindow? = null
    /**
     * Assigned only in initView; release checks isInitialized because a detach can happen without
     * initView ever running.
     */
    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel

    /**
     * Stays true from the start of a snapshot request until its callback fires, on success or
     * failure, so only one download runs at a time.
     */
    internal val isDownloading = AtomicBoolean(false)
    /**
     * Holds the pending delayed hide of the download panel. It is cancelled before a new download
     * or a new hide is scheduled, so an older timer cannot close the panel of a newer download.
     */
    internal var downloadHideJob: Job? = null

    /**
     * All constructors delegate to the base view; the property initializers and the init block
     * then run in declaration order.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        private const val TAG = "FcrFreezeAnnotationControl"
    }

    /**
     * Uses no provider state, so it is safe during construction; adjustLayoutForOrientation picks
     * the first visible layout variant.
     */
    init {
        setupToolBoxListener()
        setupStrokeSettingListener()
        setupShapePickListener()
        adjustLayoutForOrientation()
    }

    /**
     * Order matters: the child layouts are bound first, then the view model and observers, then
     * the board window. The background colour comes last because it goes through ensureBoardView
     * and drawConfig.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        baseBinding.phonePortLayout.boardActionLayout.initView(provider)
        baseBinding.phonePortLayout.boardColorPickLayout.initView(provider)
        baseBinding.phonePortLayout.boardShapePickLayout.initView(provider)
        baseBinding.phonePortLayout.boardToolBox.initView(provider)

        baseBinding.phoneLoadLayout.boardActionLayout.initView(provider)
        baseBinding.phoneLoadLayout.boardColorPickLayout.initView(provider)
        baseBinding.phoneLoadLayout.boardShapePickLayout.initView(provider)
        baseBinding.phoneLoadLayout.boardToolBox.initView(provider)

        baseBinding.tabletLayout.boardActionLayout.initView(provider)
        baseBinding.tabletLayout.boardColorPickLayout.initView(provider)
        baseBinding.tabletLayout.boardShapePickLayout.initView(provider)
        baseBinding.tabletLayout.boardToolBox.initView(provider)


        setBoardType()
        // Must be assigned before the observers below and before any tap reaches
        // handleTabletFreezeExitAction.
        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(provider.viewModelStoreOwner, provider.roomInfo?.roomId)

        // Edit-mode changes drive setUiEditMode, which shows or hides this whole view.
        whiteboardViewModel!!.freezeScreenAnnotationEditMode.observe2(
            provider.lifecycleOwner,
            boardEditModeObserver
        )

        // Writable changes re-push drawConfig to the board window.
        whiteboardViewModel!!.freezeScreenAnnotationLocalWritable.observe2(
            provider.lifecycleOwner,
            boardLocalWritableObserver
        )

        whiteboardViewModel!!.freezeExitMode.observe2(
            provider.lifecycleOwner
        ) { }

        // CONNECTED rebinds the board window and DISCONNECTED drops it; see boardRoomObserver.
        provider.roomControl?.sharingControl?.freezeScreenAnnotationControl?.addObserver(boardRoomObserver)
        setBoardView()
        // Sets white on the board content view and also records it in drawConfig, so the
        // background pickers show it as selected.
        setBoardBackgroundColor(ContextCompat.getColor(context, R.color.fcr_whiteboard_bg_white))
    }

    /**
     * Removes the room observer and the two LiveData observers, using the same stored function
     * objects that initView registered, then releases every child layout of all three variants.
     */
    override fun release() {
        super.release()

        provider.roomControl?.sharingControl?.freezeScreenAnnotationControl?.removeObserver(boardRoomObserver)

        if (::whiteboardViewModel.isInitialized) {
            whiteboardViewModel!!.freezeScreenAnnotationEditMode.removeObserver(boardEditModeObserver)
            whiteboardViewModel!!.freezeScreenAnnotationLocalWritable.removeObserver(boardLocalWritableObserver)
        }

        baseBinding.phonePortLayout.boardActionLayout.release()
        baseBinding.phonePortLayout.boardColorPickLayout.release()
        baseBinding.phonePortLayout.boardShapePickLayout.release()
        baseBinding.phonePortLayout.boardToolBox.release()

        baseBinding.phoneLoadLayout.boardActionLayout.release()
        baseBinding.phoneLoadLayout.boardColorPickLayout.release()
        baseBinding.phoneLoadLayout.boardShapePickLayout.release()
        baseBinding.phoneLoadLayout.boardToolBox.release()

        baseBinding.tabletLayout.boardActionLayout.release()
        baseBinding.tabletLayout.boardColorPickLayout.release()
        baseBinding.tabletLayout.boardShapePickLayout.release()
        baseBinding.tabletLayout.boardToolBox.release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        release()
    }

    /**
     * Closes only the stroke panel; the shape, download and background panels keep their state.
     */
    override fun updateLayouts() {
        layoutShownData.strokeShown = false
        updateFloatLayouts()
    }

    /**
     * 设置白板类型
     */
    private fun setBoardType() {
        // The same freeze-screen type goes to the tool boxes and action layouts of all three
        // variants.
        val boardType = FcrWhiteBoardType.FREEZE_SCREEN

        listOf(
            baseBinding.phonePortLayout.boardToolBox,
            baseBinding.phoneLoadLayout.boardToolBox,
            baseBinding.tabletLayout.boardToolBox
        ).forEach { layout ->
            layout.setBoardType(boardType)
        }
        listOf(
            baseBinding.phonePortLayout.boardActionLayout,
            baseBinding.phoneLoadLayout.boardActionLayout,
            baseBinding.tabletLayout.boardActionLayout
        ).forEach { layout ->
            layout.setBoardType(boardType)
        }
    }

    /**
     * 设置工具箱监听器
     */
    private fun setupToolBoxListener() {
        // One listener instance is shared by all three tool boxes. NORMAL and Tool items select
        // tools, Stroke toggles the colour panel, Download starts a snapshot, and any other type
        // is ignored.
        val toolBoxListener = object : FcrBoardToolBoxLayout.ToolBoxListener {
            override fun onToolBoxClick(toolBoxItem: ToolBoxItem, index: Int) {
                when(toolBoxItem.type){
                    FcrBoardToolBoxType.NORMAL, FcrBoardToolBoxType.Tool -> onToolClick(toolBoxItem)
                    FcrBoardToolBoxType.Stroke -> onColorPickClick()
                    FcrBoardToolBoxType.Download -> onDownloadClick()
                    else -> {}
                }
            }

        }
        baseBinding.phonePortLayout.boardToolBox.setToolBoxListener(toolBoxListener)
        baseBinding.phoneLoadLayout.boardToolBox.setToolBoxListener(toolBoxListener)
        baseBinding.tabletLayout.boardToolBox.setToolBoxListener(toolBoxListener)
        // Only the tablet layout wires an exit button here.
        baseBinding.tabletLayout.flExitDraw.setOnClickListener { handleTabletFreezeExitAction() }
    }

    private fun handleTabletFreezeExitAction() {
        // In STOP_FREEZE mode, a confirmation dialog runs first, then the view model stops the
        // session; only failures are reported, as a toast. In any other mode the view model is
        // just asked to turn edit mode off.
        if (whiteboardViewModel.freezeExitMode.value == FcrWhiteboardViewModel.FreezeExitMode.STOP_FREEZE) {
            FcrFreezeAnnotationExitUiHelper.showStopConfirm(context) {
                whiteboardViewModel.stopFreezeScreenAnnotation(TabletFreezeExitCallback())
            }
        } else {
            whiteboardViewModel.setFreezeScreenAnnotationEditMode(false)
        }
    }

    /**
     * 设置描边设置监听器
     */
    private fun setupStrokeSettingListener() {
        // Shared by all three colour pickers; width and colour go to the board window and into
        // drawConfig.
        val onStrokeSettingListener = object : FcrBoardColorPickLayout.OnStrokeSettingListener {
            override fun onStrokeWidthClick(width: Int) {
                setStrokeWidth(width)
            }

            override fun onStrokeColorClick(@ColorInt color: Int) {
                setStrokeColor(color)
            }

        }
        baseBinding.phonePortLayout.boardColorPickLayout.setOnStrokeSettingsListener(onStrokeSettingListener)
        baseBinding.phoneLoadLayout.boardColorPickLayout.setOnStrokeSettingsListener(onStrokeSettingListener)
        baseBinding.tabletLayout.boardColorPickLayout.setOnStrokeSettingsListener(onStrokeSettingListener)
    }

    /**
     * 设置形状选择监听器
     */
    private fun setupShapePickListener() {
        // Picking a shape applies it and closes the shape panel in every variant.
        val shapePickListener = object : FcrBoardShapePickLayout.ShapePickListener {
            override fun onToolClick(toolType: FcrBoardToolType) {
                setToolType(toolType)
                layoutShownData.toolShown = false
                updateFloatLayouts()
            }
        }
        baseBinding.phonePortLayout.boardShapePickLayout.setShapePickListener(shapePickListener)
        baseBinding.phoneLoadLayout.boardShapePickLayout.setShapePickListener(shapePickListener)
        baseBinding.tabletLayout.boardShapePickLayout.setShapePickListener(shapePickListener)
    }


    /**
     * An item with several tools acts as a group. The first tap opens the shape panel, closes the
     * others and applies tools[index]; a second tap only closes the panel. For tools [A, B, C]
     * with index 1, the first tap applies B. A single-tool item closes every panel and applies
     * tools[0], which needs a non-empty list.
     */
    private fun onToolClick(item: ToolBoxItem) {
        if (item.tools.size > 1) {
            if (layoutShownData.toolShown) {
                layoutShownData.toolShown = false
            } else {
                layoutShownData.toolShown = true
                layoutShownData.strokeShown = false
                layoutShownData.downloadShown = false
                layoutShownData.bgPickShown = false
                setToolType(item.tools[item.index])
            }
            // The shape panel gets the group's tools whether it was just opened or closed.
            baseBinding.phonePortLayout.boardShapePickLayout.setTools(item.tools)
            baseBinding.phoneLoadLayout.boardShapePickLayout.setTools(item.tools)
            baseBinding.tabletLayout.boardShapePickLayout.setTools(item.tools)
        } else {
            layoutShownData.toolShown = false
            layoutShownData.strokeShown = false
            layoutShownData.downloadShown = false
            layoutShownData.bgPickShown = false
            setToolType(item.tools[0])
        }
        updateFloatLayouts()
    }

    /**
     * Toggles the colour panel; opening it closes the other panels and shows a hint toast.
     */
    private fun onColorPickClick() {
        if (layoutShownData.strokeShown) {
            layoutShownData.strokeShown = false
        } else {
            layoutShownData.toolShown = false
            layoutShownData.strokeShown = true
            layoutShownData.downloadShown = false
            layoutShownData.bgPickShown = false
            showToolBoxToast(R.string.fmt_whiteboard_tips_change_color)
        }
        updateFloatLayouts()
    }

    /**
     * Without permission, a grant runs the download and a denial does nothing.
     */
    private fun onDownloadClick() {
        if (FcrPermissionsFragment.hasSaveImagePermissions(context)) {
            performDownload()
        } else {
            FcrPermissionsFragment.showSaveImagePermission(
                provider.activityPage,
                { performDownload() },
                {}
            )
        }
    }

    private fun performDownload() {
        // The panel is opened before the gate below, so a tap during a running download still
        // shows the panel without starting a second request.
        if (!this.layoutShownData.downloadShown) {
            this.layoutShownData.toolShown = false
            this.layoutShownData.strokeShown = false
            this.layoutShownData.downloadShown = true
            this.layoutShownData.bgPickShown = false
            updateFloatLayouts()
        }

        // The compare-and-set from false to true lets only the first caller proceed; the flag is
        // cleared in both callback paths.
        if (!this.isDownloading.compareAndSet(false, true)) {
            return
        }

        // Cancels a pending hide so the panel is not closed while the new download is running.
        this.downloadHideJob?.cancel()
        val deviceOrientation = FcrDeviceOrientation.get(context)
        // Only the downloading layout of the current orientation is passed to the callback and
        // gets the result state.
        val layout = when (deviceOrientation) {
            FcrDeviceOrientation.PhonePortrait -> baseBinding.phonePortLayout.boardSceneDownloadingLayout
            FcrDeviceOrientation.PhoneLandscape -> baseBinding.phoneLoadLayout.boardSceneDownloadingLayout
            FcrDeviceOrientation.TabletPortrait,
            FcrDeviceOrientation.TabletLandscape -> baseBinding.tabletLayout.boardSceneDownloadingLayout
        }
        layout.setDownloadState(FcrBoardUiDownloadingState.DOWNLOADING)
        val boardView = this.ensureBoardView()
        if (boardView == null) {
            layout.setDownloadState(FcrBoardUiDownloadingState.FAILED)
            this.isDownloading.set(false)
            this.downloadHideJob = provider.lifecycleOwner.lifecycleScope.launch {
                delay(3000)
                layoutShownData.downloadShown = false
                updateFloatLayouts()
            }
            return
        }
        boardView.getAllWindowsSnapshotImageList(PerformDownloadCallback(layout, this))
    }

    /**
     * 设置白板背景颜色
     * @param color 背景颜色
     */
    private fun setBoardBackgroundColor(@ColorInt color: Int) {
        // ensureBoardView may bind the window lazily; the colour is stored in drawConfig even when
        // no window is found.
        this.ensureBoardView()?.contentView?.setBackgroundColor(color)
        this.drawConfig = this.drawConfig.copy(backgroundColor = color)
        this.updateDrawSettings()
    }

    /**
     * 设置UI编辑模式
     * @param enable 是否开启编辑模式
     */
    internal fun setUiEditMode(enable: Boolean) {
        // INVISIBLE keeps the view's layout space while hiding it. Enabling rebinds the board,
        // forces the CURVE tool and animates the tool box in for the current orientation.
        // Disabling resets all panels and sets tool NONE. Both paths then push drawConfig.
        this.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        if (enable) {
            setBoardView()
            // Set directly instead of through setToolType, so entering edit mode shows no tool
            // toast.
            drawConfig = drawConfig.copy(toolType = FcrBoardToolType.CURVE)
            // The guide animation starts this many milliseconds after the slide-in, taken from the
            // short animator duration resource.
            val delayTime = context.resources.getInteger(R.integer.fcr_animator_duration_short).toLong()
            when (FcrDeviceOrientation.get(context)) {
                FcrDeviceOrientation.PhonePortrait -> {
                    baseBinding.phonePortLayout.fcrBoardToolBoxWrapper.startAnimation(
                        AnimationUtils.loadAnimation(
                            baseBinding.phonePortLayout.fcrBoardToolBoxWrapper.context,
                            R.anim.fcr_board_slide_in_bottom_fade_in
                        )
                    )
                    this.postDelayed({
                        baseBinding.phonePortLayout.boardToolBox.animateGuide()
                    }, delayTime)
                }

                FcrDeviceOrientation.PhoneLandscape -> {
                    baseBinding.phoneLoadLayout.fcrBoardToolBoxWrapper.startAnimation(
                        AnimationUtils.loadAnimation(
                            baseBinding.phoneLoadLayout.fcrBoardToolBoxWrapper.context,
                            R.anim.fcr_board_slide_in_right_fade_in
                        )
                    )

                    this.postDelayed({
                        baseBinding.phoneLoadLayout.boardToolBox.animateGuide()
                    }, delayTime)
                }

                // The tablet layout slides in without a guide animation.
                FcrDeviceOrientation.TabletPortrait,
                FcrDeviceOrientation.TabletLandscape -> {
                    baseBinding.tabletLayout.fcrBoardToolBoxWrapper.startAnimation(
                        AnimationUtils.loadAnimation(
                            baseBinding.tabletLayout.fcrBoardToolBoxWrapper.context,
                            R.anim.fcr_board_slide_in_bottom_fade_in
                        )
                    )
                }
            }

            updateDrawSettings()
        } else {
            layoutShownData = FcrBoardUiLayoutShownData()
            // NONE reaches the board only if it is writable, since syncBoardViewState checks the
            // window's writable flag.
            drawConfig = drawConfig.copy(toolType = FcrBoardToolType.NONE)
            updateFloatLayouts()
        }

        syncBoardViewState()
        updateDrawSettings()
    }

    /**
     * syncBoardViewState reads the board window's own writable flag, so drawConfig is applied once
     * the window reports writable.
     */
    internal fun onLocalWritableChanged(writable: Boolean) {

        syncBoardViewState()
        updateDrawSettings()
    }

    /**
     * 设置描边颜色
     * @param color 颜色值
     */
    private fun setStrokeColor(@ColorInt color: Int) {
        // The board is updated first, then drawConfig, then all three layouts.
        this.ensureBoardView()?.setStokeColor(color)
        this.drawConfig = this.drawConfig.copy(strokeColor = color)
        this.updateDrawSettings()
    }

    /**
     * 设置描边宽度
     * @param width 宽度
     */
    private fun setStrokeWidth(width: Int) {
        this.ensureBoardView()?.setStokeWidth(width)
        this.drawConfig = this.drawConfig.copy(strokeWidth = width)
        this.updateDrawSettings()
    }

    /**
     * 设置工具类型
     * @param toolType 工具类型
     */
    private fun setToolType(toolType: FcrBoardToolType) {
        // Compares against the old drawConfig before it is overwritten below; reversing the order
        // would suppress every toast.
        if (toolType != this.drawConfig.toolType) {
            showToolBoxToast(toolType.toastResId())
        }
        this.ensureBoardView()?.setToolType(toolType)
        this.drawConfig = this.drawConfig.copy(toolType = toolType)
        this.updateDrawSettings()
    }

    private fun showToolBoxToast(resId: Int) {
        FcrToast.normal(resId)
    }

    /**
     * 更新绘图设置，同步到所有工具布局
     */
    private fun updateDrawSettings(){
        // Hidden variants are updated too, so after a rotation the newly visible layout already
        // shows the current settings.
        baseBinding.phonePortLayout.apply {
            boardToolBox.setDrawConfig(drawConfig)
            boardColorPickLayout.setDrawConfig(drawConfig)
            boardShapePickLayout.selectTool(drawConfig.toolType)
            boardBgPickLayout.setBoardBackgroundColor(drawConfig.backgroundColor)
        }

        baseBinding.phoneLoadLayout.apply {
            boardToolBox.setDrawConfig(drawConfig)
            boardColorPickLayout.setDrawConfig(drawConfig)
            boardShapePickLayout.selectTool(drawConfig.toolType)
            boardBgPickLayout.setBoardBackgroundColor(drawConfig.backgroundColor)
        }

        baseBinding.tabletLayout.apply {
            boardToolBox.setDrawConfig(drawConfig)
            boardColorPickLayout.setDrawConfig(drawConfig)
            boardShapePickLayout.selectTool(drawConfig.toolType)
            boardBgPickLayout.setBoardBackgroundColor(drawConfig.backgroundColor)
        }
        updateToolboxSelection()
    }

    /**
     * 更新浮动布局的显示状态
     */
    internal fun updateFloatLayouts() {
        // The background picker switches instantly in phone portrait and tablet but animates in
        // phone landscape.
        setBgPickLayoutVisible(layoutShownData.bgPickShown)
        listOf(
            baseBinding.phonePortLayout.boardColorPickLayout,
            baseBinding.phoneLoadLayout.boardColorPickLayout,
            baseBinding.tabletLayout.boardColorPickLayout
        ).forEach { layout ->
            if (layoutShownData.strokeShown) layout.animateShow(R.anim.fcr_board_slide_in_bottom_fade_in) else layout.animateHide(
                R.anim.fcr_board_slide_out_bottom_fade_out
            )
        }
        listOf(
            baseBinding.phonePortLayout.boardShapePickLayout,
            baseBinding.phoneLoadLayout.boardShapePickLayout,
            baseBinding.tabletLayout.boardShapePickLayout
        ).forEach { layout ->
            if (layoutShownData.toolShown) layout.animateShow(R.anim.fcr_board_slide_in_bottom_fade_in) else layout.animateHide(
                R.anim.fcr_board_slide_out_bottom_fade_out
            )
        }
        setDownloadLayoutVisible(layoutShownData.downloadShown)
        updateToolboxSelection()
    }

    private fun updateToolboxSelection() {
        // Stroke wins over Background; any other state, including an open shape or download panel,
        // highlights Tool.
        val selectionType = when {
            layoutShownData.strokeShown -> FcrBoardToolBoxType.Stroke
            layoutShownData.bgPickShown -> FcrBoardToolBoxType.Background
            else -> FcrBoardToolBoxType.Tool
        }
        listOf(
            baseBinding.phonePortLayout.boardToolBox,
            baseBinding.phoneLoadLayout.boardToolBox,
            baseBinding.tabletLayout.boardToolBox
        ).forEach { toolBox ->
            toolBox.setSelectionType(selectionType)
        }
    }

    /**
     * Can still return null when no window is available, so callers use safe calls.
     */
    private fun ensureBoardView(): FcrBoardMainWindow? {
        if (boardMainView == null) {
            setBoardView()
        }
        return boardMainView
    }

    /**
     * The default argument is evaluated on each call, so a call with no arguments fetches the
     * current main window again; drawConfig is then pushed to it and to the layouts.
     */
    private fun setBoardView(
        boardMainView: FcrBoardMainWindow? = provider.roomControl?.sharingControl?.freezeScreenAnnotationControl?.mainWindow

    ) {
        this.boardMainView = boardMainView
        syncBoardViewState()
        updateDrawSettings()
    }

    /**
     * Skipped while the window is not writable. The background is not pushed here; it is set on
     * the content view in setBoardBackgroundColor.
     */
    private fun syncBoardViewState() {
        this.boardMainView?.apply {
            if (writable) {
                setStokeColor(drawConfig.strokeColor)
                setStokeWidth(drawConfig.strokeWidth)
                setToolType(drawConfig.toolType)
            }
        }
    }

    private fun setBgPickLayoutVisible(visible: Boolean) {
        baseBinding.phonePortLayout.boardBgPickLayout.visibility = if (visible) View.VISIBLE else View.GONE
        baseBinding.tabletLayout.boardBgPickLayout.visibility = if (visible) View.VISIBLE else View.GONE
        baseBinding.phoneLoadLayout.boardBgPickLayout.apply {
            if (visible) animateShow(R.anim.fcr_board_slide_in_bottom_fade_in)
            else animateHide(R.anim.fcr_board_slide_out_bottom_fade_out)
        }
    }

    private fun setDownloadLayoutVisible(visible: Boolean) {
        listOf(
            baseBinding.phonePortLayout.boardSceneDownloadingLayout,
            baseBinding.phoneLoadLayout.boardSceneDownloadingLayout,
            baseBinding.tabletLayout.boardSceneDownloadingLayout
        ).forEach { layout ->
            if (visible) layout.animateShow(R.anim.fcr_board_slide_in_bottom_fade_in) else layout.animateHide(
                R.anim.fcr_board_slide_out_bottom_fade_out
            )
        }
    }

    /**
     * Runs again on rotation; the state is already mirrored in all three variants, so only
     * visibility changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        adjustLayoutForOrientation()
    }

    /**
     * 根据横竖屏和设备类型调整布局
     */
    private fun adjustLayoutForOrientation() {
        // 如果是竖屏，调整板的高度 = FcrDeviceUtils.getStatusBarHeight(context)
        // 如果是横屏，调整板的高度 = 0
        baseBinding.boardTopBar.layoutParams.let {
            if (isPortrait) {
                it.height = FcrDeviceUtils.getStatusBarHeight(context)
            } else {
                it.height = 0
            }
            // Assigning layoutParams again makes the view request a new layout; changing the
            // height field alone would not.
            baseBinding.boardTopBar.layoutParams = it
        }

        // 根据横竖屏显示不同的白板控制布局
        baseBinding.tabletLayout.root.visibility = View.GONE
        baseBinding.phonePortLayout.root.visibility = View.GONE
        baseBinding.phoneLoadLayout.root.visibility = View.GONE
        // All three variants are hidden first, so exactly one ends up visible.
        when (FcrDeviceOrientation.get(context)) {
            FcrDeviceOrientation.PhonePortrait -> {
                baseBinding.phonePortLayout.root.visibility = View.VISIBLE
            }

            FcrDeviceOrientation.PhoneLandscape -> {
                baseBinding.phoneLoadLayout.root.visibility = View.VISIBLE
            }

            FcrDeviceOrientation.TabletPortrait,
            FcrDeviceOrientation.TabletLandscape -> {
                baseBinding.tabletLayout.root.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A stored instance, so the same object is removed in release.
     */
    private val boardRoomObserver = object : FcrWhiteboardObserver {
        override fun onConnectionStateUpdated(newState: AgoraRteConnectionState) {
            when(newState){
                AgoraRteConnectionState.CONNECTED ->{
                    setBoardView()
                }
                AgoraRteConnectionState.DISCONNECTED -> {
                    // Dropping the reference makes the next ensureBoardView call or CONNECTED
                    // event fetch the window again.
                    boardMainView = null
                }
                else -> {}
            }
        }
    }

    /**
     * Stored as fields because each use of a function reference creates a new object; the same
     * instance is needed by both observe2 and removeObserver.
     */
    private val boardEditModeObserver = BoardEditModeObserver(this)
    private val boardLocalWritableObserver = BoardLocalWritableObserver(this)

    /**
     * The result is handled on the UI thread through runOnUiThread, which requires this view's
     * context to be an Activity.
     */
    private inner class DownloadProgressCallback(
        private val layout: FcrBoardDownloadingLayout,
        private val owner: FcrFreezeAnnotationControlComponent
    ) : FcrProgressCallback<MutableList<String>> {
        /**
         * Shows SUCCESS, reopens the gate, and schedules the panel to hide after 3000 ms in the
         * lifecycle scope, so the hide is cancelled if that lifecycle ends first.
         */
        override fun onSuccess(fileList: MutableList<String>) {
            (context as Activity).runOnUiThread {
                layout.setDownloadState(FcrBoardUiDownloadingState.SUCCESS)
                owner.isDownloading.set(false)
                owner.downloadHideJob?.cancel()
                // 下载结束后延迟隐藏下载提示
                owner.downloadHideJob = provider.lifecycleOwner.lifecycleScope.launch {
                    delay(3000)
                    owner.layoutShownData.downloadShown = false
                    owner.updateFloatLayouts()
                }
            }
        }

        /**
         * An errorCode of -1 selects the FAILED_SPACE_MESSAGE state and any other code selects
         * FAILED; the gate and the delayed hide then work as on success.
         */
        override fun onFailure(errorReason: String, errorCode: Int) {
            (context as Activity).runOnUiThread {
                when (errorCode) {
                    -1 -> layout.setDownloadState(FcrBoardUiDownloadingState.FAILED_SPACE_MESSAGE)
                    else -> layout.setDownloadState(FcrBoardUiDownloadingState.FAILED)
                }
                owner.isDownloading.set(false)
                owner.downloadHideJob?.cancel()
                owner.downloadHideJob = provider.lifecycleOwner.lifecycleScope.launch {
                    delay(3000)
                    owner.layoutShownData.downloadShown = false
                    owner.updateFloatLayouts()
                }
            }
        }
    }
}

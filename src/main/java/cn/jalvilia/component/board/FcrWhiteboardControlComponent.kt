/*
 * Runs the drawing toolbar of the main whiteboard in the mix layout, with one layout set each for
 * phone portrait, phone landscape and tablet, of which only the set for the current orientation is
 * visible. It shows itself while the whiteboard edit mode is on. Pen settings live in drawConfig
 * and are pushed to every child by updateDrawSettings; which float panel is open lives in
 * layoutShownData and is applied by updateFloatLayouts. The tool box also offers download (all
 * board pages saved to the gallery) and the board background, which is synced to the room.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.action.FcBoardBaseActionComponent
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
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wires three copies of each board child (tool box, action bar, colour, shape and background
 * pickers, download banner), one per layout set, to shared listeners, so a tap in whichever copy
 * is visible changes the same state. Pen choices go to boardMainView when it exists, are stored in
 * drawConfig and are fanned out to every copy by updateDrawSettings. Panel taps replace or edit
 * layoutShownData, and updateFloatLayouts then shows the matching panel and toolbox selection.
 * initView must run before edit mode can change, because it fetches the room's view model and
 * registers the edit-mode and local-writable observers; release removes them.
 */
class FcrWhiteboardControlComponent : FcrBaseBoardControlComponent {
    override val baseBinding: FcrBoardControlComponentBinding
        get() = binding
    /**
     * Inflated and attached while the instance is built, before the init block, so init can wire
     * the children.
     */
    private val binding = FcrBoardControlComponentBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel
    /**
     * Null until setUiEditMode reads the main window from the room; every call on it is skipped
     * while null, and performDownload reports failure instead.
     */
    private var boardMainView: FcrBoardMainWindow? = null
    /**
     * Replaced through copy() on each change rather than edited in place; updateDrawSettings
     * pushes the new value to all copies.
     */
    private var drawConfig = defaultDrawConfig(context)
    /**
     * Most taps replace this with a new instance holding a single true flag, which closes the
     * other panels; updateLayouts and closing the tool group only clear one flag in place.
     */
    internal var layoutShownData = FcrBoardUiLayoutShownData()
    /**
     * Claimed with compareAndSet in performDownload; it is cleared here only when no board window
     * exists.
     */
    internal val isDownloading = AtomicBoolean(false)
    /**
     * Any pending job is cancelled when a new download claims the flag.
     */
    internal var downloadHideJob: Job? = null

    /**
     * Each access builds a new list in the order phone portrait, phone landscape, tablet; every
     * update goes to all three, so rotating shows the current state.
     */
    private val boardToolBoxList: List<FcrBoardToolBoxLayout>
        get() = listOf(binding.phonePortLayout.boardToolBox, binding.phoneLoadLayout.boardToolBox, binding.tabletLayout.boardToolBox)
    private val boardActionLayouts: List<FcBoardBaseActionComponent>
        get() = listOf(binding.phonePortLayout.boardActionLayout, binding.phoneLoadLayout.boardActionLayout, binding.tabletLayout.boardActionLayout)
    private val colorPickLayouts: List<FcrBoardColorPickLayout>
        get() = listOf(binding.phonePortLayout.boardColorPickLayout, binding.phoneLoadLayout.boardColorPickLayout, binding.tabletLayout.boardColorPickLayout)
    private val shapePickLayouts: List<FcrBoardShapePickLayout>
        get() = listOf(binding.phonePortLayout.boardShapePickLayout, binding.phoneLoadLayout.boardShapePickLayout, binding.tabletLayout.boardShapePickLayout)
    private val bgPickLayouts: List<FcrBoardBgPickLayout>
        get() = listOf(binding.phonePortLayout.boardBgPickLayout, binding.phoneLoadLayout.boardBgPickLayout, binding.tabletLayout.boardBgPickLayout)
    private val downloadingLayouts: List<FcrBoardDownloadingLayout>
        get() = listOf(binding.phonePortLayout.boardSceneDownloadingLayout, binding.phoneLoadLayout.boardSceneDownloadingLayout, binding.tabletLayout.boardSceneDownloadingLayout)

    /* Kept as fields so that release removes the same observer instances that were registered. */
    private val editModeHandler = FcrWhiteboardControlComponentBoardEditModeObserver(this)
    private val localWritableHandler = FcrWhiteboardControlComponentBoardLocalWritableObserver(this)
    /**
     * A null value counts as false.
     */
    private val boardEditModeObserver = FcrWhiteboardControlComponentSamObserver { editModeHandler(it == true) }
    private val boardLocalWritableObserver = FcrWhiteboardControlComponentSamObserver { localWritableHandler(it == true) }

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * The listeners are single shared objects, so a tap in any orientation's copy drives the same
     * drawConfig and layoutShownData.
     */
    init {
        val toolBoxListener = object : FcrBoardToolBoxLayout.ToolBoxListener {
            override fun onToolBoxClick(item: ToolBoxItem, position: Int) {
                when (item.type) {
                    FcrBoardToolBoxType.NORMAL, FcrBoardToolBoxType.Tool -> onToolClick(item)
                    FcrBoardToolBoxType.Stroke -> togglePanel(stroke = true, toast = R.string.fmt_whiteboard_tips_change_color)
                    FcrBoardToolBoxType.Download -> onDownloadClick()
                    FcrBoardToolBoxType.Background -> togglePanel(bgPick = true, toast = R.string.fmt_whiteboard_tips_change_bg)
                }
            }
        }
        boardToolBoxList.forEach {
            it.setToolBoxListener(toolBoxListener)
            it.setBoardType(FcrWhiteBoardType.WHITE_BOARD)
        }
        val strokeListener = object : FcrBoardColorPickLayout.OnStrokeSettingListener {
            override fun onStrokeWidthClick(width: Int) {
                // The board is updated first, then drawConfig and all copies; with no board window
                // yet only the UI changes.
                boardMainView?.setStokeWidth(width)
                drawConfig = drawConfig.copy(strokeWidth = width)
                updateDrawSettings()
            }

            override fun onStrokeColorClick(color: Int) {
                boardMainView?.setStokeColor(color)
                drawConfig = drawConfig.copy(strokeColor = color)
                updateDrawSettings()
            }
        }
        colorPickLayouts.forEach { it.setOnStrokeSettingsListener(strokeListener) }
        val shapeListener = object : FcrBoardShapePickLayout.ShapePickListener {
            override fun onToolClick(toolType: FcrBoardToolType) {
                setToolType(toolType)
            }
        }
        shapePickLayouts.forEach { it.setShapePickListener(shapeListener) }
        val bgListener = object : FcrBoardBgPickLayout.BoardBgPickListener {
            override fun onBoardBgPicked(color: Int, toast: Int) {
                // The panel closes at once, without waiting for the sync result; the toast id and
                // colour go to the callback.
                syncBoardBackground(color, FcrWhiteboardControlComponentBgPickedCallback(toast, this@FcrWhiteboardControlComponent, color))
                layoutShownData.bgPickShown = false
                updateFloatLayouts()
            }
        }
        bgPickLayouts.forEach { it.setBoardBgPickListener(bgListener) }
        binding.tabletLayout.flExitDraw.setOnClickListener {
            // whiteboardViewModel is lateinit and set in initView, so a tap before initView throws
            // UninitializedPropertyAccessException.
            whiteboardViewModel.setBoardEditMode(false)
        }
        // Picks the visible layout set now, since onConfigurationChanged fires only on later
        // changes.
        adjustLayoutForOrientation()
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        boardActionLayouts.forEach { it.initView(provider) }
        colorPickLayouts.forEach { it.initView(provider) }
        shapePickLayouts.forEach { it.initView(provider) }
        boardToolBoxList.forEach { it.initView(provider) }
        // Keyed by room id in the provider's store, so this component shares board state with the
        // other parts of the same room.
        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(provider.viewModelStoreOwner, provider.roomInfo?.roomId)
        whiteboardViewModel.boardEditMode.observe2(provider.lifecycleOwner, boardEditModeObserver)
        whiteboardViewModel.boardLocalWritable.observe2(provider.lifecycleOwner, boardLocalWritableObserver)
    }

    override fun release() {
        super.release()
        // Lets release run safely when initView never ran.
        if (this::whiteboardViewModel.isInitialized) {
            whiteboardViewModel.boardEditMode.removeObserver(boardEditModeObserver)
            whiteboardViewModel.boardLocalWritable.removeObserver(boardLocalWritableObserver)
        }
        boardActionLayouts.forEach { it.release() }
        colorPickLayouts.forEach { it.release() }
        shapePickLayouts.forEach { it.release() }
        boardToolBoxList.forEach { it.release() }
    }

    /* A tool group toggles the shape panel; a single tool closes every panel and is applied. */
    private fun onToolClick(item: ToolBoxItem) {
        val tools = item.tools
        // A group needs item.index inside tools, and a single tool needs at least one entry.
        // Example: three shapes with index 2 open the shape panel, close the others and apply
        // tools[2]; a second tap only closes it and keeps the tool.
        if (tools.size > 1) {
            if (layoutShownData.toolShown) {
                layoutShownData.toolShown = false
            } else {
                layoutShownData = FcrBoardUiLayoutShownData(toolShown = true)
                setToolType(tools[item.index])
            }
            // Runs in both branches, so the panel's list is refreshed even when it closes.
            shapePickLayouts.forEach { it.setTools(tools) }
        } else {
            layoutShownData = FcrBoardUiLayoutShownData()
            setToolType(tools[0])
        }
        updateFloatLayouts()
    }

    /* A second tap closes the panel; the first closes the others and shows a hint. */
    private fun togglePanel(stroke: Boolean = false, bgPick: Boolean = false, toast: Int) {
        // bgPick is not read here; stroke false means the background panel. Example: with the
        // stroke panel open, a Background tap reads bgPickShown false, so the new data opens the
        // background panel and closes the stroke panel.
        val open = if (stroke) layoutShownData.strokeShown else layoutShownData.bgPickShown
        if (open) {
            layoutShownData = FcrBoardUiLayoutShownData()
        } else {
            layoutShownData = FcrBoardUiLayoutShownData(strokeShown = stroke, bgPickShown = bgPick)
            FcrToast.normal(toast)
        }
        updateFloatLayouts()
    }

    private fun onDownloadClick() {
        if (FcrPermissionsFragment.hasSaveImagePermissions(context)) {
            performDownload()
        } else {
            FcrPermissionsFragment.showSaveImagePermission(
                provider.activityPage,
                { performDownload() },
                FcrWhiteboardControlComponentDownloadPermissionDeniedToast
            )
        }
    }

    private fun performDownload() {
        // The banner opens even when a download is already running, so a repeat tap only shows it
        // again and then returns at the flag check.
        if (!layoutShownData.downloadShown) {
            layoutShownData = FcrBoardUiLayoutShownData(downloadShown = true)
            updateFloatLayouts()
        }
        if (!isDownloading.compareAndSet(false, true)) return
        downloadHideJob?.cancel()
        // Only the banner for the current orientation gets the state, and it is the one handed to
        // the callback; both tablet orientations share the tablet set.
        val layout = when (FcrDeviceOrientation.get(context)) {
            FcrDeviceOrientation.PhonePortrait -> binding.phonePortLayout.boardSceneDownloadingLayout
            FcrDeviceOrientation.PhoneLandscape -> binding.phoneLoadLayout.boardSceneDownloadingLayout
            FcrDeviceOrientation.TabletPortrait,
            FcrDeviceOrientation.TabletLandscape -> binding.tabletLayout.boardSceneDownloadingLayout
        }
        layout.setDownloadState(FcrBoardUiDownloadingState.DOWNLOADING)
        val window = boardMainView
        // Without a window the download fails at once and frees the flag, so a later tap can
        // retry.
        if (window == null) {
            layout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
            isDownloading.set(false)
            return
        }
        window.getAllWindowsSnapshotImageList(FcrWhiteboardControlComponentDownloadCallback(layout, this))
    }

    /* Sends the colour to the shared board as "#rrggbb"; onSync tells whether that worked. */
    private fun syncBoardBackground(@ColorInt color: Int, onSync: (Boolean) -> Unit) {
        // Alpha is dropped and hex is lowercase: a colour with alpha 0xFF, red 0x33, green 0x66
        // and blue 0xCC becomes "#3366cc".
        val rgb = String.format("#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color))
        // If any link in this chain is null, nothing is sent and onSync is never called.
        provider.roomControl?.sharingControl?.boardControl
            ?.setBackgroundColor(rgb, FcrWhiteboardControlComponentSyncBoardBackgroundCallback(onSync))
    }

    internal fun setBoardBackgroundColor(@ColorInt color: Int) {
        // Applies the colour locally only: board content, drawConfig and pickers; nothing is sent
        // to the room.
        boardMainView?.contentView?.setBackgroundColor(color)
        drawConfig = drawConfig.copy(backgroundColor = color)
        updateDrawSettings()
    }

    /* Shown (with the curve tool) while the whiteboard edit mode is on, hidden otherwise. */
    internal fun setUiEditMode(enable: Boolean) {
        // Re-read on every edit-mode change, so later pen calls use the room's current main
        // window.
        boardMainView = provider.roomControl?.sharingControl?.boardControl?.mainWindow
        visibility = if (enable) View.VISIBLE else View.GONE
        if (enable) {
            // Entering edit mode always starts with the curve tool; panels were already cleared
            // when edit mode last ended. isShown is true only for an attached copy whose ancestors
            // are visible, so only the current orientation's tool box plays the guide.
            drawConfig = drawConfig.copy(toolType = FcrBoardToolType.CURVE)
            boardToolBoxList.forEach { if (it.isShown) it.animateGuide() }
        } else {
            layoutShownData = FcrBoardUiLayoutShownData()
            drawConfig = drawConfig.copy(toolType = FcrBoardToolType.NONE)
            updateFloatLayouts()
        }
        // Visibility and tool are set first, then pushed to the board, then to the children.
        syncBoardViewState()
        updateDrawSettings()
    }

    internal fun onLocalWritableChanged(writable: Boolean) {
        syncBoardViewState()
        updateDrawSettings()
    }

    private fun setToolType(toolType: FcrBoardToolType) {
        if (toolType != drawConfig.toolType) {
            // The hint shows only when the tool changes, and a resource id of 0 means the tool has
            // no hint.
            toolType.toastResId().takeIf { it != 0 }?.let { FcrToast.normal(it) }
        }
        boardMainView?.setToolType(toolType)
        drawConfig = drawConfig.copy(toolType = toolType)
        updateDrawSettings()
    }

    private fun syncBoardViewState() {
        // A read-only board is skipped; onLocalWritableChanged calls this again, so the settings
        // reach the board once it becomes writable.
        boardMainView?.takeIf { it.writable }?.apply {
            setStokeColor(drawConfig.strokeColor)
            setStokeWidth(drawConfig.strokeWidth)
            setToolType(drawConfig.toolType)
        }
    }

    private fun updateDrawSettings() {
        boardToolBoxList.forEach { it.setDrawConfig(drawConfig) }
        colorPickLayouts.forEach { it.setDrawConfig(drawConfig) }
        shapePickLayouts.forEach { it.selectTool(drawConfig.toolType) }
        bgPickLayouts.forEach { it.setBoardBackgroundColor(drawConfig.backgroundColor) }
        updateToolboxSelection()
    }

    internal fun updateFloatLayouts() {
        shapePickLayouts.forEach { it.isVisible = layoutShownData.toolShown }
        colorPickLayouts.forEach { it.isVisible = layoutShownData.strokeShown }
        bgPickLayouts.forEach { it.isVisible = layoutShownData.bgPickShown }
        downloadingLayouts.forEach {
            if (layoutShownData.downloadShown) it.animateShow(R.anim.fcr_board_slide_in_bottom_fade_in)
            else it.animateHide(R.anim.fcr_board_slide_out_bottom_fade_out)
        }
        updateToolboxSelection()
    }

    private fun updateToolboxSelection() {
        // Stroke wins over background, which wins over download; an open shape panel or no panel
        // both select Tool.
        val selected = when {
            layoutShownData.strokeShown -> FcrBoardToolBoxType.Stroke
            layoutShownData.bgPickShown -> FcrBoardToolBoxType.Background
            layoutShownData.downloadShown -> FcrBoardToolBoxType.Download
            else -> FcrBoardToolBoxType.Tool
        }
        boardToolBoxList.forEach { it.setSelectionType(selected) }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        adjustLayoutForOrientation()
    }

    private fun adjustLayoutForOrientation() {
        // Reassigning layoutParams makes the top bar relayout: status bar height in portrait, 0
        // otherwise.
        binding.boardTopBar.layoutParams = binding.boardTopBar.layoutParams.also {
            it.height = if (isPortrait) FcrDeviceUtils.getStatusBarHeight(context) else 0
        }
        val orientation = FcrDeviceOrientation.get(context)
        binding.phonePortLayout.root.isVisible = orientation == FcrDeviceOrientation.PhonePortrait
        binding.phoneLoadLayout.root.isVisible = orientation == FcrDeviceOrientation.PhoneLandscape
        binding.tabletLayout.root.isVisible = orientation == FcrDeviceOrientation.TabletPortrait ||
            orientation == FcrDeviceOrientation.TabletLandscape
    }

    /* A touch outside the tool box and stroke panel closes the stroke panel. */
    override fun updateLayouts() {
        // Only the stroke panel closes; the shape, background and download panels keep their
        // state.
        layoutShownData.strokeShown = false
        updateFloatLayouts()
    }
}

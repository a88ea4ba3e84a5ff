/*
 * Runs the drawing toolbar that sits over a shared board window, with one layout set each for
 * phone portrait, phone landscape and tablet, of which only the set for the current orientation is
 * visible. Pen settings live in the immutable drawConfig, which is replaced by copy and pushed to
 * every child of all three sets by updateDrawSettings; which float panel is open lives in
 * layoutShownData and is applied by updateFloatLayouts. initView must run before any click handler
 * that touches whiteboardViewModel, since that field is lateinit. Edit-mode changes from the view
 * model reach setUiEditMode, which fetches the board window and pushes drawConfig into it when it
 * is writable.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.isVisible

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.action.FcBoardBaseActionComponent
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBoardControlComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrPermissionsFragment
import cn.jalvilia.utils.FcrBitmapUtils
import cn.jalvilia.utils.FcrDeviceOrientation
import cn.jalvilia.utils.animateHide
import cn.jalvilia.utils.animateShow
import cn.jalvilia.utils.observe2
import cn.jalvilia.video.window.mark.FcrWhiteBoardType

import io.agora.agoracore.core2.control.board.FcrBoardMainWindow
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import io.agora.agoracore.core2.utils.FcrProgressCallback
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.utils.TimeUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every click handler ends in updateDrawSettings or updateFloatLayouts, so the three layout sets
 * never drift apart even though only one is on screen.
 */
class FcrMarkBoardControlComponent : FcrBaseBoardControlComponent {
    /**
     * Hands the base class the same inflated binding this class uses, so both work on one view
     * tree.
     */
    override val baseBinding: FcrBoardControlComponentBinding
        get() = binding
    /**
     * Inflated with attachToParent true, so the layout is already a child of this view before the
     * init block below runs its listener setup.
     */
    private val binding = FcrBoardControlComponentBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    /**
     * Assigned only in initView; release checks isInitialized because a detach can happen before
     * initView was ever called.
     */
    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel
    /**
     * Stays null until setBoardView runs; every use goes through ?., so settings chosen earlier
     * only change drawConfig and are pushed later by syncBoardViewState.
     */
    private var boardMainView: FcrBoardMainWindow? = null
    private var drawConfig = defaultDrawConfig(context)
    /**
     * Each click handler that opens a panel clears the other three flags, so at most one panel
     * flag is true after a click.
     */
    internal var layoutShownData = FcrBoardUiLayoutShownData()

    /**
     * Set before snapshots are requested and cleared on failure or in the finally block after
     * saving, so a second download tap in between returns early.
     */
    internal val isDownloading = AtomicBoolean(false)
    /**
     * Holds the delayed panel close after a successful save; performDownload and onSuccess cancel
     * it so an older timer cannot close a newer download's panel.
     */
    internal var downloadHideJob: Job? = null
    /**
     * Lazy so the list is built from the binding on first use; the order matches the three layout
     * sets used everywhere else.
     */
    private val boardToolBoxList: List<FcrBoardToolBoxLayout> by lazy {
        listOf(
            binding.phonePortLayout.boardToolBox,
            binding.phoneLoadLayout.boardToolBox,
            binding.tabletLayout.boardToolBox
        )
    }

    private val boardActionLayout : List<FcBoardBaseActionComponent>by lazy {
        listOf(
            binding.phonePortLayout.boardActionLayout,
            binding.phoneLoadLayout.boardActionLayout,
            binding.tabletLayout.boardActionLayout
        )
    }
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attr: AttributeSet
    ) : super(context, attr)
    constructor(
        context: Context,
        attr: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attr, defStyleAttr)

    /**
     * Initialized before the init block runs because it is declared above it; initView later
     * forces MARK_BOARD again.
     */
    private var boardType:FcrWhiteBoardType = FcrWhiteBoardType.MARK_BOARD

    /**
     * Forwards the type to all three toolboxes and action layouts, not just the visible one, so an
     * orientation change keeps the same type.
     */
    fun setBoardType(type : FcrWhiteBoardType){
        boardType = type
        boardToolBoxList.forEach {
            it.setBoardType(type)
        }
        boardActionLayout.forEach {
            it.setBoardType(type)
        }
    }
    /**
     * Only registers listeners and picks the visible layout set; provider is not used here, as
     * initView has not run yet.
     */
    init {
        setupToolBoxListener()
        setupStrokeSettingListener()
        setupShapePickListener()
        setupBgPickLayout()
        adjustLayoutForOrientation()
    }

    /**
     * Kept as fields because each method reference creates a new function object, and
     * removeObserver in release needs the same instance that was registered.
     */
    private val boardEditModeObserver: (Boolean) -> Unit = this::setUiEditMode
    private val boardLocalWritableObserver: (Boolean) -> Unit = this::onLocalWritableChanged

    /**
     * One listener is shared by all three toolboxes, so a tap behaves the same in every
     * orientation.
     */
    private fun setupToolBoxListener() {
        val listener = object : FcrBoardToolBoxLayout.ToolBoxListener {
            override fun onToolBoxClick(item: ToolBoxItem, position: Int) {
                when (item.type) {
                    FcrBoardToolBoxType.NORMAL, FcrBoardToolBoxType.Tool -> onToolClick(item)
                    FcrBoardToolBoxType.Stroke -> onColorPickClick()
                    FcrBoardToolBoxType.Download -> onDownloadClick()
                    FcrBoardToolBoxType.Background -> onBgPickClick()
                    else -> {}
                }
            }
        }
        binding.phonePortLayout.boardToolBox.setToolBoxListener(listener)
        binding.phoneLoadLayout.boardToolBox.setToolBoxListener(listener)
        binding.tabletLayout.boardToolBox.setToolBoxListener(listener)
        // Exits by writing false to the view model; the change comes back through
        // boardEditModeObserver into setUiEditMode(false), which hides the overlay.
        binding.tabletLayout.flExitDraw.setOnClickListener {
            whiteboardViewModel.setMarkBoardEditMode(false)
        }
    }

    private fun setupStrokeSettingListener() {
        val listener = object : FcrBoardColorPickLayout.OnStrokeSettingListener {
            override fun onStrokeWidthClick(width: Int) {
                setStrokeWidth(width)
            }

            override fun onStrokeColorClick(color: Int) {
                setStrokeColor(color)
            }
        }
        binding.phonePortLayout.boardColorPickLayout.setOnStrokeSettingsListener(listener)
        binding.phoneLoadLayout.boardColorPickLayout.setOnStrokeSettingsListener(listener)
        binding.tabletLayout.boardColorPickLayout.setOnStrokeSettingsListener(listener)
    }

    /**
     * Picking a shape only changes the tool; toolShown is left as it is, so the shape panel stays
     * open after a pick.
     */
    private fun setupShapePickListener() {
        val listener = object : FcrBoardShapePickLayout.ShapePickListener {
            override fun onToolClick(toolType: FcrBoardToolType) {
                setToolType(toolType)
            }
        }
        binding.phonePortLayout.boardShapePickLayout.setShapePickListener(listener)
        binding.phoneLoadLayout.boardShapePickLayout.setShapePickListener(listener)
        binding.tabletLayout.boardShapePickLayout.setShapePickListener(listener)
    }

    private fun setupBgPickLayout() {
        val listener = object : FcrBoardBgPickLayout.BoardBgPickListener {
            // The panel closes at once, but the color is applied locally and the toast shown only
            // when the remote sync reports success; on failure the local background stays
            // unchanged.
            override fun onBoardBgPicked(color: Int, toast: Int) {
                syncBoardBackground(color) { success ->
                    if (success) {
                        FcrToast.normal(toast)
                        setBoardBackgroundColor(color)
                    }
                }
                layoutShownData.bgPickShown = false
                updateFloatLayouts()
            }
        }
        arrayOf(
            binding.phoneLoadLayout.boardBgPickLayout,
            binding.phonePortLayout.boardBgPickLayout,
            binding.tabletLayout.boardBgPickLayout
        ).forEach { it.setBoardBgPickListener(listener) }
    }

    /**
     * super.initView runs first so provider is set before the child views, the view model lookup
     * and the observer use it.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        binding.phonePortLayout.boardActionLayout.initView(provider)
        binding.phonePortLayout.boardColorPickLayout.initView(provider)
        binding.phonePortLayout.boardShapePickLayout.initView(provider)
        binding.phonePortLayout.boardToolBox.initView(provider)
        binding.phoneLoadLayout.boardActionLayout.initView(provider)
        binding.phoneLoadLayout.boardColorPickLayout.initView(provider)
        binding.phoneLoadLayout.boardShapePickLayout.initView(provider)
        binding.phoneLoadLayout.boardToolBox.initView(provider)
        binding.tabletLayout.boardActionLayout.initView(provider)
        binding.tabletLayout.boardColorPickLayout.initView(provider)
        binding.tabletLayout.boardShapePickLayout.initView(provider)
        binding.tabletLayout.boardToolBox.initView(provider)

        // The view model is looked up by room id from the provider's store owner, so components of
        // the same room share one edit-mode state.
        this.whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(
            provider.viewModelStoreOwner,
            provider.roomInfo?.roomId
        )

        whiteboardViewModel.markBoardEditMode.observe2(
            provider.lifecycleOwner,
            boardEditModeObserver
        )
        setBoardType(FcrWhiteBoardType.MARK_BOARD)
    }

    /**
     * Releases every child of all three layout sets, including the hidden ones that were also
     * given initView.
     */
    override fun release() {
        super.release()
        if (this::whiteboardViewModel.isInitialized) {
            whiteboardViewModel.markBoardEditMode.removeObserver(boardEditModeObserver)
        }
        binding.phonePortLayout.boardActionLayout.release()
        binding.phonePortLayout.boardColorPickLayout.release()
        binding.phonePortLayout.boardShapePickLayout.release()
        binding.phonePortLayout.boardToolBox.release()
        binding.phoneLoadLayout.boardActionLayout.release()
        binding.phoneLoadLayout.boardColorPickLayout.release()
        binding.phoneLoadLayout.boardShapePickLayout.release()
        binding.phoneLoadLayout.boardToolBox.release()
        binding.tabletLayout.boardActionLayout.release()
        binding.tabletLayout.boardColorPickLayout.release()
        binding.tabletLayout.boardShapePickLayout.release()
        binding.tabletLayout.boardToolBox.release()
    }

    /**
     * Detaching from the window releases the component, including the edit-mode observer.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        release()
    }

    /**
     * An item with several tools toggles the shape panel; opening it applies tools[item.index],
     * closing it leaves the tool unchanged. For tools of size 3 and index 1 with the panel closed,
     * the panel opens and tools[1] is applied. An item with one tool closes every panel and
     * applies tools[0], so the list must not be empty.
     */
    private fun onToolClick(item: ToolBoxItem) {
        val tools = item.tools
        if (tools.size > 1) {
            layoutShownData.apply {
                if (toolShown) {
                    toolShown = false
                } else {
                    toolShown = true
                    strokeShown = false
                    downloadShown = false
                    bgPickShown = false
                    setToolType(tools[item.index])
                }
                // The tool group is given to all three shape panels on every tap, so whichever set
                // is visible shows the group that was tapped.
                binding.phonePortLayout.boardShapePickLayout.setTools(tools)
                binding.phoneLoadLayout.boardShapePickLayout.setTools(tools)
                binding.tabletLayout.boardShapePickLayout.setTools(tools)
            }
        } else {
            layoutShownData.apply {
                toolShown = false
                strokeShown = false
                downloadShown = false
                bgPickShown = false
                setToolType(tools[0])
            }
        }
        updateFloatLayouts()
    }

    /**
     * A second tap on the stroke button closes its panel; the first tap closes the other panels
     * and shows a hint toast.
     */
    private fun onColorPickClick() {
        layoutShownData.apply {
            if (strokeShown) {
                strokeShown = false
            } else {
                toolShown = false
                strokeShown = true
                downloadShown = false
                bgPickShown = false
                showToolBoxToast(R.string.fmt_whiteboard_tips_change_color)
            }
        }
        updateFloatLayouts()
    }

    /**
     * With the save-image permission already granted the download starts at once; otherwise the
     * permissions fragment asks, starting the download if granted and showing a toast if denied.
     */
    private fun onDownloadClick() {
        if (FcrPermissionsFragment.hasSaveImagePermissions(context)) {
            performDownload()
        } else {
            FcrPermissionsFragment.showSaveImagePermission(
                provider.activityPage,
                { performDownload() },
                {
                    FcrToast.normal(R.string.fmt_whiteboard_tips_download_permission_denied)
                }
            )
        }
    }

    /**
     * The download panel is opened before the in-progress check, so a repeated tap still shows the
     * panel but starts no second snapshot.
     */
    private fun performDownload() {
        if (!layoutShownData.downloadShown) {
            layoutShownData.apply {
                toolShown = false
                strokeShown = false
                downloadShown = true
                bgPickShown = false
            }
            updateFloatLayouts()
        }
        if (isDownloading.get()) return
        isDownloading.set(true)
        downloadHideJob?.cancel()
        // Progress and result go only to the downloading layout of the orientation at the moment
        // of the tap.
        val layout = when (FcrDeviceOrientation.get(context)) {
            FcrDeviceOrientation.PhonePortrait -> binding.phonePortLayout.boardSceneDownloadingLayout
            FcrDeviceOrientation.PhoneLandscape -> binding.phoneLoadLayout.boardSceneDownloadingLayout
            FcrDeviceOrientation.TabletPortrait,
            FcrDeviceOrientation.TabletLandscape -> binding.tabletLayout.boardSceneDownloadingLayout
        }
        layout.setDownloadState(FcrBoardUiDownloadingState.DOWNLOADING)
        val mainView = boardMainView
        if (mainView == null) {
            layout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
            isDownloading.set(false)
            return
        }
        // Snapshots of all board windows are stacked vertically on the IO dispatcher and saved to
        // the gallery under the room name plus the current date; a save result of 0 counts as
        // success.
        mainView.getAllWindowsSnapshotImageList(object : FcrProgressCallback<Array<Bitmap>> {
            override fun onProgress(progress: Int) {
                layout.setProgress(progress)
            }

            override fun onSuccess(res: Array<Bitmap>) {
                downloadHideJob?.cancel()
                // The saving work runs in mainScope, so the layout updates after withContext
                // happen back on that scope's dispatcher.
                mainScope.launch {
                    try {
                        val bitmap = withContext(Dispatchers.IO) {
                            FcrBitmapUtils.combineBitmapsVertically(res.toList())
                        }
                        if (bitmap == null) {
                            layout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                        }
                        bitmap?.let { bp ->
                            val roomControl = provider.roomControl
                            val imageName =
                                "${roomControl?.roomInfo?.roomName}_board_${TimeUtil.getNowDate()}"
                            val result = FcrBitmapUtils.saveToGallery(context, bp, imageName)
                            if (result == 0) {
                                layout.setDownloadState(FcrBoardUiDownloadingState.SUCCESS)
                                // Launched as a child of the saving coroutine, so the finally
                                // below clears isDownloading before the 1500 ms wait ends; a new
                                // download in that window cancels this job in performDownload.
                                downloadHideJob = launch {
                                    delay(1500)
                                    layoutShownData.apply {
                                        toolShown = false
                                        strokeShown = false
                                        downloadShown = false
                                        bgPickShown = false
                                    }
                                    updateFloatLayouts()
                                }
                            } else {
                                // On a save failure the panel stays open showing the failure
                                // state; it is not closed automatically.
                                layout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                            }
                        }
                    } catch (e: Exception) {
                        layout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                    } finally {
                        // Runs whether saving succeeded, failed or threw, so the in-progress flag
                        // is always reset once snapshots arrived.
                        isDownloading.set(false)
                    }
                }
            }

            // Snapshot failure resets the flag directly because no coroutine with a finally block
            // was started.
            override fun onFailure(error: AgoraRteError) {
                layout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                isDownloading.set(false)
            }
        })
    }

    /**
     * Same toggle as the stroke button: a second tap closes, the first closes the other panels and
     * shows a hint.
     */
    private fun onBgPickClick() {
        layoutShownData.apply {
            if (bgPickShown) {
                bgPickShown = false
            } else {
                bgPickShown = true
                toolShown = false
                strokeShown = false
                downloadShown = false
                showToolBoxToast(R.string.fmt_whiteboard_tips_change_bg)
            }
        }
        updateFloatLayouts()
    }

    /**
     * Sends the color to the shared board as a hex string; if room, sharing or board control is
     * null, onSync is never called and nothing changes locally.
     */
    private fun syncBoardBackground(color: Int, onSync: (Boolean) -> Unit) {
        provider.roomControl?.sharingControl?.apply {
            boardControl?.setBackgroundColor(toRGBString(color), object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    onSync(true)
                }

                override fun onFailure(error: AgoraRteError) {
                    onSync(false)
                }
            })
        }
    }

    /**
     * Paints the local board view and records the color in drawConfig so every background panel
     * marks it as selected.
     */
    internal fun setBoardBackgroundColor(color: Int) {
        boardMainView?.contentView?.setBackgroundColor(color)
        drawConfig = drawConfig.copy(
            backgroundColor = color
        )
        updateDrawSettings()
    }

    /**
     * Alpha is dropped and each channel becomes two lowercase hex digits; a color with red 26,
     * green 43, blue 60 gives "#1a2b3c".
     */
    private fun toRGBString(@ColorInt color: Int): String {
        val red = String.format("%02x", Color.red(color))
        val green = String.format("%02x", Color.green(color))
        val blue = String.format("%02x", Color.blue(color))
        return "#${red}${green}${blue}"
    }

    /**
     * Only the phone landscape panel slides in and out; the portrait and tablet panels are
     * switched without animation.
     */
    private fun setBgPickLayoutVisible(visible: Boolean) {
        binding.phonePortLayout.boardBgPickLayout.isVisible = visible
        binding.tabletLayout.boardBgPickLayout.isVisible = visible

        if (visible) {
            binding.phoneLoadLayout.boardBgPickLayout.animateShow(R.anim.fcr_board_slide_in_bottom_fade_in)
        } else {
            binding.phoneLoadLayout.boardBgPickLayout.animateHide(R.anim.fcr_board_slide_out_bottom_fade_out)
        }
    }

    /**
     * All three downloading layouts animate, hidden sets included, so the state matches after an
     * orientation change.
     */
    private fun setDownloadLayoutVisible(visible: Boolean) {
        arrayOf(
            binding.phonePortLayout.boardSceneDownloadingLayout,
            binding.phoneLoadLayout.boardSceneDownloadingLayout,
            binding.tabletLayout.boardSceneDownloadingLayout,
        ).forEach { layout ->
            if (visible) {
                layout.animateShow(R.anim.fcr_board_slide_in_bottom_fade_in)
            } else {
                layout.animateHide(R.anim.fcr_board_slide_out_bottom_fade_out)
            }
        }
    }

    /**
     * Re-reads the main window on every call, so a window replaced while editing is picked up.
     * INVISIBLE rather than GONE keeps the overlay's size in the parent layout.
     */
    internal fun setUiEditMode(enable: Boolean) {
        setBoardView()
        visibility = if (enable) View.VISIBLE else View.INVISIBLE
        // Entering edit mode always starts with the curve tool, whatever tool was active before.
        if (enable) {
            FcrToast.normal(context.getString(R.string.fmt_screenshare_toast_annotations_visible_participants))
            drawConfig = drawConfig.copy(
                toolType = FcrBoardToolType.CURVE
            )
            // The toolbox guide animation on phones is posted after the short animator duration,
            // so it starts once the wrapper's slide-in has had time to play; the tablet layout
            // gets no guide.
            val delayTime = (resources.getInteger(R.integer.fcr_animator_duration_short)).toLong()
            val orientation = FcrDeviceOrientation.get(context)
            when (orientation) {
                FcrDeviceOrientation.PhonePortrait -> {
                    val bw = binding.phonePortLayout.fcrBoardToolBoxWrapper
                    bw.startAnimation(
                        AnimationUtils.loadAnimation(bw.context, R.anim.fcr_board_slide_in_bottom_fade_in)
                    )
                    postDelayed({
                        binding.phonePortLayout.boardToolBox.animateGuide()
                    }, delayTime)
                }

                FcrDeviceOrientation.PhoneLandscape -> {
                    val bw = binding.phoneLoadLayout.fcrBoardToolBoxWrapper
                    bw.startAnimation(
                        AnimationUtils.loadAnimation(bw.context, R.anim.fcr_board_slide_in_right_fade_in)
                    )
                    postDelayed({
                        binding.phoneLoadLayout.boardToolBox.animateGuide()
                    }, delayTime)
                }

                FcrDeviceOrientation.TabletPortrait,
                FcrDeviceOrientation.TabletLandscape -> {
                    val bw = binding.tabletLayout.fcrBoardToolBoxWrapper
                    bw.startAnimation(
                        AnimationUtils.loadAnimation(bw.context, R.anim.fcr_board_slide_in_bottom_fade_in)
                    )
                }
            }
            updateDrawSettings()
        } else {
            // Leaving edit mode closes every panel and sets the tool to NONE, so the next entry
            // starts with no panel open.
            layoutShownData = FcrBoardUiLayoutShownData()
            drawConfig = drawConfig.copy(
                toolType = FcrBoardToolType.NONE
            )
            updateFloatLayouts()
        }
        syncBoardViewState()
        updateDrawSettings()
    }

    /**
     * The writable flag passed in is not used; syncBoardViewState reads it from the board window
     * itself.
     */
    internal fun onLocalWritableChanged(writable: Boolean) {
        syncBoardViewState()
        updateDrawSettings()
    }

    /**
     * Applied to the board window even when it is not writable, while syncBoardViewState pushes
     * settings only to writable windows.
     */
    private fun setStrokeColor(color: Int) {
        boardMainView?.setStokeColor(color)

        drawConfig = drawConfig.copy(
            strokeColor = color
        )
        updateDrawSettings()
    }

    private fun setStrokeWidth(width: Int) {
        boardMainView?.setStokeWidth(width)
        drawConfig = drawConfig.copy(
            strokeWidth = width
        )
        updateDrawSettings()
    }

    /**
     * A toast appears only when the tool actually changes, so picking CURVE while CURVE is active
     * shows nothing.
     */
    private fun setToolType(toolType: FcrBoardToolType) {
        if (toolType != drawConfig.toolType) {
            showToolBoxToast(toolType.toastResId())
        }
        boardMainView?.setToolType(toolType)
        drawConfig = drawConfig.copy(
            toolType = toolType
        )
        updateDrawSettings()
    }

    private fun showToolBoxToast(@StringRes resId: Int) {
        FcrToast.normal(resId)
    }

    /**
     * Pushes drawConfig to all twelve children, hidden sets included, so switching orientation
     * shows current values without a resync.
     */
    private fun updateDrawSettings() {
        binding.phonePortLayout.boardToolBox.setDrawConfig(drawConfig)
        binding.phonePortLayout.boardColorPickLayout.setDrawConfig(drawConfig)
        binding.phonePortLayout.boardShapePickLayout.selectTool(drawConfig.toolType)
        binding.phonePortLayout.boardBgPickLayout.setBoardBackgroundColor(drawConfig.backgroundColor)
        binding.phoneLoadLayout.boardToolBox.setDrawConfig(drawConfig)
        binding.phoneLoadLayout.boardColorPickLayout.setDrawConfig(drawConfig)
        binding.phoneLoadLayout.boardShapePickLayout.selectTool(drawConfig.toolType)
        binding.phoneLoadLayout.boardBgPickLayout.setBoardBackgroundColor(drawConfig.backgroundColor)
        binding.tabletLayout.boardToolBox.setDrawConfig(drawConfig)
        binding.tabletLayout.boardColorPickLayout.setDrawConfig(drawConfig)
        binding.tabletLayout.boardShapePickLayout.selectTool(drawConfig.toolType)
        binding.tabletLayout.boardBgPickLayout.setBoardBackgroundColor(drawConfig.backgroundColor)

        updateToolboxSelection()
    }

    /**
     * Shape and stroke panels are toggled instantly, while download and background panels go
     * through their own helpers with animation.
     */
    internal fun updateFloatLayouts() {
        binding.phonePortLayout.boardShapePickLayout.isVisible = layoutShownData.toolShown
        binding.phonePortLayout.boardColorPickLayout.isVisible = layoutShownData.strokeShown
        binding.phoneLoadLayout.boardShapePickLayout.isVisible = layoutShownData.toolShown
        binding.phoneLoadLayout.boardColorPickLayout.isVisible = layoutShownData.strokeShown
        binding.tabletLayout.boardShapePickLayout.isVisible = layoutShownData.toolShown
        binding.tabletLayout.boardColorPickLayout.isVisible = layoutShownData.strokeShown

        setDownloadLayoutVisible(layoutShownData.downloadShown)
        setBgPickLayoutVisible(layoutShownData.bgPickShown)
        updateToolboxSelection()
    }

    /**
     * When more than one flag is set, stroke wins over background, which wins over download; with
     * no panel open, or only the shape panel, the Tool button is highlighted.
     */
    private fun updateToolboxSelection() {
        val selected = when {
            layoutShownData.strokeShown -> FcrBoardToolBoxType.Stroke
            layoutShownData.bgPickShown -> FcrBoardToolBoxType.Background
            layoutShownData.downloadShown -> FcrBoardToolBoxType.Download
            else -> FcrBoardToolBoxType.Tool
        }
        listOf(
            binding.phonePortLayout.boardToolBox,
            binding.phoneLoadLayout.boardToolBox,
            binding.tabletLayout.boardToolBox
        ).forEach { it.setSelectionType(selected) }
    }

    /**
     * The default argument is evaluated on each call, so calling without one re-reads the current
     * main window, and a null window clears boardMainView.
     */
    private fun setBoardView(
        window: FcrBoardMainWindow? = provider.roomControl?.sharingControl?.annotationControl?.mainWindow
    ) {
        boardMainView = window
        syncBoardViewState()
        updateDrawSettings()
    }

    /**
     * A read-only window is left untouched; drawConfig keeps the choices so they are applied once
     * the window becomes writable and this runs again.
     */
    private fun syncBoardViewState() {
        boardMainView?.takeIf { it.writable }?.apply {
            setStokeColor(drawConfig.strokeColor)
            setStokeWidth(drawConfig.strokeWidth)
            setToolType(drawConfig.toolType)
        }
    }

    /**
     * Rotation can change the device orientation class, so the visible layout set and top bar
     * height are recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        adjustLayoutForOrientation()
    }
    /**
     * The top bar takes the status bar height in portrait and zero height in landscape; all three
     * sets are hidden first so exactly one ends up visible.
     */
    private fun adjustLayoutForOrientation() {
        binding.boardTopBar.layoutParams = binding.boardTopBar.layoutParams.also {
            it.height = if (isPortrait) {
                FcrDeviceUtils.getStatusBarHeight(context)
            } else {
                0
            }
        }
        binding.tabletLayout.root.visibility = View.GONE
        binding.phonePortLayout.root.visibility = View.GONE
        binding.phoneLoadLayout.root.visibility = View.GONE
        LogX.d("MARK_BOARD_TAG","adjustLayoutForOrientation: ${FcrDeviceOrientation.get(context)}")
        when (FcrDeviceOrientation.get(context)) {
            FcrDeviceOrientation.PhonePortrait -> {
                binding.phonePortLayout.root.visibility = View.VISIBLE
            }
            FcrDeviceOrientation.PhoneLandscape -> {
                binding.phoneLoadLayout.root.visibility = View.VISIBLE
            }

            FcrDeviceOrientation.TabletPortrait, FcrDeviceOrientation.TabletLandscape -> {
                binding.tabletLayout.root.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Only the stroke panel is closed here; the shape, background and download panels keep their
     * state.
     */
    override fun updateLayouts() {
        layoutShownData.apply {
            strokeShown = false
        }
        updateFloatLayouts()
    }

}

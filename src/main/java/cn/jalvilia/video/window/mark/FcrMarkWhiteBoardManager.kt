/*
 * Shows the mark board as two system overlay windows: a full-screen drawing board and a small tool
 * window pinned to the bottom-start corner. startUp stores the room id and view model, tears down
 * any earlier windows, then builds both windows, and each provider receives this manager and those
 * values through initManager. Opening or closing the board only swaps the board window's flags and
 * tells both providers the new mode. Orientation changes arrive over the message bus and go to
 * both providers until exitMarkWhiteBoard unregisters the observer and removes the windows.
 */
package cn.jalvilia.video.window.mark

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.hardware.input.InputManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.utils.FcrBrandUtil
import cn.jalvilia.utils.hide
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.mark.share.FcrMarkBoardShareComponent
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingListener
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

class FcrMarkWhiteBoardManager(val context: Context) : IFcrMarkWhiteBoardManager{
    /**
     * Board window; null until setWhiteBoardWindowManager runs, and null again after
     * exitMarkWhiteBoard.
     */
    var whiteBoardContainer : FcrMarkWhiteBoardContainer? = null
    /**
     * Tool window; null until setWhiteBoardOptionWindowManager runs, and null again after
     * exitMarkWhiteBoard.
     */
    var whiteBoardOptionContainer: FcrMarkWhiteBoardContainer? = null

    /**
     * 屏幕方向变化时通知各窗口
     */
    val orientationReceiver = object : FcrMessageObserver {
        // A message without dataInt is treated as portrait.
        override fun onReceive(data: FcrMessage) {
            whiteBoardContainer?.provider?.onConfigurationChanged(
                data.dataInt ?: Configuration.ORIENTATION_PORTRAIT
            )
            whiteBoardOptionContainer?.provider?.onConfigurationChanged(
                data.dataInt ?: Configuration.ORIENTATION_PORTRAIT
            )
        }
    }
    /**
     * Saved by startUp so that providers built afterwards get them through initManager; a window
     * created before startUp gets nulls.
     */
    private var roomId: String? = null
    private var whiteboardViewModel : FcrWhiteboardViewModel? = null
    private fun startOrientationEventListener() {
    }
    /**
     * Only the board provider renders, so the tool window never receives board data.
     */
    override fun render(data: FcrUIBoardWindowData?) {
        whiteBoardContainer?.provider?.render(data)
    }
    override fun updatePermission(data: FcrUIMarkBoardPermissionData) {
        whiteBoardContainer?.provider?.updatePermission(data)
        whiteBoardOptionContainer?.provider?.updatePermission(data)
    }
    override fun startUp(roomId: String, whiteboardViewModel: FcrWhiteboardViewModel) {
        // These must be set before the windows are built, because both set* methods pass them to
        // initManager.
        this.roomId = roomId
        this.whiteboardViewModel = whiteboardViewModel
        // Clears earlier windows and the observer first, so the null checks in the set* methods
        // let new windows be created and a repeated startUp does not register the observer twice.
        exitMarkWhiteBoard()
        startOrientationEventListener()
        // 标注白板窗
        val markBoardShareComponent = FcrMarkBoardShareComponent(context)
        markBoardShareComponent.initRoom(roomId)
        // The board starts in IN_USER_OPTION, so every touch passes through it until
        // openMarkBoardWindow is called.
        setWhiteBoardWindowManager(markBoardShareComponent,FcrMarkWhiteBoardManagerMode.IN_USER_OPTION)
        // 白板工具
        val markBoardOptionComponent = FcrMarkBoardOptionComponent(context)
        setWhiteBoardOptionWindowManager(markBoardOptionComponent)
        // Registered last, after both containers exist, so forwarded orientation changes reach
        // both providers.
        FcrMessageBus.default.addObserver("key_orientation_receiver",orientationReceiver)
    }
    override fun setSettingListener(listener: FcrMarkBoardSettingListener?) {
        whiteBoardContainer?.provider?.setSettingListener(listener)
        whiteBoardOptionContainer?.provider?.setSettingListener(listener)
    }

    override fun setWhiteBoardWindowManager(
        provider: IFcrMarkBoardWindowProvider,
        mode: FcrMarkWhiteBoardManagerMode
    ): WindowManager {
        // Once a board exists, the new provider and mode are ignored and the existing manager is
        // returned.
        if (whiteBoardContainer != null) {
            return whiteBoardContainer!!.manager
        }
        var windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On API 26 and up an overlay must use TYPE_APPLICATION_OVERLAY, and older versions use
        // TYPE_PHONE; the mode's bits become the window flags.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            mode.mode,
            PixelFormat.TRANSPARENT
        )
        // The MATCH_PARENT sizes are replaced by the screen size in pixels, with x as the width
        // and y as the height.
        val screenSize = FcrMarkShareDeviceUtil.getScreenSize(context)
        params.width = screenSize.x
        params.height = screenSize.y
        params.gravity = Gravity.TOP
        // From Android 12, touches pass through an untrusted overlay only if its alpha is at or
        // below the system's maximum obscuring opacity, so alpha is set to that limit, or to 0.8
        // when InputManager is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && FcrBrandUtil.isHarmonyOS()) {
            params.alpha =
                (context.getSystemService(InputManager::class.java)?.maximumObscuringOpacityForTouch
                    ?: 0.8f)
        }
        windowManager.addView(provider.view, params)
        // Lays out content as if the navigation bar were hidden, with stable insets.
        provider.view.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        provider.view.hide()
        // The container keeps this same params object, and updateMarkBoardWindow later edits it in
        // place.
        whiteBoardContainer = FcrMarkWhiteBoardContainer(windowManager, provider, params,mode)
        provider.initManager(this, roomId, whiteboardViewModel)
        return windowManager
    }
    override fun openMarkBoardWindow(){ // 打开标注白板
        updateMarkBoardWindow(FcrMarkWhiteBoardManagerMode.IN_WHITE_BOARD)
    }
    override fun closeMarkBoardWindow(){ // 关闭标注白板
        updateMarkBoardWindow(FcrMarkWhiteBoardManagerMode.IN_USER_OPTION)
    }
    private fun updateMarkBoardWindow(mode: FcrMarkWhiteBoardManagerMode = FcrMarkWhiteBoardManagerMode.IN_USER_OPTION) {
        // Does nothing before the board window exists.
        val container = whiteBoardContainer?:return
        val view = container.provider.view
        val windowManager = container.manager
        val params = container.layoutParams
        // Flags are replaced, not merged: opening sets IN_WHITE_BOARD, which drops
        // FLAG_NOT_TOUCHABLE so the board takes touches, and closing restores it so touches fall
        // through.
        params.flags = mode.mode
        // Needed so the window manager applies the changed flags to the view that is already
        // added.
        windowManager.updateViewLayout(view, params)
        // 根据标注的状态，通知ToolsBox 调整自己的UI状态
        whiteBoardOptionContainer?.provider?.updateState(mode)
        container.provider.updateState(mode)
        // 更新当前模式
        container.updateMode(mode)
    }

    /**
     * 是否隐藏标注选项
     */
    override fun hideMarkBoardOption(hide: Boolean){
        // Changes only the tool provider's state and no window flags; hide=true sends
        // IN_WHITE_BOARD and false sends IN_USER_OPTION.
        whiteBoardOptionContainer?.provider?.updateState(if (hide) FcrMarkWhiteBoardManagerMode.IN_WHITE_BOARD else FcrMarkWhiteBoardManagerMode.IN_USER_OPTION)
    }

    override fun setWhiteBoardOptionWindowManager(provider: IFcrMarkBoardWindowProvider) : WindowManager {
        if(whiteBoardOptionContainer != null ) {
            return whiteBoardOptionContainer!!.manager
        }
        val mode = FcrMarkWhiteBoardManagerMode.OPTION
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                mode.mode,
            PixelFormat.TRANSPARENT
        )
        // With BOTTOM gravity, y is measured up from the bottom edge and x in from the start edge,
        // both taken from dimension resources.
        params.gravity = Gravity.BOTTOM or Gravity.START
        params.x = context.resources.getDimensionPixelSize(R.dimen.dp_17)
        params.y = context.resources.getDimensionPixelSize(R.dimen.dp_18)
        windowManager.addView(provider.view, params)
        whiteBoardOptionContainer = FcrMarkWhiteBoardContainer(
            windowManager,
            provider,
            params,
            mode
        )
        provider.initManager(this,roomId,whiteboardViewModel)
        return windowManager
    }
    override fun getOptionContainer(): FcrMarkWhiteBoardContainer? {
        return whiteBoardOptionContainer
    }
    override fun getMarkBoardContainer(): FcrMarkWhiteBoardContainer? {
        return whiteBoardContainer
    }
    override fun exitMarkWhiteBoard() {
        // Also runs at the start of startUp; when no windows exist, the null checks skip every
        // container step.
        FcrMessageBus.default.removeObserver("key_orientation_receiver",orientationReceiver)
        val manager = whiteBoardContainer?.manager
        // Providers are released before their views are removed, and both views are removed
        // through the board container's manager.
        whiteBoardContainer?.provider?.release()
        whiteBoardOptionContainer?.provider?.release()
        manager?.removeView(whiteBoardContainer?.provider?.view)
        manager?.removeView(whiteBoardOptionContainer?.provider?.view)
        // Clearing both fields lets the next set* call build fresh windows.
        whiteBoardContainer = null
        whiteBoardOptionContainer = null
    }
}

/*
 * Runs the floating annotation board for one room. init builds a data source for the room and
 * subscribes dataSourceObserver to it. startUp then launches the whiteboard manager once overlay
 * permission is granted, and the data source's callbacks render the board, update its permissions
 * or tear it down. The markBoardRunning flag gates rendering, permission updates and release, and
 * startUp needs init to have set a room id first. An orientation message on the default message
 * bus resizes the shared annotation window. onCleared releases the board, the data source and that
 * bus observer.
 */
package cn.jalvilia.video.window.mark

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.ViewModel

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.helper.FcrOverlayPermissionHelper
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.rte2.pub.bean.AgoraSize
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

class FcrMarkBoardViewModel(
        @SuppressLint("StaticFieldLeak")
        val context: Context,
        val coreEngine: FcrCoreEngine,
        private val uiProvider: IUIProvider
) : ViewModel() {

    /**
     * Stays null until init runs, and startUp will not launch the board while it is null.
     */
    private var roomId: String? = null

    private var markBoardRunning = false

    private var manager: IFcrMarkWhiteBoardManager = FcrMarkWhiteBoardManager(context)

    var dataSource: FcrMarkBoardDataSource? = null

    var foreground = true

    /**
     * With no argument, the current room id is reused, or an empty string if none is set yet. A
     * new data source is built and observed only when the id changes, so repeated calls with the
     * same id keep the existing source and add no second listener. The !! throws if no room
     * control is registered for the id.
     */
    fun init(roomId: String = this.roomId ?: "") {
        updateAppForeground(true)
        if (this.roomId != roomId) {
            dataSource?.release()
            dataSource = FcrMarkBoardDataSource(
                    this.coreEngine, FcrRoomControlManager.getRoomControl(roomId)!!
            ).also {
                it.init()
            }
            addObserver()
        }
        this.roomId = roomId
    }

    fun startUp() {
        LogX.d(TAG, "startUp ${markBoardRunning}")
        // Requires all three conditions: not already running, a known room, and overlay
        // permission. A second call while running skips the launch but still refreshes the
        // permission state below.
        if (!markBoardRunning && roomId != null && FcrOverlayPermissionHelper.isOverlayPermissionGranted(context)) {
            markBoardRunning = true
            manager.startUp(
                    roomId!!,
                    FcrViewModelUtil.getWhiteboardViewModel(uiProvider.viewModelStoreOwner, uiProvider.roomInfo?.roomId)
            )
            // The settings listener is attached, and the window is built and annotation opened,
            // only after the manager has started.
            manager.setSettingListener(dataSource?.getMarkBoardSettingListener())
            dataSource?.buildWindow()
            dataSource?.openAnnotation()
        }
        dataSource?.requestPermissionState()
    }

    fun openBoard() {
        dataSource?.openAnnotation()
    }

    /**
     * Pushes the screen size to the annotation main window only while screen sharing with
     * annotation is active.
     */
    private fun updateWindowSize() {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId ?: "")
        val state = roomControl?.sharingControl?.screenSharingState
        if (state != FcrScreenSharingState.startWithAnnotation) {
            return
        }
        // Only an explicit false returns early. If there is no data source, the null result lets
        // the resize go ahead.
        if(dataSource?.isLocalUser() == false) {
            return
        }
        val sharingControl = FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl
        // These sizes are the cached values in FcrMarkShareDeviceUtil if they have been set, and
        // the device's values otherwise.
        val width = FcrMarkShareDeviceUtil.getScreenWidth(context)
        val height = FcrMarkShareDeviceUtil.getScreenHeight(context)
        LogX.i(TAG, "updateWindowSize width:$width height:$height")
        sharingControl?.annotationControl?.mainWindow?.updateWindowSize(AgoraSize(width, height))
    }

    val dataSourceObserver: FcrMarkBoardWindowDataSourceListener = object : FcrMarkBoardWindowDataSourceListener {

        override fun onPermissionUpdate(permission: FcrUIMarkBoardPermissionData) {
            // Permission changes that arrive before startUp or after release are dropped, not
            // queued.
            if (!markBoardRunning) return
            manager.updatePermission(permission)
        }

        override fun onWindowUpdated(window: FcrUIBoardWindowData) {
            LogX.d(TAG, "onWindowUpdate: $markBoardRunning,$window")
            // Rendering needs a running board, but the window-size push happens on every update
            // whether or not the board is running.
            if (markBoardRunning) {
                manager.render(window)
            }
            updateWindowSize()
        }

        override fun onWindowRemoved(window: FcrUIBoardWindowData?) {
            LogX.d(TAG, "onWindowRemoved: $markBoardRunning,$window")
            // Removing a window tears the board down only if it is running. The data source itself
            // stays alive for a later startUp.
            if (markBoardRunning) {
                release()
            }
        }

        override fun onOpenAnnotationBoardView() {
            LogX.d(TAG, "onOpenAnnotationBoardView: $foreground")
            // 仅在后台时启动标注悬浮窗
            if (!foreground) {
                startUp()
            }
        }

        override fun onOpenAnnotationBoard() {
            LogX.d(TAG, "onOpenAnnotationBoard")
            openBoard()
        }
    }

    val orientationReceiver: FcrMessageObserver = object : FcrMessageObserver {
        override fun onReceive(data: FcrMessage) {
            updateWindowSize()
        }
    }

    init {
        // Registered as soon as the view model is constructed. onCleared removes it under the same
        // key.
        FcrMessageBus.default.addObserver("key_orientation_receiver", orientationReceiver)
    }

    fun addObserver() {
        dataSource?.addFcrMarkBoardWindowDataSourceListener(dataSourceObserver)
    }

    fun updateAppForeground(foreground: Boolean) {
        this.foreground = foreground
    }

    /**
     * The flag makes repeated calls do nothing after the first, and it is cleared before the
     * window is released.
     */
    fun release() {
        if(markBoardRunning) {
            manager.exitMarkWhiteBoard()
            markBoardRunning = false
            dataSource?.releaseWindow()
        }
    }

    /**
     * The board is released before the data source is released, and the bus observer is removed
     * last.
     */
    override fun onCleared() {
        super.onCleared()
        release()
        dataSource?.release()
        FcrMessageBus.default.removeObserver("key_orientation_receiver", orientationReceiver)
    }

    companion object {
        private const val TAG = "FcrMarkBoardViewModel"
    }
}

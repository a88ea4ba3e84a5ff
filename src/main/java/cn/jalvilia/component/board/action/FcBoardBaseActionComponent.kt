/*
 * An abstract board toolbar component that connects undo/redo, edit mode, microphone volume and
 * audio-connection state to UI hooks that subclasses implement. Its board type picks one of three
 * whiteboard controls: the plain board, screen-share annotation or freeze-screen annotation. The
 * mainWindow getter and the observer registration in setBoardType, initView and release all follow
 * that same three-way split. The connection observers attach the main-window observer on CONNECTED
 * and detach it on DISCONNECTED, so the undo/redo hooks only hear from a connected window.
 * initView must run before setEditMode, onClickAudio or handleFreezeExitAction, because those use
 * lateinit fields it assigns.
 */
package cn.jalvilia.component.board.action

import android.content.Context
import android.util.AttributeSet

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.board.FcrFreezeAnnotationExitUiHelper
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.helper.FcrUiLocalMediaCtrlUseCase
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.video.window.mark.FcrWhiteBoardType
import cn.jalvilia.video.window.mark.FcrWhiteBoardType.FREEZE_SCREEN
import cn.jalvilia.video.window.mark.FcrWhiteBoardType.MARK_BOARD
import cn.jalvilia.video.window.mark.FcrWhiteBoardType.WHITE_BOARD

import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.board.FcrBoardMainWindow
import io.agora.agoracore.core2.control.board.FcrBoardMainWindowObserver
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

abstract class FcBoardBaseActionComponent : FcrBaseComponent {
    /**
     * Assigned in initView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var whiteboardViewModel: FcrWhiteboardViewModel

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int)
            :super(context, attr, defStyleAttr)

    /**
     * Read again by initView, mainWindow, release and setEditMode. release removes observers by
     * the type held at that moment, not the type held when they were added.
     */
    protected var whiteBoardType = WHITE_BOARD
    /**
     * WHITE_BOARD registers nothing type-specific here, because its board observer is added in
     * initView. MARK_BOARD also watches sharing so it can follow annotation starting and ending.
     */
    fun setBoardType(boardType: FcrWhiteBoardType) {
        // After initView the whiteboard observers are attached; leaving that type detaches them,
        // since release only removes the observers of the type held at that moment.
        if (::whiteboardViewModel.isInitialized && whiteBoardType == WHITE_BOARD && boardType != WHITE_BOARD) {
            provider.roomControl?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
            mainWindow?.removeObserver(boardMainWindowObserver)
        }
        whiteBoardType = boardType
        //初始化监听
        when (boardType) {
            MARK_BOARD -> {
                provider.roomControl?.sharingControl?.addObserver(sharingObserver)
                provider.roomControl?.sharingControl?.annotationControl?.addObserver(markBoardRoomObserver)
            }
            FREEZE_SCREEN -> {
                provider.roomControl?.sharingControl?.freezeScreenAnnotationControl
                    ?.addObserver(markBoardRoomObserver)
            }
            else -> {}
        }
        // Resolved after the new type is stored, so this attaches to the window of the new type.
        mainWindow?.addObserver(boardMainWindowObserver)

        setBoardTypeEnd()
    }

    /**
     * Called last, after every observer for the new type is registered.
     */
    protected abstract fun setBoardTypeEnd()

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // The view model is fetched for this store owner and room id, so components in the same
        // room get the same instance.
        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(
            provider.viewModelStoreOwner, provider.roomInfo?.roomId
        )
        whiteboardViewModel.boardExpanded.observe(provider.lifecycleOwner) {
            onUiBoardExpanded(it)
        }
        // A missing room id falls back to an empty string.
        localMediaCtrlUseCase = FcrUiLocalMediaCtrlUseCase(coreEngine, provider.roomInfo?.roomId ?: "", {
            onMicrophoneStateUpdate(it)
        })

        coreEngine.mobileMediaControl.addObserver(mediaObserver)

        // This checks the type current at init. A type set later through setBoardType does not
        // undo this registration.
        if (whiteBoardType == WHITE_BOARD) {
            provider.roomControl?.sharingControl?.boardControl?.addObserver(boardRoomObserver)
        }
        mainWindow?.addObserver(boardMainWindowObserver)
        // Deferred with post. The current audio state is applied at once, then every later
        // LiveData value is applied too; a null value would throw at the !! cast.
        post {
            FcrUIDeviceProvider.scope {
                innerSetOutAudioViewState(getAudioLocalState())
                getAudioLocalStateLiveData().observe(provider.lifecycleOwner) { state ->
                    innerSetOutAudioViewState(state!!)
                }
            }
        }
    }

    private lateinit var localMediaCtrlUseCase: FcrUiLocalMediaCtrlUseCase

    /**
     * The volume callback is moved to the main thread before onVolumeUpdated runs, because that
     * hook updates views.
     */
    private val mediaObserver = object : FcrMobileMediaObserver() {
        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            runMainThread {
                onVolumeUpdated(FcrUiLocalMediaCtrlUseCase.volumeToPercent(volume))
            }
        }
    }

    /**
     * Re-evaluated on every access and returns null if any link in the chain is missing.
     * MARK_BOARD is served by the final else branch.
     */
    private val mainWindow: FcrBoardMainWindow?
        get() = if (whiteBoardType == WHITE_BOARD) {
            provider.roomControl?.sharingControl?.boardControl?.mainWindow
        } else if (whiteBoardType == FREEZE_SCREEN) {
            provider.roomControl?.sharingControl?.freezeScreenAnnotationControl?.mainWindow
        } else {
            provider.roomControl?.sharingControl?.annotationControl?.mainWindow
        }


    /**
     * Only forwards to the abstract hooks. The redo path also runs the interface's default
     * implementation first.
     */
    private val boardMainWindowObserver = object : FcrBoardMainWindowObserver {
        override fun onUndoStateUpdated(enable: Boolean) {
            this@FcBoardBaseActionComponent.onUndoStateUpdated(enable)
        }

        override fun onRedoStateUpdated(enable: Boolean) {
            super.onRedoStateUpdated(enable)
            this@FcBoardBaseActionComponent.onRedoStateUpdated(enable)
        }
    }

    /**
     * Used only for WHITE_BOARD, to tie the main-window observer to the board connection.
     */
    private val boardRoomObserver = object : FcrWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            when (state) {
                AgoraRteConnectionState.CONNECTED -> {
                    mainWindow?.addObserver(boardMainWindowObserver)
                }
                AgoraRteConnectionState.DISCONNECTED -> {
                    mainWindow?.removeObserver(boardMainWindowObserver)
                }
                else -> {}
            }
        }
    }

    /**
     * Used only for MARK_BOARD. The annotation observer is added when sharing starts with
     * annotation and removed when sharing ends; all other states are ignored.
     */
    private val sharingObserver = object : FcrSharingObserver {
        override fun onScreenSharingUpdated(stream: AgoraRteStreamInfo, state: FcrScreenSharingState, operator: AgoraBaseUserInfo?) {
            when (state) {
                FcrScreenSharingState.startWithAnnotation -> {
                    provider.roomControl?.sharingControl?.annotationControl?.addObserver(markBoardRoomObserver)
                }
                FcrScreenSharingState.end -> {
                    provider.roomControl?.sharingControl?.annotationControl?.removeObserver(markBoardRoomObserver)
                }
                else -> {}
            }
        }
    }

    /**
     * Shared by MARK_BOARD and FREEZE_SCREEN; mainWindow picks whichever window matches the
     * current type.
     */
    private val markBoardRoomObserver = object : FcrWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            when (state) {
                AgoraRteConnectionState.CONNECTED -> {
                    mainWindow?.addObserver(boardMainWindowObserver)
                }
                AgoraRteConnectionState.DISCONNECTED -> {
                    mainWindow?.removeObserver(boardMainWindowObserver)
                }
                else -> {}
            }
        }
    }

    protected abstract fun onUiBoardExpanded(expanded: Boolean)
    protected abstract fun onMicrophoneStateUpdate(micOn: Boolean)
    protected abstract fun onUndoStateUpdated(enable: Boolean)
    protected abstract fun onRedoStateUpdated(enable: Boolean)
    protected abstract fun onVolumeUpdated(percent: Float)
    protected abstract fun setOutAudioViewState(visible: Boolean)
    /**
     * Only CONNECTED shows the audio view; every other state hides it.
     */
    internal fun innerSetOutAudioViewState(state: FcrAudioVideoState) {
        setOutAudioViewState(state == FcrAudioVideoState.CONNECTED)
    }

    /**
     * Removes the observers added in initView and setBoardType, choosing which ones by the current
     * type. MARK_BOARD falls into the else branch.
     */
    override fun release() {
        super.release()
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        mainWindow?.removeObserver(boardMainWindowObserver)
        //移除监听
        if (whiteBoardType == WHITE_BOARD) {
            provider.roomControl?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
        } else if (whiteBoardType == FREEZE_SCREEN) {
            provider.roomControl?.sharingControl?.freezeScreenAnnotationControl?.removeObserver(markBoardRoomObserver)
        } else {
            provider.roomControl?.sharingControl?.removeObserver(sharingObserver)
            provider.roomControl?.sharingControl?.annotationControl?.removeObserver(markBoardRoomObserver)
        }
    }

    /**
     * Each type has its own edit-mode setter on the shared view model.
     */
    protected fun setEditMode(enable: Boolean){
        if (whiteBoardType == WHITE_BOARD) {
            // 设置为编辑模式
            whiteboardViewModel.setBoardEditMode(enable)
        } else if (whiteBoardType == FREEZE_SCREEN) {
            whiteboardViewModel.setFreezeScreenAnnotationEditMode(enable)
        } else {
            // 设置为编辑模式
            whiteboardViewModel.setMarkBoardEditMode(enable)
        }

    }

    /**
     * Does nothing when no main window is available, and redoBoard behaves the same way.
     */
    protected fun undoBoard() {
        this@FcBoardBaseActionComponent.mainWindow?.undo()
    }
    protected fun redoBoard() {
        this@FcBoardBaseActionComponent.mainWindow?.redo()
    }
    protected fun onClickAudio() {
        localMediaCtrlUseCase.handleClickAudio()
    }
    protected fun showToolBoxToast(resId: Int){
        FcrToast.normal(resId)
    }

    /**
     * @param onNonOwnerExit 非持有者直接退出编辑时的动作
     */
    protected fun handleFreezeExitAction(onNonOwnerExit: () -> Unit = { setEditMode(false)}) {
        // Boards that are not freeze-screen have no owner confirmation, so they exit at once. The
        // default action turns edit mode off.
        if (whiteBoardType != FREEZE_SCREEN) {
            onNonOwnerExit()
            return
        }
        // In STOP_FREEZE mode the user must confirm before freeze-screen annotation stops. Success
        // adds nothing further here, while failure shows a toast with the error code and message.
        // Any other mode runs the non-owner action.
        if (whiteboardViewModel.freezeExitMode.value == FcrWhiteboardViewModel.FreezeExitMode.STOP_FREEZE) {
            FcrFreezeAnnotationExitUiHelper.showStopConfirm(
                context,
                {
                    whiteboardViewModel.stopFreezeScreenAnnotation(object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                        }

                        override fun onFailure(error: AgoraRteError) {
                            FcrToast.normal("error:${error.code} msg:${error.message}")
                        }
                    })
                }
            )
        } else {
            onNonOwnerExit()
        }
    }

    /**
     * Starts audio connection inside the device provider's scope, using this view's context.
     */
    fun connectAudio() {
        FcrUIDeviceProvider.scope {
            preConnectAudio(this@FcBoardBaseActionComponent.context)
        }
    }

}

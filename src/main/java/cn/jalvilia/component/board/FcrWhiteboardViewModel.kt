/*
 * Holds one room's whiteboard UI state: main-board edit and expanded flags, screen-annotation edit
 * mode, and the freeze-screen annotation's edit, writable, exit-mode and button request states,
 * exposed as LiveData or StateFlow. Each edit toggle first sets the matching request state to
 * REQUESTING through the delegated FcrWhiteboardUIViewState. It then asks the room's board or
 * annotation main window to setWritable, and changes the flags only on success; both callback
 * paths put the request state back to REQUEST_NORMAL. The room control is looked up again by
 * roomId on every call, with a null roomId treated as "". Freeze exit mode and the exit button
 * state are derived values, so they must be recomputed after any change to freeze edit mode or
 * ownership.
 */
package cn.jalvilia.component.board

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.component.board.impl.FcrWhiteboardUIViewStateImpl
import cn.jalvilia.component.board.interfaces.FcrWhiteboardUIViewState
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getLocalUserId

import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The delegate is built with the same "" fallback, so the view state and the room-control lookups
 * share one key.
 */
class FcrWhiteboardViewModel(
    private val roomId: String?
) : ViewModel() , FcrWhiteboardUIViewState by FcrWhiteboardUIViewStateImpl(roomId ?: "") {

    companion object {
        private const val TAG = "FcrWhiteboardViewModel"
    }

    /**
     * Picks what the freeze exit button does. refreshFreezeExitMode picks STOP_FREEZE only while
     * freeze edit mode is on and the local user owns the freeze annotation. In that mode the
     * button state follows the freeze-board exit state instead of the annotation exit-edit state.
     */
    enum class FreezeExitMode {
        EXIT_EDIT,
        STOP_FREEZE
    }

    private val _boardEditMode = MutableLiveData(false) // 是否处于编辑模式
    /**
     * distinctUntilChanged means observers only see real changes, so writing the same value twice
     * does not notify again. The expanded and writable flags are not filtered this way and notify
     * on every write.
     */
    val boardEditMode: LiveData<Boolean> = _boardEditMode.distinctUntilChanged()
    /**
     * Any path that turns an edit mode off also resets this to false.
     */
    internal val _boardExpanded = MutableLiveData(false) // 是否处于展开模式
    val boardExpanded: LiveData<Boolean> = _boardExpanded
    private val _boardLocalWritable = MutableLiveData(false) // 当前是否允许本地绘制
    val boardLocalWritable: LiveData<Boolean> = _boardLocalWritable
    var pendingEdit = false // 等待 board 打开后进入编辑模式
    /**
     * Set when entering freeze edit is asked for before the freeze annotation main window exists;
     * any later call that gets past that check clears it.
     */
    var pendingFreezeEdit = false
    var isWhiteBoardOpened = false //白板是否打开
    var isFreezeWhiteBoardOpened = false //冻屏白板是否打开
    private val _freezeBoardOpen = MutableLiveData(false) // 冻屏白板是否已经增加
    val freezeBoardOpen: LiveData<Boolean> = _freezeBoardOpen.distinctUntilChanged()
    private val _markEditMode = MutableLiveData(false) // 是否处于编辑模式（标注模式）
    val markBoardEditMode: LiveData<Boolean> = _markEditMode.distinctUntilChanged()
    internal val _freezeEditMode = MutableLiveData(false) // 冻屏标注是否处于编辑模式
    val freezeScreenAnnotationEditMode: LiveData<Boolean> = _freezeEditMode.distinctUntilChanged()
    internal val _freezeLocalWritable = MutableLiveData(false) // 当前冻屏标注是否允许本地绘制
    val freezeScreenAnnotationLocalWritable: LiveData<Boolean> = _freezeLocalWritable
    private val _freezeExitMode = MutableLiveData(FreezeExitMode.EXIT_EDIT)
    val freezeExitMode: LiveData<FreezeExitMode> = _freezeExitMode.distinctUntilChanged()
    /**
     * StateFlows always hold a value, so refreshFreezeExitButtonRequestState can read .value
     * synchronously.
     */
    private val _freezeExitButtonRequestState = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    val freezeExitButtonRequestState: StateFlow<FcrRequestState> = _freezeExitButtonRequestState.asStateFlow()
    private val _freezeStartButtonRequestState = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    val freezeStartButtonRequestState: StateFlow<FcrRequestState> = _freezeStartButtonRequestState.asStateFlow()


    init {
        // The delegated edit view state is initialised before the collector below starts, since
        // setBoardEditMode writes into it.
        initializeWhiteboardEditViewState()
        // Once the board opens, the owner with write permission enters edit mode automatically
        boardOpenCloseStateFlow().onEach {isOpen->
            val roomControl = FcrRoomControlManager.getRoomControl(roomId ?: "")
            // The local id here comes from the room id string, while isFreezeOwner reads it from
            // userControl.
            val localUserId = getLocalUserId(roomId ?: "")
            if(isOpen) {
                // Only the board owner enters edit mode automatically; close events (isOpen false)
                // change nothing here.
                val ownerId = roomControl?.sharingControl?.boardControl?.ownerId
                if(ownerId == localUserId) {
                    val privilegeControl = roomControl?.privilegeControl
                    val localUserPermissionInfo = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_WRITE)
                    // Only an enable value of exactly true counts, so a null room control or null
                    // permission info leaves isCanDraw false.
                    val isCanDraw = localUserPermissionInfo?.enable == true
                    if(isCanDraw) {
                        setBoardEditMode(true)
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Entering edit is refused while the board open flow is false, and both directions are refused
     * while the main window is null; a refused call changes no state, not even the request state.
     */
    fun setBoardEditMode(editMode: Boolean) {
        if (editMode && !boardOpenCloseStateFlow().value) {
            LogX.i(TAG, "白板还未完全打开，无法进入编辑模式")
            return
        }
        val mainWindow = FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl?.boardControl?.mainWindow
        if (mainWindow == null) {
            LogX.i(TAG, "白板主窗口还未准备好，无法进入编辑模式")
            return
        }
        LogX.i(TAG, "setBoardEditMode:$editMode,roomId:$roomId")
        if (editMode) {
            setWhiteboardEditUIState(FcrRequestState.REQUESTING)
        } else {
            setWhiteboardExitEditUIState(FcrRequestState.REQUESTING)
        }
        // The local flags change only in onSuccess; on failure they keep their previous values, so
        // the UI stays in its old mode.
        FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl?.boardControl?.mainWindow?.setWritable(editMode, object : FcrCallback<Boolean> {
            override fun onSuccess(res: Boolean?) {
                LogX.i(TAG, "setWritable:$editMode success")
                if (editMode) {
                    setWhiteboardEditUIState(FcrRequestState.REQUEST_NORMAL)
                } else {
                    setWhiteboardExitEditUIState(FcrRequestState.REQUEST_NORMAL)
                }
                internalSetBoardEditMode(editMode)
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                if (editMode) {
                    setWhiteboardEditUIState(FcrRequestState.REQUEST_NORMAL)
                } else {
                    setWhiteboardExitEditUIState(FcrRequestState.REQUEST_NORMAL)
                }
                // Error code 730419500 shows the localized string resource; every other failure
                // shows the raw code and message.
                if(error.code == 730419500){
                    FcrToast.alarm(R.string.fmt_webinar_whiteboard_editor_limit_reached)
                }else{
                    FcrToast.alarm("error:${error.code} msg:${error.message}")
                }
                LogX.i(TAG, "setWritable:$editMode failure:${error.code},${error.message}")
            }
        })
    }

    /**
     * Sets edit and local-writable together, and collapses the board when leaving edit. Called
     * only after setWritable succeeds.
     */
    internal fun internalSetBoardEditMode(editMode: Boolean) {
        _boardEditMode.value = editMode
        _boardLocalWritable.value = editMode
        if (!editMode) _boardExpanded.value = false
    }

    /**
     * Updates the edit flag without calling the window, so the local-writable flag keeps whatever
     * value it had.
     */
    fun presetEditMode(editMode: Boolean) {
        _boardEditMode.value = editMode
        if (!editMode) _boardExpanded.value = false
    }

    fun toggleBoardExpanded() {
        // The flag starts at false, so the first toggle gives true; a null value would stay null
        // because not() is called through ?.
        _boardExpanded.value = _boardExpanded.value?.not()
    }

    /**
     * If the room control, sharing control, annotation control or its main window is null, nothing
     * happens at all, not even REQUESTING. Success changes only _markEditMode; it does not touch
     * writable or expanded state.
     */
    fun setMarkBoardEditMode(editMode: Boolean) {
        LogX.i(TAG, "setMarkBoardEditMode :$editMode")
        FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl?.annotationControl?.mainWindow?.run {
            setAnnotationBoardEditUIState(FcrRequestState.REQUESTING)
            setWritable(
                    editMode,
                    object : FcrCallback<Boolean> {
                        override fun onSuccess(res: Boolean?) {
                            setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                            LogX.i(TAG, "setMarkBoardWritable:$editMode success")
                            _markEditMode.value = editMode
                        }

                        override fun onFailure(error: AgoraRteError) {
                            super.onFailure(error)
                            setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                            if(error.code == 730419500){
                                FcrToast.alarm(R.string.fmt_webinar_whiteboard_editor_limit_reached)
                            }else{
                                FcrToast.normal("error:${error.code} msg:${error.message}")
                            }
                            LogX.i(TAG, "setMarkBoardWritable:$editMode failure:${error.code},${error.message}")
                        }
                    }
            )
        }
    }

    /**
     * Three cases. A true request with no window sets pendingFreezeEdit and returns. A false
     * request with no window clears state locally. Otherwise setWritable is called on the window.
     */
    fun setFreezeScreenAnnotationEditMode(editMode: Boolean) {
        LogX.i(TAG, "setFreezeScreenAnnotationEditMode :$editMode")
        val mainWindow = FcrRoomControlManager.getRoomControl(roomId ?: "")
                ?.sharingControl
                ?.freezeScreenAnnotationControl
                ?.mainWindow

        if (editMode && mainWindow == null) {
            pendingFreezeEdit = true
            LogX.i(TAG, "freeze board mainWindow not ready, defer enter edit")
            return
        }

        pendingFreezeEdit = false
        // With no window there is nothing to make read-only, so exiting is done on local state
        // alone.
        if (editMode.not() && mainWindow == null) {
            clearFreezeScreenAnnotationEditMode()
            return
        }

        mainWindow?.run {
            if (editMode) {
                setAnnotationBoardEditUIState(FcrRequestState.REQUESTING)
            } else {
                setAnnotationBoardExitEditUIState(FcrRequestState.REQUESTING)
            }
            refreshFreezeExitButtonRequestState()
            setWritable(
                    editMode,
                    object : FcrCallback<Boolean> {
                        override fun onSuccess(res: Boolean?) {
                            if (editMode) {
                                setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                            } else {
                                setAnnotationBoardExitEditUIState(FcrRequestState.REQUEST_NORMAL)
                            }
                            _freezeEditMode.value = editMode
                            _freezeLocalWritable.value = editMode
                            // Exit mode is refreshed after the edit flag because it reads
                            // _freezeEditMode. The button state is refreshed after exit mode
                            // because it reads _freezeExitMode.
                            refreshFreezeExitMode()
                            refreshFreezeExitButtonRequestState()
                            if (editMode.not()) {
                                _boardExpanded.value = false
                            }
                        }

                        override fun onFailure(error: AgoraRteError) {
                            super.onFailure(error)
                            if (editMode) {
                                setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                            } else {
                                setAnnotationBoardExitEditUIState(FcrRequestState.REQUEST_NORMAL)
                            }
                            if (error.code == 730419500) {
                                FcrToast.alarm(R.string.fmt_webinar_whiteboard_editor_limit_reached)
                            } else {
                                FcrToast.normal("error:${error.code} msg:${error.message}")
                            }
                            refreshFreezeExitButtonRequestState()
                            LogX.i(TAG, "setFreezeScreenAnnotationWritable:$editMode failure:${error.code},${error.message}")
                        }
                    }
            )
        }
    }

    /**
     * Because edit mode is set to false first, the recomputed exit mode here is always EXIT_EDIT.
     * Both exit request states are reset to normal.
     */
    private fun clearFreezeScreenAnnotationEditMode() {
        setAnnotationBoardExitEditUIState(FcrRequestState.REQUEST_NORMAL)
        setFreezeBoardExitUIState(FcrRequestState.REQUEST_NORMAL)
        _freezeEditMode.value = false
        _freezeLocalWritable.value = false
        _boardExpanded.value = false
        refreshFreezeExitMode()
        refreshFreezeExitButtonRequestState()
    }

    /**
     * Always reports back exactly once: it forwards the stop result, or sends a -1 failure when
     * the ?. chain yields null, which includes a missing sharing control.
     */
    fun stopFreezeScreenAnnotation(callback: FcrCallback<Any>) {
        val sharingControl = FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl
        setFreezeBoardExitUIState(FcrRequestState.REQUESTING)
        refreshFreezeExitButtonRequestState()
        sharingControl?.stop(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                // Refreshed after resetting the freeze exit state, because in STOP_FREEZE mode the
                // button state mirrors that state.
                setFreezeBoardExitUIState(FcrRequestState.REQUEST_NORMAL)
                refreshFreezeExitButtonRequestState()
                callback.onSuccess(res)
            }

            override fun onFailure(error: AgoraRteError) {
                setFreezeBoardExitUIState(FcrRequestState.REQUEST_NORMAL)
                refreshFreezeExitButtonRequestState()
                callback.onFailure(error)
            }
        }) ?: run {
            setFreezeBoardExitUIState(FcrRequestState.REQUEST_NORMAL)
            refreshFreezeExitButtonRequestState()
            callback.onFailure(AgoraRteError(-1, "sharing control unavailable"))
        }
    }

    /**
     * Only callers set this value; nothing else in this class writes it.
     */
    fun setFreezeStartButtonRequestState(requestState: FcrRequestState) {
        _freezeStartButtonRequestState.value = requestState
    }

    /**
     * Like presetEditMode but also sets the writable flag. It recomputes exit mode, which in turn
     * refreshes the button state.
     */
    fun presetFreezeEditMode(editMode: Boolean) {
        _freezeEditMode.value = editMode
        _freezeLocalWritable.value = editMode
        refreshFreezeExitMode()
        if (!editMode) _boardExpanded.value = false
    }

    /**
     * The open flag is not an input to the exit-mode choice, but the recompute picks up the
     * current ownership.
     */
    fun setFreezeBoardOpen(open: Boolean) {
        _freezeBoardOpen.value = open
        refreshFreezeExitMode()
    }

    /**
     * Returns false when there is no room control or the local user id is null or empty. Otherwise
     * it compares the local id with the freeze annotation owner id, so a null owner never matches.
     */
    fun isFreezeOwner(): Boolean {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId ?: "") ?: return false
        val localUserId = roomControl.userControl?.localUser?.userId
        val ownerId = roomControl.sharingControl?.freezeScreenAnnotationControl?.ownerId
        return !localUserId.isNullOrEmpty() && localUserId == ownerId
    }

    /**
     * Example: freeze edit true and the local user is owner gives STOP_FREEZE; edit false or null,
     * or another owner, gives EXIT_EDIT.
     */
    fun refreshFreezeExitMode() {
        _freezeExitMode.value = if (_freezeEditMode.value == true && isFreezeOwner()) {
            FreezeExitMode.STOP_FREEZE
        } else {
            FreezeExitMode.EXIT_EDIT
        }
        refreshFreezeExitButtonRequestState()
    }

    /**
     * Takes a snapshot of one of two delegated flows, so it must be called again whenever either
     * flow changes, as the methods above do.
     */
    fun refreshFreezeExitButtonRequestState() {
        _freezeExitButtonRequestState.value = if (_freezeExitMode.value == FreezeExitMode.STOP_FREEZE) {
            freezeBoardExitUIStateFlow().value
        } else {
            annotationBoardExitEditUIStateFlow().value
        }
    }

    /**
     * A null flag counts as false; any one true flag makes the result true.
     */
    fun isEditMode(): Boolean {
        return _boardEditMode.value == true
            || _markEditMode.value == true
            || _freezeEditMode.value == true
    }

    /**
     * isWhiteBoardOpened is set before the request is sent. Caller callbacks run in
     * viewModelScope, which uses the main dispatcher. refCallback is cleared after its first use,
     * so the caller's callback fires at most once.
     */
    fun startWhiteboard(callback: FcrCallback<Any>?) {
        isWhiteBoardOpened = true
        var refCallback = callback
        if (FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl == null) {
            isWhiteBoardOpened = false
            callback?.onFailure(AgoraRteError(-1, "sharing control unavailable"))
            return
        }
        FcrRoomControlManager.getRoomControl(roomId ?: "")?.sharingControl?.let {
            it.startWhiteboard(
                    object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            LogX.i(TAG, "open whiteboard onSuccess ")
                            // The board open state changes before the caller's success callback is
                            // queued.
                            changeBoardOpenCloseState(true)
                            viewModelScope.launch {
                                refCallback?.onSuccess(res)
                                refCallback = null
                            }
                        }

                        override fun onFailure(error: AgoraRteError) {
                            super.onFailure(error)
                            LogX.i(TAG, "open onFailure error:$error")
                            viewModelScope.launch {
                                // The opened flag is reset to false inside the coroutine, just
                                // before the caller's failure callback runs.
                                isWhiteBoardOpened = false
                                refCallback?.onFailure(error)
                                FcrToast.normal(R.string.fmt_whiteboard_tips_share_failed)
                                refCallback = null
                            }
                        }
                    })
        }
    }

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, which also ends the collector
     * started in init.
     */
    override fun onCleared() {
        super.onCleared()
        releaseWhiteboardEditMode()
    }
}

/*
 * Holds one room's whiteboard UI request states as StateFlows that the UI collects and updates
 * through paired getter and setter methods. A sharing observer turns whiteboard start and end
 * events into the open/close flow. A main-thread collector resets the whiteboard edit, exit-edit
 * and freeze-exit states to REQUEST_NORMAL whenever that flow reads false. Call
 * initializeWhiteboardEditViewState before use and releaseWhiteboardEditMode at teardown.
 */
package cn.jalvilia.component.board.impl

import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.component.board.interfaces.FcrWhiteboardUIViewState
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Both registration and removal look up roomId's room control again, and the safe calls skip
 * silently if it is missing at either time.
 */
class FcrWhiteboardUIViewStateImpl(private val roomId: String) : FcrWhiteboardUIViewState {
    companion object {
        private val TAG = FcrWhiteboardUIViewStateImpl::class.java.simpleName
    }

    /**
     * SupervisorJob keeps one failing child from cancelling the others; once cancelled, the scope
     * starts no new coroutines.
     */
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * tryEmit on a MutableStateFlow never suspends or fails, and a value equal to the current one
     * notifies nobody, so setting REQUESTING twice reaches collectors once.
     */
    private val mWhiteboardEditUIStateFlow = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    private val mWhiteboardExitEditUIStateFlow = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    private val mAnnotationBoardExitEditUIStateFlow = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    private val mAnnotationBoardEditUIStateFlow = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    private val mFreezeBoardExitUIStateFlow = MutableStateFlow(FcrRequestState.REQUEST_NORMAL)
    /**
     * Starts false, so the collector sees false on its first run and resets the edit states at
     * once.
     */
    private val mBoardOpenCloseStateFlow = MutableStateFlow(false)

    /**
     * Only whiteboard start and end change state here; the freeze-annotation and screen-sharing
     * overrides just defer to the interface defaults.
     */
    private val whiteboardSharingObserver = object : FcrSharingObserver {
        override fun onWhiteboardStarted(
            ownerId: String,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onWhiteboardStarted(ownerId, operatorUser)
            mBoardOpenCloseStateFlow.tryEmit(true)
        }

        override fun onWhiteboardEnded(
            reason: FcrBoardInactiveReason,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onWhiteboardEnded(reason, operatorUser)
            mBoardOpenCloseStateFlow.tryEmit(false)
        }

        override fun onFreezeScreenAnnotationEnded(
            reason: FcrBoardInactiveReason,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onFreezeScreenAnnotationEnded(reason, operatorUser)
        }

        override fun onFreezeScreenAnnotationStarted(
            ownerId: String,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onFreezeScreenAnnotationStarted(ownerId, operatorUser)
        }

        override fun onScreenSharingUpdated(
            stream: AgoraRteStreamInfo,
            state: FcrScreenSharingState,
            operator: AgoraBaseUserInfo?
        ) {
            super.onScreenSharingUpdated(stream, state, operator)
        }
    }

    override fun initializeWhiteboardEditViewState() {
        // When the board closes, reset the edit states
        mBoardOpenCloseStateFlow.onEach {
            LogX.i(TAG, "mBoardOpenCloseStateFlow:$it")
            // Only false triggers the reset, and the two annotation-board flows keep their values.
            if (!it) {
                mWhiteboardEditUIStateFlow.tryEmit(FcrRequestState.REQUEST_NORMAL)
                mWhiteboardExitEditUIStateFlow.tryEmit(FcrRequestState.REQUEST_NORMAL)
                mFreezeBoardExitUIStateFlow.tryEmit(FcrRequestState.REQUEST_NORMAL)
            }
        }.launchIn(mainCoroutineScope)
        // With no room control, no observer is added and the open/close flow changes only through
        // changeBoardOpenCloseState.
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.addObserver(
            whiteboardSharingObserver
        )
    }

    override fun whiteboardEditUIStateFlow(): StateFlow<FcrRequestState> {
        return mWhiteboardEditUIStateFlow
    }

    override fun setWhiteboardEditUIState(requestState: FcrRequestState) {
        mWhiteboardEditUIStateFlow.tryEmit(requestState)
    }

    override fun whiteboardExitEditUIStateFlow(): StateFlow<FcrRequestState> {
        return mWhiteboardExitEditUIStateFlow
    }

    override fun setWhiteboardExitEditUIState(requestState: FcrRequestState) {
        mWhiteboardExitEditUIStateFlow.tryEmit(requestState)
    }

    /**
     * Returns the mutable flow itself, so callers may write its value directly instead of using
     * the setter.
     */
    override fun annotationBoardEditUIStateFlow(): MutableStateFlow<FcrRequestState> {
        return mAnnotationBoardEditUIStateFlow
    }

    override fun setAnnotationBoardEditUIState(requestState: FcrRequestState) {
        mAnnotationBoardEditUIStateFlow.tryEmit(requestState)
    }

    override fun annotationBoardExitEditUIStateFlow(): StateFlow<FcrRequestState> {
        return mAnnotationBoardExitEditUIStateFlow
    }

    override fun setAnnotationBoardExitEditUIState(requestState: FcrRequestState) {
        mAnnotationBoardExitEditUIStateFlow.tryEmit(requestState)
    }

    override fun freezeBoardExitUIStateFlow(): StateFlow<FcrRequestState> {
        return mFreezeBoardExitUIStateFlow
    }

    override fun setFreezeBoardExitUIState(requestState: FcrRequestState) {
        mFreezeBoardExitUIStateFlow.tryEmit(requestState)
    }

    /**
     * Also exposed as mutable; direct writes skip the log below but still drive the reset
     * collector.
     */
    override fun boardOpenCloseStateFlow(): MutableStateFlow<Boolean> {
        return mBoardOpenCloseStateFlow
    }

    /**
     * A false here resets the edit states just as a whiteboard-ended event does.
     */
    override fun changeBoardOpenCloseState(isOpen: Boolean) {
        mBoardOpenCloseStateFlow.tryEmit(isOpen)
        LogX.i(TAG, "changeBoardOpenCloseState :$isOpen")
    }

    override fun releaseWhiteboardEditMode() {
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.removeObserver(
            whiteboardSharingObserver
        )
        // After cancelling, the flows keep their last values and can still be set, but closing the
        // board no longer resets them.
        mainCoroutineScope.cancel()
    }
}

/*
 * Decides which page the loading screen shows: the main room, a breakout sub room or the webinar.
 * Calls from the UI go to a breakout coordinator, and its callbacks are turned into LiveData. The
 * coordinator gets all its listeners at construction. onShowTargetRoom records the current target
 * and publishes a LoadDecision. onGroupsStopped sets up a one-time group-ended dialog for the next
 * return to the main room. Call resolveInitialForegroundRoom first, because it also checks the
 * waiting prompt once.
 */
package cn.jalvilia.ui.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.ui.foundation.utils.FcrSingleLiveEvent
import cn.jalvilia.ui.room.breakout.FcrBreakoutRoomCoordinator
import cn.jalvilia.ui.room.breakout.FcrGroupRoomProvider
import cn.jalvilia.ui.room.breakout.FcrOnGroupListener
import cn.jalvilia.ui.room.breakout.FcrOnRoomSwitchListener
import cn.jalvilia.ui.room.breakout.FcrOnShowTargetRoomListener
import cn.jalvilia.ui.room.breakout.FcrRoomTarget
import cn.jalvilia.ui.room.breakout.FcrSwitchingState

import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.core.common.error.AgoraRteError

/**
 * 大课堂进房加载态。
 *
 * 仅负责主子房间加载路由决策，并持有 [FcrBreakoutRoomCoordinator] 作为分房能力聚合器。
 */
internal class FcrMainRoomLoadViewModel(
    val roomId: String,
    sceneConfig: FcrUISceneConfig
) : ViewModel() {
    companion object {
        private const val TAG = "FcrMainRoomLoadVM"
    }

    class Factory(
        private val roomId: String,
        private val sceneConfig: FcrUISceneConfig
    ) : ViewModelProvider.Factory {
        /**
         * Returns a new instance only when the requested class is this ViewModel or one of its
         * supertypes; any other class throws.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(FcrMainRoomLoadViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return FcrMainRoomLoadViewModel(roomId, sceneConfig) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    /**
     * publishLoadDecision maps each FcrRoomTarget to exactly one decision; ShowSubRoom carries the
     * group id of the SubRoom target.
     */
    sealed class LoadDecision {
        object ShowMainRoom : LoadDecision()
        data class ShowSubRoom(val subRoomId: String) : LoadDecision()
        object ShowWebinar : LoadDecision()
    }

    /**
     * Holds only the latest decision, so an observer that subscribes again gets the current page
     * rather than every earlier switch.
     */
    private val _loadDecision = MutableLiveData<LoadDecision>()
    val loadDecision: LiveData<LoadDecision> = _loadDecision

    /**
     * 分组结束提示弹窗事件。
     * 在子房间中收到分组结束后，回到主房间时由 ViewModel 上抛。
     */
    val groupEndedDialogEvent = FcrSingleLiveEvent<Unit>()

    /**
     * 当前页面决策对应的目标房间。
     */
    private var currentTargetRoom: FcrRoomTarget = FcrRoomTarget.MainRoom

    /**
     * 标记已收到 onGroupsStopped，下一次回到 MainRoom 时弹出结束提示。
     */
    private var shouldShowGroupEndedDialog = false
    /**
     * Starts false; only evaluateBreakoutWaitingPrompt sets it true, and
     * consumeBreakoutWaitingPrompt clears it.
     */
    private val _showBreakoutWaitingPrompt = MutableLiveData(false)
    val showBreakoutWaitingPrompt: LiveData<Boolean> = _showBreakoutWaitingPrompt

    /**
     * 分房协调器成员。
     * 构造时完成全部回调绑定，后续生命周期方法再由 ViewModel 转发触发。
     */
    private val breakoutCoordinator = FcrBreakoutRoomCoordinator(
        roomId,
        sceneConfig.roomToken
    ).apply {
        setRoomSwitchListener(object : FcrOnRoomSwitchListener {
            override fun onStarted(from: FcrRoomTarget, to: FcrRoomTarget, state: FcrSwitchingState) {
                LogX.i(TAG, "[breakout] onSwitchStarted roomId=$roomId from=$from to=$to state=$state")
            }

            // Records where a switch ended, so a later onGroupsStopped knows whether the user is
            // in a sub room; a failed switch leaves the recorded target unchanged.
            override fun onSuccess(current: FcrRoomTarget) {
                LogX.i(TAG, "[breakout] onSwitchCompleted roomId=$roomId current=$current")
                currentTargetRoom = current
            }

            override fun onFailure(target: FcrRoomTarget, error: AgoraRteError) {
                LogX.w(TAG, "[breakout] onSwitchFailed roomId=$roomId target=$target error=${error.message}")
            }
        })
        setShowTargetRoomListener(object : FcrOnShowTargetRoomListener {
            override fun onShowTargetRoom(targetRoom: FcrRoomTarget) {
                LogX.i(TAG, "[breakout] onShowTargetRoom roomId=$roomId targetRoom=$targetRoom")
                currentTargetRoom = targetRoom
                publishLoadDecision(targetRoom)
                // The page decision is published before the dialog event fires. For example,
                // groups stop while the user is in a SubRoom, which sets the flag; the next
                // MainRoom show fires the event once and clears the flag.
                if (targetRoom == FcrRoomTarget.MainRoom &&
                    shouldShowGroupEndedDialog
                ) {
                    // 仅在“已结束群聊后返回大房间”时提示一次。
                    shouldShowGroupEndedDialog = false
                    groupEndedDialogEvent.value = Unit
                }
            }
        })
        setGroupListener(object : FcrOnGroupListener {
            // The flag is overwritten rather than only set, so a stop that arrives while the user
            // is already in the main room cancels any pending prompt.
            override fun onGroupsStopped() {
                // 群聊结束时若用户仍在子房间内，下一次回到主房间将弹出结束提示。
                shouldShowGroupEndedDialog = currentTargetRoom is FcrRoomTarget.SubRoom
            }
        })
    }

    /**
     * 对外暴露分组查询能力。
     */
    fun getGroupRoomProvider(): FcrGroupRoomProvider = breakoutCoordinator.groupRoomProvider

    /**
     * Converts a target into the page decision; for example, a SubRoom with groupId "g1" publishes
     * ShowSubRoom("g1"). It uses LiveData.setValue, so it must run on the main thread, and that
     * includes calls made from coordinator callbacks.
     */
    private fun publishLoadDecision(targetRoom: FcrRoomTarget) {
        when (targetRoom) {
            FcrRoomTarget.MainRoom -> _loadDecision.value = LoadDecision.ShowMainRoom
            is FcrRoomTarget.SubRoom -> _loadDecision.value = LoadDecision.ShowSubRoom(targetRoom.groupId)
            FcrRoomTarget.Webinar -> _loadDecision.value = LoadDecision.ShowWebinar
        }
    }

    /**
     * 解析初始前台房间，并评估是否显示分房等待提示。
     * 后续由回调 onShowTargetRoom 驱动页面切换。
     */
    fun resolveInitialForegroundRoom() {
        // The waiting prompt is checked after the coordinator resolves the room; the check reads
        // the group provider's state, not the resolved target.
        breakoutCoordinator.resolveInitialForegroundRoom()
        evaluateBreakoutWaitingPrompt()
    }

    /**
     * 学生侧进入分组房间。
     * 生命周期由 FcrBreakoutRoomCoordinator 管理，此处仅作为外部入口透传。
     * 约束：必须在 FcrGroupRoomProvider.isDiscussionStarted() == true 时才允许开启。
     */
    fun enterSubRoom(groupId: String) {
        // Blank ids, and requests made before discussion starts, are logged and dropped without
        // reaching the coordinator.
        if (!getGroupRoomProvider().isDiscussionStarted() || groupId.isBlank()) {
            LogX.w(
                TAG,
                "[breakout] enterSubRoom ignored roomId=$roomId groupId=$groupId " +
                    "started=${getGroupRoomProvider().isDiscussionStarted()}"
            )
            return
        }
        LogX.i(TAG, "[breakout] enterSubRoom roomId=$roomId groupId=$groupId")
        breakoutCoordinator.enterSubRoom(groupId)
    }

    /**
     * 学生侧返回主房间。
     */
    fun backToMainRoom() {
        LogX.i(TAG, "[breakout] backToMainRoom roomId=$roomId")
        breakoutCoordinator.backToMainRoom()
    }

    private fun evaluateBreakoutWaitingPrompt() {
        // If no main-room control is registered for this roomId, or the control is of another
        // type, the prompt is forced off.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl
        if (roomControl == null) {
            _showBreakoutWaitingPrompt.value = false
            return
        }
        // A null or empty user id makes the result false before getAssignedGroupInfo is called.
        // For example, if discussion has started and user "u1" has no assigned group, the prompt
        // is shown.
        val localUserId = roomControl.userControl?.localUser?.userId
        // 分房讨论已开启且本人未被分配房间时，提示正在安排分组。
        val shouldShow = getGroupRoomProvider().isDiscussionStarted() && !localUserId.isNullOrEmpty() &&
            getGroupRoomProvider().getAssignedGroupInfo(localUserId) == null
        LogX.i(TAG, "[breakout] evaluateBreakoutWaitingPrompt roomId=$roomId shouldShow=$shouldShow")
        _showBreakoutWaitingPrompt.value = shouldShow
    }

    /**
     * The UI calls this after showing the prompt, so re-observing the LiveData does not show it
     * again.
     */
    fun consumeBreakoutWaitingPrompt() {
        _showBreakoutWaitingPrompt.value = false
    }

    /**
     * Coordinator cleanup runs before the superclass clears the ViewModel.
     */
    override fun onCleared() {
        LogX.i(TAG, "[breakout] onCleared roomId=$roomId")
        breakoutCoordinator.onCleared()
        super.onCleared()
    }
}

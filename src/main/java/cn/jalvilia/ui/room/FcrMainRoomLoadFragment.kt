/*
 * Acts as the room container screen: its single child area shows the main room, a breakout group
 * room or a webinar scene, chosen by decisions that FcrMainRoomLoadViewModel publishes. It also
 * joins the waiting room whenever the local user holds that privilege. initView registers the
 * waiting-room observers and creates loadViewModel. onViewCreated then attaches the decision
 * observers and asks the view model for the first room, so it relies on initView having run first.
 * Join attempts go through a mutex and are retried every second on failure. Once joined, a chat
 * fragment with no view is added under a fixed tag and is removed again on leave.
 */
package cn.jalvilia.ui.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.room.FcrRoomBindingFragment
import cn.jalvilia.component.group.management.dialog.FcrCloseGroupConfirmDialog
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeObserver
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.FcrDefaultBackPressedImpl
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrNullLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundHelp
import cn.jalvilia.ui.room.group.FcrGroupRoomFragmentCreator
import cn.jalvilia.utils.isWaitingRoomPrivilege
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.getWaitingRoomMembersList
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Back presses are passed on to whatever child fragment is currently hosted, through
 * childBackPressed.
 */
class FcrMainRoomLoadFragment : FcrRoomBindingFragment<FcrNullLayoutBinding>(), FcrBackPressed {

    /**
     * Outcome of one join attempt. RETRY schedules another attempt after one second, while JOINED
     * and SKIPPED end the loop.
     */
    private enum class JoinWaitingRoomResult {
        JOINED,
        RETRY,
        SKIPPED
    }

    /**
     * Serializes join attempts, so the immediate-join path and the privilege LiveData path never
     * run joinWaitingRoomWithLock at the same time; a later caller re-checks the preconditions
     * only after the earlier attempt has finished.
     */
    private val joinWaitingRoomMutex = Mutex()

    companion object {
        // The fixed tag lets loadWaitingRoomUIProvide find and replace the existing waiting-room
        // chat fragment, so at most one is attached.
        private const val WAITING_ROOM_UI_PROVIDE_TAG = "waiting_room_ui_provide_tag"
        // Checked in showGroupEndedDialog so that repeated group-ended events never stack several
        // dialogs.
        private const val GROUP_ENDED_DIALOG_TAG = "FcrGroupEndedDialog"
        private const val TAG = "FcrMainFragment"
    }

    /**
     * Assigned in onCreateViewBinding and used only by onBackPressed.
     */
    private lateinit var childBackPressed: FcrBackPressed
    private lateinit var loadViewModel: FcrMainRoomLoadViewModel

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FcrNullLayoutBinding {
        childBackPressed = FcrDefaultBackPressedImpl(childFragmentManager)
        return FcrNullLayoutBinding.inflate(inflater, container, false)
    }

    /**
     * The waiting-room observers are registered before initComponent, so a join may be launched
     * before loadViewModel exists; the join path does not touch loadViewModel.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        //观察等候室权限变化
        waitingRoomPrivilegeAction()

        initComponent()
        sceneInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogX.i(TAG, "[breakout] onViewCreated roomId=$roomId roomControl=${roomControl?.javaClass?.simpleName}")
        // The observers are attached before resolveInitialForegroundRoom, so the first decision it
        // posts reaches one of the show methods.
        observeLoadDecision()
        loadViewModel.resolveInitialForegroundRoom()
    }

    /**
     * Only forwards the request; the resulting screen change arrives later as a ShowSubRoom
     * decision.
     */
    fun enterSubRoom(groupId: String) {
        loadViewModel.enterSubRoom(groupId)
    }

    fun backToMainRoom() {
        LogX.i(TAG, "[breakout] backToMainRoom command roomId=$roomId")
        loadViewModel.backToMainRoom()
    }

    private fun initComponent() {
        // Marks the app as being in a room; onDestroyView resets this flag.
        FcrForegroundBackgroundHelp.instance.setInRoom(true)
        LogX.i(TAG, "[breakout] initComponent roomId=$roomId")

        // The factory injects roomId and sceneInfo. Because the provider is scoped to this
        // fragment, it returns the same view model instance for as long as the fragment's store
        // lives.
        loadViewModel = ViewModelProvider(this, FcrMainRoomLoadViewModel.Factory(roomId, sceneInfo))
            .get(FcrMainRoomLoadViewModel::class.java)

        // Add device privilege observer
        FcrUIDevicePrivilegeProvider.get(roomId)?.addObserver(this, object : FcrUIDevicePrivilegeObserver {
            // The privilege provider asks for the microphone to be closed, and the local
            // microphone is shut through the device provider scope; onCameraNeedClosed handles the
            // camera the same way.
            override fun onMicrophoneNeedClosed() {
                super.onMicrophoneNeedClosed()
                FcrUIDeviceProvider.scope {
                    closeDevice(FcrDeviceType.MICROPHONE)
                }
            }

            override fun onCameraNeedClosed() {
                super.onCameraNeedClosed()
                FcrUIDeviceProvider.scope {
                    closeDevice(FcrDeviceType.CAMERA)
                }
            }

            override fun onOpenCameraPrivilegeUpdated(result: Boolean) {
                super.onOpenCameraPrivilegeUpdated(result)
            }

            override fun onOpenMicrophonePrivilegeUpdated(result: Boolean) {
                super.onOpenMicrophonePrivilegeUpdated(result)
            }
        })

        // Initialize waiting room
        ViewModelProvider(this)
            .get(FcrWaitingRoomViewModel::class.java)
            .initWaitingRoom(this)
    }

    private fun observeLoadDecision() {
        // Each decision replaces the content of fragment_container, so only one room fragment is
        // ever shown at a time.
        loadViewModel.loadDecision.observe(viewLifecycleOwner) { decision ->
            LogX.i(TAG, "[breakout] observeLoadDecision roomId=$roomId decision=$decision")
            when (decision) {
                FcrMainRoomLoadViewModel.LoadDecision.ShowMainRoom -> showMainRoom()
                is FcrMainRoomLoadViewModel.LoadDecision.ShowSubRoom -> showGroupRoom(decision.subRoomId)
                FcrMainRoomLoadViewModel.LoadDecision.ShowWebinar -> showInfinityRoom()
            }
        }
        loadViewModel.groupEndedDialogEvent.observe(viewLifecycleOwner) {
            showGroupEndedDialog()
        }
        // The assignment toast is shown only when the flag becomes true, and it is then consumed
        // through the view model.
        loadViewModel.showBreakoutWaitingPrompt.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow == true) {
                showBreakoutWaitingPrompt()
            }
        }
    }

    private fun showGroupEndedDialog() {
        // If a dialog with this tag is already attached, nothing else is done.
        if (childFragmentManager.findFragmentByTag(GROUP_ENDED_DIALOG_TAG) != null) return

        FcrCloseGroupConfirmDialog()
            .mode(FcrCloseGroupConfirmDialog.DialogMode.GROUP_ENDED)
            .show(childFragmentManager, GROUP_ENDED_DIALOG_TAG)
    }

    private fun showBreakoutWaitingPrompt() {
        FcrToast.info(R.string.fmt_breakout_toast_started_wait_assignment)
        // Resets the prompt flag so the same toast is not shown again.
        loadViewModel.consumeBreakoutWaitingPrompt()
    }

    private fun showMainRoom() {
        LogX.i(TAG, "[breakout] showMainRoom roomId=$roomId")
        val fragment = FcrMainRoomFragmentCreator.newInstance(requireContext(), roomId, sceneInfo)
        // The tag comes from the created fragment itself, whereas the webinar scene below uses the
        // literal "webinar".
        val roomTag = fragment.getFcrFragmentTag()
        FcrFragmentHelper.replace(childFragmentManager, R.id.fragment_container, fragment, roomTag)
    }

    private fun showGroupRoom(targetRoomId: String) {
        LogX.i(TAG, "[breakout] showGroupRoom roomId=$roomId targetRoomId=$targetRoomId")
        val fragment = FcrGroupRoomFragmentCreator.newInstance(targetRoomId)
        val roomTag = fragment.fcrFragmentTag
        FcrFragmentHelper.replace(childFragmentManager, R.id.fragment_container, fragment, roomTag)
    }

    private fun showInfinityRoom() {
        LogX.i(TAG, "[breakout] showInfinityRoom roomId=$roomId")
        val fragment = FcrWebinarUISceneFragment()
        FcrFragmentHelper.bindRoomId(fragment, roomId)
        // The webinar fragment gets only roomId through bindRoomId, while the main room creator is
        // also given sceneInfo.
        FcrFragmentHelper.replace(childFragmentManager, R.id.fragment_container, fragment, "webinar")
    }

    //监听等候室权限变化
    private fun waitingRoomPrivilegeAction() {
        FcrWaitingRoomManager.getInstance().addPrivilegeControlObserver(roomId)
        //如果已经拥有等候室权限，则直接加入等候室
        if (FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.WAITING_ROOM_ENABLE)?.enable == true
        ) {
            LogX.i(TAG, "等候室权限已开启")
            // Handles a privilege that was already granted before this method ran; otherwise the
            // join would wait for the LiveData below.
            joinWaitingRoom()
        }
        //监听等候室权限变化
        FcrWaitingRoomManager.getInstance().getPrivilegeChangeLivedata().observe(this) { yes ->
            LogX.i(TAG, "等候室权限:$yes")
            if (yes) {
                joinWaitingRoom()
            } else {
                // Losing the privilege sets the room mode back to main instead of leaving the
                // waiting room directly.
                FcrRoomControlManager.currentRoomMode = FcrRoomMode.ROOM_MODE_MAIN
            }
        }
        //当用户加入等候室后，拉取等候室聊天消息
        FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData().observe(this) {
            // first is the joined flag and second is the waiting room id. The chat UI loads only
            // when the user is joined and still holds the privilege; every other case clears
            // unread messages and unloads the UI.
            if (it.first && isWaitingRoomPrivilege()) {
                LogX.i(TAG, "等候室已经加入")
                loadWaitingRoomUIProvide(it.second)
            } else {
                FcrChatManager.getInstance().clearUnreadCount(it.second)
                unLoadWaitingRoomUIProvide(it.second)
            }
        }
    }

    //加入等候室
    private fun joinWaitingRoom() {
        // Running in lifecycleScope means pending retries are cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            // The lock is held only during the attempt and is released before the delay, so other
            // callers are not blocked while a retry waits.
            when(joinWaitingRoomMutex.withLock { joinWaitingRoomWithLock() }){
                JoinWaitingRoomResult.JOINED,JoinWaitingRoomResult.SKIPPED->Unit
                JoinWaitingRoomResult.RETRY->{
                    delay(1.toDuration(DurationUnit.SECONDS))
                    // Each retry launches a new coroutine. A failure that keeps recurring is
                    // retried about once per second until a join succeeds, a check returns
                    // SKIPPED, or the lifecycle ends.
                    joinWaitingRoom()
                }
            }
        }
    }

    private suspend fun joinWaitingRoomWithLock():JoinWaitingRoomResult{
        // A null id means a precondition failed, which yields SKIPPED and stops further retries.
        val waitingRoomId = getJoinableWaitingRoomId() ?: return JoinWaitingRoomResult.SKIPPED
        return if (joinWaitingRoomOnce(waitingRoomId)) {
            JoinWaitingRoomResult.JOINED
        } else {
            JoinWaitingRoomResult.RETRY
        }
    }

    private fun getJoinableWaitingRoomId():String?{
        // A non-null waitingRoomControl means the user has already joined, so a second join is
        // refused.
        if (getWaitingRoomControl()!=null){
            LogX.i(TAG,"已经加入等候室,不可重复加入,直接返回")
            return null
        }
        if (!isWaitingRoomPrivilege()){
            LogX.e(TAG,"没有权限加入等候室，但是调用了joinWaitingRoom")
            return null
        }
        val waitingRoomId = getWaitingRoomId()
        if (waitingRoomId.isNullOrEmpty()){
            LogX.e(TAG,"waitingRoomId为空，无法加入等候室")
            return null
        }
        LogX.i(TAG,"waitingRoomId:$waitingRoomId")
        return waitingRoomId
    }

    private suspend fun joinWaitingRoomOnce(waitingRoomId: String):Boolean{
        // Turns the callback API into a suspend call. Failure resumes with false instead of
        // throwing, and the caller maps that to RETRY.
        return suspendCancellableCoroutine { continuation ->
            FcrRoomControlManager.joinWaitingRoomWithMainRoom(
                engine = engine,
                roomId = waitingRoomId,
                config = buildWaitingRoomSceneInfo(waitingRoomId),
                callback = object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        continuation.resume(true)
                    }


                    override fun onFailure(error: AgoraRteError) {
                        super.onFailure(error)
                        //等候室进入失败，1s后重试
                        continuation.resume(false)
                    }
                }
            )
        }
    }

    private fun buildWaitingRoomSceneInfo(waitingRoomId:String):FcrUISceneConfig {
        // Reuses the main room's password, token, user name and role, and uses the waiting room id
        // as the room name.
        return FcrUISceneConfig(
            roomId = waitingRoomId,
            password = sceneInfo.password,
            roomToken = sceneInfo.roomToken,
            userName = sceneInfo.userName,
            userRole = sceneInfo.userRole,
        )
    }

    //加载等候室ui相关
    private fun loadWaitingRoomUIProvide(waitingRoomId: String) {
        // Removing the observer before adding it keeps it registered only once, even when the
        // joined event repeats.
        FcrRoomControlManager.getRoomControl(waitingRoomId)?.userControl?.removeObserver(waitingRoomUserObserver)
        FcrRoomControlManager.getRoomControl(waitingRoomId)?.userControl?.addObserver(waitingRoomUserObserver)
        val fragment = FcrWaitingRoomChatLoadFragment()
        FcrFragmentHelper.bindRoomId(fragment, waitingRoomId)
        val tag = WAITING_ROOM_UI_PROVIDE_TAG
        // Any earlier chat fragment is removed synchronously before the new one is added, so the
        // tag always points to the current waiting room.
        childFragmentManager.findFragmentByTag(tag)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
        // The fragment is added without a container id, so it carries chat logic but no view in
        // this layout.
        childFragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss()
    }

    // 卸载等候室ui相关
    private fun unLoadWaitingRoomUIProvide(waitingRoomId: String) {
        childFragmentManager.findFragmentByTag(WAITING_ROOM_UI_PROVIDE_TAG)?.let {
            LogX.i(TAG, "unLoadWaitingRoomUIProvide  waitingRoomId:$waitingRoomId")
            // The observer is removed only when the chat fragment was present.
            FcrRoomControlManager.getRoomControl(waitingRoomId)?.userControl?.removeObserver(waitingRoomUserObserver)
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
        // The waiting room control is always removed, even when no chat fragment was attached.
        FcrRoomControlManager.remove(waitingRoomId)
    }

    override fun onBackPressed(): Boolean {
        return childBackPressed.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setInRoom(true) in initComponent, and the main room's unread count is cleared
        // when the view is torn down.
        FcrForegroundBackgroundHelp.instance.setInRoom(false)
        FcrChatManager.getInstance().clearUnreadCount(roomId)
    }

    //等候室用户观察者
    private val waitingRoomUserObserver = object : FcrUserObserver {
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            super.onRemoteUsersLeft(roomId, events)
            // Once the waiting-room member list is null or empty after remote users leave, the
            // unread count for the room that reported the leave is cleared.
            if (getWaitingRoomMembersList().isNullOrEmpty()) {
                FcrChatManager.getInstance().clearUnreadCount(roomId)
            }
        }
    }
}

/*
 * Shows a bottom-sheet list of actions that the local user can take on one room member, either in
 * the main room or in the waiting room. While the dialog is open, listeners for room events, pins,
 * window locks, and the other registered observers keep `member` and `roomFocusUserId` up to date.
 * Each change goes through `refreshDialog`, which rebuilds the categorized action lists and
 * re-renders them. `show` runs the base `init` once per show cycle. `dismiss` unregisters
 * everything and resets the flags, so a later `show` inflates and registers again from scratch.
 */
package cn.jalvilia.component.members.view

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProviderObserver
import cn.jalvilia.ui.databinding.FcrMemberActionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinListener
import cn.jalvilia.utils.getWaitingRoomControl
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * This dialog when click student manager item, it will build action list based on current user permission and target member state.
 * Supports waiting room context actions and regular room context actions.
 */
class FcrMemberActionDialog private constructor(
  private val activity: FragmentActivity,
  private val roomId: String,
  private var member: FcrUIMemberData,
  private val coreEngine: FcrCoreEngine,
  private val roomProvider: IUIProvider,
  private val isWaitingRoomUser: Boolean = false
) : FcrCommonBottomSheetDialog(activity) {

  companion object {
    private const val TAG = "FcrMemberActionDialog"
    /**
     * Only remote-permission events of these chat types trigger a refresh, through
     * `refreshDialogIfMuteChatForMember`; all other remote-permission changes are ignored.
     */
    private val GUEST_CHAT_REMOTE_PERMISSION_TYPES = setOf(
      FcrRemotePermissionType.sendChatToAll,
      FcrRemotePermissionType.sendChatToParticipant,
      FcrRemotePermissionType.sendChatToCoHost,
      FcrRemotePermissionType.sendChatToHost
    )
  }

  private lateinit var binding: FcrMemberActionDialogBinding
  /**
   * Waiting-room members take their control from `getWaitingRoomControl()`, and others take the
   * control registered for `roomId`. If the waiting-room control is not a `FcrBaseRoomControl`,
   * the safe cast yields null.
   */
  private val roomControlDelegate = lazy {
    if (isWaitingRoomUser) getWaitingRoomControl() as? FcrBaseRoomControl<*> else FcrRoomControlManager.getRoomControl(roomId)
  }

  private val roomControl: FcrBaseRoomControl<*>? by roomControlDelegate

  private val chatRoomControl: FcrChatRoomControl? get() = roomControl?.chatRoomControl

  /**
   * This initializer reads `roomControl` while the object is being built, so the lazy delegate
   * above resolves at construction rather than on first use.
   */
  private val localUser: AgoraBaseUserInfo? = roomControl?.userControl?.localUser

  private val isLocalUser: Boolean = localUser?.userId == member.userInfo.userId

  /**
   * The checker receives the control resolved at construction and may receive null.
   */
  private val permissionChecker = FcrMemberPermissionCheckerUtils(roomControl)

  private var audioStateObserver: Observer<FcrAudioVideoState>? = null

  private var waitingRoomStatusObserver: Observer<Pair<Boolean, String>>? = null

  /**
   * Pin changes matter only while the dialog is visible; a hidden dialog refreshes when it is
   * shown again.
   */
  private val pinListener = object : FcrUISharedSpeakerPinListener {
    override fun onPinUserChanged(userId: String?) {
      if (isDialogCurrentlyShowing) refreshDialog()
    }
  }

  private val kPeerSessionOpenCamera = "REQUEST_OPEN_CAMERA"

  private val kPeerSessionOpenMic = "REQUEST_OPEN_MICROPHONE"

  private val kSessionDuration = 30

  private var isDialogCurrentlyShowing: Boolean = false

  /**
   * Guards `init()` in `show`. Because `dismiss` clears it, every dismiss-then-show cycle inflates
   * the view and registers the observers again.
   */
  private var isInitialized: Boolean = false

  private var isSecurityChatEnabled: Boolean = true

  private var isChatAllowed: Boolean = true

  /**
   * User id of the member whose video window is currently locked (focused), if any.
   */
  private var roomFocusUserId: String? = null

  /**
   * Records which member's video window is locked, so focus actions reflect the current lock.
   * Refreshes happen only while the dialog is showing.
   */
  private val videoWindowFocusObserver = object : FcrUIVideoWindowProviderObserver {
    override fun onWindowLocked(windowId: String, isVideoWindow: Boolean, isSystemLocked: Boolean) {
      // Whatever the lock event maps to, possibly null, replaces the previous focus user id.
      roomFocusUserId = FcrMemberRoomUtils.focusUserIdFromWindowLockedEvent(roomId, windowId, isVideoWindow)
      if (isDialogCurrentlyShowing) {
        refreshDialog()
      }
    }

    override fun onWindowUnlocked(reason: FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason) {
      roomFocusUserId = null
      if (isDialogCurrentlyShowing) {
        refreshDialog()
      }
    }
  }

  private var loadingDialog: FcrLoadingDialog? = null

  private val roomEventListener = object : FcrRoomEventListener {

    // Only events about this dialog's member are acted on. An info update swaps in the new
    // `userInfo` and refreshes; a departure closes the dialog if it is open.
    override fun onUserListUpdated(action: FcrRoomEventListener.UserAction, data: FcrRoomEventListener.UserEventData) {
      when (action) {
        FcrRoomEventListener.UserAction.INFO_UPDATED -> {
          data.users.forEach { user ->
            if (user.userId == member.userInfo.userId) {
              member.userInfo = user
              refreshDialog()
            }
          }
        }
        FcrRoomEventListener.UserAction.LEFT -> {
          data.users.forEach { user ->
            if (user.userId == member.userInfo.userId && isDialogCurrentlyShowing) {
              dismiss()
            }
          }
        }
        else -> {}
      }
    }

    override fun onStreamsChanged(action: FcrRoomEventListener.StreamAction, data: FcrRoomEventListener.StreamEventData) {
      // Filter streams belonging to this member
      val memberStreams = data.streams.filter { it.owner.userId == member.userInfo.userId }
      // Stream events for other users return early, so they cause no rebuild.
      if (memberStreams.isEmpty()) return

      when (action) {
        FcrRoomEventListener.StreamAction.ADDED, FcrRoomEventListener.StreamAction.UPDATED -> {
          memberStreams.forEach { stream ->
            member.streams.removeAll { it == stream } // Ensure no duplicate
            member.streams.add(stream)
          }
          // Media state is recomputed from the updated stream list before the actions are rebuilt,
          // so the mic and camera actions see the new streams.
          updateMemberMediaState()
          refreshDialog()
        }
        FcrRoomEventListener.StreamAction.REMOVED -> {
          memberStreams.forEach { stream ->
            member.streams.removeAll { it == stream }
          }
          updateMemberMediaState()
          refreshDialog()
        }
        else -> {}
      }
    }

    // Remote-permission additions and deletions are narrowed to this member's chat permissions.
    // Every other privilege action refreshes unconditionally.
    override fun onPrivilegeChanged(action: FcrRoomEventListener.PrivilegeAction, data: FcrRoomEventListener.PrivilegeEventData) {
      when (action) {
        FcrRoomEventListener.PrivilegeAction.REMOTE_PERMISSION_ADDED,
        FcrRoomEventListener.PrivilegeAction.REMOTE_PERMISSION_DELETED -> {
          // An event missing either the user id or the permission type is dropped without a
          // refresh.
          val uid = data.remoteUserId ?: return
          val permType = data.remotePermissionType ?: return
          refreshDialogIfMuteChatForMember(uid, permType)
        }
        else -> {
          refreshDialog()
        }
      }
    }

    override fun onApplicationChanged(applicationKey: String, action: FcrRoomEventListener.ApplicationAction, data: FcrRoomEventListener.ApplicationEventData) {
      // Application changes refresh only for hands-up events while the member is an audience user;
      // see `refreshDialogIfHandsUpForAudience`.
      refreshDialogIfHandsUpForAudience(applicationKey)
    }

    override fun onClientRecordingChanged(action: FcrRoomEventListener.ClientRecordingAction, data: FcrRoomEventListener.ClientRecordingEventData) {
      // Recording changes refresh only when they update permissions for this member.
      if (action == FcrRoomEventListener.ClientRecordingAction.PERMISSION_UPDATED &&
        data.userId == member.userInfo.userId) {
        refreshDialog()
      }
    }
  }

  /**
   * Each category holds its own list, and `buildActions` fills these lists before
   * `setupActionViews` renders them in groups.
   */
  private val mediaActions = mutableListOf<MemberAction>()
  private val breakoutActions = mutableListOf<MemberAction>()
  private val chatActions = mutableListOf<MemberAction>()
  private val focusActions = mutableListOf<MemberAction>()
  private val pinActions = mutableListOf<MemberAction>()
  private val roleActions = mutableListOf<MemberAction>()
  private val recordingActions = mutableListOf<MemberAction>()
  private val removeActions = mutableListOf<MemberAction>()

  private var lastClickTime: Long = 0L

  private fun refreshDialogIfMuteChatForMember(userId: String, type: FcrRemotePermissionType) {
    if (userId == member.userInfo.userId && GUEST_CHAT_REMOTE_PERMISSION_TYPES.contains(type)) {
      refreshDialog()
    }
  }

  private fun refreshDialogIfHandsUpForAudience(applicationKey: String) {
    if (applicationKey == FcrSecurityAction.HANDS_UP.key && member.userInfo.role == AgoraRteRole.AUDIENCE) {
      refreshDialog()
    }
  }

  override fun getView(): View {
    binding = FcrMemberActionDialogBinding.inflate(LayoutInflater.from(context))
    return binding.root
  }

  /**
   * User info and the chat-blocked state are set before `buildActions`, because the built actions
   * read them. The observers are registered before the first build so no update is missed
   * afterwards.
   */
  override fun initView() {
    setupUserInfo()
    initChatBlockedState()
    registerObservers()
    registerAdditionalObservers()
    buildActions()
    setupActionViews()

    // Setup cancel button
    binding.tvCancel.setOnClickListener {
      dismiss()
    }
  }

  override fun isCanTouchClose(): Boolean {
    return true
  }

  /**
   * `isDialogCurrentlyShowing` becomes true only after `super.show()`, so listener callbacks that
   * arrive earlier do not trigger a refresh.
   */
  override fun show() {
    if (!isInitialized) {
      init()
      isInitialized = true
    }
    super.show()
    isDialogCurrentlyShowing = true
    // Disable sliding to close dialog, only allow closing by clicking cancel button or clicking outside dialog
    bottomSheetDialog.behavior.setDraggable(false)
  }

  /**
   * Clears both flags and unregisters all observers, so callbacks stop after close and the next
   * `show` starts with a fresh `init`.
   */
  override fun dismiss() {
    super.dismiss()
    isDialogCurrentlyShowing = false
    isInitialized = false
    unregisterObservers()
    unregisterAdditionalObservers()
    // Hide loading when dialog is dismissed
    hideLoading()
  }

  /**
   * Replaces the member wholesale and rebuilds the actions immediately, even if the dialog is not
   * showing.
   */
  fun updateMember(newMember: FcrUIMemberData) {
    member = newMember
    refreshDialog()
  }

  fun getMemberUserId(): String = member.userInfo.userId

  fun isDialogShowing(): Boolean = isDialogCurrentlyShowing

  /**
   * Re-reads the hand-up state and, outside the waiting room, the current focus user before
   * rebuilding. Waiting-room members keep whatever `roomFocusUserId` the window observer last set.
   */
  private fun refreshDialog() {
    initHandUpState()
    if (!isWaitingRoomUser) {
      // Polling the focus state here keeps the focus actions correct even if a lock event was
      // missed while the dialog was hidden.
      roomFocusUserId = FcrMemberRoomUtils.getCurrentFocusUserId(
        roomId,
        roomProvider,
        coreEngine
      )
    }
    setupUserInfo()
    initChatBlockedState()
    buildActions()
    setupActionViews()
  }
}

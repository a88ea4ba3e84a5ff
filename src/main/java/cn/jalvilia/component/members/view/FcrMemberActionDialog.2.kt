/*
 * Shows one member's details in a bottom sheet and keeps them current while it is open. Room
 * events for this member, local audio state, user pin changes and video window focus changes all
 * end in refreshDialog. Room and audio events first recompute the member's audioOn and videoOn
 * from its streams. The mutable member and roomFocusUserId are the state these callbacks share,
 * and each register method must be paired with its unregister method because room-wide managers
 * and forever-observed LiveData hold the listeners.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.glide.Glide
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProviderObserver
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberActionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUIUserPinDataSource
import cn.jalvilia.ui.share.IUISharedSpeakerPinDataSource
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteUser
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import kotlin.Pair

/**
 * roomId keys every manager lookup, so registration and removal must run against the same room; a
 * waiting-room member gets no video window focus tracking.
 */
class FcrMemberActionDialog(
    context: Context,
    private val roomId: String,
    private val isWaitingRoomUser: Boolean,
    private var member: FcrUIMemberData,
    private val coreEngine: FcrCoreEngine,
    private val roomProvider: IUIProvider
) : FcrCommonBottomSheetDialog(context) {

    companion object

    private lateinit var binding: FcrMemberActionDialogBinding
    /**
     * Fixed once at construction; if the engine has no local user, the member's id is compared
     * with null.
     */
    private val isLocalUser: Boolean = member.userInfo.userId == coreEngine.localUser?.userId
    private var audioStateObserver: Observer<FcrAudioVideoState>? = null
    /**
     *  等候区人员加入房间申请结果
     */
    private var waitingRoomStatusObserver: Observer<Pair<Boolean, String>>? = null
    /**
     * Only user pin changes trigger a refresh; shared speaker pin changes are ignored.
     */
    private val pinListener = object : IUISharedSpeakerPinDataSource.Listener {
        override fun onSharePinDataChanged(
            oldData: FcrUISharedSpeakerPinDataSource.Data?,
            newData: FcrUISharedSpeakerPinDataSource.Data?
        ) {}
        override fun onUserPinDataChanged(oldData: FcrUIUserPinDataSource.Data?, newData: FcrUIUserPinDataSource.Data?) { refreshDialog() }
    }
    private val videoWindowFocusObserver = object : FcrUIVideoWindowProviderObserver {
        // Refreshes only when the focused user id actually changes, so a repeat callback for the
        // same user with a new renderMode does nothing.
        override fun onFocusedRemoteUser(user: AgoraRteRemoteUser?, renderMode: Int) {
            if (roomFocusUserId != user?.userId) {
                roomFocusUserId = user?.userId
                refreshDialog()
            }
        }
    }
    /**
     * Seeded in registerAdditionalObservers and then kept current by the focus observer.
     */
    private var roomFocusUserId: String? = null
    
    /**
     * Both callbacks need the event's list to contain this member (by FcrUIMemberData equality)
     * and the remote user id to match, then recompute media state from this dialog's own member
     * instance.
     */
    private val roomEventListener = object : FcrRoomEventListener {
        override fun onRemoteUserAdded(roomId: String, users: List<FcrUIMemberData>, remoteUser: AgoraRteRemoteUser) {
            if (users.contains(member) && remoteUser.userId == member.userInfo.userId) {
                updateMemberMediaState()
                refreshDialog()
            }
        }
        
        override fun onRemoteUserUpdated(roomId: String, users: List<FcrUIMemberData>, remoteUser: AgoraRteRemoteUser, index: Int) {
            if (users.contains(member) && remoteUser.userId == member.userInfo.userId) {
                updateMemberMediaState()
                refreshDialog()
            }
        }
    }

    /**
     * 更新成员的音视频开关状态
     * 从streams数组中统计是否有开启的音频和视频流
     */
    private fun updateMemberMediaState() {
        // Mutates member in place; with an empty streams list both flags become false, because any
        // on an empty list is false.
        val isSipOrH323 = member.userInfo.connectorType == AgoraRteRoomConnectorType.SIP
                || member.userInfo.connectorType == AgoraRteRoomConnectorType.H323
        val isPstn = member.userInfo.connectorType == AgoraRteRoomConnectorType.PSTN
                || member.userInfo.connectorType == AgoraRteRoomConnectorType.VOLTE
        // For example, a PSTN member with one stream whose audioSourceState is OPEN ends with
        // audioOn true and videoOn false whatever its video fields hold.
        if (isPstn) {
            // PSTN/VOLTE: 只检查音频 - 使用 streams 中 audioSourceState == OPEN 的条件
            member.audioOn = member.streams.any {
                it.audioSourceState == AgoraRteMediaSourceState.OPEN
            }
            // PSTN/VOLTE: 没有视频流
            member.videoOn = false
        } else if (isSipOrH323) {
            // SIP/H323: 检查音频和视频摄像头 - 只检查摄像头属性
            member.audioOn = member.streams.any { isMicAudioEnable(it) }
            // Only a CAMERA source that is OPEN counts, so screen-share video from a SIP or H323
            // device leaves videoOn false.
            member.videoOn = member.streams.any { stream ->
                stream.videoSourceType == AgoraRteVideoSourceType.CAMERA &&
                        stream.videoSourceState == AgoraRteMediaSourceState.OPEN
            }
        } else {
            // 标准用户: 检查音频和摄像头视频流
            member.audioOn = member.streams.any {
                isMicAudioEnable(it)
            }
            member.videoOn = member.streams.any {
                isCameraVideoEnable(it)
            }
        }
    }
    /**
     * Uses the same listener instance that unregisterObservers removes, so removal matches this
     * registration.
     */
    private fun registerObservers() {
        FcrRoomEventManager.addListener(roomId, roomEventListener)
    }

    /**
     * 取消注册房间事件监听器
     */
    private fun unregisterObservers() {
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
    }

    /**
     * The local user watches device audio state; a remote member watches the waiting-room join
     * result instead. Both use observeForever, which is not tied to a lifecycle, so
     * unregisterAdditionalObservers must run or the dialog stays referenced.
     */
    private fun registerAdditionalObservers() {
        if (isLocalUser) {
            audioStateObserver = Observer { state ->
                updateAudioUIState(state)
            }
            FcrUIDeviceProvider.scope { audioLocalStateLiveData.observeForever(audioStateObserver!!) }
        }
        if (!isLocalUser) {
            waitingRoomStatusObserver = Observer { pair ->
                if (pair.first) {
                    // A true first value closes the dialog.
                    dismiss()
                }
            }
            FcrWaitingRoomManager.getInstance().localUserWaitingRoomJoinStatuesLiveData.observeForever(waitingRoomStatusObserver!!)
        }


        // The pin listener is attached only when pin data already exists for this room.
        val pinData = FcrUISharedSpeakerPinDataSource.getPinData(roomId)
        pinData?.listener?.add(pinListener)

        if (!isWaitingRoomUser) {
            FcrUIVideoWindowProvider.get(roomId)?.apply {
                // 防止重复监听
                removeObserver(videoWindowFocusObserver)
                addObserver(videoWindowFocusObserver)
                // Gives roomFocusUserId its starting value so the first focus callback compares
                // against the real focus; without a provider for the room it stays null.
                roomFocusUserId = FcrMemberRoomUtils.getCurrentFocusUserId(roomId, roomProvider, coreEngine)
            } ?: return
        }
    }

    /**
     * Nulling each observer after removal makes a repeated call skip those steps; pin and focus
     * removal run every time.
     */
    private fun unregisterAdditionalObservers() {
        audioStateObserver?.let { observer ->
            FcrUIDeviceProvider.scope { audioLocalStateLiveData.removeObserver(observer) }
            audioStateObserver = null
        }
        if (waitingRoomStatusObserver != null){
            FcrWaitingRoomManager.getInstance().localUserWaitingRoomJoinStatuesLiveData.removeObserver(waitingRoomStatusObserver!!)
            waitingRoomStatusObserver = null
        }
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.remove(pinListener)
        FcrUIVideoWindowProvider.get(roomId)?.removeObserver(videoWindowFocusObserver)
    }

    private fun updateAudioUIState(state: FcrAudioVideoState) {
        // This observer exists only for the local user, so on DISCONNECTED the dialog refreshes
        // without recomputing audioOn and videoOn; any other state recomputes first.
        if (state == FcrAudioVideoState.DISCONNECTED && isLocalUser) {
            refreshDialog()
        } else {
            updateMemberMediaState()
            refreshDialog()
        }
    }

    /**
     * Reads binding, so it must run after binding is assigned, or the lateinit access throws.
     */
    fun setupUserInfo() {
        val avatar: String = member.userInfo.avatar ?: ""
        // A null avatar becomes empty and falls through to the connector-type placeholders below.
        if (avatar.isNotEmpty()){
            binding.ivAvatar.visibility = View.GONE
            binding.tvAvatar.visibility = View.GONE
            binding.ivRealAvatar.visibility = View.VISIBLE
            Glide.with(context).load(avatar).into(binding.ivRealAvatar)
        } else {
            binding.ivRealAvatar.visibility = View.GONE
            // NONE shows initials on a colour derived from the name, phone connectors show a green
            // phone icon, and SIP or H323 show a purple device icon; any other type leaves the
            // placeholder visibility as it was.
            when(member.userInfo.connectorType){
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivAvatar.visibility = View.GONE
                    binding.tvAvatar.visibility = View.VISIBLE
                    binding.tvAvatar.text = generateAvatar(member.userInfo.userName)
                    binding.cvAvatar.setCardBackgroundColor(Color.parseColor(generateAvatarColor(member.userInfo.userName, context.resources)))
                }

                AgoraRteRoomConnectorType.PSTN,AgoraRteRoomConnectorType.VOLTE -> {
                    binding.tvAvatar.visibility = View.GONE
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.ivAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                }
                AgoraRteRoomConnectorType.H323,AgoraRteRoomConnectorType.SIP -> {
                    binding.tvAvatar.visibility = View.GONE
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.ivAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                }
                else -> {}
            }
        }
        // 姓名
        binding.tvName.text = member.userInfo.userName
        // 角色
        val isHost = member.userInfo.role == AgoraRteRole.HOST
        val isCoHost = member.userInfo.role == AgoraRteRole.COHOST
        val isGuest = member.userInfo.role == AgoraRteRole.PARTICIPANT
        val isAudience = member.userInfo.role == AgoraRteRole.AUDIENCE
        binding.cardHost.fcrCardHost.visibility = if (isHost) View.VISIBLE else View.GONE
        binding.cardCoHost.fcrCardCoHost.visibility = if (isCoHost) View.VISIBLE else View.GONE
        // The guest badge needs both the PARTICIPANT role and room support for the guest role
        // type, and the same test is repeated for the badge row below.
        binding.cardGuest.fcrCardGuest.visibility = if (isGuest && FcrMemberRoomUtils.isSupportGuestRoleType(roomId)) View.VISIBLE else View.GONE
        // 举手标记
        binding.ivHandUp.visibility = if (isAudience && member.isHandUp) { View.VISIBLE } else View.GONE
        // 小标签
        val isGuestBadgeVisible = isGuest && FcrMemberRoomUtils.isSupportGuestRoleType(roomId)
        // When a role badge shares the row the name is held to one line; without one it may take
        // two.
        if ( isHost || isCoHost || isGuestBadgeVisible ) {
            binding.llMemberMarks.visibility = View.VISIBLE
            binding.tvName.maxLines = 1
        } else {
            binding.llMemberMarks.visibility = View.GONE
            binding.tvName.maxLines = 2
        }
    }

}

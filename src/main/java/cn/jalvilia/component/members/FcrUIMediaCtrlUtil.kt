/*
 * Turns member-list media actions into local device calls or stream publish-privilege updates for
 * one room. Each method looks up the room's control through FcrRoomControlManager by roomId, so a
 * room with no control yields no streams and no privilege change. Acting on the local user drives
 * the device directly. Acting on another member rewrites privileges on selected streams, each
 * AgoraRteUpdateStreamPrivilege pairing a video operation first and an audio operation second. The
 * two read methods use stream state once the local user has streams and device state before that.
 */
package cn.jalvilia.component.members

import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.bean.FcrUpdateStreamPrivilegeScope
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamPrivilegeOperation
import io.agora.agoracore.rte2.pub.bean.AgoraRteUpdateStreamPrivilege
import io.agora.core.common.obs.FcrCallback

/**
 * Holds no state of its own; every member lives in the companion object, so callers use the
 * functions without creating an instance.
 */
class FcrUIMediaCtrlUtil {

    companion object {

        private const val TAG = "FcrUIMediaCtrlUtil"

        /**
         * A stream counts for audio control when it is the main stream or comes through a SIP,
         * H323, PSTN or VOLTE connector; for example, a non-main PSTN stream is included, while a
         * non-main stream with any other connector type is not.
         */
        private fun isAudioControlStream(streamInfo: AgoraRteStreamInfo): Boolean {
            val mainStream = streamInfo.isMainStream
            return mainStream ||
                    streamInfo.connectorType == AgoraRteRoomConnectorType.SIP ||
                    streamInfo.connectorType == AgoraRteRoomConnectorType.H323 ||
                    streamInfo.connectorType == AgoraRteRoomConnectorType.PSTN ||
                    streamInfo.connectorType == AgoraRteRoomConnectorType.VOLTE
        }

        /**
         * Only SIP and H323 connector streams qualify, with no main-stream check, so PSTN and
         * VOLTE streams and the main stream are never matched here.
         */
        private fun isVideoControlStream(streamInfo: AgoraRteStreamInfo): Boolean {
            return streamInfo.connectorType == AgoraRteRoomConnectorType.SIP ||
                    streamInfo.connectorType == AgoraRteRoomConnectorType.H323
        }

        /**
         * The privilege check is asynchronous, and only a result of exactly true opens the camera
         * and reports true; false or null reports false. If the device privilege provider has
         * nothing for roomId, the safe call skips the check and complete is never invoked.
         */
        fun openLocalVideo(
            coreEngine: FcrCoreEngine,
            roomId: String,
            complete: ((success: Boolean) -> Unit)? = null
        ) {
            FcrUIDevicePrivilegeProvider.get(roomId)?.hasOpenCameraPrivilege(object : FcrCallback<Boolean> {
                override fun onSuccess(res: Boolean?) {
                    if (res == true) {
                        coreEngine.mobileMediaControl.openDevice(FcrDeviceType.CAMERA)
                        complete?.invoke(true)
                    } else {
                        complete?.invoke(false)
                    }
                }
            })
        }

        /**
         * Grants audio publish privilege to each audio-control stream of userId and leaves video
         * as NO_OPERATION. For example, a main stream "s1" and a PSTN stream "s2" give {s1:
         * (NO_OPERATION, HAS_PRIVILEGE), s2: (NO_OPERATION, HAS_PRIVILEGE)}. The map is keyed by
         * streamId, so one stream gets one entry.
         */
        fun openAudioMedia(roomId: String, userId: String, complete: (() -> Unit)? = null) {
            val streamList = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(userId)
            val updateMap: HashMap<String, AgoraRteUpdateStreamPrivilege> = HashMap()
            streamList?.forEach {
                if(isAudioControlStream(it)){
                    updateMap[it.streamId] = AgoraRteUpdateStreamPrivilege(
                        AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                        AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE,
                    )
                }
            }

            LogX.i(TAG, "openAudioMedia userId=$userId privileges=$updateMap")
            // An empty map, caused by no room control, no streams or no matching stream, sends no
            // update and calls complete at once, so callers are still notified.
            if(updateMap.isNotEmpty()){
                // The callback overrides only onSuccess, so complete here follows a successful
                // update.
                FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.updatePublishPrivilegeOfStreams(updateMap, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        complete?.invoke()
                    }
                })
            } else{
                complete?.invoke()
            }
        }

        /**
         * Grants video privilege with audio as NO_OPERATION, for the main stream and SIP and H323
         * streams. A user with no such stream gets an empty map, so complete runs without any
         * update being sent.
         */
        fun openVideoMedia(roomId: String, userId: String, complete: (() -> Unit)? = null) {
            val streamList = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(userId)
            val updateMap: HashMap<String, AgoraRteUpdateStreamPrivilege> = HashMap()
            streamList?.forEach {
                if(it.isMainStream || isVideoControlStream(it)){
                    updateMap[it.streamId] = AgoraRteUpdateStreamPrivilege(
                        AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE,
                        AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                    )
                }
            }

            LogX.i(TAG, "openVideoMedia userId=$userId privileges=$updateMap")
            if(updateMap.isNotEmpty()){
                FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.updatePublishPrivilegeOfStreams(updateMap, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        complete?.invoke()
                    }
                })
            } else{
                complete?.invoke()
            }
        }

        /**
         * The userId parameter is non-null, so when room control is missing, localUserId is null,
         * the comparison is false, and the call always takes the remote branch.
         */
        fun closeAudioMedia(roomId: String, userId: String, complete: (() -> Unit)? = null) {
            val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId

            val isLocalUser = userId == localUserId
            if(isLocalUser){
                // The closeDevice callback's two arguments are ignored, so complete runs whatever
                // the close reports.
                FcrUIDeviceProvider.scope(fun FcrUIDeviceProvider.(){
                    closeDevice(FcrDeviceType.MICROPHONE) { _, _ ->
                        complete?.invoke()
                    }
                })
            }else{
                // Revokes audio privilege with video as NO_OPERATION on the same stream set that
                // openAudioMedia grants, so the two methods act on matching streams.
                val streamList = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(userId)
                val updateMap: HashMap<String, AgoraRteUpdateStreamPrivilege> = HashMap()
                streamList?.forEach {
                    if(isAudioControlStream(it)){
                        updateMap[it.streamId] = AgoraRteUpdateStreamPrivilege(
                            AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                            AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE,
                        )
                    }
                }

                if(updateMap.isNotEmpty()){
                    FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.updatePublishPrivilegeOfStreams(updateMap, object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            complete?.invoke()
                        }
                    })
                } else{
                    complete?.invoke()
                }
            }
        }

        /**
         * For the local user, the camera close is called and complete runs straight after it,
         * without waiting for any device result. For other users, video privilege is revoked on
         * the selected streams.
         */
        fun closeVideoMedia(coreEngine: FcrCoreEngine, roomId: String, userId: String, complete: (() -> Unit)? = null) {
            val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId

            val isLocalUser = userId == localUserId
            if(isLocalUser){
                coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.CAMERA)
                complete?.invoke()
            }else{
                val streamList = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(userId)
                val updateMap: HashMap<String, AgoraRteUpdateStreamPrivilege> = HashMap()
                streamList?.forEach {
                    // As in openVideoMedia, the main stream is included here, so this method can
                    // revoke the main stream's video privilege that openVideoMedia grants.
                    if(it.isMainStream || isVideoControlStream(it)){
                        updateMap[it.streamId] = AgoraRteUpdateStreamPrivilege(
                            AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE,
                            AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                        )
                    }
                }

                if(updateMap.isNotEmpty()){
                    FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.updatePublishPrivilegeOfStreams(updateMap, object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            complete?.invoke()
                        }
                    })
                } else{
                    complete?.invoke()
                }
            }
        }

        /**
         * Sends one scope-based update instead of a per-stream map, revoking audio privilege while
         * leaving video as NO_OPERATION for every stream the server matches against the scope.
         */
        fun closeAllAudioMedia(roomId: String, complete: (() -> Unit)? = null){
            val updatePrivilege: AgoraRteUpdateStreamPrivilege = AgoraRteUpdateStreamPrivilege(
                AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE,
            )
            // Source types keep their defaults; only the target roles are set
            val scope = FcrUpdateStreamPrivilegeScope(
                targetUserType = FcrTargetUserType.HOST.index or FcrTargetUserType.CO_HOST.index,
                includeSelf = false,
            )

            // targetUserType combines the HOST and CO_HOST index values as bit flags, and
            // includeSelf is false, which leaves the local user out of the scope. Without room
            // control nothing is sent and complete never runs.
            FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.updatePublishPrivilegeOfStreamsByScope(updatePrivilege, scope, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    complete?.invoke()
                }
            })
        }

        /**
         * One qualifying stream is enough to return true. Once any local stream exists, device
         * state is no longer read, so a microphone that is open on the device but not reflected in
         * any stream reads as off.
         */
        fun isLocalAudioOn(coreEngine: FcrCoreEngine, roomId: String): Boolean {
            val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: ""
            val fcrStreamInfoList =
                FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(localUserId)
            if (fcrStreamInfoList.isNullOrEmpty()) { // 说明还没推流，那可以通过读取本地设备状态来判断
                return coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN
            } else { // 推流了，那就通过流的状态判断
                for (fcrStreamInfo: AgoraRteStreamInfo in fcrStreamInfoList) {
                    if (fcrStreamInfo.isOpenMicAudioDevice()) {
                        return true
                    }
                }
            }
            // Reached only when the local user has streams and none of them reports
            // isOpenMicAudioDevice.
            return false
        }

        /**
         * Follows the same rule as isLocalAudioOn, using the camera device state before the user
         * has streams and isCameraVideoEnable on any stream after that.
         */
        fun isLocalVideoOn(coreEngine: FcrCoreEngine, roomId: String): Boolean {
            val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: ""
            val fcrStreamInfoList =
                FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(localUserId)
            if (fcrStreamInfoList.isNullOrEmpty()) { // 说明还没推流，那可以通过读取本地设备状态来判断
                return coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN
            } else { // 推流了，那就通过流的状态判断
                for (fcrStreamInfo: AgoraRteStreamInfo in fcrStreamInfoList) {
                    if (fcrStreamInfo.isCameraVideoEnable()) {
                        return true
                    }
                }
            }
            return false
        }


        /**
         * 开启麦克风设备
         * 不包含内部和权限检查
         *
         * @param complete 完成后的回调
         */
        fun openMicrophoneDeviceWithoutPrivilegeCheck(roomId: String?, complete: ((success: Boolean) -> Unit)? = null) {
            // A null roomId logs and returns without invoking complete, so callers passing null
            // get no callback.
            if (roomId == null) {
                LogX.i(TAG, "roomId is null, cannot open microphone device")
                return
            }
            FcrUIDeviceProvider.scope(fun FcrUIDeviceProvider.() {
                // Both outcomes show a toast before calling back. Success shows the
                // microphone-open tip, and any failure shows the host-forbid alarm string.
                openDevice(FcrDeviceType.MICROPHONE) { success, _ ->
                    if (success) {
                        FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
                        complete?.invoke(true)
                    } else {
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
                        complete?.invoke(false)
                    }
                }
            })
        }

        /**
         * 开启麦克风设备
         * 内部进行权限检查，根据是否有权限决定是否展示申请弹窗
         *
         * @param roomId 房间ID
         * @param complete 完成后的回调
         */
        fun openMicrophoneDeviceWithPrivilegeCheck(roomId: String, complete: ((success: Boolean) -> Unit)? = null) {
            // Missing room control or missing permission info for STREAM_START_AUDIO falls back to
            // false, which is treated as having no privilege.
            val hasOpenMicrophonePrivilege =
                FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)
                    ?.enable ?: false
            LogX.i(TAG, "hasOpenMicrophonePrivilege: $hasOpenMicrophonePrivilege")
            // With privilege, complete is forwarded to the open call. Without it, complete is
            // never invoked, and the only effect is the request flag set below.
            if (hasOpenMicrophonePrivilege) {
                openMicrophoneDeviceWithoutPrivilegeCheck(roomId, complete)
            } else {
                // Calling setShowAudioVideoRequest on the view model held by the room provider's
                // viewModelStoreOwner is what surfaces the request. If no room provider exists for
                // roomId, nothing happens at all.
                FcrRoomProviderManager.getRoomProvider(roomId)?.let {
                    FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(
                        it.viewModelStoreOwner,
                        roomId
                    ).setShowAudioVideoRequest(true)
                }
            }
        }

    }

}

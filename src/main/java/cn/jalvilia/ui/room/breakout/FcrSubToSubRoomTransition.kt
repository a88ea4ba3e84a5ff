/*
 * Moves the local user from one sub room to another. After the source sub room's local streams are
 * prepared and its remote audio is muted, it builds join options from the main room's local user,
 * the request token and the main room password. It then joins the target group through
 * FcrSubRoomControlService. On success it resumes remote audio for the target group and reports
 * that group as both target and room id. On failure it restores the source room's audio.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamLatencyLevel
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 子房间之间的切换流程。
 */
internal class FcrSubToSubRoomTransition(
    private val request: FcrSwitchRequest,
    private val localStreamTransferService: FcrLocalStreamTransferService,
    private val remoteAudioService: FcrRemoteAudioService,
    private val subRoomControlService: FcrSubRoomControlService
) : FcrBreakoutRoomTransition {

    override fun start(callback: FcrBreakoutRoomTransition.Callback) {
        val target = request.to as? FcrRoomTarget.SubRoom
        val mainControl = request.mainRoomControl
        val sourceSub = request.sourceRoomControl
        val groupControl = mainControl?.groupControl
        val localUser = mainControl?.userControl?.localUser
        // The target must be a sub room, and the main control, source control, group control and
        // local user must all exist; otherwise the switch fails with an invalid-request error
        // before any stream or audio work.
        if (target == null || mainControl == null || sourceSub == null || groupControl == null || localUser == null) {
            callback.onFailure(FcrSwitchResult.Failure(request.from, FcrBreakoutErrorFactory.invalidRequest("sub-to-sub")))
            return
        }

        // Uses the request's room id when the source room reports none, so the mute and the resume
        // on failure use the same key.
        val sourceRoomId = sourceSub.roomInfo.roomId ?: request.roomId
        localStreamTransferService.prepareSourceRoomStreamsForSwitch(
            sourceRoomControl = sourceSub,
            callback = object : FcrCallback<List<FcrLocalStreamSnapshot>> {
                override fun onSuccess(res: List<FcrLocalStreamSnapshot>?) {
                    val localSnapshots = res.orEmpty()
                    remoteAudioService.muteRoomRemoteAudio(sourceRoomId)
                    // Each prepared snapshot adds its join config to the list: two snapshots give
                    // a two-element list, and no snapshots give null instead of an empty list.
                    val joinOption = FcrRoomJoinOptions(
                        userName = localUser.userName,
                        userRole = localUser.role,
                        avatar = localUser.avatar,
                        null,
                        joinToken = request.roomToken,
                        latencyLevel = AgoraRteStreamLatencyLevel.ULTRALOW,
                        streamJoinConfigs = localSnapshots.map { it.joinConfig }.takeIf { it.isNotEmpty() },
                        password = mainControl.roomInfo.password
                    )
                    subRoomControlService.joinSubRoom(
                        groupControl = groupControl,
                        groupId = target.groupId,
                        option = joinOption,
                        callback = object : FcrCallback<Unit> {
                            override fun onSuccess(res: Unit?) {
                                remoteAudioService.resumeRoomRemoteAudio(target.groupId)
                                callback.onSuccess(
                                    FcrSwitchResult.Success(
                                        current = target,
                                        foregroundRoomId = target.groupId,
                                        releaseRoomId = (request.from as? FcrRoomTarget.SubRoom)?.groupId
                                    )
                                )
                            }

                            override fun onFailure(error: AgoraRteError) {
                                remoteAudioService.resumeRoomRemoteAudio(sourceRoomId)
                                callback.onFailure(FcrSwitchResult.Failure(request.from, error))
                            }
                        }
                    )
                }

                // Nothing has been muted on this path yet, so no audio is resumed.
                override fun onFailure(error: AgoraRteError) {
                    callback.onFailure(FcrSwitchResult.Failure(request.from, error))
                }
            }
        )
    }
}

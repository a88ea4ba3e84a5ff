/*
 * Moves the local user from the main room into a sub-room as one asynchronous plan, reporting the
 * outcome to a single callback. It first checks that the request names a sub-room target and that
 * the main room, source room, group control and local user all resolve. It then prepares the
 * source room's local streams, mutes remote audio in the source room, and joins the sub-room,
 * passing the prepared streams' join configs along. On success, remote audio is resumed in the
 * sub-room. On join failure, the source main room is recovered and its remote audio is resumed
 * before the failure is reported.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamLatencyLevel
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 主房间到子房间的切房计划。
 *
 * 先准备源房间的本地流并静音源房间远端音频，然后将本地用户加入子房。
 */
internal class FcrMainToSubRoomTransition(
    private val request: FcrSwitchRequest,
    private val localStreamTransferService: FcrLocalStreamTransferService,
    private val remoteAudioService: FcrRemoteAudioService,
    private val subRoomControlService: FcrSubRoomControlService
) : FcrBreakoutRoomTransition {

    override fun start(callback: FcrBreakoutRoomTransition.Callback) {
        // A safe cast, so a MainRoom or Webinar target yields null and is rejected by the check
        // below.
        val targetRoom = request.to as? FcrRoomTarget.SubRoom
        val mainRoomControl = request.mainRoomControl
        val sourceRoomControl = request.sourceRoomControl
        val groupControl = mainRoomControl?.groupControl
        val localUser = mainRoomControl?.userControl?.localUser
        // Any missing piece fails fast with an invalid-request error against the origin room,
        // before any stream or audio state is touched.
        if (targetRoom == null || mainRoomControl == null || sourceRoomControl == null || groupControl == null || localUser == null) {
            callback.onFailure(
                FcrSwitchResult.Failure(request.from, FcrBreakoutErrorFactory.invalidRequest("main-to-sub"))
            )
            return
        }

        // Falls back to the request's room id when the source room info has none; this id is later
        // used to mute and resume that room's audio.
        val sourceRoomId = sourceRoomControl.roomInfo.roomId ?: request.roomId
        // 准备好源房间本地流后，静音源房间远端音频，再带着这些流的加入配置进入子房。
        localStreamTransferService.prepareSourceRoomStreamsForSwitch(
            sourceRoomControl,
            object : FcrCallback<List<FcrLocalStreamSnapshot>> {
                override fun onSuccess(result: List<FcrLocalStreamSnapshot>?) {
                    // A null result is treated as no streams. An empty list then becomes a null
                    // streamJoinConfigs through takeIf, so the join carries no stream configs at
                    // all.
                    val transferStreams = result.orEmpty()
                    // Muting happens only after preparation succeeds, so a preparation failure
                    // leaves the source room's audio untouched.
                    remoteAudioService.muteRoomRemoteAudio(sourceRoomId)
                    subRoomControlService.joinSubRoom(
                        groupControl = groupControl,
                        groupId = targetRoom.groupId,
                        option = FcrRoomJoinOptions(
                            userName = localUser.userName,
                            userRole = localUser.role,
                            avatar = localUser.avatar,
                            joinToken = request.roomToken,
                            latencyLevel = AgoraRteStreamLatencyLevel.ULTRALOW,
                            streamJoinConfigs = transferStreams
                                .map { it.joinConfig }
                                .takeIf { configs -> configs.isNotEmpty() },
                            password = mainRoomControl.roomInfo.password
                        ),
                        callback = object : FcrCallback<Unit> {
                            override fun onSuccess(result: Unit?) {
                                // The group id doubles as the room id for the audio lookup, so
                                // sub-room audio is resumed by that id.
                                remoteAudioService.resumeRoomRemoteAudio(targetRoom.groupId)
                                callback.onSuccess(
                                    FcrSwitchResult.Success(
                                        current = targetRoom,
                                        foregroundRoomId = targetRoom.groupId
                                    )
                                )
                            }

                            override fun onFailure(error: AgoraRteError) {
                                // Recovery reuses the same transferStreams that were handed to the
                                // join, so the source room can take back exactly those streams.
                                localStreamTransferService.recoverSourceMainRoomAfterJoinFailure(
                                    sourceRoomControl = sourceRoomControl,
                                    sourceSnapshots = transferStreams,
                                    originalError = error,
                                    callback = object : FcrCallback<Unit> {
                                        override fun onSuccess(result: Unit?) {
                                            // Source audio is resumed in both recovery branches,
                                            // so a failed switch never leaves the source room
                                            // muted.
                                            remoteAudioService.resumeRoomRemoteAudio(sourceRoomId)
                                            callback.onFailure(
                                                FcrSwitchResult.Failure(request.from, error)
                                            )
                                        }

                                        override fun onFailure(recoverError: AgoraRteError) {
                                            remoteAudioService.resumeRoomRemoteAudio(sourceRoomId)
                                            // 恢复失败时仍对外上报原始的加入子房错误。
                                            callback.onFailure(
                                                FcrSwitchResult.Failure(request.from, error)

                                            )
                                        }
                                    }
                                )
                            }
                        }
                    )
                }

                // Nothing has been muted or joined yet at this point, so the error is passed on
                // with no cleanup.
                override fun onFailure(error: AgoraRteError) {
                    callback.onFailure(
                        FcrSwitchResult.Failure(request.from, error)
                    )
                }
            }
        )
    }
}

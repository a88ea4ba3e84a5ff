/*
 * Moves the local user from a sub room back to the main room. It first has the transfer service
 * prepare the sub room's local streams, then mutes that room's remote audio and syncs the captured
 * device state onto the main room control. On success remote audio is resumed for the request's
 * room id and a MainRoom result is reported. On failure the source room's audio is resumed, so the
 * user hears the sub room again.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 子房间回主房间的切换流程。
 */
internal class FcrSubToMainRoomTransition(
    private val request: FcrSwitchRequest,
    private val localStreamTransferService: FcrLocalStreamTransferService,
    private val remoteAudioService: FcrRemoteAudioService
) : FcrBreakoutRoomTransition {

    override fun start(callback: FcrBreakoutRoomTransition.Callback) {
        val mainControl = request.mainRoomControl
        val sourceSub = request.sourceRoomControl
        // Both controls are required; if either is missing the switch fails at once with an
        // invalid-request error, before any stream or audio work.
        if (mainControl == null || sourceSub == null) {
            callback.onFailure(FcrSwitchResult.Failure(request.from, FcrBreakoutErrorFactory.invalidRequest("sub-to-main")))
            return
        }

        // Uses the request's room id when the sub room reports no id, so the mute and the later
        // resume on failure act on the same key.
        val sourceRoomId = sourceSub.roomInfo.roomId ?: request.roomId
        localStreamTransferService.prepareSourceRoomStreamsForSwitch(
            sourceRoomControl = sourceSub,
            callback = object : FcrCallback<List<FcrLocalStreamSnapshot>> {
                override fun onSuccess(res: List<FcrLocalStreamSnapshot>?) {
                    val localSnapshots = res.orEmpty()
                    remoteAudioService.muteRoomRemoteAudio(sourceRoomId)
                    localStreamTransferService.syncRoomDeviceState(
                        targetRoomControl = mainControl,
                        sourceSnapshots = localSnapshots,
                        callback = object : FcrCallback<Unit> {
                            override fun onSuccess(res: Unit?) {
                                remoteAudioService.resumeRoomRemoteAudio(request.roomId)
                                callback.onSuccess(
                                    FcrSwitchResult.Success(
                                        current = FcrRoomTarget.MainRoom,
                                        foregroundRoomId = request.roomId,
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

                override fun onFailure(error: AgoraRteError) {
                    // This failure comes before any mute, so there is no audio to restore.
                    callback.onFailure(FcrSwitchResult.Failure(request.from, error))
                }
            }
        )
    }
}

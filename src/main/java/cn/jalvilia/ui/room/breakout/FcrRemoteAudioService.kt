/*
 * Turns playback of remote users' audio off or on per room, and records the enabled flag in
 * FcrBreakoutRoomRemoteAudioState first. A room with no registered control still gets its flag
 * recorded, but no stream is touched.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType

/**
 * 根据目标房间同步远端音频订阅状态。
 */
class FcrRemoteAudioService {

    fun muteRoomRemoteAudio(roomId: String) {
        FcrBreakoutRoomRemoteAudioState.setRemoteAudioEnabled(
            roomId = roomId,
            enabled = false
        )
        // Returns after the flag is saved, so the state stays correct for a room whose control is
        // not yet available.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return
        val localUserId = roomControl.userControl?.localUser?.userId

        // Every stream not owned by the local user is stopped, whatever its type or audio state.
        roomControl.streamControl?.streamList?.forEach {
            if (it.owner.userId != localUserId) {
                roomControl.streamControl?.stopPlayRemoteAudioStream(it.streamId)
            }
        }
        LogX.i(TAG, "[breakout] muteRoomRemoteAudio roomId=$roomId")
    }

    /**
     * Rather than starting everything, each remote stream's playback is set to match its current
     * audio state.
     */
    fun resumeRoomRemoteAudio(roomId: String) {
        FcrBreakoutRoomRemoteAudioState.setRemoteAudioEnabled(
            roomId = roomId,
            enabled = true
        )
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return
        val localUserId = roomControl.userControl?.localUser?.userId

        roomControl.streamControl?.streamList?.forEach {
            if (it.owner.userId == localUserId) {
                // Skip local audio stream
            } else {
                // Only AUDIO or BOTH streams whose audioState is Open are started. For example, a
                // BOTH stream with closed audio, or a video-only stream, is explicitly stopped.
                if (it.streamType == AgoraRteStreamType.AUDIO
                    || it.streamType == AgoraRteStreamType.BOTH) {
                    if (it.audioState == AgoraMediaState.Open) {
                        roomControl.streamControl?.startPlayRemoteAudioStream(it.streamId)
                    } else {
                        roomControl.streamControl?.stopPlayRemoteAudioStream(it.streamId)
                    }
                } else {
                    roomControl.streamControl?.stopPlayRemoteAudioStream(it.streamId)
                }
            }
        }
        LogX.i(TAG, "[breakout] resumeRoomRemoteAudio roomId=$roomId")
    }

    companion object {
        private const val TAG = "FcrRemoteAudioService"
    }
}

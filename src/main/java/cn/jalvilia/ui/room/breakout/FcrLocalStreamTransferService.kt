/*
 * Moves the local user's camera and microphone streams out of one room and rebinds them in another
 * during a breakout switch. prepareSourceRoomStreamsForSwitch first snapshots the local non-screen
 * streams. For a main-room source it then unbinds those streams one by one. For any other source
 * it only stops a local screen share. In both cases it hands the snapshots to its callback. The
 * caller passes those snapshots to syncRoomDeviceState for the target room, or to
 * recoverSourceMainRoomAfterJoinFailure if joining the target failed; both rebind by matching
 * target streams to snapshots. Each asynchronous step starts only from the previous step's success
 * callback, so a failure anywhere ends the chain and is forwarded.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.log.LogX
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isMicAudioEnable

import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrStreamControl
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamBindConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamUnbindConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Owns local audio/video transfer between the main room and sub rooms.
 */
class FcrLocalStreamTransferService {
    /**
     * Snapshots are collected before anything is unbound, so they hold the stream ids, source ids
     * and states as they were. On success the caller always receives this same list, which may be
     * empty.
     */
    fun prepareSourceRoomStreamsForSwitch(
        sourceRoomControl: FcrBaseRoomControl<*>,
        callback: FcrCallback<List<FcrLocalStreamSnapshot>>
    ) {
        val streamSnapshots = collectSnapshots(sourceRoomControl)
        // Only a main-room source has its camera and mic streams unbound. A sub-room source keeps
        // its bindings and only has a local screen share stopped.
        if (sourceRoomControl is FcrMainRoomControl) {
            unbindRoomLocalStreams(
                sourceRoomControl = sourceRoomControl,
                streamSnapshots = streamSnapshots,
                callback = object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                    callback.onSuccess(streamSnapshots)
                }

                override fun onFailure(error: AgoraRteError) {
                    callback.onFailure(error)
                }
                }
            )
            // Returning here means a main-room source never goes through
            // stopLocalScreenShareIfNeeded.
            return
        }

        stopLocalScreenShareIfNeeded(
            sourceRoomControl = sourceRoomControl,
            callback = object : FcrCallback<Unit> {
            override fun onSuccess(res: Unit?) {
                LogX.i(
                    TAG,
                    "[breakout] prepareSourceRoomStreamsForSwitch skipUnbind " +
                        "roomId=${sourceRoomControl.roomInfo.roomId} " +
                        "reason=subRoomSource"
                )
                callback.onSuccess(streamSnapshots)
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
            }
        )
    }

    /**
     * Succeeds without doing anything when there is no sharing control, when the state is end, or
     * when none of the local user's streams has a SCREEN video source. Only a share owned by the
     * local user is stopped, so a remote user's share in the same room is left running.
     */
    private fun stopLocalScreenShareIfNeeded(
        sourceRoomControl: FcrBaseRoomControl<*>,
        callback: FcrCallback<Unit>
    ) {
        val sharingControl = sourceRoomControl.sharingControl
        if (sharingControl == null) {
            callback.onSuccess(Unit)
            return
        }
        val sharingState = sharingControl.screenSharingState
        if (sharingState == FcrScreenSharingState.end) {
            callback.onSuccess(Unit)
            return
        }
        val localUserId = sourceRoomControl.userControl?.localUser?.userId
        // A missing local user id or a missing stream control counts as no local share, so the
        // method reports success without stopping anything.
        val hasLocalScreenShare = localUserId != null && sourceRoomControl.streamControl
            ?.getStreamsByUserId(localUserId)
            .orEmpty()
            .any { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
        if (!hasLocalScreenShare) {
            LogX.i(
                TAG,
                "[breakout] stopLocalScreenShareIfNeeded skip " +
                    "roomId=${sourceRoomControl.roomInfo.roomId} reason=remoteShareOnly"
            )
            callback.onSuccess(Unit)
            return
        }
        LogX.i(
            TAG,
            "[breakout] stopLocalScreenShareIfNeeded roomId=${sourceRoomControl.roomInfo.roomId} " +
                "sharingState=$sharingState"
        )
        // A stop failure is forwarded, so prepareSourceRoomStreamsForSwitch fails as a whole and
        // the snapshots are not delivered.
        sharingControl.stop(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                LogX.i(
                    TAG,
                    "[breakout] stopLocalScreenShareIfNeeded success " +
                        "roomId=${sourceRoomControl.roomInfo.roomId}"
                )
                callback.onSuccess(Unit)
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.w(
                    TAG,
                    "[breakout] stopLocalScreenShareIfNeeded failed " +
                        "roomId=${sourceRoomControl.roomInfo.roomId} error=$error"
                )
                callback.onFailure(error)
            }
        })
    }

    /**
     * Always ends in onFailure with originalError, whether or not the rebind worked, so the caller
     * still sees the join failure; a rebind error is only logged. A non-main source is not
     * rebound, because prepare never unbound its streams. The callback may be null.
     */
    fun recoverSourceMainRoomAfterJoinFailure(
        sourceRoomControl: FcrBaseRoomControl<*>,
        sourceSnapshots: List<FcrLocalStreamSnapshot>,
        originalError: AgoraRteError,
        callback: FcrCallback<Unit>?
    ) {
        if (sourceRoomControl !is FcrMainRoomControl) {
            callback?.onFailure(originalError)
            return
        }

        bindRoomLocalStreamsFromSnapshots(
            targetRoomControl = sourceRoomControl,
            sourceSnapshots = sourceSnapshots,
            callback = object : FcrCallback<Unit> {
            override fun onSuccess(res: Unit?) {
                callback?.onFailure(originalError)
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.w(
                    TAG,
                    "[breakout] recoverSourceMainRoomAfterJoinFailure rebind failed " +
                        "roomId=${sourceRoomControl.roomInfo.roomId} error=$error originalError=$originalError"
                )
                callback?.onFailure(originalError)
            }
            }
        )
    }

    /**
     * Binds the target room's existing local streams to the snapshots' source ids. It creates no
     * streams, so only streams the local user already has in the target room are affected.
     */
    fun syncRoomDeviceState(
        targetRoomControl: FcrBaseRoomControl<*>,
        sourceSnapshots: List<FcrLocalStreamSnapshot>,
        callback: FcrCallback<Unit>
    ) {
        bindRoomLocalStreamsFromSnapshots(
            targetRoomControl = targetRoomControl,
            sourceSnapshots = sourceSnapshots,
            callback = callback
        )
    }

    /**
     * Returns an empty list when there is no local user or no non-screen local stream. Screen
     * streams are excluded, so they are never unbound or rebound by this service.
     */
    private fun collectSnapshots(
        roomControl: FcrBaseRoomControl<*>
    ): List<FcrLocalStreamSnapshot> {
        val localUserId = roomControl.userControl?.localUser?.userId ?: return emptyList()
        val localStreams = roomControl.streamControl
            ?.getStreamsByUserId(localUserId)
            .orEmpty()
            .filterNot { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
        if (localStreams.isEmpty()) {
            LogX.i(
                TAG,
                "[breakout] collectSnapshots empty localStreams roomId=${roomControl.roomInfo.roomId}"
            )
            return emptyList()
        }
        return localStreams.map { local ->
            val streamType = when {
                local.isCameraVideoEnable() && local.isMicAudioEnable() -> AgoraRteStreamType.BOTH
                local.isCameraVideoEnable() -> AgoraRteStreamType.VIDEO
                local.isMicAudioEnable() -> AgoraRteStreamType.AUDIO
                local.videoState == AgoraMediaState.Open -> AgoraRteStreamType.VIDEO
                local.audioState == AgoraMediaState.Open -> AgoraRteStreamType.AUDIO
                else -> AgoraRteStreamType.BOTH
            }
            // The snapshot keeps the raw, possibly null streamName for later name matching, while
            // the join config substitutes "default" when it is null.
            FcrLocalStreamSnapshot(
                streamId = local.streamId,
                streamName = local.streamName,
                joinConfig = AgoraRteStreamJoinConfig(
                    videoSourceId = local.videoSourceId,
                    audioSourceId = local.audioSourceId,
                    streamName = local.streamName ?: "default",
                    streamType = streamType
                ).apply {
                    videoSourceType = local.videoSourceType
                    audioSourceType = local.audioSourceType
                    // Source states are stored by their value, not as the state objects
                    // themselves.
                    videoSourceState = local.videoSourceState.value
                    audioSourceState = local.audioSourceState.value
                }
            )
        }
    }

    /**
     * An empty snapshot list succeeds without needing a stream control. Otherwise a missing stream
     * control fails with a factory error before any stream is unbound.
     */
    private fun unbindRoomLocalStreams(
        sourceRoomControl: FcrBaseRoomControl<*>,
        streamSnapshots: List<FcrLocalStreamSnapshot>,
        callback: FcrCallback<Unit>
    ) {
        if (streamSnapshots.isEmpty()) {
            callback.onSuccess(Unit)
            return
        }
        val streamControl = sourceRoomControl.streamControl
        if (streamControl == null) {
            callback.onFailure(
                FcrBreakoutErrorFactory.streamControlUnavailable("prepare-source-room-streams")
            )
            return
        }
        unbindRoomLocalStreamAt(sourceRoomControl, streamControl, streamSnapshots, 0, callback)
    }

    /**
     * Recurses through callbacks: each success unbinds the entry at index + 1, and index reaching
     * size reports success. Example: with two snapshots it runs unbind 0, then unbind 1, then
     * onSuccess. A failure stops the chain, leaving earlier streams unbound and later ones still
     * bound.
     */
    private fun unbindRoomLocalStreamAt(
        sourceRoomControl: FcrBaseRoomControl<*>,
        streamControl: FcrStreamControl,
        streamSnapshots: List<FcrLocalStreamSnapshot>,
        index: Int,
        callback: FcrCallback<Unit>
    ) {
        // Also covers the initial call with a list that became empty, though
        // unbindRoomLocalStreams already filters that case.
        if (index >= streamSnapshots.size) {
            callback.onSuccess(Unit)
            return
        }
        val snapshot = streamSnapshots[index]
        val config = AgoraRteStreamUnbindConfig(snapshot.streamId, true, true)
        LogX.i(
            TAG,
            "[breakout] unbindRoomLocalStream start " +
                "roomId=${sourceRoomControl.roomInfo.roomId} streamId=${snapshot.streamId}"
        )
        streamControl.unbindLocalStream(config, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                unbindRoomLocalStreamAt(
                    sourceRoomControl = sourceRoomControl,
                    streamControl = streamControl,
                    streamSnapshots = streamSnapshots,
                    index = index + 1,
                    callback = callback
                )
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.w(
                    TAG,
                    "[breakout] unbindRoomLocalStream failed " +
                        "roomId=${sourceRoomControl.roomInfo.roomId} streamId=${snapshot.streamId} error=$error"
                )
                callback.onFailure(error)
            }
        })
    }

    /**
     * Fails only when the local user id is null or empty. No target streams, no snapshots or no
     * matches all count as success with nothing bound.
     */
    private fun bindRoomLocalStreamsFromSnapshots(
        targetRoomControl: FcrBaseRoomControl<*>,
        sourceSnapshots: List<FcrLocalStreamSnapshot>,
        callback: FcrCallback<Unit>
    ) {
        val localUserId = targetRoomControl.userControl?.localUser?.userId
        if (localUserId.isNullOrEmpty()) {
            callback.onFailure(FcrBreakoutErrorFactory.localUserUnavailable("bind-room-local-streams"))
            return
        }

        // A missing stream control gives an empty list here, so it ends in success rather than
        // failure.
        val targetStreams = targetRoomControl.streamControl?.getStreamsByUserId(localUserId).orEmpty()
        if (targetStreams.isEmpty() || sourceSnapshots.isEmpty()) {
            callback.onSuccess(Unit)
            return
        }

        // Matching works on a copy, so removing used snapshots never alters the caller's list,
        // which recovery may reuse.
        val remainingSnapshots = sourceSnapshots.toMutableList()
        val bindConfigs = targetStreams.mapNotNull { targetStream ->
            // A snapshot matches by stream name, or else by both source types; each is used once.
            val matchIndex = remainingSnapshots.indexOfFirst { snapshot ->
                snapshot.streamName == targetStream.streamName
            }.takeIf { it >= 0 } ?: remainingSnapshots.indexOfFirst { snapshot ->
                targetStreams.none { it.streamName == snapshot.streamName } &&
                    (
                        snapshot.joinConfig.videoSourceType == targetStream.videoSourceType &&
                            snapshot.joinConfig.audioSourceType == targetStream.audioSourceType
                    )
            }
            if (matchIndex < 0) {
                LogX.w(
                    TAG,
                    "[breakout] bindRoomLocalStreamsFromSnapshots noMatch " +
                        "targetRoomId=${targetRoomControl.roomInfo.roomId} " +
                        "targetStreamId=${targetStream.streamId} " +
                        "targetStreamName=${targetStream.streamName} " +
                        "targetVideoSourceType=${targetStream.videoSourceType} " +
                        "targetAudioSourceType=${targetStream.audioSourceType}"
                )
                return@mapNotNull null
            }
            // Removing the match keeps one snapshot from binding two target streams. Example:
            // target streams A and B share one camera-and-mic source type, and there is one
            // snapshot named A. Stream A takes that snapshot by name, and stream B finds nothing
            // left and is skipped.
            val snapshot = remainingSnapshots.removeAt(matchIndex)
            // The target room's stream id is paired with the source room's device source ids,
            // carrying the same camera and mic into the new stream.
            AgoraRteStreamBindConfig(
                streamId = targetStream.streamId,
                videoSourceId = snapshot.joinConfig.videoSourceId,
                audioSourceId = snapshot.joinConfig.audioSourceId
            )
        }

        if (bindConfigs.isEmpty()) {
            callback.onSuccess(Unit)
            return
        }

        // All matched configs are bound in a single call; its result payload is dropped and only
        // success or the error is passed on.
        targetRoomControl.streamControl?.bindLocalStreams(bindConfigs, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                callback.onSuccess(Unit)
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }

    companion object {
        /**
         * Shared tag for every breakout log line written by this service.
         */
        private const val TAG = "FcrLocalStreamTransferService"
    }
}

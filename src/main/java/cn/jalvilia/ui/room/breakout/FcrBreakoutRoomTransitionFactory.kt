/*
 * Maps a switch request to the transition for its direction and passes each transition the shared
 * services it needs. Main-to-sub and sub-to-sub transitions get the sub-room control service,
 * while sub-to-main does not.
 */
package cn.jalvilia.ui.room.breakout

internal class FcrBreakoutRoomTransitionFactory(
    private val localStreamTransferService: FcrLocalStreamTransferService,
    private val remoteAudioService: FcrRemoteAudioService,
    private val subRoomControlService: FcrSubRoomControlService,
) {
    /**
     * Only the room kinds are checked, so a sub-to-sub request for the same group id still gets a
     * transition. Main-to-main matches no branch and yields null, so callers must handle having no
     * transition.
     */
    fun create(request: FcrSwitchRequest): FcrBreakoutRoomTransition? {
        return when {
            request.from is FcrRoomTarget.MainRoom && request.to is FcrRoomTarget.SubRoom -> {
                FcrMainToSubRoomTransition(
                    request = request,
                    localStreamTransferService = localStreamTransferService,
                    remoteAudioService = remoteAudioService,
                    subRoomControlService = subRoomControlService,
                )
            }

            request.from is FcrRoomTarget.SubRoom && request.to is FcrRoomTarget.MainRoom -> {
                FcrSubToMainRoomTransition(
                    request = request,
                    localStreamTransferService = localStreamTransferService,
                    remoteAudioService = remoteAudioService,
                )
            }

            request.from is FcrRoomTarget.SubRoom && request.to is FcrRoomTarget.SubRoom -> {
                FcrSubToSubRoomTransition(
                    request = request,
                    localStreamTransferService = localStreamTransferService,
                    remoteAudioService = remoteAudioService,
                    subRoomControlService = subRoomControlService,
                )
            }

            else -> null
        }
    }
}

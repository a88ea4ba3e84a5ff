/*
 * Builds the UI model for one video window from a stream's info and ranks that window against the
 * others. from() copies the stream id, owner fields and device states into a new instance, and
 * picks screen or microphone audio state depending on whether the stream is a screen share.
 * sortingPriority tests annotation edit mode, pin or share, lock, spotlight, sharing owner, role,
 * local window and camera state in a fixed order and returns the first match. canZoomOut lets an
 * annotation window in edit mode block zooming, and a frozen annotation is checked before the live
 * one.
 */
package cn.jalvilia.video.window.model

import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.stream.enableRenderVideo
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.stream.isOpenScreenAudioDevice

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

/**
 * All fields are vars so a window can be updated in place; data class equality and copy cover only
 * these constructor properties, not the inherited ones set in from().
 */
data class FcrUIVideoWindowData(val streamId: String,
                                var audioStreamId: String,
                                var isZoomOut: Boolean,
                                var hasMicrophoneAudioStreamPermission: Boolean,
                                var hasVideoStream: Boolean,
                                var videoSourceType: AgoraRteVideoSourceType,
                                var audioSourceType: AudioSourceType,
                                var audioStreamConnectorType: AgoraRteRoomConnectorType,
                                var isNewSharing: Boolean = false,

                                var isSpeakerSpotlight: Boolean = false,
                                var canShowSpeakerSpotlight: Boolean = false,
                                var isAnyOneCameraOpen: Boolean = false,
                                var annotationWindowData: FcrUIBoardWindowData? = null,
                                var freezeAnnotationWindowData: FcrUIBoardWindowData? = null
):
    FcrUIWindowData(FcrUIWindowType.VIDEO) {

    override val id get() = streamId

    /**
     * The branch order is the ranking, and the first true test wins. For example, a pinned host
     * window returns FOCUS, not HOST, because the pin test comes first. When
     * ignoredSpeakerSpotlightPool is true the spotlight test is skipped, so a spotlight window
     * falls through to the sharing-owner, role, local or camera checks.
     */
    override fun sortingPriority(ignoredSpeakerSpotlightPool: Boolean): FcrUIVideoWindowMainSortingPriority {
        // Either annotation layer in edit mode outranks everything else, and the == true compare
        // treats a null annotation as false.
        if (annotationWindowData?.editMode == true) {
            return FcrUIVideoWindowMainSortingPriority.HIGHEST
        } else if (freezeAnnotationWindowData?.editMode == true) {
            return FcrUIVideoWindowMainSortingPriority.HIGHEST
        } else if (isPin || isSharing)  {
            return FcrUIVideoWindowMainSortingPriority.FOCUS
        } else if (windowLocked) {
            return FcrUIVideoWindowMainSortingPriority.LOCKED
        } else if (!ignoredSpeakerSpotlightPool && isSpeakerSpotlight) {
            return FcrUIVideoWindowMainSortingPriority.SPEAKER_SPOTLIGHT
        } else if (hasSharingOwner) {
            return FcrUIVideoWindowMainSortingPriority.SCREEN_SHARING_OWNER
        } else if (ownerRoleType == AgoraRteRole.HOST) {
            return FcrUIVideoWindowMainSortingPriority.HOST
        } else if (isLocalWindow) {
            return FcrUIVideoWindowMainSortingPriority.MYSELF
        } else if (ownerRoleType == AgoraRteRole.COHOST) {
            return FcrUIVideoWindowMainSortingPriority.COHOST
        } else if (isAnyOneCameraOpen) {
            return FcrUIVideoWindowMainSortingPriority.CAMERA_OPEN
        } else {
            return FcrUIVideoWindowMainSortingPriority.NONE
        }
    }

    /**
     * Rendering depends only on hasVideoStream, which from() sets from the stream's
     * enableRenderVideo().
     */
    fun enableRenderVideo() = hasVideoStream

    fun isPSTN() = audioStreamConnectorType == AgoraRteRoomConnectorType.PSTN

    /**
     * The properties are copied to locals so the smart cast to non-null holds for mutable vars.
     * When a frozen annotation exists it decides alone: a frozen one not in edit mode plus a live
     * one in edit mode still returns isZoomOut.
     */
    fun canZoomOut(): Boolean {
        val localAnnotationWindowData = annotationWindowData
        val localFreezeAnnotationWindowData = freezeAnnotationWindowData
        return when {
            localFreezeAnnotationWindowData != null -> {
                isZoomOut && !localFreezeAnnotationWindowData.editMode
            }
            localAnnotationWindowData != null -> {
                isZoomOut && !localAnnotationWindowData.editMode
            }
            else -> isZoomOut
        }
    }

    companion object {
        /**
         * The audio stream id starts equal to the video stream id, and isZoomOut starts true only
         * for streams that FcrVideoStream.isScreenSharing accepts.
         */
        fun from(stream: AgoraRteStreamInfo): FcrUIVideoWindowData {
            val owner = stream.owner
            val videoOpen = stream.enableRenderVideo()

            val connectorType = stream.connectorType
            val isScreenStream = FcrVideoStream.isScreenSharing(stream)
            val audioSourceType = stream.convertToAudioSourceType()

            return FcrUIVideoWindowData(streamId = stream.streamId,
                                        audioStreamId = stream.streamId,
                                        isZoomOut = isScreenStream,
                                        hasMicrophoneAudioStreamPermission = false,  // remember to fill it
                                        hasVideoStream = videoOpen,
                                        videoSourceType = stream.videoSourceType,
                                        audioSourceType = audioSourceType,
                                        audioStreamConnectorType = connectorType,
                                        isNewSharing = false).also {

                // isSharing comes from isScreenStream(), which is a separate test from the
                // isScreenSharing check used for isZoomOut and the audio source type.
                it.isSharing = stream.isScreenStream()

                // This must run after isSharing is set, because it reads the screen-audio state
                // for shares and the microphone state otherwise.
                it.hasMicrophoneAudioStreamPermission = if (it.isSharing) {
                    stream.isOpenScreenAudioDevice()
                } else {
                    stream.isOpenMicAudioDevice()
                }
                it.userId = owner.userId
                it.userName = owner.userName
                // A null avatar is stored as an empty string.
                it.avatar = owner.avatar ?: ""
                it.ownerRoleType = owner.role
            }
        }

        /**
         * Only a stream with no external connector is split by screen sharing, giving loopback for
         * a share and microphone otherwise; each telephony connector maps to its own source type.
         * The when has no else branch, so as an expression it must cover every connector constant.
         */
        private fun AgoraRteStreamInfo.convertToAudioSourceType(): AudioSourceType =
            when (connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    if (FcrVideoStream.isScreenSharing(this)) {
                        AudioSourceType.LOOPBACK
                    } else {
                        AudioSourceType.MICROPHONE
                    }
                }
                AgoraRteRoomConnectorType.PSTN -> AudioSourceType.PSTN
                AgoraRteRoomConnectorType.VOLTE -> AudioSourceType.VOLTE
                AgoraRteRoomConnectorType.SIP -> AudioSourceType.SIP
                AgoraRteRoomConnectorType.H323 -> AudioSourceType.H323
            }
    }
}

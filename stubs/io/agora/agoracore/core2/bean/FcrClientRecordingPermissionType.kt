// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// who may record on the client.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrClientRecordingPermissionType(val value: Int) {
    HOST_ONLY(1),
    ALL_MEMBERS(2),
    SPECIFIED_MEMBERS(3);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): FcrClientRecordingPermissionType = entries.firstOrNull { it.value == value } ?: HOST_ONLY
    }
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// which users a stream privilege change applies to: target user types (FcrTargetUserType index bits) and whether the caller is included.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrUpdateStreamPrivilegeScope(
    val targetUserType: Int,
    val includeSelf: Boolean = true
)

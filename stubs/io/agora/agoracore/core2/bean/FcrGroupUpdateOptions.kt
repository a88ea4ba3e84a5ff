// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a new name for a breakout group.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrGroupUpdateOptions(
    val groupId: String,
    val groupName: String
)

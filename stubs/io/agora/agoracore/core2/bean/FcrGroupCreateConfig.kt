// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a breakout group to create: its name and the ids of the users put in it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrGroupCreateConfig(
    val groupName: String,
    val userList: List<String> = emptyList()
)

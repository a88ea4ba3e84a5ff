// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// whether private chat to the host, co-hosts and participants is allowed.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrChatPrivilegePrivateConfig(
    val host: Boolean,
    val cohost: Boolean,
    val participant: Boolean
)

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// whether public chat is allowed, and which private chats are.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrChatPrivilegeConfig(
    val `public`: Boolean,
    val `private`: FcrChatPrivilegePrivateConfig
)

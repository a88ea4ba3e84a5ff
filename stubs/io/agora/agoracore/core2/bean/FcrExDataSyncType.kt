// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// extra user data a client asks the server to sync.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrExDataSyncType(val value: Int) {
    userInfoAudience(1)
}

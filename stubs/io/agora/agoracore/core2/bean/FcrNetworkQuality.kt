// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the network quality of a user.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrNetworkQuality {
    UNKNOWN,
    EXCELLENT,
    GOOD,
    BAD,
    DOWN
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// why a request (application) was cancelled.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrApplicationCancelledReason {
    SENDER,
    RECEIVER,
    TIMEOUT
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the service part of an error code.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.code

enum class ErrorCodeService(val value: Int) {
    Fcr_Server(1)
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the module part of an error code.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.code

enum class ErrorCodeModule(val value: Int) {
    Fcr_Room(1)
}

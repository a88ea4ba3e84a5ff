// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// how a caption line is laid out.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrLineType {
    LINE,
    MULTILINE
}

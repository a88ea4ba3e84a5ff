// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// beauty filter levels (0..1).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

class AgoraRteBeautyOptions {
    var lighteningLevel: Float = 0f
    var smoothnessLevel: Float = 0f
    var rednessLevel: Float = 0f
}

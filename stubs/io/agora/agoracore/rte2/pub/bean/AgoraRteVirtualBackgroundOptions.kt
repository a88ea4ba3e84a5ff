// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a virtual background: its kind and source (file path or URL).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

import io.agora.agoracore.rte2.pub.AgoraRteVirtualBackgroundSourceType

class AgoraRteVirtualBackgroundOptions {
    var type: AgoraRteVirtualBackgroundSourceType = AgoraRteVirtualBackgroundSourceType.image
    var source: String? = null
}

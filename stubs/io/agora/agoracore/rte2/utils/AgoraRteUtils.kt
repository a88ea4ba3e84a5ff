// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the app id the SDK was started with (set by the engine at init).
// Written from how the library calls it.
package io.agora.agoracore.rte2.utils

object AgoraRteUtils {
    @JvmStatic
    var appId: String = ""
}

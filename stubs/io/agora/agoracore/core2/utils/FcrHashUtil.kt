// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// hashes used to name cached files.
// Written from how the library calls it.
package io.agora.agoracore.core2.utils

object FcrHashUtil {
    @JvmStatic
    fun md5(text: String): String =
        java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

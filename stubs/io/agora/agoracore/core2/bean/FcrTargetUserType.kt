// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a group of users a rule or request applies to; index is a bit flag.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrTargetUserType(val value: String, val index: Int) {
    HOST("host", 1),
    CO_HOST("cohost", 2),
    PARTICIPANT("participant", 4),
    AUDIENCE("audience", 8);

    companion object {
        @JvmStatic
        fun getTargetUserType(value: String): FcrTargetUserType? = entries.firstOrNull { it.value == value }
    }
}

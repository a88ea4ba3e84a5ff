// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a change to a user's audio or video privilege.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteStreamPrivilegeOperation {
    NO_OPERATION,
    HAS_PRIVILEGE,
    NO_PRIVILEGE
}

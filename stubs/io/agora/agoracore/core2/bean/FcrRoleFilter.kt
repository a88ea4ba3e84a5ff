// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a role filter for paged user queries.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrRoleFilter {
    host,
    coHost,
    participant,
    audience
}

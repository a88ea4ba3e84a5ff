// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// maps a server error code into the SDK code space for a service and module.
// The in-process server already answers with the full codes the library compares against, so a
// code passes unchanged whatever its service and module.
package io.agora.agoracore.rte2.code

object ErrorCodeManager {
    @JvmStatic
    fun getCode(service: ErrorCodeService, module: ErrorCodeModule, code: Int): Int = code
}

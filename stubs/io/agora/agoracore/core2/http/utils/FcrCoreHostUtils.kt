// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// gives the SDK's REST host, which the in-process server answers.
package io.agora.agoracore.core2.http.utils

import io.agora.agoracore.core2.http.FcrCoreRequestManager

object FcrCoreHostUtils {
    @JvmStatic
    fun getHostUrl(): String = FcrCoreRequestManager.domain.currentDomain
}

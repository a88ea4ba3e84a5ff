/*
 * Stand-in for the real-time SDK: process-wide setup before a scene starts. It keeps the
 * application context for the in-process server.
 */
package io.agora.agoracore.core2

import android.content.Context

object FcrCoreManager {
    var applicationContext: Context? = null
        private set

    @JvmStatic
    fun initSDK(context: Context) {
        applicationContext = context.applicationContext ?: context
    }
}

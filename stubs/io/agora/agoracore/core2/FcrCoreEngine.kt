/*
 * Stand-in for the real-time SDK's engine: one user's client of the in-process meeting server
 * (io.agora.agoracore.server.FcrServer). Several engines in one process are several users in the
 * same rooms. Rooms are reached through createRoomRouter (which decides where a join lands) or
 * createWaitingRoomControl; devices through mobileMediaControl, which keeps state and captures
 * nothing. mobileMediaControl and dependencyVersions are read both as properties and as getX().
 */
package io.agora.agoracore.core2

import android.content.Context
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.core2.control.api.FcrMonitorControl
import io.agora.agoracore.core2.control.api.FcrPeerSessionControl
import io.agora.agoracore.core2.control.api.FcrRoomRouter
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.rte2.utils.AgoraRteUtils
import io.agora.agoracore.server.FcrServerClient
import io.agora.core.common.obs.FcrCallback

class FcrCoreEngine(context: Context, val config: FcrCoreEngineConfig) {

    constructor(context: Context, appId: String, userId: String, token: String, parameters: Map<String, Any>? = null) :
        this(context, FcrCoreEngineConfig(appId, userId, token, parameters))

    internal val client = FcrServerClient(this, context.applicationContext ?: context)

    init {
        // REST calls made through the SDK send the app id the engine was created with.
        AgoraRteUtils.appId = config.appId
    }

    val mobileMediaControl: FcrMobileMediaControl get() = client.mediaControl

    val monitorControl: FcrMonitorControl get() = client.monitorControl

    val peerSessionControl: FcrPeerSessionControl get() = client.peerSessionControl

    val version: String get() = VERSION

    fun getDependencyVersions(): Map<String, String> = mapOf("rte" to VERSION, "server" to "in-process")

    fun addObserver(observer: FcrCoreEngineObserver) = client.addEngineObserver(observer)

    fun removeObserver(observer: FcrCoreEngineObserver) = client.removeEngineObserver(observer)

    /** Merges the private parameters into config.parameters (list values are appended). */
    fun setParameters(parameters: Map<String, Any>) {
        val merged = config.parameters?.toMutableMap() ?: mutableMapOf()
        parameters.forEach { (key, value) ->
            val old = merged[key]
            merged[key] = if (old is List<*> && value is List<*>) old + value else value
        }
        config.parameters = merged
    }

    fun renewUserToken(token: String) {
        config.token = token
    }

    fun login(callback: FcrCallback<*>? = null) = client.login(callback)

    fun logout(callback: FcrCallback<*>? = null) = client.logout(callback)

    /** Leaves every room and closes the devices; the engine is not used afterwards. */
    fun release(callback: FcrCallback<*>? = null) = client.release(callback)

    fun createRoomRouter(roomId: String): FcrRoomRouter = client.createRoomRouter(roomId)

    fun createWaitingRoomControl(roomId: String): FcrWaitingRoomControl? = client.createWaitingRoomControl(roomId)

    companion object {
        const val VERSION = "3.11.1"
    }
}

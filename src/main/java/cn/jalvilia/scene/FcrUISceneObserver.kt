/*
 * Callback contract for scene launch results, exit, page lifecycle changes, widget clicks and
 * token expiry. Every method has an empty default body, so an implementer overrides only the
 * events it needs.
 */
package cn.jalvilia.scene

import android.app.Activity
import io.agora.core.common.error.AgoraRteError

interface FcrUISceneObserver {
    /**
     * launch success
     */
    fun onLaunchSuccess(roomId: String){}
    /**
     * launch cancel
     */
    fun onLaunchCancel(roomId: String){}
    /**
     * launch failure, with the error that caused it
     */
    fun onLaunchFailure(roomId: String, error: AgoraRteError) {}

    /**
     * the scene was exited for the given reason
     */
    fun onExited(reason: FcrUIExitReason){}

    /**
     * Reports the activity together with its new lifecycle state.
     */
    fun onPageUpdated(activity: Activity, state: FcrLifecycleState){}

    /**
     * widget click
     */
    fun onWidgetClicked(activity: Activity, widgetId: String) {}

    /**
     * user's token will expire
     */
    fun onUserTokenWillExpire() {}
}

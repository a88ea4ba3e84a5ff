/*
 * Turns the owning activity's lifecycle events into FcrLifecycleState values and sends each one,
 * with that activity, to every observer held in FcrUISceneCreatorInner.observerOfUIScene. Create,
 * start and resume always pass through. Pause and stop are dropped once the activity is finishing.
 * Destroy is dropped when the activity already reports itself destroyed. Events with no branch
 * fall into the empty else and are ignored.
 */
package cn.jalvilia.ui.room

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.jalvilia.scene.FcrLifecycleState
import cn.jalvilia.scene.FcrUISceneCreatorInner

class FcrLifecycleObserver(private val activity: Activity) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onStateUpdate(FcrLifecycleState.create)
            }
            Lifecycle.Event.ON_START -> {
                onStateUpdate(FcrLifecycleState.start)
            }
            Lifecycle.Event.ON_RESUME -> {
                onStateUpdate(FcrLifecycleState.resume)
            }
            Lifecycle.Event.ON_PAUSE -> {
                // A finishing activity sends no pause or stop, so observers see resume and then
                // possibly destroy.
                if (activity.isFinishing) return
                onStateUpdate(FcrLifecycleState.pause)
            }
            Lifecycle.Event.ON_STOP -> {
                if (activity.isFinishing) return
                onStateUpdate(FcrLifecycleState.stop)
            }
            Lifecycle.Event.ON_DESTROY -> {
                if (activity.isDestroyed) return
                onStateUpdate(FcrLifecycleState.destroy)
            }
            else -> {}
        }
    }

    /**
     * Every observer gets the same activity instance given to the constructor, visited in the
     * collection's iteration order.
     */
    private fun onStateUpdate(state: FcrLifecycleState) {
        FcrUISceneCreatorInner.observerOfUIScene.forEach {
            it.onPageUpdated(activity, state)
        }
    }
}

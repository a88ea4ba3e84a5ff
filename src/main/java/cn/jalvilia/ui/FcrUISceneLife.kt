/*
 * Logs each lifecycle event of the owner it observes, labelled with the caller's tag, under one
 * fixed log tag.
 */
package cn.jalvilia.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.jalvilia.log.LogX

class FcrUISceneLife(val tag: String) : LifecycleEventObserver {
    private val TAG = "FcrUISceneLife"
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        LogX.i(TAG, "Lifecycle（${tag}） >>>>> ${event.name}")
    }

}

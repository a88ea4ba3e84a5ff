/*
 * Adds an extension that re-registers a LiveData observer without attaching it twice.
 */
package cn.jalvilia.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observe2(owner: LifecycleOwner, observer: Observer<in T>) {
    // Removing the observer first lets it move to a new owner, because observe alone throws when
    // the observer is already bound to a different owner.
    this.removeObserver(observer)
    this.observe(owner, observer)
}

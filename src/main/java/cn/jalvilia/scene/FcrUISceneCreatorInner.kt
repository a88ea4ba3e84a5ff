/*
 * Process-wide registry of scene observers. It uses a copy-on-write list, so iterating over it
 * while observers are added or removed does not fail.
 */
package cn.jalvilia.scene

import java.util.concurrent.CopyOnWriteArrayList

object FcrUISceneCreatorInner{
    private var observers = CopyOnWriteArrayList<FcrUISceneObserver>()

    val observerOfUIScene: CopyOnWriteArrayList<FcrUISceneObserver>
        get() = observers

    fun addObserverOfUIScene(observer: FcrUISceneObserver) {
        // Skips duplicates, so an observer is normally stored at most once.
        if(!observers.contains(observer)) observers.add(observer)
    }

    fun removeObserverOfUIScene(observer: FcrUISceneObserver) {
        observers.remove(observer)
    }
}

/*
 * Holds a shared, replaceable storage control, initially the preferences-backed implementation.
 */
package cn.jalvilia.scene.provider

/** 本地存储 Provider.*/
object FcrUILocalStorageProvider {
    var localStorageControl: FcrUILocalStorageControl? = FcrUILocalStorageControlImpl()
}

/*
 * Backs the storage contract with a preferences helper; write always returns 0, so this
 * implementation never reports failure.
 */
package cn.jalvilia.scene.provider

import io.agora.core.common.helper.SPreferenceManager

/** 本地缓存 Controller 实现类.*/
class FcrUILocalStorageControlImpl : FcrUILocalStorageControl {

    override fun <T> write(key: String, value: T?): Int {
        SPreferenceManager.put(key, value)
        return 0
    }

    override fun <T> read(key: String, type: T): T? {
        return SPreferenceManager.get(key, type)
    }
}

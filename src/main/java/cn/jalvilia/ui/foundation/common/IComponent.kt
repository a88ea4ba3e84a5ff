/*
 * A UI component bound to a provider of its room state: initView attaches it, release detaches it
 * and stops its work.
 */
package cn.jalvilia.ui.foundation.common

interface IComponent<T> {
    fun initView(provider: T)

    fun release()
}

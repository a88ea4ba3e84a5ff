/*
 * Adapts a Kotlin function to LiveData's Observer, passing every changed value straight to it.
 */
package cn.jalvilia.chat

import androidx.lifecycle.Observer

/**
 * Kotlin lambda 回调的 Observer 适配器
 *
 * 将 Kotlin 的函数式接口（单个参数的 lambda）适配为 Android 的 Observer 接口，
 * 简化了 LiveData 的观察代码。
 *
 * @param function 当数据变化时调用的回调函数，参数为变化后的数据（可能为 null）
 */
class FcrChatObserver<T>(val function: (T?) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        this.function.invoke(value)
    }

    /** 以包装的回调函数判断相等，同一回调的适配器视为同一个 Observer */
    override fun equals(other: Any?): Boolean {
        // Lambdas compare by identity, so only adapters holding the very same function object are
        // equal.
        return other is FcrChatObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}

/*
 * Creates an instance of interface T whose every method does nothing, backed by a dynamic proxy.
 */
package cn.jalvilia.internal

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

val NO_OP_HANDLER = InvocationHandler { _, _, _ -> }

inline fun <reified T> noOpDelegate(): T {
    val javaClass = T::class.java
    return Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(javaClass),
        NO_OP_HANDLER
    ) as T
}

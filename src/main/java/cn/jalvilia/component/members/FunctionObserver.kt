/*
 * Adapts a Kotlin function to a LiveData Observer and forwards each changed value to it. Equality
 * and hashing go through the wrapped function, so a new wrapper matches one already registered.
 */
package cn.jalvilia.component.members

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Equal to any observer adapter wrapping the same function, so it can be removed again
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * The hash comes from the same delegate that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}

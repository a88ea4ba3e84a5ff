/*
 * Adapts a plain function into a LiveData Observer that forwards every changed value to that
 * function unchanged.
 */
package cn.jalvilia.component.board

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FcrWhiteboardControlComponentSamObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Wrappers around the same function are equal, so an observer can be removed by a new wrapper
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*>) {
            // An Observer that is not a FunctionAdapter is never equal, even if it runs the same
            // logic.
            if (other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false
        } else {
            false
        }
    }

    /**
     * Hashes by the delegate function so that wrappers that are equal also hash alike.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

/*
 * Wraps a plain function as a lifecycle Observer that forwards each changed value straight to that
 * function.
 */
package cn.jalvilia.component.bars.statusbar

import androidx.lifecycle.Observer

internal class FcrStatusBarObserverAdapter(private val function: (Any?) -> Unit) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two adapters around one function count as
     * equal in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is FcrStatusBarObserverAdapter && other.function == function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}

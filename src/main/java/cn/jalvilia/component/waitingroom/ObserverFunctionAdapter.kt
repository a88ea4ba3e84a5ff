/*
 * Wraps a one-argument function as a LiveData Observer and forwards every value to it.
 */
package cn.jalvilia.component.waitingroom

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(private val function: Function1<*, Unit>) : Observer<Any?>,
    FunctionAdapter {
    /**
     * The cast is unchecked, so a value of the wrong type fails inside the function.
     */
    override fun onChanged(value: Any?) {
        (function as Function1<Any?, Unit>).invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any FunctionAdapter observer with the same delegate is equal, and the hash matches.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*>
                && other is FunctionAdapter
                && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

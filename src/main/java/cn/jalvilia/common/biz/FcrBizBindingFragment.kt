/*
 * Builds the fragment's view from a view binding that the subclass supplies, stores it for
 * getBinding, lets the subclass set up its views, then returns the binding's root as the fragment
 * view.
 */
package cn.jalvilia.common.biz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class FcrBizBindingFragment<T : ViewBinding>: FcrBizFragment() {

    private var _binding: T? = null

    /**
     * The property form of getBinding, for subclasses that read `binding.`; the JVM name keeps it
     * apart from getBinding.
     */
    @get:JvmName("bindingValue")
    val binding: T get() = _binding!!

    override fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = onCreateViewBinding(inflater, container)
        // initView runs after the binding is stored, so it can already call getBinding.
        initView(inflater, container, savedInstanceState)
        return binding.root
    }

    protected abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

    fun getBinding(): T {
        // Throws NullPointerException if called before getCreateView has stored the binding.
        return _binding!!
    }
}

/*
 * Builds the room fragment's view from a view binding that the subclass supplies, keeps it for
 * getBinding, runs initView, and returns the binding's root.
 */
package cn.jalvilia.common.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class FcrRoomBindingFragment<T : ViewBinding> : FcrRoomProviderFragment() {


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
        // initView runs after the binding is assigned, so it can use getBinding.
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

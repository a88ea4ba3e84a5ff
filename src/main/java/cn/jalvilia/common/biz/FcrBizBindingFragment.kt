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
     * Throws NullPointerException if read before getCreateView has stored the binding.
     */
    val binding: T get() = _binding!!

    override fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = onCreateViewBinding(inflater, container)
        // initView runs after the binding is stored, so it can already read binding.
        initView(inflater, container, savedInstanceState)
        return binding.root
    }

    protected abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
}

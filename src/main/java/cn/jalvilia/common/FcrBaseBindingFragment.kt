/*
 * Base fragment that builds its view from a ViewBinding. getCreateView asks the subclass for the
 * binding and stores it, then calls initView, so initView can already use binding.
 */
package cn.jalvilia.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class FcrBaseBindingFragment<T : ViewBinding> : FcrBaseFragment() {

    private var _binding: T? = null

    /**
     * Throws NullPointerException if read before getCreateView has stored a binding.
     */
    val binding: T get() = _binding!!

    protected abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    )

    override fun getCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = onCreateViewBinding(inflater, container)
        initView(inflater, container, savedInstanceState)
        return binding.root
    }
}

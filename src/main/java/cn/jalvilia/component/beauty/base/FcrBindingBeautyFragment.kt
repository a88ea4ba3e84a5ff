/*
 * Uses a ViewBinding as the fragment's view: getCreateView creates and stores the binding, calls
 * initView, then returns the binding's root.
 */
package cn.jalvilia.component.beauty.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

abstract class FcrBindingBeautyFragment<T : ViewBinding> : FcrBeautyBaseFragment() {

    private var _binding: T? = null

    protected abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

    override fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = onCreateViewBinding(inflater, container)
        // Runs after the binding is stored, so initView can read binding.
        initView(inflater, container,savedInstanceState)
        return _binding!!.root
    }

    /**
     * Throws NullPointerException if read before getCreateView has stored a binding.
     */
    val binding: T get() = _binding!!

}

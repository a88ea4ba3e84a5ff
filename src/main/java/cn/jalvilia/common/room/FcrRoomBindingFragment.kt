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
     * Throws NullPointerException if read before getCreateView has stored the binding.
     */
    val binding: T get() = _binding!!

    override fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = onCreateViewBinding(inflater, container)
        // initView runs after the binding is assigned, so it can use binding.
        initView(inflater, container, savedInstanceState)
        return binding.root
    }

    protected abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)


}

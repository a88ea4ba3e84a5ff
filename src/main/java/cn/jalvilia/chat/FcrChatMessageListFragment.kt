/*
 * Hosts the chat message component as a display-only list: the component is initialised with the
 * room provider and its input area is then hidden. onCreateViewBinding inflates the binding that
 * the base stores and initView and onDestroyView later read, so it has to run before either of them.
 */
package cn.jalvilia.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.databinding.FcrChatMessageListContentBinding

class FcrChatMessageListFragment: FcrBizBindingFragment<FcrChatMessageListContentBinding>() {
    companion object {
        private const val TAG = "FcrChatMessageListFragment"
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding.fcrChatMsgComponent.initView(roomProvider)
        binding.fcrChatMsgComponent.goneInput()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The component is released after the base teardown, using the binding held in this
        // class's own field.
        binding.fcrChatMsgComponent.release()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrChatMessageListContentBinding {
        // attachToParent is false, so the container does not receive the root view here.
        return FcrChatMessageListContentBinding.inflate(inflater, container, false)
    }
}

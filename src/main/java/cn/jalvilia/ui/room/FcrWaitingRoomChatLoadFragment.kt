/*
 * Empty fragment for the waiting-room chat slot: it inflates FcrNullLayoutBinding, does no view
 * setup, and carries the IFcrEmptyFragmentTag marker.
 */
package cn.jalvilia.ui.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.jalvilia.common.room.FcrRoomBindingFragment
import cn.jalvilia.ui.databinding.FcrNullLayoutBinding

class FcrWaitingRoomChatLoadFragment : FcrRoomBindingFragment<FcrNullLayoutBinding>(),
    IFcrEmptyFragmentTag {

    /**
     * Left empty because the inflated layout has nothing to bind.
     */
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrNullLayoutBinding {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return FcrNullLayoutBinding.inflate(inflater, container, false)
    }


    companion object {
        private val TAG = FcrWaitingRoomChatLoadFragment::class.java.simpleName
    }
}

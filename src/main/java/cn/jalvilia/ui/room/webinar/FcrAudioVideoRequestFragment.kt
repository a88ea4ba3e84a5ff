/*
 * Shows the audio/video request UI for a room as an overlay and dismisses itself when the request
 * view model's flow emits false. show builds the fragment, attaches the room id and commits it
 * into the given container. The view model comes from roomProvider.viewModelStoreOwner rather than
 * from this fragment. The request component is initialized in initView and released in
 * onDestroyView.
 */
package cn.jalvilia.ui.room.webinar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.databinding.FcrAudioVideoRequestFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 *申请连麦
 */
class FcrAudioVideoRequestFragment :
    FcrBizBindingFragment<FcrAudioVideoRequestFragmentBinding>() {

    /**
     * Set in onCreateViewBinding and read afterwards by initView and onDestroyView.
     */
    private lateinit var mBinding: FcrAudioVideoRequestFragmentBinding

    companion object {
        private const val TAG = "FcrAudioVideoRequestFragment"

        fun show(
            fragmentManager: FragmentManager,
            layoutResourceId: Int,
            roomId: String,
        ) {
            val fragment = FcrAudioVideoRequestFragment()
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            FcrFragmentHelper.show(fragmentManager.beginTransaction(), layoutResourceId, fragment, false)
        }
    }

    /**
     * Resolved on first use in initView, using the roomId that show attaches through
     * FcrFragmentHelper.bindRoomId.
     */
    private val audioVideoPrivilegeRequestVm by lazy {
        FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(
            roomProvider.viewModelStoreOwner,
            roomId
        )
    }

    override fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) {
        // Collected in the view lifecycle scope, so collection stops when the view is destroyed.
        audioVideoPrivilegeRequestVm.showAudioVideoRequestFlow.onEach {
            if (!it) parentFragmentManager.beginTransaction().remove(this@FcrAudioVideoRequestFragment).commitAllowingStateLoss()
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        mBinding.requestComponent.initView(roomProvider)
        // An empty listener still makes the root clickable, so taps are consumed here instead of
        // reaching views underneath.
        mBinding.root.setOnClickListener { }
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrAudioVideoRequestFragmentBinding {
        mBinding = FcrAudioVideoRequestFragmentBinding.inflate(inflater, container, false)
        return mBinding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding.requestComponent.release()
    }

}

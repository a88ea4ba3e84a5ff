/*
 * Shows a small hint positioned at the share button. It dismisses itself by popping the parent
 * back stack when a close area or the backdrop is tapped, or when the room enters full screen.
 * Placement data arrives through shareButtonLiveData on an action bar view model shared via
 * roomProvider's store owner. The full screen listener is registered at the end of initView and
 * removed in onDestroy.
 */
package cn.jalvilia.ui.room.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.bars.actionbar.FcrActionBarViewModel
import cn.jalvilia.component.bars.actionbar.FcrActionBarViewModelFactory
import cn.jalvilia.component.bars.actionbar.FcrShareButtonData
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.databinding.FcrFragmentBoardNoPermissionRemindBinding
import cn.jalvilia.ui.foundation.resize.FcrDeviceScreen
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import kotlin.math.abs

class FcrWhiteBoardNoPermissionRemindFragment :
    FcrBizBindingFragment<FcrFragmentBoardNoPermissionRemindBinding>(),
    FcrRoomFullScreenManager.OnRoomFullScreenListener {

    companion object {
        const val TAG = "WhiteBoardNoPermissionRemindFragment"
    }

    /**
     * Scoped to roomProvider.viewModelStoreOwner rather than this fragment, so every user of that
     * owner gets the same instance and sees the same share button data.
     */
    val viewModel by lazy {
        ViewModelProvider(
            roomProvider.viewModelStoreOwner,
            FcrActionBarViewModelFactory()
        )[FcrActionBarViewModel::class.java]
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding.topView.closeArea.setOnClickListener {
            close()
        }
        binding.bottomView.closeArea.setOnClickListener {
            close()
        }
        // Taps on the backdrop outside the two hint views also dismiss the hint.
        binding.root.setOnClickListener {
            close()
        }

        // Null values are skipped, which leaves the hint where it was last placed.
        viewModel.shareButtonLiveData.observe(viewLifecycleOwner) {
            it?.let {
                reLayout(it)
            }
        }

        // Places the hint from any value already held, without waiting for the observer to deliver
        // it.
        viewModel.shareButtonLiveData.value?.let {
            reLayout(it)
        }
        FcrRoomFullScreenManager.register(this)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrFragmentBoardNoPermissionRemindBinding {
        return FcrFragmentBoardNoPermissionRemindBinding.inflate(
            inflater, container, false
        )
    }

    // Centers the hint horizontally on the share button, below the top bar on
    // landscape phones and above the bottom bar otherwise.
    private fun reLayout(viewData: FcrShareButtonData) {
        // Deferred to the root view's queue instead of running at once, when the hint views' width
        // and height can still be zero.
        postUiAction {
            if (FcrDeviceUtils.getDeviceScreenMode(requireContext())
                is FcrDeviceScreen.FcrLandscapePhone
            ) {
                // INVISIBLE rather than GONE keeps the unused hint in layout, so it stays measured
                // if the screen mode later flips.
                binding.bottomView.root.isInvisible = true
                // Example: a button at x=300 with viewWidth 40 and a hint 200 wide gives 300 - 100
                // + 20 = 220, which puts the hint's center at 320, the button's center; integer
                // division drops odd halves.
                val x =
                    viewData.x - binding.topView.root.width / 2 + viewData.viewWidth / 2
                binding.topView.root.x = x.toFloat()
                binding.topView.root.y = viewData.barHeight.toFloat()
                binding.topView.root.isVisible = true
            } else {
                binding.topView.root.isInvisible = true
                val x =
                    viewData.x - binding.bottomView.root.width / 2 + viewData.viewWidth / 2
                binding.bottomView.root.x = x.toFloat()
                val height = binding.root.height
                // Half of the gap between the root view and the full screen height
                val offset = abs(height - FcrDeviceUtils.getScreenHeight(requireContext())) / 2
                // Example: root height 2000, screen height 2100 (offset 50), barHeight 120 and
                // hint height 80 give 2000 - 120 - 80 + 50 = 1850.
                val y =
                    binding.root.height - viewData.barHeight - binding.bottomView.root.height + offset
                binding.bottomView.root.y = y.toFloat()
                binding.bottomView.root.isVisible = true
            }
        }
    }

    private fun postUiAction(runnable: Runnable) {
        binding.root.post(runnable)
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }

    override fun onDestroy() {
        super.onDestroy()
        FcrRoomFullScreenManager.unRegister(this)
    }

    /**
     * Only entering full screen closes the hint; leaving full screen does nothing.
     */
    override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
        if (isFullScreen) {
            close()
        }
    }
}

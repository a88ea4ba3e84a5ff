/*
 * Shows a shared screen inside a room and adds annotation support when the room allows it.
 * initView gets a screen-share view model from the room's own view model store and hands it, with
 * the room provider, to the share view. A tap on that view toggles full screen. onViewCreated
 * decides whether annotation is allowed, asks for overlay permission through the message bus when
 * it is missing, and then sets up a mark-board view model in the same store. onDestroyView
 * releases the share view.
 */
package cn.jalvilia.video.window.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.helper.FcrOverlayPermissionHelper
import cn.jalvilia.ui.databinding.FcrShareScreenFragmentBinding
import cn.jalvilia.video.window.mark.FcrMarkBoardViewModel
import cn.jalvilia.video.window.mark.FcrMarkBoardViewModelFactory
import cn.jalvilia.video.window.mark.FcrMarkLog

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

import androidx.lifecycle.ViewModelProvider

class FcrShareScreenFragment :  FcrBizBindingFragment<FcrShareScreenFragmentBinding>() {

    private var markBoardViewModel: FcrMarkBoardViewModel? = null

    private var annotationAbility = false

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrShareScreenFragmentBinding {
        return FcrShareScreenFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val factory = FcrScreenShareViewModelFactory(coreEngine, roomId)
        val shareRoomProvider = FcrRoomProviderManager.getRoomProvider(roomId)
        // Nothing to bind without a view model store for this room
        val viewModelStoreOwner = shareRoomProvider?.viewModelStoreOwner ?: return
        // ViewModelProvider returns the instance the store already holds for this class, if there
        // is one. The view model therefore lives in the room's store rather than in this fragment.
        val viewModel = ViewModelProvider(viewModelStoreOwner,
            factory)[FcrScreenShareViewModel::class.java]
        binding.fcrShareScreen.initView(roomProvider)
        binding.fcrShareScreen.setViewModel(this, viewModel)
        // Every tap only sends a switch request. The manager decides the resulting full-screen
        // state.
        binding.fcrShareScreen.setOnClickListener {
            FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Worked out again each time the view is created, so it follows the room control's current
        // state.
        annotationAbility = FcrMarkLog.allowAnnotation(roomProvider.roomControl)
        if (annotationAbility) {
            // 绘制权限检测
            val context = requireContext()
            if (!FcrOverlayPermissionHelper.isOverlayPermissionGranted(context)) {
                // The fragment only posts this key on the default bus. Whoever subscribes to it
                // must actually request the permission.
                FcrMessageBus.default.post(FcrMessage("key_request_overlay_permission"))
            }
        }
        val markRoomProvider = FcrRoomProviderManager.getRoomProvider(roomId)
        // If either condition fails, markBoardViewModel stays null and the safe call below does
        // nothing.
        if (markRoomProvider != null && annotationAbility) {
            val factory = FcrMarkBoardViewModelFactory(requireContext(), coreEngine, roomProvider)
            markBoardViewModel = ViewModelProvider(markRoomProvider.viewModelStoreOwner!!, factory)[FcrMarkBoardViewModel::class.java]
            // Marks the app as being in the foreground as soon as the mark board is available.
            markBoardViewModel?.updateAppForeground(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called on every view teardown, after the base class has run its own onDestroyView.
        binding.fcrShareScreen.release()
    }

}

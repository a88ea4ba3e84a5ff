/*
 * Positions the group room's chat panel, floating chat control, language and caption controls and
 * shared-screen view from the orientation, device type and the room's full-screen and video state.
 * It registers a listener with FcrRoomFullScreenManager on construction and recomputes the layout
 * on full-screen changes, on the first global layout pass and on configuration changes. release
 * must be called to unregister that listener. While the message-send keyboard is showing,
 * recomputation is skipped and the chat panel's bottom margin follows the keyboard height instead.
 */
package cn.jalvilia.ui.room.group

import android.content.res.Configuration
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.doOnNextLayout
import androidx.core.view.updateLayoutParams
import androidx.transition.TransitionManager

import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.databinding.FcrRoomGroupFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrMainRoomChatLayout
import cn.jalvilia.utils.dp

class FcrGroupRoomFullScreenPresenter(
    private val binding: FcrRoomGroupFragmentBinding,
) {

    private val context = binding.root.context

    /**
     * True while the reported keyboard height is positive; it makes requestChatLayout return early
     * so the keyboard-driven bottom margin is not overwritten.
     */
    private var fcrChatMsgSendVisibility = false

    private val fullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            requestChatLayout()
        }
    }

    init {
        FcrRoomFullScreenManager.register(fullScreenListener)
        // Waits for the first layout pass so view heights are measured; the listener removes
        // itself, so this runs only once.
        binding.roomWindow.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requestChatLayout()
                binding.roomWindow.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // For example, a 600px chat panel and a 48px floating control give a start
                // position of 348.
                binding.fcrChatFloating.setStartPosition(binding.clChat.height / 2f + binding.fcrChatFloating.height)
            }
        })
    }

    private fun requestChatLayout() {

        if (fcrChatMsgSendVisibility) {
            return
        }

        // Animates the margin and edge changes made below within clChat.
        TransitionManager.beginDelayedTransition(binding.clChat)
        val isPortrait = FcrDeviceUtils.isPortrait(context)
        val isFull = FcrRoomFullScreenManager.isFullScreen
        val isVideo = FcrRoomFullScreenManager.isVideo()
        // The same float rectangle's top and bottom are applied to all three floating controls so
        // they share one vertical range.
        val floatRectF = FcrMainRoomChatLayout.buildFloatLayout(context, isPortrait)
            .layout(isFull, isVideo)
        binding.fcrChatFloating.setTopEdgeDistance(floatRectF.top)
        binding.fcrChatFloating.setBottomEdgeDistance(floatRectF.bottom)
        binding.fcrChatFloating.notifyLayoutChanged()
        binding.changeLanguage.setTopEdgeDistance(floatRectF.top)
        binding.changeLanguage.setBottomEdgeDistance(floatRectF.bottom)
        binding.changeLanguage.notifyLayoutChanged()
        binding.caption.setTopEdgeDistance(floatRectF.top)
        binding.caption.setBottomEdgeDistance(floatRectF.bottom)
        binding.caption.notifyLayoutChanged()

        binding.clChat.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            val windowRectF =
                FcrMainRoomChatLayout.buildWindowLayout(context, isPortrait).layout(isFull, isVideo)
            topMargin = windowRectF.top.toInt()
            bottomMargin = windowRectF.bottom.toInt()
        }

        // Tablets and landscape phones get 230dp side margins; only portrait phones use 10dp.
        binding.fsscSharing.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            if (FcrDeviceUtils.isTablet(context)) {
                leftMargin = 230f.dp.toInt()
                rightMargin = leftMargin
            } else {
                if (isPortrait) {
                    leftMargin = 10f.dp.toInt()
                    rightMargin = leftMargin
                } else {
                    leftMargin = 230f.dp.toInt()
                    rightMargin = leftMargin
                }
            }
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        requestChatLayout()
        // Waits for the next layout pass so the start position uses the new chat height, then
        // moves the floating control back to it.
        binding.root.doOnNextLayout {
            binding.fcrChatFloating.setStartPosition(binding.clChat.height / 2f + binding.fcrChatFloating.height)
            binding.fcrChatFloating.resetPosition()
        }
    }

    /**
     * Unregisters the listener so full-screen changes stop calling into this binding.
     */
    fun release() {
        FcrRoomFullScreenManager.unRegister(fullScreenListener)
    }

    fun onFcrChatMsgSendHeightChanged(keyboardHeight: Int) {
        // A zero or negative height means the keyboard is hidden, so the full layout is restored.
        fcrChatMsgSendVisibility = keyboardHeight > 0
        if (fcrChatMsgSendVisibility) {
            binding.clChat.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = keyboardHeight
            }
        } else {
            requestChatLayout()
        }
    }

}

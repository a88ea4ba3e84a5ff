/*
 * Recomputes margins and edge limits for the webinar room's chat area, floating chat, caption and
 * sharing view whenever full-screen mode, orientation or the message-send panel height changes.
 * Full-screen changes arrive through a listener registered at construction, and a one-shot global
 * layout pass runs the first layout once view sizes are known. All paths go through
 * requestChatLayout, which is skipped while the message-send panel is open so the panel's bottom
 * margin is not overwritten. release must be called to unregister the full-screen listener.
 */
package cn.jalvilia.webinar

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.doOnNextLayout
import androidx.core.view.updateLayoutParams
import androidx.transition.TransitionManager

import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.databinding.FcrRoomWebinarFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrMainRoomChatLayout
import cn.jalvilia.utils.dp

class FcrWebinarRoomFullScreenPresenter(private val binding: FcrRoomWebinarFragmentBinding) {

    private val context: Context = binding.root.context
    /**
     * True while the message-send panel reports a positive height, and while it is true
     * requestChatLayout does nothing.
     */
    private var fcrChatMsgSendVisibility = false

    private val fullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            requestChatLayout()
        }
    }

    init {
        FcrRoomFullScreenManager.register(fullScreenListener)

        // Waits for the first layout so clChat and fcrChatFloating have real heights before the
        // start position is derived from them, and the listener removes itself so this runs once.
        binding.roomWindow.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requestChatLayout()
                binding.roomWindow.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The start position is half the chat area's height plus the floating view's
                // height, so a 400 px chat area and a 60 px floating view give 260.
                binding.fcrChatFloating.setStartPosition(binding.clChat.height / 2f + binding.fcrChatFloating.height)
            }
        })
    }

    private fun requestChatLayout() {
        if (fcrChatMsgSendVisibility) {
            return
        }
        // Animates the margin and edge changes made below inside clChat instead of applying them
        // at once.
        TransitionManager.beginDelayedTransition(binding.clChat)
        val portrait = FcrDeviceUtils.isPortrait(context)
        val isFullScreen = FcrRoomFullScreenManager.isFullScreen
        val isVideo = FcrRoomFullScreenManager.isVideo()

        // The floating chat and the caption share the same top and bottom limits, chosen by
        // orientation, full-screen and video state.
        val floatLayout =
            FcrMainRoomChatLayout.buildFloatLayout(context, portrait).layout(isFullScreen, isVideo)
        binding.fcrChatFloating.apply {
            setTopEdgeDistance(floatLayout.top)
            setBottomEdgeDistance(floatLayout.bottom)
            notifyLayoutChanged()
        }
        binding.caption.apply {
            setTopEdgeDistance(floatLayout.top)
            setBottomEdgeDistance(floatLayout.bottom)
            notifyLayoutChanged()
        }

        // The chat area's margins come from a separate window layout, built from the same three
        // inputs.
        binding.clChat.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            val windowLayout =
                FcrMainRoomChatLayout.buildWindowLayout(context, portrait).layout(
                    isFullScreen,
                    isVideo
                )
            topMargin = windowLayout.top.toInt()
            bottomMargin = windowLayout.bottom.toInt()
        }

        // Tablets always get 230 dp side margins, and phones get 10 dp in portrait and 230 dp in
        // landscape.
        binding.fsscSharing.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            if (FcrDeviceUtils.isTablet(context)) {
                leftMargin = 230f.dp.toInt()
                rightMargin = leftMargin
            } else {
                if (portrait) {
                    leftMargin = 10f.dp.toInt()
                    rightMargin = leftMargin
                } else {
                    leftMargin = 230f.dp.toInt()
                    rightMargin = leftMargin
                }
            }
        }
    }

    /**
     * Lays out first and waits for the next layout pass so the start position uses the new chat
     * height, then moves the floating chat back to that position.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        requestChatLayout()
        binding.root.doOnNextLayout {
            binding.fcrChatFloating.setStartPosition(binding.clChat.height / 2f + binding.fcrChatFloating.height)
            binding.fcrChatFloating.resetPosition()
        }
    }

    fun release() {
        FcrRoomFullScreenManager.unRegister(fullScreenListener)
    }

    /**
     * A positive height becomes clChat's bottom margin, and zero clears the flag and restores the
     * computed margins.
     */
    fun onFcrChatMsgSendHeightChanged(keyboardHeight: Int) {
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

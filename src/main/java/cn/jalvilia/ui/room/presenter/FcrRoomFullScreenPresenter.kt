/*
 * Positions the chat panel, the floating chat button, the language switch, the caption view and
 * the screen-share margins. The layout depends on orientation, on whether the device is a tablet,
 * and on the full-screen and video state from FcrRoomFullScreenManager. requestChatLayout does
 * every recompute; it runs on full-screen changes, on the first global layout, on configuration
 * changes and when the message keyboard closes. While the send-message input is open, the chat
 * bottom margin follows the keyboard height and recomputes are skipped. Call release to unregister
 * the listener that init registers.
 */
package cn.jalvilia.ui.room.presenter

import android.content.res.Configuration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.doOnNextLayout
import androidx.core.view.updateLayoutParams
import androidx.transition.TransitionManager
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.databinding.FcrRoomMainFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrMainRoomChatLayout
import cn.jalvilia.utils.dp
import cn.jalvilia.video.bigsmall.ui.page.FcrSpeakerVideoLayout

/**
 * 房间内全屏presenter
 */
class FcrRoomFullScreenPresenter(private val binding: FcrRoomMainFragmentBinding) {

    private val context = binding.root.context
    /**
     * True while the send-message input lifts the chat panel, so requestChatLayout does not
     * overwrite the keyboard margin.
     */
    private var fcrChatMsgSendVisibility = false
    private val fullScreenListener =
        object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
            override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
                requestChatLayout()
            }
        }

    init {
        // This listener stays registered until release() is called.
        FcrRoomFullScreenManager.register(fullScreenListener)
        binding.roomWindow.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requestChatLayout()
                // Removing the listener here makes this run only once, after the first layout,
                // when view heights are measured.
                binding.roomWindow.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The start position needs measured heights: with clChat 400px and the floating
                // button 60px, it is 400 / 2 + 60 = 260.
                binding.fcrChatFloating.setStartPosition(binding.clChat.height / 2f + binding.fcrChatFloating.height)
            }
        })
    }

    private fun requestChatLayout() {
        if (fcrChatMsgSendVisibility) {
            return
        }
        // Animates the margin and edge changes made below inside clChat.
        TransitionManager.beginDelayedTransition(binding.clChat)
        val isPortrait = FcrDeviceUtils.isPortrait(context)
        val isFull = FcrRoomFullScreenManager.isFullScreen
        val isVideo = FcrRoomFullScreenManager.isVideo()

        // The three floating views share the same top and bottom edge distances, so they stay
        // within one vertical band.
        FcrMainRoomChatLayout.buildFloatLayout(context, isPortrait).layout(isFull, isVideo)
            .apply {
                binding.fcrChatFloating.setTopEdgeDistance(top)
                binding.fcrChatFloating.setBottomEdgeDistance(bottom)
                binding.fcrChatFloating.notifyLayoutChanged()

                binding.changeLanguage.setTopEdgeDistance(top)
                binding.changeLanguage.setBottomEdgeDistance(bottom)
                binding.changeLanguage.notifyLayoutChanged()

                binding.caption.setTopEdgeDistance(top)
                binding.caption.setBottomEdgeDistance(bottom)
                binding.caption.notifyLayoutChanged()
            }


        binding.clChat.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The float margins are truncated to whole pixels by toInt.
            FcrMainRoomChatLayout.buildWindowLayout(context, isPortrait).layout(isFull, isVideo)
                .apply {
                    topMargin = top.toInt()
                    bottomMargin = bottom.toInt()
                }
        }

        // The room menu sits at the bottom start, in the band that the speaker page's big window
        // leaves below itself; where that band is too low for it (full screen, landscape, video)
        // the menu rises above the window's name row (its 8 dp margin and up to two lines of name).
        val windowBottom = FcrSpeakerVideoLayout.buildWindowLayout(context, isPortrait).layout(isFull, isVideo).bottom
        binding.swtMenu.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = if (windowBottom >= 28.dp) 0 else (windowBottom + 64.dp).toInt()
        }

        binding.fsscSharing.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The tablet check comes first, so a tablet gets 230dp margins even in portrait; only
            // portrait phones get 10dp.
            when {
                FcrDeviceUtils.isTablet(context) -> {
                    leftMargin = 230f.dp.toInt()
                    rightMargin = 230f.dp.toInt()
                }
                isPortrait -> {
                    leftMargin = 10f.dp.toInt()
                    rightMargin = 10f.dp.toInt()
                }
                else -> {
                    leftMargin = 230f.dp.toInt()
                    rightMargin = 230f.dp.toInt()
                }
            }
        }


    }

    fun onConfigurationChanged(newConfig: Configuration) {
        requestChatLayout()
        // After the next layout pass the start position is recomputed from the new chat height,
        // and resetPosition moves the button there.
        binding.root.doOnNextLayout {
            binding.fcrChatFloating.setStartPosition(binding.clChat.height / 2f + binding.fcrChatFloating.height)
            binding.fcrChatFloating.resetPosition()
        }
    }

    fun release() {
        FcrRoomFullScreenManager.unRegister(fullScreenListener)
    }

    fun onFcrChatMsgSendHeightChanged(keyboardHeight: Int) {
        // A height of 0 means the input has closed and the computed layout is restored.
        fcrChatMsgSendVisibility = keyboardHeight > 0
        if (fcrChatMsgSendVisibility) {
            binding.clChat.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // For example, an 800px keyboard sets the bottom margin to 800, so the panel sits
                // above it.
                bottomMargin = keyboardHeight
            }
        } else {
            // The flag is already false at this point, so requestChatLayout no longer returns
            // early.
            requestChatLayout()
        }
    }
}

/*
 * Runs the chat side panel of the tablet room screen. `init` stores the host fragment, subscribes
 * to chat-click messages on the room message bus, observes a Boolean toggle and mounts
 * `FcrTabletChatFragment` into the tablet container. Each bus message flips the toggle. The
 * observer then opens the panel (only in landscape) or closes it, by showing or hiding the panel
 * container (the video area beside it gives way) and a slide-and-fade on two floating views.
 * `onConfigurationChanged` re-applies the state after rotation, and `release` must be called to
 * unsubscribe from the bus.
 */
package cn.jalvilia.ui.room.pad

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomMainFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

class FcrPadRoomFragmentChatUseCase(
    private val binding: FcrRoomMainFragmentBinding,
    private val roomId: String
) {
    private lateinit var fragment: Fragment
    private var coreEngine: FcrCoreEngine? = null
    /**
     * Whether the panel should be open. It starts false, so the first click message opens it.
     */
    private val isExpandRightPanel: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Whether the panel is currently shown, so a close does not replay the floating views' animation.
     */
    private var isPanelShown = false
    private lateinit var tabletChatPanelFragment: FcrTabletChatFragment

    fun init(roomId: String, fragment: Fragment, coreEngine: FcrCoreEngine) {
        this.fragment = fragment
        this.coreEngine = coreEngine

        FcrMessageBus.get("msg_id_room_main_tag").addObserver(
            "msg_id_room_chat_click",
            rightPanelExpandListener
        )

        // 监听数据
        isExpandRightPanel.observe(fragment) {
            if (it) {
                // In portrait the flag can become true while nothing is shown.
                // `onConfigurationChanged` opens the panel later, once the screen turns to
                // landscape.
                if (!FcrDeviceUtils.isPortrait(binding.root.context)) expandChatPanel()
            } else dismissChatPanel()
        }

        //显示 聊天Fragment
        tabletChatPanelFragment = FcrTabletChatFragment().apply {
            FcrFragmentHelper.bindRoomId(this, roomId)
        }
        val container = binding.fcrChatMsgTablet
        // If the container is null, no chat fragment is attached and no close handler is
        // registered.
        container?.removeAllViews()
        container?.let { _container ->
            fragment.childFragmentManager.beginTransaction()
                .replace(_container.id, tabletChatPanelFragment)
                .commit()
            tabletChatPanelFragment.setOnCloseClick {
                // Closing posts the same bus message as the toolbar button instead of setting the
                // flag directly. The listener then flips the flag from true to false, so both
                // paths go through one toggle.
                clickImBtn()
            }
        }
    }

    private fun clickImBtn() {
        FcrMessageBus.get("msg_id_room_main_tag").post(
            FcrMessage("msg_id_room_chat_click")
        )
    }

    fun onConfigurationChanged() {
        // Portrait closes the panel but leaves the flag untouched. A panel that was open before
        // turning to portrait reopens on the next turn to landscape.
        if (FcrDeviceUtils.isPortrait(binding.root.context)) {
            dismissChatPanel()
        } else {
            if (isExpandRightPanel.value == true) {
                // Posted so that the panel opens after the pending layout work of the new
                // configuration, rather than inside this callback.
                binding.root.post {
                    expandChatPanel()
                }
            }
        }
    }

    // 切换控件显示的方法（带有渐隐/渐显和横向滑动动画）
    private fun toggleViewAnimation(
        view: View,
        show: Boolean,
        duration: Int
    ) {
        // 以视图的宽度作为水平偏移量
        val shiftX = view.width.toFloat() // 视图的宽度

        // 创建横向滑动动画
        val translationXAnimator = if (show) {
            // `show` = true moves the view left and fades it out, because the floating views give
            // way to the opened panel. For a 120 px wide view, `translationX` goes from 0 to -120
            // and `alpha` goes from 1 to 0. The width is read when the animation is built, so a
            // view with zero width only fades.
            ObjectAnimator.ofFloat(view, "translationX", 0f, -shiftX)
        } else {
            ObjectAnimator.ofFloat(view, "translationX", -shiftX, 0f)
        }.apply {
            setDuration(duration.toLong())
        }

        // 创建透明度动画
        val alphaAnimator = if (show) {
            ObjectAnimator.ofFloat(view, "alpha", 1f, 0f) // 渐隐效果：从透明度1到0
        } else {
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f) // 渐显效果：从透明度0到1
        }.apply {
            setDuration(duration.toLong())
        }

        // 创建动画集并同时启动
        AnimatorSet().apply {
            playTogether(translationXAnimator, alphaAnimator)
            start()
        }
    }

    fun release() {
        FcrMessageBus.get("msg_id_room_main_tag").removeObserver(
            "msg_id_room_chat_click",
            rightPanelExpandListener
        )
    }

    private val rightPanelExpandListener = FcrMessageObserver {
        LogX.i(TAG, "MSG_ID_ROOM_CHAT_CLICK   ------")
        // A null or false value becomes true, and true becomes false.
        isExpandRightPanel.value = isExpandRightPanel.value != true
    }

    /**
     * 弹出聊天面板
     */
    private fun expandChatPanel() {
        // Makes this room the active room for unread counting while the panel is open.
        // `dismissChatPanel` clears it with null.
        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(roomId)

        isPanelShown = true
        binding.fcrChatMsgTablet?.visibility = View.VISIBLE
        toggleViewAnimation(
            binding.fcrChatFloating,
            show = true,
            binding.root.context.resources.getInteger(R.integer.room_page_animator_duration)
        )
        toggleViewAnimation(
            binding.chatFloatingMsg,
            show = true,
            binding.root.context.resources.getInteger(R.integer.room_page_animator_duration)
        )
    }

    /**
     * 关闭聊天面板
     */
    private fun dismissChatPanel() {
        val wasShown = isPanelShown
        isPanelShown = false
        binding.fcrChatMsgTablet?.visibility = View.GONE
        if (wasShown) {
            toggleViewAnimation(
                binding.fcrChatFloating,
                false,
                binding.root.context.resources.getInteger(R.integer.room_page_animator_duration)
            )
            toggleViewAnimation(
                binding.chatFloatingMsg,
                false,
                binding.root.context.resources.getInteger(R.integer.room_page_animator_duration)
            )
        }
        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
    }

    companion object {
        private val TAG = FcrPadRoomFragmentChatUseCase::class.java.simpleName
    }
}

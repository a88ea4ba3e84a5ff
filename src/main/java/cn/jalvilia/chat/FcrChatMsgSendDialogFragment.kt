/*
 * Shows a non-draggable bottom sheet holding the chat message input and puts the cursor in its
 * editor once the layout is drawn. A layout listener on the dialog's decor view measures how much
 * of the screen the keyboard covers and keeps the visible flag and last height in shared fields. A
 * second listener, on the input component, reuses those fields whenever the input's own height
 * changes. Both report the input's height, plus the keyboard when shown, to a host that implements
 * the nested listener. The sheet closes when the room controller's privilege flow reports that
 * sending is muted, and optionally after each send.
 */
package cn.jalvilia.chat

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBottomSheetDialogFragment
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrChatMsgSendDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The fragment manager restores the sheet through the no-argument constructor, which leaves the
 * provider unset: the scene activity finishes a restored instance.
 */
class FcrChatMsgSendDialogFragment() : FcrBottomSheetDialogFragment() {
    private lateinit var provider: IUIProvider

    constructor(provider: IUIProvider) : this() {
        this.provider = provider
    }

    /**
     * A value of -1 keeps the layout width. The width is applied only in onViewCreated, so it must
     * be set before the view is created.
     */
    var maxWidth: Int = -1
    /**
     * Read inside the send callback on each send, so a change takes effect on the next message.
     */
    var autoDismissAfterSend: Boolean = false

    private var binding: FragmentFcrChatMsgSendDialogBinding? = null
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * Written only by the decor-view listener and read by the input's layout listener, so the
     * input's own resizes are reported with the current keyboard state.
     */
    private var isKeyboardVisible = false
    /**
     * Kept after the keyboard hides; the hidden branch of onFcrChatMsgSendHeightChanged ignores
     * it.
     */
    private var previousKeyboardHeight = 0
    private var keyboardVisibilityListener: OnFcrChatMsgSendDialogListener? = null

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FcrChatBottomSendSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFcrChatMsgSendDialogBinding.inflate(inflater, container, false)
            .apply {
                fcrChatMsgSendComponent.initView(provider)
                fcrChatMsgSendComponent.setRoomId(roomId)
                fcrChatMsgSendComponent.setIsShowBackUp(false)
                fcrChatMsgSendComponent.setInputEnabled(true)
                fcrChatMsgSendComponent.onSendMsgNotifier = {
                    if (autoDismissAfterSend) {
                        dismiss()
                    }
                }
            }
        return binding!!.root
    }

    private fun resizeDialogWith(width: Int) {
        if (width == -1) {
            return
        }
        binding?.fcrChatMsgSendComponent?.layoutParams?.width = width
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding root's parent is the sheet container that BottomSheetBehavior controls. The
        // show listener in onCreateDialog expands the sheet through this reference.
        behavior = BottomSheetBehavior.from(binding!!.root.parent as View)
        behavior!!.setDraggable(false)
        binding!!.fcrChatMsgSendComponent.viewTreeObserver.addOnGlobalLayoutListener {
            onFcrChatMsgSendHeightChanged(isKeyboardVisible, previousKeyboardHeight)
        }
        resizeDialogWith(maxWidth)
        // If the room has no controller, or it exposes no privilege flow, nothing watches for
        // muting. The collection runs in the fragment's lifecycleScope, so it stops when the
        // fragment is destroyed.
        FcrChatManager.getInstance().getChatRoomController(roomId)
            ?.apply {
                privilegeTypeStateFlow
                    ?.onEach {
                        // 禁言
                        if (it == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM || it == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER) {
                            dismiss()
                        }
                    }
                    ?.launchIn(lifecycleScope)
            }

        // 自动拉起键盘，放在布局渲染完之后做
        binding?.root?.post {
            binding?.fcrChatMsgSendComponent?.requestEditorFocus()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            // 使 Bottom Sheet 出现时展开到完整高度
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        listenerKeyboard(dialog)

        return dialog
    }

    private fun listenerKeyboard(dialog: Dialog) {
        // 监听键盘弹出事件
        val rootView = dialog.window?.decorView ?: return
        // Example: a root 2000 px tall with a visible frame of 1300 px gives 700 px, which is
        // above the 300 px threshold, so the keyboard counts as shown. Gaps under 15% of the
        // screen count as no keyboard.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            (rootView).getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - rect.height()
            val threshold = screenHeight * 0.15 // 设定阈值判断键盘高度

            if (keypadHeight > threshold) {
                // 键盘弹出的情况
                if (!isKeyboardVisible || keypadHeight != previousKeyboardHeight) {
                    // 键盘未显示或高度变化时触发回调
                    isKeyboardVisible = true
                    previousKeyboardHeight = keypadHeight
                    onFcrChatMsgSendHeightChanged(true, keypadHeight)
                }
            } else {
                if (isKeyboardVisible) {
                    // 键盘隐藏的情况
                    isKeyboardVisible = false
                    // Reports only once per hide, because the flag guards repeated layout passes.
                    onFcrChatMsgSendHeightChanged(false, 0)
                }
            }
        }
    }

    private fun onFcrChatMsgSendHeightChanged(isKeyboardVisible: Boolean, keyboardHeight: Int) {
        // Returns without reporting after onDestroyView has cleared the binding.
        val fcrChatMsgSendHeight = binding?.fcrChatMsgSendComponent?.height ?: return
        if (isKeyboardVisible) { // 键盘弹起
            keyboardVisibilityListener?.let { l ->
                val widthDialogHeight =
                    fcrChatMsgSendHeight + keyboardHeight + 8.dp.toInt()
                l.onFcrChatMsgSendHeightChanged(widthDialogHeight - FcrDeviceUtils.getStatusBarHeight(
                    requireContext()))
            }
        } else { // 键盘关闭
            // With no keyboard, the host gets only the input height plus the 8 dp margin.
            keyboardVisibilityListener?.onFcrChatMsgSendHeightChanged(fcrChatMsgSendHeight + 8.dp.toInt())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the attaching context, usually the Activity, is picked up as the listener. A parent
        // fragment is never used.
        if (context is OnFcrChatMsgSendDialogListener) {
            keyboardVisibilityListener = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports 0 so the host can drop any space it reserved for the sheet.
        keyboardVisibilityListener?.onFcrChatMsgSendHeightChanged(0)
        keyboardVisibilityListener = null
    }

    override fun onDestroyView() {
        // Releases the component while the binding can still reach it, then clears the binding so
        // layout callbacks stop.
        binding?.fcrChatMsgSendComponent?.release()
        binding = null
        super.onDestroyView()
    }

    /**
     * Heights are pixel values. A value of 0 means the sheet is gone.
     */
    interface OnFcrChatMsgSendDialogListener {
        fun onFcrChatMsgSendHeightChanged(height: Int)
    }
}

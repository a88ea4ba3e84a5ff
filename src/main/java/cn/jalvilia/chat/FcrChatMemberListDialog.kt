/*
 * Shows the room member list in a bottom sheet and builds its content only when the sheet is
 * shown, not when the layout is inflated. show() creates a FcrChatMemberListComponent, wires its
 * cancel button to dismiss, adds it to the container and sizes the container for the current
 * orientation before the sheet appears. Both dismissing and releasing the dialog release the
 * component.
 */
package cn.jalvilia.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.chat.component.FcrChatMemberListComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatMemberListDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

/**
 * 聊天成员列表对话框
 * 以 BottomSheet 形式展示房间成员列表
 *
 * @param context 上下文
 * @param uiProvider UI 提供者，用于传递给成员列表组件
 */
class FcrChatMemberListDialog(
    context: Context,
    private val uiProvider: IUIProvider,
) : FcrCommonBottomSheetDialog(context) {

    /** 成员列表对话框的 View Binding 实例 */
    private lateinit var binding: FcrChatMemberListDialogBinding

    /** 成员列表组件实例 */
    private var memberListComponent: FcrChatMemberListComponent? = null

    /**
     * Replaces the stored binding with a fresh inflation on each call; setupView and the layout
     * methods read whichever binding was stored last.
     */
    override fun getView(): View {
        binding = FcrChatMemberListDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /** 初始化视图，视图在 show() 时才配置 */
    override fun initView() {
    }

    override fun show() {
        // Setup runs before super.show() so the component is already added and sized when the
        // sheet appears.
        setupView()
        updateScreenOrientation()
        super.show()
    }

    /** 配置对话框视图，添加成员列表组件并设置取消按钮回调 */
    private fun setupView() {
        setOnDismissListener {
            // Runs on every dismissal, whichever path triggered it.
            memberListComponent?.release()
        }
        val component = FcrChatMemberListComponent(context).also {
            it.initView(uiProvider)
            it.setShowBackUp(false)
            it.onCancelClickListener = {
                dismiss()
            }
            // Kept so that release() and the dismiss listener can reach the component later.
            memberListComponent = it
        }

        binding.llLeaveSelect.addView(component)
    }

    /**
     * 更新屏幕方向
     * 根据设备是否为竖屏来切换竖屏/横屏布局
     */
    fun updateScreenOrientation() {
        if (FcrDeviceUtils.isPortrait(context)) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    /** 应用竖屏布局，成员列表宽度铺满，高度为 490dp */
    private fun portraitLayout() {
        val llChatMemberList = binding.llLeaveSelect

        // Passes full width and 490dp height as both argument pairs to the inherited portrait
        // helper.
        resizeViewPortrait(llChatMemberList, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dp_490),
            ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dp_490))
    }

    /** 应用横屏布局，成员列表宽 375dp、高 320dp */
    private fun landscapeLayout() {
        val llChatMemberList = binding.llLeaveSelect

        // Passes 375dp by 320dp as both argument pairs, giving the list a fixed size in landscape.
        resizeViewLandscape(llChatMemberList,
            context.resources.getDimensionPixelSize(R.dimen.dp_375), context.resources.getDimensionPixelSize(R.dimen.dp_320),
            context.resources.getDimensionPixelSize(R.dimen.dp_375), context.resources.getDimensionPixelSize(R.dimen.dp_320))
    }

    override fun release() {
        super.release()
        memberListComponent?.release()
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismissal through this method also runs release(), which frees the base dialog
        // first and then the member list component.
        release()
    }

}

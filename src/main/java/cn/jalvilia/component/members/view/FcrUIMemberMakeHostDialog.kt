/*
 * A chainable confirmation bottom sheet: callers set the title, info text, button labels and
 * handlers through the setters, which only store values in fields. When the base dialog calls
 * initView, setupView copies any non-null text into the inflated views and wires both buttons.
 * Each button runs its optional handler and then dismisses, so a null handler still closes the
 * dialog.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.jalvilia.ui.databinding.FcrMembersApplyVideoDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog

class FcrUIMemberMakeHostDialog(context: Context) :
    FcrCommonBottomSheetDialog(context) {

    /**
     * Assigned in getView and used by setupView, so getView must run before initView or the
     * lateinit access throws.
     */
    private lateinit var binding: FcrMembersApplyVideoDialogBinding
    /**
     * Null means the layout's own text stays in place, since setupView skips null values.
     */
    private var titleStr: String? = null
    private var infoStr: String? = null
    private var submitStr: String? = null
    private var cancelStr: String? = null
    private var submitHandler: (() -> Unit)? = null
    private var cancelHandler: (() -> Unit)? = null

    override fun getView(): View {
        binding = FcrMembersApplyVideoDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    override fun show() {
        super.show()
    }

    /**
     * 设置弹框标题
     */
    fun setTitle(str: String): FcrUIMemberMakeHostDialog {
        titleStr = str
        return this
    }

    /**
     * 设置弹框内容
     */
    fun setInfo(str: String): FcrUIMemberMakeHostDialog {
        infoStr = str
        return this
    }

    /**
     * 设置弹框确定按钮
     */
    fun setSubmit(str: String, handler: (() -> Unit)? = null): FcrUIMemberMakeHostDialog {
        submitStr = str
        submitHandler = handler
        return this
    }

    /**
     * 设置弹框取消按钮
     */
    fun setCancel(str: String? = null, handler: (() -> Unit)? = null): FcrUIMemberMakeHostDialog {
        cancelStr = str
        cancelHandler = handler
        return this
    }

    /**
     * Reads the fields only once, so setter calls made after this runs change nothing on screen.
     */
    private fun setupView() {
        titleStr?.let { binding.tvMemberApplyVideoTitle.text = it }
        infoStr?.let { binding.tvMemberApplyVideoInfo.text = it }
        submitStr?.let { binding.tvMembersVideoDialogSubmit.text = it }
        cancelStr?.let { binding.tvMembersVideoDialogCancel.text = it }

        binding.tvMembersVideoDialogSubmit.setOnClickListener {
            submitHandler?.invoke()
            dismiss()
        }
        binding.tvMembersVideoDialogCancel.setOnClickListener {
            cancelHandler?.invoke()
            dismiss()
        }
    }

    override fun isCanTouchClose(): Boolean {
        return true
    }

}

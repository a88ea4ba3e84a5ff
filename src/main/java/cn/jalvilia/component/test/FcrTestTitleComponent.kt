/*
 * Shows a single line of title text in a reusable component. Every constructor inflates the same
 * layout into this view, and setTitle writes to its text field.
 */
package cn.jalvilia.component.test

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrUiTestTitleComponentBinding

class FcrTestTitleComponent : FcrBaseComponent {

    private var binding: FcrUiTestTitleComponentBinding

    constructor(context: Context) : super(context) {
        // Attaching to this view makes the inflated layout its child. The other constructors
        // repeat this so the binding is set however the view is created.
        binding = FcrUiTestTitleComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrUiTestTitleComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = FcrUiTestTitleComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
    }


    fun setTitle(title: String?) {
        binding.tvTitle.text = title
    }

    override fun release() {
        super.release()
    }


}

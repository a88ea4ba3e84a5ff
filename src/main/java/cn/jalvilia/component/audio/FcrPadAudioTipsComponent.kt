/*
 * Inflates the pad audio-tips layout into this component when initView runs with a UI provider;
 * before that call the view has no content of its own.
 */
package cn.jalvilia.component.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrPadAudioTipsBinding

class FcrPadAudioTipsComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : FcrBaseComponent(context, attrs, defStyleAttr) {

    private var binding: FcrPadAudioTipsBinding? = null
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // Passing this as parent with attachToParent true adds the inflated root as a child of
        // this component, so no separate addView is needed.
        binding = FcrPadAudioTipsBinding.inflate(LayoutInflater.from(context), this, true)
    }
}

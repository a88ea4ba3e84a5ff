/*
 * Inflates the phone landscape audio-tips layout into this component once initView is called with
 * a UI provider; before that call the component shows nothing of its own.
 */
package cn.jalvilia.component.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrPhoneLandscapeAudioTipsBinding

class FcrPhoneLandscapeAudioTipsComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : FcrBaseComponent(context, attrs, defStyleAttr) {

    private var binding: FcrPhoneLandscapeAudioTipsBinding? = null
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // With attachToParent set to true, the inflated root becomes a child of this component, so
        // no addView call is needed.
        binding = FcrPhoneLandscapeAudioTipsBinding.inflate(LayoutInflater.from(context), this, true)
    }

}

/*
 * Compound view that inflates the subtitle settings layout into itself, with the three standard
 * constructors for creation from code or XML.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.ui.databinding.FcrSubtitleSettingsComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent

class FcrSubtitleSettingsComponent : FcrCommonComponent {
    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(
        context: Context, attr: AttributeSet, defStyleAttr: Int
    ) : super(context, attr, defStyleAttr)

    /**
     * Inflated with attachToRoot true so that the layout's views become children of this component
     * during construction.
     */
    private val binding: FcrSubtitleSettingsComponentBinding =
        FcrSubtitleSettingsComponentBinding.inflate(LayoutInflater.from(getContext()), this, true)
}

/*
 * Inflates the host settings layout into itself and does nothing more. Each of the three standard
 * view constructors, for code, for XML and for XML with a default style, inflates the same binding
 * with attachToRoot true, so the layout's views become children of this component. It keeps no
 * setting state and exposes no setup method.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.ui.databinding.FcrHostSettingsComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent

internal class FcrHostSettingsComponent : FcrCommonComponent {
    private val binding: FcrHostSettingsComponentBinding
    constructor(context: Context) : super(context) {
        binding = FcrHostSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrHostSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }

    constructor(
            context: Context,
            attr: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attr, defStyleAttr) {
        binding = FcrHostSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


}

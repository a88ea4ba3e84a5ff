/*
 * Shows and edits the video join settings: a camera-on switch, plus virtual background and beauty
 * filter entries that each show an enabled or disabled label. Nothing is bound until setupView
 * runs. It takes the shared media config from FcrSettingManager, applies any stored effects to the
 * engine, fills the labels and wires the click handlers. Both entries open
 * FcrUIBeautyBackgroundFragment, and its callback calls updateView again so the labels follow
 * whatever was changed there.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyBackgroundFragment
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.scene.FcrUISettingConfig
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrVideoSettingsComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent
import io.agora.agoracore.core2.FcrCoreEngine

class FcrVideoSettingsComponent : FcrCommonComponent {
    private val binding: FcrVideoSettingsComponentBinding

    /**
     * Holds the same FcrUISettingConfig instance as FcrSettingManager, not a copy, so a switch
     * change made here is seen by every other reader of the manager's config.
     */
    private lateinit var uiSetting: FcrUISettingConfig
    private var coreEngine: FcrCoreEngine? = null
    private var roomId = ""

    /**
     * All three constructors inflate the binding and attach it to this view, so the child views
     * exist as soon as the view is constructed.
     */
    constructor(context: Context) : super(context) {
        binding = FcrVideoSettingsComponentBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrVideoSettingsComponentBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
        binding = FcrVideoSettingsComponentBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    fun setupView(fragment: Fragment, coreEngine: FcrCoreEngine, roomId: String) {

        this.uiSetting = FcrSettingManager.uiSettingConfig
        this.coreEngine = coreEngine
        this.roomId = roomId

        FcrSettingManager.openBackground(coreEngine)
        FcrSettingManager.openBeautyFiler(coreEngine)

        updateView()

        // The switch state is set before its listener is attached, so loading the stored value
        // does not write back into the config.
        binding.swiJoinOpenCamera.isChecked = !uiSetting.media.cameraExpectedOff

        binding.swiJoinOpenCamera.setOnCheckedChangeListener { _, checked ->
            uiSetting.media.cameraExpectedOff = !checked
        }

        binding.rlBackground.setOnClickListener {
            // The two entries differ only in the final argument. roomId.isNotEmpty() passes true
            // only when setupView received a non-empty room id.
            FcrUIBeautyBackgroundFragment.show(
                context,
                fragment,
                R.id.fragment_container,
                coreEngine,
                roomId.isNotEmpty(),
                roomId,
                0
            ) {
                updateView()
            }
        }
        binding.rlBeauty.setOnClickListener {
            FcrUIBeautyBackgroundFragment.show(
                context,
                fragment,
                R.id.fragment_container,
                coreEngine,
                roomId.isNotEmpty(),
                roomId,
                1
            ) {
                updateView()
            }
        }

    }

    /**
     * Reads uiSetting, so calling this before setupView throws
     * UninitializedPropertyAccessException for the lateinit property.
     */
    internal fun updateView() {
        binding.tvBackgroundState.text =
            context.getString(if (uiSetting.media.enableVirtualBackground) R.string.fmt_premeeting_setting_mobile_option_enabled else R.string.fmt_premeeting_setting_mobile_option_disabled)

        binding.tvBeautyState.text =
            context.getString(if (uiSetting.media.enableBeautyFilter) R.string.fmt_premeeting_setting_mobile_option_enabled else R.string.fmt_premeeting_setting_mobile_option_disabled)
    }

}

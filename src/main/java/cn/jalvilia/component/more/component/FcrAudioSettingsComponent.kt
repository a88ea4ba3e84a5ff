/*
 * Shows two switches for joining with audio connected and with the mic open, seeded from the
 * shared UI setting config held by FcrSettingManager, with each change written straight back into
 * that config. Every constructor inflates the same binding into this view, and setupView must run
 * before the switches reflect or edit any setting.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.scene.FcrUISettingConfig
import cn.jalvilia.ui.databinding.FcrAudioSettingsComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent

internal class FcrAudioSettingsComponent : FcrCommonComponent {

    private val binding: FcrAudioSettingsComponentBinding

    /**
     * Assigned only in setupView; reading it before that call throws because it is lateinit.
     */
    private lateinit var uiSetting: FcrUISettingConfig

    constructor(context: Context) : super(context) {
        binding = FcrAudioSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrAudioSettingsComponentBinding.inflate(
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
        binding = FcrAudioSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }

    fun setupView() {
        uiSetting = FcrSettingManager.uiSettingConfig

        binding.swiJoinConnectAudio.isChecked = uiSetting.media.autoConnectAudio
        // The switch shows the mic as open while the setting stores the opposite, so the value is
        // negated here and again in the listener; for example, microphoneExpectedOff true leaves
        // the switch off.
        binding.swiJoinOpenMic.isChecked = !uiSetting.media.microphoneExpectedOff

        binding.swiJoinConnectAudio.setOnCheckedChangeListener { _, isCheck ->
            uiSetting.media.autoConnectAudio = isCheck
        }


        binding.swiJoinOpenMic.setOnCheckedChangeListener { _, isCheck ->
            uiSetting.media.microphoneExpectedOff = !isCheck
        }
    }
}

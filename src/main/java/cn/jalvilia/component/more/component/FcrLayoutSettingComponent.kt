/*
 * Presents four video layout switches: show member names, voice spotlight, hide my video and hide
 * members without video. setupView takes the room id and copies the current values from the shared
 * UI config in FcrSettingManager into the switches. It attaches the listeners only after that, so
 * seeding the switches does not trigger them. Each toggle writes the new value into the config and
 * passes it to the matching FcrSettingManager callback. The two hide options also show a toast
 * when turned on while a room id is set.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.scene.FcrUISettingConfig
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrLayoutSettingComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrLayoutSettingComponent : FcrCommonComponent {

    private val binding: FcrLayoutSettingComponentBinding

    private lateinit var uiSetting: FcrUISettingConfig

    /**
     * Empty until setupView replaces it; a non-empty value is what enables the hide toasts.
     */
    private var roomId: String = ""

    constructor(context: Context) : super(context) {
        binding = FcrLayoutSettingComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrLayoutSettingComponentBinding.inflate(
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
        binding = FcrLayoutSettingComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


    fun setupView(roomId:String) {
        uiSetting = FcrSettingManager.uiSettingConfig
        this.roomId = roomId
        binding.swiShowName.isChecked = uiSetting.general.displayNameAfterJoin
        binding.swiMoreSpotLight.isChecked = uiSetting.general.enableVoiceMotivation
        binding.swiHideMine.isChecked = uiSetting.general.hideMyVideo
        binding.swiHideNoVideo.isChecked = uiSetting.general.hideNonVideoMember

        binding.swiShowName.setOnCheckedChangeListener { _, isOn -> onClickShowMemberName(isOn) }
        binding.swiMoreSpotLight.setOnCheckedChangeListener { _, isOn -> onClickSpotLight(isOn) }
        binding.swiHideMine.setOnCheckedChangeListener { _, isOn -> onClickHideMyVideo(isOn) }
        binding.swiHideNoVideo.setOnCheckedChangeListener { _, isOn-> onClickHideNoVideo(isOn) }
    }

    // 显示成员名字
    private fun onClickShowMemberName(isOn: Boolean) {
        uiSetting.general.displayNameAfterJoin = isOn
        FcrSettingManager.onClickShowName(isOn)
    }

    // 视频窗上实时显示谁在说话
    private fun onClickSpotLight(isOn: Boolean) {
        uiSetting.general.enableVoiceMotivation = isOn
        FcrSettingManager.onClickSpotLight(isOn)
    }

    // 隐藏我的视频
    private fun onClickHideMyVideo(isOn: Boolean) {
        uiSetting.general.hideMyVideo = isOn
        // The toast appears only when hiding is turned on with a room id set; for example, after
        // setupView("") turning the switch on shows no toast, but the setting is still stored and
        // forwarded.
        if (isOn && roomId.isNotEmpty()) {
            FcrToast.normal(context.getString(R.string.fmt_internalsetting_other_hide_me_toast))
        }
        FcrSettingManager.onClickHideMyVideo(isOn)
    }

    // 隐藏无摄像头用户
    private fun onClickHideNoVideo(isOn: Boolean) {
        uiSetting.general.hideNonVideoMember = isOn
        // The same rule applies here: no toast without a room id, while the config and manager are
        // still updated.
        if (isOn && roomId.isNotEmpty()) {
            FcrToast.normal(context.getString(R.string.fmt_internalsetting_other_hide_no_video_toast))
        }
        FcrSettingManager.onClickHideNoVideo(isOn)
    }
}

/*
 * Builds the general settings panel: join prompt sound, appearance, language choice and, when a
 * room id is given, a transcription entry. setupView reads the shared UI config from
 * FcrSettingManager and binds the switches to it. It registers the language listener before
 * checking the current language's button, so that first check only colors the buttons and stores
 * the language, without a dialog. Later language changes offer a take-effect prompt or a restart
 * that relaunches the launch activity in a fresh task and kills this process.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.scene.FcrLanguage
import cn.jalvilia.scene.FcrUISettingConfig
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrCommonSettingsComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.utils.FcrLanguageUtil
import io.agora.core.common.helper.SPreferenceManager
import kotlin.system.exitProcess

internal class FcrCommonSettingsComponent : FcrCommonComponent  {

    private val binding: FcrCommonSettingsComponentBinding
    private var roomId: String = ""
    private lateinit var uiSetting: FcrUISettingConfig
    /**
     * Cleared at the end of the listener's first run; while it is true, the listener skips the
     * dialog, so the programmatic check in setupView does not prompt the user.
     */
    private var isFirst = true // 重置后，radiobutton 会有监听

    constructor(context: Context) : super(context) {
        binding = FcrCommonSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrCommonSettingsComponentBinding.inflate(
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
        binding = FcrCommonSettingsComponentBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }


    fun setupView(
            roomId: String,
            onClickListener: View.OnClickListener
    ) {
        this.roomId = roomId

        // An empty room id leaves the transcription row at its layout visibility and with no click
        // listener.
        if (roomId.isNotEmpty()) {
            binding.rlTranscription.visibility = View.VISIBLE
            binding.rlTranscription.setOnClickListener(onClickListener)
        }

        uiSetting = FcrSettingManager.uiSettingConfig

        binding.swiOpenPromptSound.isChecked = uiSetting.general.enableJoinSound
        binding.swiOpenPromptSound.setOnCheckedChangeListener { _, isCheck ->
            uiSetting.general.enableJoinSound = isCheck
        }

        val theme = FcrLanguageUtil.getCurrentLanguage()

        // The flag is read from FcrSettingManager rather than kept here, so a change accepted
        // through the first dialog button still shows its prompt when this panel is set up again.
        binding.cvLanguageChangePrompt.isVisible = FcrSettingManager.languageIsChange
        // appearance
        binding.llAppearance.setupView()
        // language
        binding.rgLanguage.setOnCheckedChangeListener { group, checkedId ->
            if (!isFirst) {
                val dialog = FcrUIDialog(context)
                dialog.setTitle(resources.getString(R.string.fmt_premeeting_setting_mobile_label_take_effect))
                dialog.setBtnPosition(false)
                dialog.setFirstButtonText(resources.getString(R.string.fmt_premeeting_setting_mobile_popup_button_got_it))
                dialog.setSecondButtonText(resources.getString(R.string.fmt_premeeting_setting_mobile_popup_button_restart))
                dialog.setFirstButtonClick {
                    FcrSettingManager.languageIsChange = true
                    binding.cvLanguageChangePrompt.isVisible = FcrSettingManager.languageIsChange
                }
                dialog.setSecondButtonClick {
                    restartApp()
                }
                dialog.show()
            }
            // Every child is reset to the normal color before the checked one is highlighted; the
            // cast requires every child of the group to be a RadioButton.
            for (i in 0 until group.childCount) {
                val c = group.getChildAt(i) as RadioButton
                c.setTextColor(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext1))
            }

            val rb: RadioButton = group.findViewById(checkedId)
            rb.setTextColor(ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_brand6))

            // Any other checked id leaves the stored language unchanged.
            if (checkedId == R.id.rb_language_zh) {
                changeLanguage(FcrLanguage.ZH.value)
            } else if (checkedId == R.id.rb_language_en) {
                changeLanguage(FcrLanguage.EN.value)
            }
            isFirst = false
        }
        // This runs after the listener is registered so that the initial check fires it; any
        // language other than ZH or EN falls back to English.
        if (theme == FcrLanguage.ZH.value) {
            binding.rbLanguageZh.isChecked = true
        } else if (theme == FcrLanguage.EN.value) {
            binding.rbLanguageEn.isChecked = true
        } else {
            binding.rbLanguageEn.isChecked = true
        }
    }


    private fun changeLanguage(language: String) {
        FcrLanguageUtil.putLanguage(language)
    }

    private fun restartApp() {
        // Reapplies the saved night mode and the locale stored under locale_language before
        // relaunching.
        AppCompatDelegate.setDefaultNightMode(FcrSettingManager.theme)
        FcrLanguageUtil.setApplicationLocales(
                SPreferenceManager.get(
                        "locale_language",
                        ""
                )
        )
        val intent: Intent? =
                context.packageManager.getLaunchIntentForPackage(context.packageName)
        // CLEAR_TASK together with NEW_TASK starts the launch activity in a fresh task without the
        // existing activities; the process is then killed, so the app starts over.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}

/*
 * Lets the user pick the app's night mode (follow system, light or dark) with three tinted radio
 * buttons. A selection is written to FcrSettingManager.theme at once but is not applied in the
 * running app. Instead a dialog offers to acknowledge the change or to restart. A restart applies
 * the stored night mode and the saved locale, relaunches the package's launch activity in a fresh
 * task and ends the process. setupView must be called after construction to draw the icons, select
 * the stored mode and attach the listener.
 */
package cn.jalvilia.component.more.component

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrAppearanceSelectorLayoutBinding
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.utils.FcrLanguageUtil

import io.agora.core.common.helper.SPreferenceManager

class FcrAppearanceComponent : LinearLayout {
    /**
     * Every constructor inflates with attachToParent true, so the layout's views become children
     * of this LinearLayout.
     */
    private val binding: FcrAppearanceSelectorLayoutBinding

    constructor(context: Context) : super(context) {
        binding = FcrAppearanceSelectorLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding =
            FcrAppearanceSelectorLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding =
            FcrAppearanceSelectorLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * These radio ids are the link between buttons and modes, used both by the listener and by
     * getCurrentThemeMode.
     */
    private val night = R.id.rb_moon
    private val light = R.id.rb_sun
    private val system = R.id.rb_auto_light

    fun setupView() {
        // All three icons get the same tint and sit on top. The bottom slot of each button holds
        // the radio selector drawable.
        val auto = ContextCompat.getDrawable(context, R.mipmap.fcr_autolight)
            ?.apply { setTint(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext5)) }
        val bright = ContextCompat.getDrawable(context, R.mipmap.fcr_sun)
            ?.apply { setTint(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext5)) }
        val dark = ContextCompat.getDrawable(context, R.mipmap.fcr_moon)
            ?.apply { setTint(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext5)) }
        binding.rbAutoLight.setCompoundDrawablesWithIntrinsicBounds(
            null,
            auto,
            null,
            ContextCompat.getDrawable(context, R.drawable.fcr_radiobutton_selector)
        )
        binding.rbSun.setCompoundDrawablesWithIntrinsicBounds(
            null,
            bright,
            null,
            ContextCompat.getDrawable(context, R.drawable.fcr_radiobutton_selector)

        )
        binding.rbMoon.setCompoundDrawablesWithIntrinsicBounds(
            null,
            dark,
            null,
            ContextCompat.getDrawable(context, R.drawable.fcr_radiobutton_selector)
        )

        // 初始化主题模式
        binding.cvAppearanceChangePrompt.isVisible = FcrSettingManager.appearanceIsChange
        // The stored mode is selected before the listener is attached, so restoring the selection
        // neither writes the theme again nor opens the dialog.
        binding.fcrRg.check(getCurrentThemeMode())
        // 设置点击监听器
        binding.fcrRg.setOnCheckedChangeListener { group, id ->
            when (id) {
                system -> {
                    // This only stores the choice. AppCompatDelegate.setDefaultNightMode is called
                    // only in restartApp.
                    FcrSettingManager.theme = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }

                light -> {
                    FcrSettingManager.theme = AppCompatDelegate.MODE_NIGHT_NO
                }

                night -> {
                    FcrSettingManager.theme = AppCompatDelegate.MODE_NIGHT_YES
                }
            }
            // The dialog appears on every change, including switching back to the mode that was
            // active before.
            val dialog = FcrUIDialog(context)
            dialog.setTitle(resources.getString(R.string.fmt_premeeting_setting_option_setting_after_restarting))
            dialog.setBtnPosition(false)
            dialog.setFirstButtonText(resources.getString(R.string.fmt_premeeting_setting_mobile_popup_button_got_it))
            dialog.setSecondButtonText(
                resources.getString(R.string.fmt_premeeting_setting_mobile_popup_button_restart)
            )
            dialog.setFirstButtonClick {
                FcrSettingManager.appearanceIsChange = true
                binding.cvAppearanceChangePrompt.isVisible =
                    FcrSettingManager.appearanceIsChange
            }
            dialog.setSecondButtonClick {
                restartApp()
            }
            dialog.show()
            // This flag is read at the next setupView to show the prompt card that a change is
            // still pending.
            FcrSettingManager.appearanceIsChange = true
        }

    }

    /**
     * Any stored value other than the three handled modes, such as MODE_NIGHT_AUTO_BATTERY, falls
     * back to the follow-system button.
     */
    private fun getCurrentThemeMode(): Int {
        return when (FcrSettingManager.theme) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> system
            AppCompatDelegate.MODE_NIGHT_NO -> light
            AppCompatDelegate.MODE_NIGHT_YES -> night
            else -> system
        }
    }

    // 重启应用以应用设置
    private fun restartApp() {
        // 应用深色模式
        AppCompatDelegate.setDefaultNightMode(FcrSettingManager.theme)
        // The saved locale string, empty by default, is applied before the relaunch so the
        // language choice carries over along with the theme.
        val localLanguage = SPreferenceManager.get("locale_language", "") as String
        FcrLanguageUtil.setApplicationLocales(localLanguage)
        val packageManager: PackageManager = context.packageManager
        val intent: Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
        // CLEAR_TASK together with NEW_TASK starts the launch activity in a fresh task and drops
        // the existing activities.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // The launch request is sent to the system before the process is killed, so a new process
        // starts and reads the persisted settings from scratch.
        Process.killProcess(Process.myPid())
        System.exit(0)

    }

}

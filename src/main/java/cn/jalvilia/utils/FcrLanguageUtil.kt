/*
 * Stores and resolves the UI language and seeds a default region in SPreferenceManager.
 * getCurrentLanguage prefers the locale_language value that putLanguage writes after validation,
 * and otherwise derives zh or en from the default locale. setDefaultRegin only writes a region
 * while no language has been saved, and setApplicationLocales passes language tags to AppCompat.
 */
package cn.jalvilia.utils

import android.content.Context
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import androidx.core.os.LocaleListCompat
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrLanguage
import cn.jalvilia.scene.FcrUILocalizableLanguage
import io.agora.core.common.helper.SPreferenceManager
import io.agora.core.common.http.bean.FcrRegion
import java.util.Locale
import kotlin.text.equals

object FcrLanguageUtil {

    private const val TAG = "FcrLanguageUtil"

    private val KEY_SP_REGION = "flex.region"

    private val LOCALE_LANGUAGE = "flex.language"

    fun getCurrentLanguage(): String {
        // An empty stored value means no choice has been saved yet, so the device default decides:
        // any zh locale, including zh-TW, maps to zh, and everything else maps to en.
        val language = SPreferenceManager.get("locale_language", "") as String
        if (language.isNotEmpty()) {
            return language
        } else {
            return if (Locale.getDefault().language.equals(Locale.SIMPLIFIED_CHINESE.language, true))
                FcrUILocalizableLanguage.zh.value else FcrUILocalizableLanguage.en.value
        }
    }

    fun putLanguage(language: String) {
        // Only FcrUILocalizableLanguage values are stored; any other value is logged and ignored,
        // so the previous choice stays in place.
        if (FcrUILocalizableLanguage.entries.map { it.value }.contains(language)) {
            SPreferenceManager.put("locale_language", language)
        } else {
            LogX.i(TAG, "putLanguage failed, language:${language} is not support")
        }
    }

    /**
     * 应用语言设置
     */
    fun setApplicationLocales(language: String) {
        // The string is parsed as comma-separated BCP 47 tags and applied as the process-wide
        // locale list (the AppCompat 1.3 on the class path has no setApplicationLocales); the
        // library's screens read the stored language in FcrBaseActivity.attachBaseContext.
        val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(language)
        LocaleList.setDefault(LocaleList.forLanguageTags(appLocale.toLanguageTags()))
    }

    private fun getAppLocale(context: Context): Locale {
        // Takes the first entry of the configuration's locale list, which is the highest-priority
        // locale.
        return context.resources.configuration.getLocales().get(0)
    }

    fun setDefaultRegin(context: Context) {
        val language = SPreferenceManager.get("locale_language", "") as String?
        if (TextUtils.isEmpty(language)) {
            val  locale = getAppLocale(context)
            val sysLanguage = locale.language
            val sysCountry = locale.country
            // Both language zh and country CN are required, so zh-TW gets region NA;
            // getCurrentLanguage, by contrast, checks the language alone.
            if (sysLanguage.equals(Locale.SIMPLIFIED_CHINESE.language, true) && sysCountry.equals(Locale.SIMPLIFIED_CHINESE.country, true)) {
                SPreferenceManager.put(KEY_SP_REGION, FcrRegion.CN.value)
            } else {
                Log.e("Application", "system language is not zh_CN, set default :en-US")
                SPreferenceManager.put(KEY_SP_REGION, FcrRegion.NA.value)
            }
        }
    }

    fun isFcrLanguageValue(value: String): Boolean {
        // Checks FcrLanguage, which is a separate set from the FcrUILocalizableLanguage values
        // that putLanguage accepts.
        return FcrLanguage.entries.count { it.value == value } > 0
    }

}

/*
 * Maps language codes to display labels for caption settings. One table gives a string resource id
 * for the source-language label, and the other gives a native-script name for the transcription
 * target. Both tables are filled once, when the object is first used, and no code here changes
 * them afterward, so lookups are plain reads. An unknown code falls back to a default label
 * instead of failing.
 */
package cn.jalvilia.component.caption

import android.content.Context

import androidx.collection.ArrayMap

import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrLanguage

/**************************************************************
 * 注：需要新增语言，直接修改 resourceLanguageMap 和 transcriptionLanguageMap 即可
 * ***********************************************************/
internal object FcrCaptionResource {

    /**
     * Keyed by FcrLanguage code strings. The values are Android string resource ids, which the
     * caller resolves later against a Context.
     */
    private val resourceLanguageMap = ArrayMap<String, Int>().apply {
        put(FcrLanguage.ZH.code, R.string.fmt_ai_subtitles_source_language_options_chinese)
        put(FcrLanguage.EN.code, R.string.fmt_ai_subtitles_source_language_options_english)
        put(FcrLanguage.JP.code, R.string.fmt_ai_subtitles_source_language_options_japanese)
        put(FcrLanguage.KO.code, R.string.fmt_translate_language_korean)
        put(FcrLanguage.DE.code, R.string.fmt_translate_language_german)
        put(FcrLanguage.FR.code, R.string.fmt_translate_language_french)
        put(FcrLanguage.RU.code, R.string.fmt_translate_language_russian)
        put(FcrLanguage.PT.code, R.string.fmt_translate_language_portuguese)
        put(FcrLanguage.ES.code, R.string.fmt_translate_language_spanish)
        put(FcrLanguage.AR.code, R.string.fmt_translate_language_arabic)
        put(FcrLanguage.ID.code, R.string.fmt_translate_language_indonesian)
        put(FcrLanguage.HI.code, R.string.fmt_translate_language_hindi)

        put(FcrLanguage.TH.code, R.string.fmt_translate_language_thai)
        put(FcrLanguage.VI.code, R.string.fmt_translate_language_vietnamese)
        put(FcrLanguage.MS.code, R.string.fmt_translate_language_malay)
        put(FcrLanguage.TR.code, R.string.fmt_translate_language_turkish)
    }

    /**
     * Names are literal text in each language's own script rather than resources, so they read the
     * same whatever the app locale is.
     */
    private val transcriptionLanguageMap = ArrayMap<String, String>().apply {
        put(FcrLanguage.ZH.code, "中文")
        put(FcrLanguage.EN.code, "English")
        put(FcrLanguage.JP.code, "日本語")
        put(FcrLanguage.KO.code, "한국어")
        put(FcrLanguage.DE.code, "Deutsch")
        put(FcrLanguage.FR.code, "Français")
        put(FcrLanguage.RU.code, "Pусский")
        put(FcrLanguage.PT.code, "Português")
        put(FcrLanguage.ES.code, "Español")
        put(FcrLanguage.AR.code, "العربية")
        put(FcrLanguage.ID.code, "Bahasa Indonesia")
        put(FcrLanguage.HI.code, "हिन्दी")

        put(FcrLanguage.TH.code, "ภาษาไทย")
        put(FcrLanguage.VI.code, "Tiếng Việt")
        put(FcrLanguage.MS.code, "Bahasa Melayu")
        put(FcrLanguage.TR.code, "Türkçe")
    }

    /**
     * Any code missing from the map returns the Chinese option's id, so the caller always gets a
     * resource it can resolve; for example, a code not listed above yields that Chinese label.
     */
    fun getResourceLanguageLabel(code: String): Int {
        return resourceLanguageMap[code] ?: R.string.fmt_ai_subtitles_source_language_options_chinese
    }

    /**
     * The Context is used only on a miss: an unknown code returns the localized not-translated
     * option text instead of a language name.
     */
    fun getTranscriptionLanguageLabel(context: Context, code: String): String {
        return transcriptionLanguageMap[code] ?: context.getString(R.string.fmt_ai_subtitles_setting_options_not_translated)
    }
}

/*
 * Maps each supported language code to its display data (a localized name string, a flag icon, the
 * name in its own script and an abbreviation string) and exposes extension functions on
 * FcrLanguage and FcrUILanguage that read it. Every lookup goes through one private map keyed by
 * the enum's code string, so both enum types share the same table. Functions ending in Id return a
 * nullable resource id, while those taking Resources turn the id into text and give an empty
 * string when the code has no entry.
 */
package cn.jalvilia.interpreter.constant

import android.content.res.Resources

import androidx.collection.ArrayMap

import cn.jalvilia.interpreter.entity.FcrLanguageStoreData
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrLanguage

/**
 * Holds no mutable state; the map is built once, when the object is first accessed.
 */
internal object FcrInterpreterConstants {
    
    /**
     * Distinct request values telling a language picker whether the choice sets the source or the
     * target language, so 1 and 2 must stay different.
     */
    const val ACTION_PICK_SOURCE_LANGUAGE = 1

    const val ACTION_PICK_TARGET_LANGUAGE = 2


    /**
     * Keyed by code rather than by enum value, so an FcrLanguage and an FcrUILanguage with the
     * same code resolve to the same entry. A code absent from the sixteen entries makes every
     * accessor return null or an empty string.
     */
    private val languageMap: Map<String, FcrLanguageStoreData> = ArrayMap<String, FcrLanguageStoreData>().apply {
        put(
            FcrLanguage.ZH.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_cn,
                R.mipmap.fcr_cn,
                "中文",
                R.string.zh_abbreviation)
        )
        put(
            FcrLanguage.EN.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_en,
                R.mipmap.fcr_en,
                "English",
                R.string.en_abbreviation)
        )
        put(
            FcrLanguage.JP.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_japanese,
                R.mipmap.fcr_jp,
                "日本語",
                R.string.jp_abbreviation)
        )
        put(
            FcrLanguage.KO.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_korean,
                R.mipmap.fcr_ko,
                "한국어",
                R.string.ko_abbreviation)
        )
        put(
            FcrLanguage.DE.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_german,
                R.mipmap.fcr_de,
                "Deutsch",
                R.string.de_abbreviation)
        )
        put(
            FcrLanguage.FR.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_french,
                R.mipmap.fcr_fr,
                "français",
                R.string.fr_abbreviation)
        )
        put(
            FcrLanguage.RU.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_russian,
                R.mipmap.fcr_ru,
                "русский",
                R.string.ru_abbreviation)
        )
        put(
            FcrLanguage.PT.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_portuguese,
                R.mipmap.fcr_pt,
                "português",
                R.string.pt_abbreviation)
        )
        put(
            FcrLanguage.ES.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_spanish,
                R.mipmap.fcr_es,
                "español",
                R.string.es_abbreviation)
        )
        put(
            FcrLanguage.IT.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_setting_controller_option_italian,
                R.mipmap.fcr_it,
                "italiano",
                R.string.it_abbreviation)
        )
        put(
            FcrLanguage.AR.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_arabic,
                R.mipmap.fcr_ar,
                "العربية",
                R.string.ar_abbreviation)
        )
        put(FcrLanguage.ID.code , FcrLanguageStoreData(
            R.string.fmt_translate_language_indonesian,
            R.mipmap.fcr_id,
            "Bahasa Indonesia-",
            R.string.id_abbreviation)
        )
        put(
            FcrLanguage.TH.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_thai,
                R.mipmap.fcr_th,
                "ภาษาไทย",
                R.string.th_abbreviation)
        )
        put(
            FcrLanguage.VI.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_vietnamese,
                R.mipmap.fcr_vi,
                "Tiếng Việt-",
                R.string.vi_abbreviation)
        )
        put(
            FcrLanguage.TR.code , FcrLanguageStoreData(
                R.string.fmt_translate_language_turkish,
                R.mipmap.fcr_tr,
                "Türkçe",
                R.string.tr_abbreviation)
        )
        // The ORIGIN entry supplies a name string, with its icon and abbreviation ids set to 0, so
        // asAbbreviationStringId on ORIGIN returns 0 rather than null.
        put(
            FcrUILanguage.ORIGIN.code , FcrLanguageStoreData(
                R.string.fmt_interpretation_mobile_attendnees_popup_option_off,
                0,
                "",
                0)
        )
    }


    /**
     * Gives null only when the code is not in the map.
     */
    fun asStringId(language: FcrLanguage) = languageMap[language.code]?.str

    fun asStringId(language: FcrUILanguage) = languageMap[language.code]?.str

    fun asIconId(language: FcrLanguage) = languageMap[language.code]?.icon

    /**
     * Private, so outside code gets an FcrLanguage abbreviation only as resolved text, through
     * fetchLanguageAbbreviation or asAbbreviation.
     */
    private fun asAbbreviationStringId(language: FcrLanguage) = languageMap[language.code]?.abbreviation

    fun asAbbreviationStringId(language: FcrUILanguage) = languageMap[language.code]?.abbreviation

    /**
     * Resolves the abbreviation id through the given Resources, so the text follows that
     * Resources' locale. An unmapped code skips the lookup and yields an empty string.
     */
    fun fetchLanguageAbbreviation(language: FcrLanguage, resources: Resources) = asAbbreviationStringId(language)?.let { resources.getString(it)  } ?: ""

    fun fetchLanguageAbbreviation(language: FcrUILanguage, resources: Resources) = languageMap[language.code]?.abbreviation?.takeIf { it != 0 }?.let { resources.getString(it)  } ?: ""

    /**
     * 前后缀 如: (English)/(中文)
     */
    fun fetchPrefixString(language: FcrLanguage): String {
        // Builds two spaces and the native name in parentheses, for example EN gives "
        // (English)", ready to append after another label.
        return "  (" + languageMap[language.code]?.originalStr +  ")"
    }

    /**
     * Returns the stored native name, for example "日本語" for JP, or an empty string when the code
     * is unmapped.
     */
    fun originalStr(language: FcrLanguage): String = languageMap[language.code]?.originalStr ?: ""

    /**
     * Two steps: asStringId finds the resource id, then Resources turns it into localized text. A
     * missing entry gives an empty string.
     */
    fun asString(language: FcrLanguage, resources: Resources) = asStringId(language)?.let { resources.getString(it) } ?: ""

    /**
     * Same result as fetchLanguageAbbreviation for FcrLanguage, since both resolve
     * asAbbreviationStringId and fall back to an empty string.
     */
    fun asAbbreviation(language: FcrLanguage, resources: Resources) = asAbbreviationStringId(language)?.let { resources.getString(it) } ?: ""

}

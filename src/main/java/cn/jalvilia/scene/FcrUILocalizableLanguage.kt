/*
 * Languages the UI can be localized into. FcrUIGeneralConfig.language matches the stored code
 * against value and otherwise defaults to zh or en based on the system locale.
 */
package cn.jalvilia.scene

/**
 * Localizable language enumeration.
 *
 * This enumeration defines all languages that support localization in the UI.
 * Note that this is different from the available language set [FcrUILanguage].
 *
 * @property index Language index code.
 * @property value Language code, same as [FcrUILanguage.code].
 */
enum class FcrUILocalizableLanguage(val index: Int, val value: String) {
    zh(2, "zh"),   // Chinese
    en(3, "en"),   // English
}

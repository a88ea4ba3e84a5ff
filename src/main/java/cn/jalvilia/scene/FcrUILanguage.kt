/*
 * Every language selectable in the UI, with a zero-based index, a code and a display label.
 * Indices run from 0 to 17 in declaration order.
 */
package cn.jalvilia.scene

/**
 * Languages supported by the UI.
 *
 * @property index Language index code.
 * @property code Language code. Same as [FcrLanguage]
 * @property abbreviation Abbreviation of the language.
 */
enum class FcrUILanguage(val index: Int, val code: String, val abbreviation: String) {
    ZH(0, "zh", "中"),
    EN(1, "en", "EN"),
    JP(2, "jp", "JP"),
    KO(3, "ko", "KO"),
    DE(4, "de", "DE"),
    FR(5, "fr", "FR"),
    RU(6, "ru", "RU"),
    PT(7, "pt", "PT"),
    ES(8, "es", "ES"),
    IT(9, "it", "IT"),
    AR(10, "ar", "AR"),
    ID(11, "id", "ID"),
    HI(12, "hi", "HI"),
    TH(13, "th", "TH"),
    VI(14, "vi", "VI"),
    MS(15, "ms", "MS"),
    TR(16, "tr", "TR"),
    /**
     * No entry in the core-to-UI mapping in FcrUILanguageKt produces ORIGIN, so it only arises
     * when set directly.
     */
    ORIGIN(17, "origin", "ORIGIN")
}

/*
 * Converts the core library's FcrLanguage, not this package's enum of the same name, to the
 * same-named FcrUILanguage entry. The JvmName lets Java call it as
 * FcrUILanguageKt.toFcrUILanguage(language).
 */
@file:JvmName("FcrUILanguageKt")

package cn.jalvilia.scene

import io.agora.agoracore.core2.bean.FcrLanguage

fun FcrLanguage.toFcrUILanguage(): FcrUILanguage {
    // The when has no else branch, so as an expression it must cover every FcrLanguage entry. A
    // new core entry stops compilation until it is mapped here.
    return when (this) {
        FcrLanguage.ZH -> FcrUILanguage.ZH
        FcrLanguage.EN -> FcrUILanguage.EN
        FcrLanguage.JP -> FcrUILanguage.JP
        FcrLanguage.KO -> FcrUILanguage.KO
        FcrLanguage.DE -> FcrUILanguage.DE
        FcrLanguage.FR -> FcrUILanguage.FR
        FcrLanguage.RU -> FcrUILanguage.RU
        FcrLanguage.PT -> FcrUILanguage.PT
        FcrLanguage.ES -> FcrUILanguage.ES
        FcrLanguage.IT -> FcrUILanguage.IT
        FcrLanguage.AR -> FcrUILanguage.AR
        FcrLanguage.ID -> FcrUILanguage.ID
        FcrLanguage.HI -> FcrUILanguage.HI
        FcrLanguage.TH -> FcrUILanguage.TH
        FcrLanguage.VI -> FcrUILanguage.VI
        FcrLanguage.MS -> FcrUILanguage.MS
        FcrLanguage.TR -> FcrUILanguage.TR
    }
}

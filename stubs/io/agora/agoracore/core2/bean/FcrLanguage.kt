// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a caption/interpretation language and its code.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrLanguage(val code: String) {
    ZH("zh"),
    EN("en"),
    JP("jp"),
    KO("ko"),
    DE("de"),
    FR("fr"),
    RU("ru"),
    PT("pt"),
    ES("es"),
    IT("it"),
    AR("ar"),
    ID("id"),
    HI("hi"),
    TH("th"),
    VI("vi"),
    MS("ms"),
    TR("tr");

    companion object {
        @JvmStatic
        fun getLanguage(code: String?): FcrLanguage = entries.firstOrNull { it.code == code } ?: ZH
    }
}

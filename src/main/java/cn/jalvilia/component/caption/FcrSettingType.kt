/*
 * Names the two setting kinds: caption settings and transcription settings.
 */
package cn.jalvilia.component.caption

enum class FcrSettingType {
    /**字幕设置*/
    CAPTION,

    /**文字转换设置*/
    TRANSCRIPTION
}

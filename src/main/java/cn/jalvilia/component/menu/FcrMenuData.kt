/*
 * Describes one menu entry by its type and optional content id, with mutable open, page,
 * full-screen and target-user state, and maps the type to an icon.
 */
package cn.jalvilia.component.menu

import cn.jalvilia.ui.R

data class FcrMenuData(
    val menuType: FcrMenuType,//菜单项枚举
    val contentId: Int? = null,//内容Id
    var isOpen: Boolean = false//是否已打开
) {
    var isPageOne: Boolean? = null//是否是第一页
    var isFullScreen: Boolean? = null//是否是全屏
    var targetUserId: String? = null

    /**
     * The when covers every FcrMenuType, so a new type fails to compile until it gets an icon.
     */
    fun getIconId(): Int {
        return when (menuType) {
            FcrMenuType.WHITEBOARD -> R.mipmap.fcr_mobile_whiteboardedit
            FcrMenuType.TRANSCRIPTION -> R.mipmap.fcr_subtitieshistory_line
            FcrMenuType.INTERPRETER -> R.mipmap.fcr_setting_global
            FcrMenuType.PIN -> R.mipmap.fcr_unpinpage
            FcrMenuType.MARKBOARD -> R.mipmap.fcr_mobile_whiteboardedit
            FcrMenuType.FREEZEBOARD -> R.mipmap.fcr_mobile_whiteboardedit
            FcrMenuType.START_FREEZEBOARD -> R.mipmap.fcr_whiteboard_pen3
        }
    }
}

/*
 * Lists the menu item types, each with a fixed integer index from 1 to 7.
 */
package cn.jalvilia.component.menu

enum class FcrMenuType(val index: Int) {
    WHITEBOARD(0x1),//白板
    TRANSCRIPTION(0x2),//转译
    INTERPRETER(0x3),//口译
    PIN(0x4),//pin
    MARKBOARD(0x5),//标记板
    START_FREEZEBOARD(0x6),//发起画面定格
    FREEZEBOARD(0x7)//画面定格
}

/*
 * The kinds of entries in the board tool box: plain tools, the shape tool group, the stroke
 * (colour and width) entry, download and background.
 */
package cn.jalvilia.component.board

enum class FcrBoardToolBoxType {
    NORMAL,
    Tool,
    Stroke,
    Download,
    Background,
}

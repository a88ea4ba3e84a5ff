/*
 * Lists how strongly the input bar warns that the private chat target has left: no tip, a normal
 * tip, a yellow one after a send was tried, and a red one.
 */
package cn.jalvilia.chat.data

enum class FcrUserOffLineTipsLevel {
    NONE,
    TIPS_NORMAL,
    TIPS_YELLOW,
    TIPS_RED
}

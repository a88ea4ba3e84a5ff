/*
 * Colour scheme of a two-button dialog: NORMAL keeps the layout's colours, LEFT_RED makes the
 * first button red (for a destructive choice).
 */
package cn.jalvilia.ui.foundation.component.dialog

enum class FcrUIDialogButtonStyle {
    NORMAL,
    LEFT_RED
}

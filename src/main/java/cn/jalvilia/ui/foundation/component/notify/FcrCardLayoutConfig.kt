/*
 * How FcrUiNotifyLayout lays out its notice cards: at most maxVisibleCount cards at once, the gap
 * between cards as a share of the screen height, and the side margin as a share of the screen
 * width (in portrait; in landscape the cards keep a phone-portrait width at the start side).
 */
package cn.jalvilia.ui.foundation.component.notify

data class FcrCardLayoutConfig(
    val maxVisibleCount: Int,
    val spacingRatio: Float,
    val horizontalMarginRatio: Float
)

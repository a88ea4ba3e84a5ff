/*
 * Which floating board panels are open: the shape (tool) panel, the stroke panel, the download
 * panel and the background picker.
 */
package cn.jalvilia.component.board

data class FcrBoardUiLayoutShownData(
    var toolShown: Boolean = false,
    var strokeShown: Boolean = false,
    var downloadShown: Boolean = false,
    var bgPickShown: Boolean = false,
)

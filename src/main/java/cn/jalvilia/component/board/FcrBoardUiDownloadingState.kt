/*
 * The states the board download panel shows: running, saved, or failed (FAILED and FAILURE are
 * both used by callers; FAILED_SPACE_MESSAGE means the device has no room left).
 */
package cn.jalvilia.component.board

enum class FcrBoardUiDownloadingState {
    DOWNLOADING,
    SUCCESS,
    FAILURE,
    FAILED,
    FAILED_SPACE_MESSAGE,
}

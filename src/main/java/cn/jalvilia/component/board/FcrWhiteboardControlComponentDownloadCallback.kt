/*
 * Follows a whiteboard download. Progress goes straight to the downloading layout. On success, the
 * page bitmaps are stitched vertically on the IO dispatcher, saved to the gallery on the main
 * scope, and the layout shows success or failure. Every path that finishes clears the component's
 * isDownloading flag so another download can start. The component's downloadHideJob is shared
 * between results, so a later success cancels a pending auto-hide.
 */
package cn.jalvilia.component.board

import android.graphics.Bitmap

import cn.jalvilia.utils.FcrBitmapUtils

import io.agora.agoracore.core2.utils.FcrProgressCallback
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.utils.TimeUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcrWhiteboardControlComponentDownloadCallback internal constructor(
    private val downloadLayout: FcrBoardDownloadingLayout,
    private val component: FcrWhiteboardControlComponent
) : FcrProgressCallback<Array<Bitmap>> {

    override fun onProgress(progress: Int) {
        downloadLayout.setProgress(progress)
    }

    override fun onSuccess(res: Array<Bitmap>) {
        // Cancels an auto-hide left over from an earlier download so it cannot close the layouts
        // while this result is shown.
        component.downloadHideJob?.cancel()
        component.mainScope.launch {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    FcrBitmapUtils.combineBitmapsVertically(res.toList(), -1)
                }
                // A null combined bitmap shows the failure state and ends the coroutine,
                // and the finally block still clears isDownloading.
                if (bitmap == null) {
                    downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                    return@launch
                }
                // The name joins the room name, "_board_" and the current date; if there is no
                // room control, the template writes the text null in its place.
                val name = "${component.provider.roomControl?.roomInfo?.roomName}_board_${
                    TimeUtil.getNowDate()
                }"
                val result = FcrBitmapUtils.saveToGallery(
                    component.context,
                    bitmap,
                    name
                )
                if (result == 0) {
                    downloadLayout.setDownloadState(FcrBoardUiDownloadingState.SUCCESS)
                    // Hide the float layouts shortly after a successful save
                    component.downloadHideJob = launch {
                        delay(1500L)
                        component.layoutShownData.toolShown = false
                        component.layoutShownData.strokeShown = false
                        component.layoutShownData.downloadShown = false
                        component.layoutShownData.bgPickShown = false
                        component.updateFloatLayouts()
                    }
                } else {
                    downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                }
            } catch (_: Exception) {
                downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
            } finally {
                component.isDownloading.set(false)
            }
        }
    }

    override fun onFailure(error: AgoraRteError) {
        downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
        component.isDownloading.set(false)
    }
}

/*
 * Feeds download progress straight into the downloading layout, then merges the returned pages,
 * saves them and shows success or failure. It shares two pieces of component state: isDownloading,
 * cleared on every finishing path, and downloadHideJob, the delayed panel-collapse coroutine that
 * a later success cancels.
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

/**
 * 白板下载回调：更新进度，成功后拼接图片并保存到相册。
 */
internal class PerformDownloadCallback(
    private val downloadLayout: FcrBoardDownloadingLayout,
    private val component: FcrFreezeAnnotationControlComponent,
) : FcrProgressCallback<Array<Bitmap>> {
    override fun onProgress(progress: Int) {
        downloadLayout.setProgress(progress)
    }

    override fun onSuccess(res: Array<Bitmap>) {
        // 取消上一次的隐藏任务
        component.downloadHideJob?.cancel()
        component.mainScope.launch {
            try {
                // Merging runs on the IO dispatcher, and the pages are handed over in array order.
                val bitmap = withContext(Dispatchers.IO) {
                    FcrBitmapUtils.combineBitmapsVertically(res.toList(), -1)
                }
                // A null merge result shows failure.
                if (bitmap != null) {
                    val result = FcrBitmapUtils.saveToGallery(
                        component.context,
                        bitmap,
                        "${component.provider.roomControl?.roomInfo?.roomName}_board_${TimeUtil.getNowDate()}"
                    )
                    // Only a return value of 0 counts as saved; any other value shows failure.
                    if (result == 0) {
                        downloadLayout.setDownloadState(FcrBoardUiDownloadingState.SUCCESS)
                        // 延迟后收起所有浮动面板
                        component.downloadHideJob = launch {
                            delay(1500L)
                            component.layoutShownData.apply {
                                toolShown = false
                                strokeShown = false
                                downloadShown = false
                                bgPickShown = false
                            }
                            component.updateFloatLayouts()
                        }
                    } else {
                        downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                    }
                } else {
                    downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
                }
            } catch (e: Exception) {
                // Any exception from merging or saving becomes a failure state instead of escaping
                // the coroutine.
                downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
            } finally {
                // Runs on every path, including the null-bitmap case.
                component.isDownloading.set(false)
            }
        }
    }

    override fun onFailure(error: AgoraRteError) {
        downloadLayout.setDownloadState(FcrBoardUiDownloadingState.FAILURE)
        component.isDownloading.set(false)
    }
}

/*
 * The board download panel: shows the save progress and then whether saving the board to the
 * gallery worked.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.databinding.FcrBoardSceneDownloadingLayoutBinding

class FcrBoardDownloadingLayout : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    private val binding = FcrBoardSceneDownloadingLayoutBinding.inflate(LayoutInflater.from(context), this)

    fun setDownloadState(state: FcrBoardUiDownloadingState) {
        val downloading = state == FcrBoardUiDownloadingState.DOWNLOADING
        binding.pbProgress.isVisible = downloading
        binding.tvDownloadingProgress.isVisible = downloading
        if (downloading) setProgress(0)
        binding.tvDownloading.text = when (state) {
            FcrBoardUiDownloadingState.DOWNLOADING -> "Downloading"
            FcrBoardUiDownloadingState.SUCCESS -> "Saved to album"
            FcrBoardUiDownloadingState.FAILED_SPACE_MESSAGE -> "Not enough space"
            else -> "Download failed"
        }
    }

    fun setProgress(progress: Int) {
        binding.pbProgress.progress = progress
        binding.tvDownloadingProgress.text = "$progress%"
    }
}

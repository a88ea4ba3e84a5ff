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
import cn.jalvilia.ui.R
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
        binding.tvDownloading.setText(when (state) {
            FcrBoardUiDownloadingState.DOWNLOADING -> R.string.fmt_whiteboard_download_downloading
            FcrBoardUiDownloadingState.SUCCESS -> R.string.fmt_whiteboard_download_saved
            FcrBoardUiDownloadingState.FAILED_SPACE_MESSAGE -> R.string.fmt_whiteboard_download_no_space
            else -> R.string.fmt_whiteboard_download_failed
        })
    }

    fun setProgress(progress: Int) {
        binding.pbProgress.progress = progress
        binding.tvDownloadingProgress.text = "$progress%"
    }
}

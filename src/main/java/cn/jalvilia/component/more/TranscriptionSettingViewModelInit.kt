package cn.jalvilia.component.more

import androidx.lifecycle.ViewModelProvider
import cn.jalvilia.component.caption.FcrTranscriptionSettingViewModel

class TranscriptionSettingViewModelInit(
    private val fragment: FcrUIMoreFragment
) : () -> FcrTranscriptionSettingViewModel {
    override fun invoke(): FcrTranscriptionSettingViewModel {
        val activity = fragment.requireActivity()
        val viewModelProvider = ViewModelProvider(activity)
        return viewModelProvider[FcrTranscriptionSettingViewModel::class.java]
    }

}

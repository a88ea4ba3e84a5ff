/*
 * Bottom-sheet dialog that lets the user cancel or switch to phone audio. The view getter builds
 * the layout, and initView then wires the two click handlers onto that layout.
 */
package cn.jalvilia.component.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.databinding.FcrSelectAudioDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog

class FcrSelectAudioDialog(mContext: Context) : FcrCommonBottomSheetDialog(mContext) {

    private lateinit var binding: FcrSelectAudioDialogBinding

    /**
     * Each call inflates a new layout and replaces binding, so listeners attach
     * only to the most recently built root.
     */
    override fun getView(): View {
        binding = FcrSelectAudioDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * Call this only after getView has run at least once; otherwise binding is unset and
     * accessing it throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        setupView()
    }

    private fun setupView() {
        binding.apply {
            cancel.setOnClickListener {
                dismiss()
            }

            rlUsePhoneAudio.setOnClickListener {
                // connectAudio runs inside the provider's scope, and the dialog closes only after
                // that call returns.
                FcrUIDeviceProvider.scope {
                    connectAudio()
                    dismiss()
                }
            }
        }
    }
}

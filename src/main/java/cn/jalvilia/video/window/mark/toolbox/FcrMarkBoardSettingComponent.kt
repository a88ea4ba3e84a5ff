/*
 * Shows the mark board option switches for show name, mark together and share audio, and passes
 * user toggles to a FcrMarkBoardSettingListener. Until setListener is called, toggles are not
 * reported. updateSettingPermission pushes the permission state into the switches and hides the
 * together section when marking is not permitted.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cn.jalvilia.ui.databinding.FcrMarkBoardOptionMenuBinding
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.show
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData

class FcrMarkBoardSettingComponent : FrameLayout {
    /**
     * Passing true attaches the inflated option menu as a child of this frame.
     */
    private val binding: FcrMarkBoardOptionMenuBinding = FcrMarkBoardOptionMenuBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var listener: FcrMarkBoardSettingListener? = null

    constructor(context: Context) : super(context) {
        initView()
        initListener()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView()
        initListener()
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        initView()
        initListener()
    }

    fun setListener(listener: FcrMarkBoardSettingListener?) {
        this.listener = listener
    }

    private fun initView() {
    }

    private fun initListener() {
        // Like the other two switches, this one reports only on user taps, not when
        // updateSettingPermission changes isChecked.
        binding.switchShowName.setOnClickListener {
            val isOn = binding.switchShowName.isChecked
            listener?.onShowName(isOn)
        }
        // Click listeners read isChecked after the tap has toggled it, so they report the new
        // state and stay silent when updateSettingPermission sets the switch.
        binding.switchTogether.setOnClickListener {
            val isOn = binding.switchTogether.isChecked
            listener?.onMarkTogether(isOn)
        }
        binding.switchShareAudio.setOnClickListener {
            val isOn = binding.switchShareAudio.isChecked
            listener?.onShareAudio(isOn)
        }
    }

    fun updateSettingPermission(setting: FcrUIMarkBoardPermissionData) {
        binding.switchShareAudio.isChecked = setting.markBoardShareAudioPermission
        binding.switchTogether.isChecked = setting.markBoardTogetherPermission
        binding.switchShowName.isChecked = setting.markBoardShowNamePermission
        // When markBoardPermission is false, the together title and row are gone, while their
        // switch is still set above.
        if (setting.markBoardPermission) {
            binding.tvTogether.show()
            binding.llTogether.show()
        } else {
            binding.tvTogether.gone()
            binding.llTogether.gone()
        }
    }
}

/*
 * Tablet action bar sharing the base component's undo and audio behavior. It inflates its own
 * layout, wires undo and the two audio views, and follows microphone, volume and undo callbacks.
 * It has no exit, expand or redo controls, so those callbacks change nothing.
 */
package cn.jalvilia.component.board.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.ui.databinding.FcrBoardPadActionLayoutBinding
import cn.jalvilia.utils.interceptClick
import cn.jalvilia.video.window.mark.FcrWhiteBoardType

class FcBoardActionTabletComponent : FcBoardBaseActionComponent {
    /**
     * Declared before init so the listeners can use the inflated views.
     */
    private val binding = FcrBoardPadActionLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        private val TAG = FcBoardActionTabletComponent::class.java.simpleName
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    init {
        binding.ivUndo.setOnClickListener {
            undoBoard()
        }
        // Stays disabled until onUndoStateUpdated reports that undo is possible.
        binding.ivUndo.isEnabled = false

        binding.cvAudio.setOnClickListener {
            onClickAudio()
        }
        binding.flAudio.setOnClickListener {
            connectAudio()
        }
        binding.root.interceptClick()
    }

    override fun setBoardTypeEnd() {
        if (whiteBoardType == FcrWhiteBoardType.MARK_BOARD) {
        }
    }

    override fun onMicrophoneStateUpdate(micOn: Boolean) {
        // Mic on shows the volume meter; mic off shows only the unmute icon.
        binding.avvAudioVolume.visibility = if (micOn) VISIBLE else View.GONE
        binding.ivUnmute.visibility = if (!micOn) VISIBLE else View.GONE
    }

    override fun onUiBoardExpanded(expanded: Boolean) {
    }

    override fun onUndoStateUpdated(enable: Boolean) {
        binding.ivUndo.isEnabled = enable
    }

    override fun onRedoStateUpdated(enable: Boolean) {
    }


    override fun onVolumeUpdated(percent: Float) {
        binding.avvAudioVolume.updateVolume(percent)
    }

    override fun setOutAudioViewState(visible: Boolean) {
        // cvAudio is made INVISIBLE rather than GONE, so its space stays reserved while flAudio is
        // shown for connecting.
        if (visible) {
            binding.cvAudio.visibility = VISIBLE
            binding.flAudio.visibility = GONE
        } else {
            binding.cvAudio.visibility = INVISIBLE
            binding.flAudio.visibility = VISIBLE
        }
    }
}

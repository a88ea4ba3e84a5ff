/*
 * Landscape phone action bar for whiteboard drawing. It inflates its layout, wires the exit, undo,
 * redo and audio buttons to its handlers, and mirrors view-model state. initView must be called
 * with a provider after construction: it subscribes to two request-state flows, filtered by
 * whiteBoardType, to swap the exit button for a spinner. It also observes the freeze exit mode to
 * restyle that button. setBoardTypeEnd refreshes the exit label and adds redo for mark boards,
 * while overridden callbacks update undo/redo enablement, the mic indicator and the audio views.
 */
package cn.jalvilia.component.board.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBoardLandActionLayoutBinding
import cn.jalvilia.utils.interceptClick
import cn.jalvilia.utils.show
import cn.jalvilia.video.window.mark.FcrWhiteBoardType

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcBoardActionPhoneLandComponent: FcBoardBaseActionComponent {
    private val binding: FcrBoardLandActionLayoutBinding

    companion object {
        private val TAG = FcBoardActionPhoneLandComponent::class.java.simpleName
    }

    constructor(context: Context): super(context)
    constructor(context: Context, attr: AttributeSet): super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int): super(context, attr, defStyleAttr)

    init {
        // attachToRoot is true, so the inflated layout becomes this view's child and the binding's
        // views exist before the listeners below are set.
        binding = FcrBoardLandActionLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        binding.exitDraw.setOnClickListener {
            handleFreezeExitAction()
        }

        binding.ivUndo.setOnClickListener {
            undoBoard()
        }
        // Undo starts disabled until onUndoStateUpdated reports that something can be undone.
        binding.ivUndo.isEnabled = false

        binding.cvAudio.setOnClickListener {
            onClickAudio()
        }

        binding.flAudio.setOnClickListener {
            connectAudio()
        }

        binding.root.interceptClick()
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        // Both flows drive the same exit-loading UI, so each ignores emissions unless the current
        // board type matches its source.
        whiteboardViewModel.whiteboardExitEditUIStateFlow().onEach {
            if (whiteBoardType != FcrWhiteBoardType.WHITE_BOARD) return@onEach

            updateExitLoading(it)
        }.launchIn(mainCoroutineScope)

        whiteboardViewModel.freezeExitButtonRequestState.onEach {
            if (whiteBoardType != FcrWhiteBoardType.FREEZE_SCREEN) return@onEach

            updateExitLoading(it)
        }.launchIn(mainCoroutineScope)

        // The observation is tied to the provider's lifecycle owner, so label updates stop when
        // that lifecycle ends.
        whiteboardViewModel.freezeExitMode.observe(provider.lifecycleOwner) {
            updateExitDrawUi()
        }
    }

    private fun updateExitLoading(requestState: FcrRequestState) {
        if (requestState == FcrRequestState.REQUESTING) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // while the spinner shows.
            binding.exitDraw.visibility = INVISIBLE
            binding.exitDrawLoading.visibility = VISIBLE
        } else {
            binding.exitDraw.visibility = VISIBLE
            binding.exitDrawLoading.visibility = GONE
        }
    }

    override fun setBoardTypeEnd() {
        updateExitDrawUi()

        // Redo exists only for mark boards; it is shown disabled and enabled later by
        // onRedoStateUpdated.
        if (whiteBoardType == FcrWhiteBoardType.MARK_BOARD) {
            binding.flRedo.show()
            binding.ivRedo.isEnabled = false
            binding.flRedo.setOnClickListener { redoBoard() }
        }
    }

    private fun updateExitDrawUi() {
        // For example, FREEZE_SCREEN with STOP_FREEZE gives the exit-freeze text on a red
        // background; any other mode or board type gives the exit-drawing text with the default
        // background.
        val (text, bgRes) = if (whiteBoardType == FcrWhiteBoardType.FREEZE_SCREEN) {
            // Show different text and styles based on the freeze exit mode
            if (whiteboardViewModel.freezeExitMode.value == FcrWhiteboardViewModel.FreezeExitMode.STOP_FREEZE) {
                context.getString(R.string.fmt_freeze_window_button_exit_freeze) to R.drawable.fcr_ui_btn_red6_s
            } else {
                context.getString(R.string.fmt_screenshare_whiteboard_button_exitdrawing) to R.drawable.fcr_board_exit_draw_bg
            }
        } else {
            context.getString(R.string.fmt_screenshare_whiteboard_button_exitdrawing) to R.drawable.fcr_board_exit_draw_bg
        }
        binding.exitDraw.text = text
        binding.exitDraw.setBackgroundResource(bgRes)
    }

    override fun onMicrophoneStateUpdate(micOn: Boolean) {
        binding.avvAudioVolume.visibility = if (micOn) VISIBLE else GONE
        binding.ivUnmute.visibility = if (micOn) GONE else VISIBLE
    }

    override fun onUiBoardExpanded(expanded: Boolean) {
        // do nothing
    }

    override fun onUndoStateUpdated(enable: Boolean) {
        binding.ivUndo.isEnabled = enable
    }

    override fun onRedoStateUpdated(enable: Boolean) {
        // The same guard as in setBoardTypeEnd keeps the hidden redo icon untouched on other board
        // types.
        if (whiteBoardType == FcrWhiteBoardType.MARK_BOARD) {
            binding.ivRedo.isEnabled = enable
        }
    }

    override fun onVolumeUpdated(percent: Float) {
        binding.avvAudioVolume.updateVolume(percent)
    }

    override fun setOutAudioViewState(visible: Boolean) {
        // Exactly one audio view is interactive at a time: the card when visible, otherwise the
        // fallback frame, with the card kept INVISIBLE so it holds its space.
        if (visible) {
            binding.cvAudio.visibility = VISIBLE
            binding.flAudio.visibility = GONE
        } else {
            binding.cvAudio.visibility = INVISIBLE
            binding.flAudio.visibility = VISIBLE
        }
    }
}

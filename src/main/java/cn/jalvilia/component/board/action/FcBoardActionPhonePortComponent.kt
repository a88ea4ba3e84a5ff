/*
 * Portrait phone action bar for the whiteboard. It inflates its own layout and sends taps for
 * undo, redo, expand and audio to the shared base-class actions. After initView, two view-model
 * request-state flows drive a loading swap on the exit button, and each flow is filtered by the
 * current whiteBoardType. A LiveData observer relabels that button whenever freezeExitMode
 * changes. setBoardTypeEnd must run once the board type is known: it refreshes the exit button and
 * adds redo for mark boards. Base-class callbacks then keep the mic, volume and undo/redo views in
 * sync.
 */
package cn.jalvilia.component.board.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBoardPortActionLayoutBinding
import cn.jalvilia.utils.hide
import cn.jalvilia.utils.interceptClick
import cn.jalvilia.utils.show
import cn.jalvilia.video.window.mark.FcrWhiteBoardType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcBoardActionPhonePortComponent : FcBoardBaseActionComponent {
    /**
     * Declared before the init block, so the inflated views already exist when the listeners below
     * are attached.
     */
    private val binding = FcrBoardPortActionLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        private val TAG = FcBoardActionPhonePortComponent::class.java.simpleName
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    init {
        binding.exitDraw.setOnClickListener {
            handleFreezeExitAction()
        }
        binding.ivUndo.setOnClickListener {
            undoBoard()
        }
        // Undo starts disabled until onUndoStateUpdated enables it.
        binding.ivUndo.isEnabled = false
        binding.cvExpand.setOnClickListener {
            // The tip is chosen from the state before toggling: a false or null boardExpanded
            // shows the expanded tip, then toggleBoardExpanded flips it.
            showToolBoxToast(if (whiteboardViewModel.boardExpanded.value != true) {
                R.string.fmt_whiteboard_tips_expanded
            } else {
                R.string.fmt_whiteboard_tips_collapsed
            })
            whiteboardViewModel.toggleBoardExpanded()
        }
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

        //非全屏退画
        whiteboardViewModel.whiteboardExitEditUIStateFlow().onEach {
            // Emissions arriving in other board modes are dropped, so this flow and the freeze
            // flow never drive the button at the same time.
            if (whiteBoardType != FcrWhiteBoardType.WHITE_BOARD)return@onEach

            updateExitLoading(it)
        }.launchIn(mainCoroutineScope)

        //全屏退出
        whiteboardViewModel.freezeExitButtonRequestState.onEach {
            if (whiteBoardType != FcrWhiteBoardType.FREEZE_SCREEN)return@onEach

            updateExitLoading(it)
        }.launchIn(mainCoroutineScope)

        // Tied to the provider's lifecycle, unlike the flows above, which run in
        // mainCoroutineScope.
        whiteboardViewModel.freezeExitMode.observe(provider.lifecycleOwner) {
            updateExitDrawUi()
        }
    }

    private fun updateExitLoading(it: FcrRequestState) {
        // While a request is pending, the button becomes INVISIBLE and keeps its space under the
        // loader; any other state restores it and removes the loader with GONE.
        if (it == FcrRequestState.REQUESTING) {
            binding.exitDraw.visibility = INVISIBLE
            binding.exitDrawLoading.visibility = VISIBLE
        } else {
            binding.exitDraw.visibility = VISIBLE
            binding.exitDrawLoading.visibility = GONE
        }
    }

    override fun setBoardTypeEnd() {
        updateExitDrawUi()

        // Mark boards swap the expand control for redo, which starts disabled until
        // onRedoStateUpdated enables it.
        if (whiteBoardType == FcrWhiteBoardType.MARK_BOARD) {
            binding.cvRedo.show()
            binding.cvExpand.hide()
            binding.ivRedo.isEnabled = false
            binding.cvRedo.setOnClickListener{
                redoBoard()
            }
        }
    }

    private fun updateExitDrawUi() {
        // Only FREEZE_SCREEN combined with STOP_FREEZE gets the exit-freeze label and red
        // background; every other case shows exit-drawing.
        if (whiteBoardType == FcrWhiteBoardType.FREEZE_SCREEN) {
            //全屏
            if (whiteboardViewModel.freezeExitMode.value == FcrWhiteboardViewModel.FreezeExitMode.STOP_FREEZE) {
                binding.exitDraw.text = context.getString(R.string.fmt_freeze_window_button_exit_freeze)
                binding.exitDraw.setBackgroundResource(R.drawable.fcr_ui_btn_red6_s)
            } else {
                binding.exitDraw.text = context.getString(R.string.fmt_screenshare_whiteboard_button_exitdrawing)
                binding.exitDraw.setBackgroundResource(R.drawable.fcr_board_exit_draw_bg)
            }
        } else {
            //非全屏
            binding.exitDraw.text = context.getString(R.string.fmt_screenshare_whiteboard_button_exitdrawing)
            binding.exitDraw.setBackgroundResource(R.drawable.fcr_board_exit_draw_bg)
        }
    }

    override fun onMicrophoneStateUpdate(micOn: Boolean) {
        // Exactly one of the volume meter and the unmute icon is visible.
        binding.avvAudioVolume.visibility = if (micOn) VISIBLE else View.GONE
        binding.ivUnmute.visibility = if (!micOn) VISIBLE else View.GONE
    }

    override fun onUiBoardExpanded(expanded: Boolean) {
        //展开
        binding.ivExpand.setImageResource(if (expanded) R.mipmap.fcr_fullcoverage else R.mipmap.fcr_bigcoverage)
    }

    override fun onUndoStateUpdated(enable: Boolean) {
        binding.ivUndo.isEnabled = enable
    }

    override fun onRedoStateUpdated(enable: Boolean) {
        // Redo enablement applies only in MARK_BOARD, the only mode where setBoardTypeEnd shows
        // the redo control.
        if (whiteBoardType == FcrWhiteBoardType.MARK_BOARD) {
            binding.ivRedo.isEnabled = enable
        }
    }


    override fun onVolumeUpdated(percent: Float) {
        binding.avvAudioVolume.updateVolume(percent)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun setOutAudioViewState(visible: Boolean) {
        // The two audio views alternate: cvAudio goes INVISIBLE rather than GONE, so the bar keeps
        // its layout while flAudio offers connectAudio.
        if (visible) {
            binding.cvAudio.visibility = VISIBLE
            binding.flAudio.visibility = GONE
        } else {
            binding.cvAudio.visibility = INVISIBLE
            binding.flAudio.visibility = VISIBLE
        }
    }
}

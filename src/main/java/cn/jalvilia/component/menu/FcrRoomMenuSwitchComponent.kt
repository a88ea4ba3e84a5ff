/*
 * Renders a row of room menu buttons (whiteboard, mark board, freeze board, start freeze,
 * transcription, interpreter, pin) from a list of FcrMenuData and sends taps to the whiteboard
 * view model, fragments or toasts. initView must run first: it captures the sharing and annotation
 * controls and the room id, and subscribes to the room's message bus so a
 * close-interpreter-channel event shows the tip banner with the message text. setData sorts the
 * entries, hides every button, then shows and configures each matching one, and finally posts the
 * flow container's top and width to the main room bus. The whiteboard and start-freeze buttons
 * follow view-model request state through jobs that each setData replaces and release cancels.
 */
package cn.jalvilia.component.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.transcription.FcrRealtimeTranscriptionFragment
import cn.jalvilia.interpreter.FcrSelectTranslateLanguageFragment
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrInterpreterItemLauguageMenuBinding
import cn.jalvilia.ui.databinding.FcrInterpreterMenuSwitchLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.share.FcrFreezeAnnotationHelper
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.enlargeViewClickArea
import cn.jalvilia.utils.setTintColor

import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.api.FcrSharingControl
import io.agora.agoracore.core2.control.board.FcrAnnotationControl
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrRoomMenuSwitchComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : FcrBaseComponent(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout becomes this view's child; it must be
     * declared before viewList, which reads its children during construction.
     */
    private val binding = FcrInterpreterMenuSwitchLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    /**
     * Kept so each setData can cancel the previous collector before launching a new one; without
     * that every call would add another collector on the same flow.
     */
    private var whiteboardEditUIStateJob: Job? = null
    private var freezeStartUIStateJob: Job? = null
    /**
     * Null until initView runs; while null, the bus subscription is skipped and the transcription
     * and interpreter taps do nothing.
     */
    private var mRoomId: String? = null
    //是否显示同传提示
    private var isShowTips = false
    /**
     * Every toggled view, including the tip banner, so a setData pass can reset all of them to
     * hidden before showing only the listed entries.
     */
    private val viewList = listOf(
        binding.fcrMobileWhiteboard.root,
        binding.fcrMobileMarkboard.root,
        binding.fcrMobileStartFreezeboard.root,
        binding.fcrMobileFreezeboard.root,
        binding.fcrSubtitlesLine.root,
        binding.fcrInterpreter.root,
        binding.fcrPin.root,
        binding.fcrInterpreterTip,
    )
    private var whiteBoardControl: FcrAnnotationControl? = null
    private var sharingControl: FcrSharingControl? = null

    companion object {
        private const val TAG = "FcrRoomMenuSwitchComponent"
    }

    /**
     * The tip starts enabled, so it appears the first time an interpreter entry is shown, until
     * the user closes it.
     */
    init {
        //是否显示同传提示
        isShowTips = true

    }

    /**
     * A bus event re-enables the tip even after the user closed it, and shows it right away with
     * the event's text.
     */
    private val changeInterpreterTipsObserver = FcrMessageObserver {
        isShowTips = true
        binding.fcrInterpreterTip.isVisible = true
        binding.tvInterpreterTip.text = "${it.dataStr}"
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        sharingControl = provider.roomControl?.getSharingControl()
        whiteBoardControl = sharingControl?.getAnnotationControl()
        mRoomId = provider.roomInfo?.getRoomId()
        // Widens the touch target of the small close icon by 32dp.
        binding.ivCloseTip.enlargeViewClickArea(32.dp.toInt())
        // Clearing isShowTips keeps the tip hidden on later setData calls until the bus observer
        // sets it back.
        binding.ivCloseTip.setOnClickListener {
            isShowTips = false
            binding.fcrInterpreterTip.isVisible = isShowTips
        }
        // Subscribes under the room id; onDetachedFromWindow removes the same observer under the
        // same key.
        mRoomId?.let {
            FcrMessageBus.get(it).addObserver("key_close_interpreter_channel_event", changeInterpreterTipsObserver)
        }

    }

    private fun showInterpreterTips() {
        binding.fcrInterpreterTip.isVisible = isShowTips
    }


    /**
     * Sorts the caller's list in place by menuType; lists of zero or one entry are left untouched.
     */
    fun setData(dataList: ArrayList<FcrMenuData>) {
        if (dataList.size > 1) {
            dataList.sortBy { it.menuType }
        }
        controlMenuIconsAndTipsVisibility(dataList)
    }

    /**
     * Hiding everything first means any type absent from dataList stays hidden; an empty list
     * hides all buttons and the tip.
     */
    private fun controlMenuIconsAndTipsVisibility(dataList: ArrayList<FcrMenuData>) {
        viewList.forEach { it.isVisible = false }
        dataList.forEach { data ->
            when (data.menuType) {
                FcrMenuType.WHITEBOARD -> {
                    updateView(binding.fcrMobileWhiteboard, data)
                }

                FcrMenuType.MARKBOARD -> {
                    updateView(binding.fcrMobileMarkboard, data)
                }

                FcrMenuType.FREEZEBOARD -> {
                    updateView(binding.fcrMobileFreezeboard, data)
                }

                FcrMenuType.START_FREEZEBOARD -> {
                    updateView(binding.fcrMobileStartFreezeboard, data)
                }

                FcrMenuType.TRANSCRIPTION -> {
                    updateView(binding.fcrSubtitlesLine, data)
                }

                FcrMenuType.INTERPRETER -> {
                    updateView(binding.fcrInterpreter, data)
                    // The tip is shown only alongside an interpreter entry, and only while
                    // isShowTips is true.
                    showInterpreterTips()
                }
                FcrMenuType.PIN -> {
                    updateView(binding.fcrPin, data)
                }

                else -> {}
            }

        }
        updateLocation()
    }

    /**
     * 更新位置
     */
    fun updateLocation() {
        // Posted so it runs after layout, when the width reflects the new visibility; the message
        // carries a two-item list, this view's top followed by the flow container's width.
        binding.root.post({
            FcrMessageBus.get("msg_id_room_main_tag").post(FcrMessage("update_subtitle_width").apply {
                dataList = listOf(top, binding.fcrFlow.width)
            })
        })
    }

    /**
     * The parameter shadows the field binding, so inside this method binding means the single menu
     * item, not the whole layout.
     */
    private fun updateView(
        binding: FcrInterpreterItemLauguageMenuBinding, data: FcrMenuData
    ) {
        // Shown by default; only the PIN check below can hide it again.
        binding.root.isVisible = true
        if (data.menuType == FcrMenuType.PIN) {
            // PIN stays visible only when isPageOne is true, isFullScreen is false and the room's
            // pin data has a pinUserId; a null flag fails its test, so isPageOne true with
            // isFullScreen null hides it.
            binding.root.isVisible =
                data.isPageOne == true && data.isFullScreen == false && FcrUISharedSpeakerPinDataSource.getPinData(
                    mRoomId ?: ""
                )?.pinUserId != null
        }
        // Mark board uses icontext7 when open and icontext3 when closed; the other board types
        // always use icontext7.
        if (data.menuType == FcrMenuType.MARKBOARD) {
            if (data.isOpen) {
                binding.ivIconItemLanguageMunu.setTintColor(R.color.fcr_ui_scene_icontext7)
            } else {
                binding.ivIconItemLanguageMunu.setTintColor(R.color.fcr_ui_scene_icontext3)
            }
        }
        if (data.menuType == FcrMenuType.FREEZEBOARD) {
            binding.ivIconItemLanguageMunu.setTintColor(R.color.fcr_ui_scene_icontext7)
        }
        if (data.menuType == FcrMenuType.START_FREEZEBOARD) {
            binding.ivIconItemLanguageMunu.setTintColor(R.color.fcr_ui_scene_icontext7)
        }
        if (data.menuType == FcrMenuType.WHITEBOARD) {
            binding.ivIconItemLanguageMunu.setTintColor(R.color.fcr_ui_scene_icontext7)
        }

        // With no contentId the icon is shown; otherwise the text is shown, read from the string
        // resource that contentId names.
        if (data.contentId == null) {
            binding.tvItemLanguageMenu.isVisible = false
            binding.ivIconItemLanguageMunu.isVisible = true
            binding.ivIconItemLanguageMunu.setImageResource(data.getIconId())
        } else {
            binding.tvItemLanguageMenu.isVisible = true
            binding.ivIconItemLanguageMunu.isVisible = false
            binding.tvItemLanguageMenu.text = resources.getString(data.contentId!!.toInt());
        }
        // Fetched per room id from the store owner; the same instance feeds the state collectors
        // and the click handlers below.
        val whiteboardViewModel =
            FcrViewModelUtil.getWhiteboardViewModel(provider.viewModelStoreOwner, provider.roomInfo?.getRoomId())

        if (data.menuType == FcrMenuType.WHITEBOARD) {
            whiteboardEditUIStateJob?.cancel()
            // While REQUESTING, the spinner is shown and the content made invisible rather than
            // gone, so the button keeps its size.
            whiteboardEditUIStateJob = whiteboardViewModel.whiteboardEditUIStateFlow().onEach {
                LogX.i(FcrRoomMenuSwitchComponent.TAG, "whiteboardEditUIStateFlow : $it")
                binding.ivLoading.isVisible = it == FcrRequestState.REQUESTING
                binding.baseViewGroup.isInvisible = it == FcrRequestState.REQUESTING
            }.launchIn(mainCoroutineScope)
        }
        if(data.menuType== FcrMenuType.START_FREEZEBOARD) {
            freezeStartUIStateJob?.cancel()
            // Same spinner handling, driven by the start-freeze request state that the click
            // handler below sets.
            freezeStartUIStateJob =  whiteboardViewModel.freezeStartButtonRequestState.onEach {
                binding.ivLoading.isVisible = it == FcrRequestState.REQUESTING
                binding.baseViewGroup.isInvisible = it == FcrRequestState.REQUESTING
            }.launchIn(mainCoroutineScope)
        }

        // The listener captures this data, so each setData call replaces it with one bound to the
        // latest entry.
        binding.root.setOnClickListener {
            when (data.menuType) {
                FcrMenuType.WHITEBOARD -> {
                    // Posted so the edit-mode switch happens after the current click has been
                    // handled.
                    binding.root.post({
                        whiteboardViewModel.setBoardEditMode(true)
                    })
                }

                FcrMenuType.MARKBOARD -> {
                    onClickMarkBoard(data.isOpen)
                }

                FcrMenuType.FREEZEBOARD -> {
                    binding.root.post({
                        whiteboardViewModel.setFreezeScreenAnnotationEditMode(true)
                    })
                }
                FcrMenuType.START_FREEZEBOARD -> {
                    // With no target user the tap is ignored.
                    val userId = data.targetUserId ?: return@setOnClickListener
                    // Ignores repeat taps while a start request is still running.
                    if (whiteboardViewModel.freezeStartButtonRequestState.value == FcrRequestState.REQUESTING) {
                        return@setOnClickListener
                    }
                    // Setting REQUESTING here shows the spinner through freezeStartUIStateJob
                    // before the request begins.
                    whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUESTING)
                    // All three outcomes (the lambda argument, onSuccess and onFailure) put the
                    // state back to REQUEST_NORMAL, so the button leaves its loading state
                    // whichever path ends the request.
                    FcrFreezeAnnotationHelper.startByUserId(context, provider.roomControl, userId, {
                        whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
                    }, object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
                        }

                        override fun onFailure(error: AgoraRteError) {
                            whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
                            // Shows the error's own message, or the generic operation-failed
                            // string when it has none.
                            FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                            LogX.e(TAG, "startFreezeBoard failed:${error.code},${error.message}")
                        }
                    })
                }

                FcrMenuType.TRANSCRIPTION -> {
                    onClickTranscriptionMenu()
                }

                FcrMenuType.INTERPRETER -> {
                    onClickInterpreterMenu()
                }

                FcrMenuType.PIN -> {
                    onClickPinMenu()
                }

                else -> {}
            }
        }
    }

    private fun onClickWhiteBoardMenu(whiteboardViewmodel: FcrWhiteboardViewModel) {
    }

    /**
     * Opens the transcription panel in the activity's fragment_container; does nothing without a
     * room id.
     */
    private fun onClickTranscriptionMenu() {
        mRoomId?.let {
            FcrRealtimeTranscriptionFragment.show(provider.activityPage, R.id.fragment_container, it)
        }
    }

    private fun onClickInterpreterMenu() {
        mRoomId?.let { roomId ->
            FcrUIInterpretationProvider.getInterpreterControl(roomId) ?: return
            FcrSelectTranslateLanguageFragment.newInstance(roomId).showFragmentDialog(provider.activityPage.supportFragmentManager)
        }
    }

    private fun onClickPinMenu() {
        // Clears the pin on the shared data source; the button itself stays until the next setData
        // re-checks pinUserId.
        FcrUISharedSpeakerPinDataSource.getPinData(mRoomId ?: "")?.pinUserId = null
        FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
    }

    private fun onClickMarkBoard(isOpen: Boolean) {
        if (isOpen) {
            // An open mark board enters edit mode only while screen sharing is in the
            // startWithAnnotation state; otherwise the tap does nothing.
            if (sharingControl?.getScreenSharingState() == FcrScreenSharingState.startWithAnnotation) {
                FcrViewModelUtil.getWhiteboardViewModel(provider.viewModelStoreOwner, provider.roomInfo?.getRoomId()).setMarkBoardEditMode(true)
            }
        } else {
            // A closed mark board only shows a notice toast.
            FcrToast.normal(R.string.fmt_screenshare_tips_host_not_enabled_annotations)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRoomId?.let {
            // Undoes the initView subscription so the observer no longer updates this view after
            // detach.
            FcrMessageBus.get(it).removeObserver("key_close_interpreter_channel_event", changeInterpreterTipsObserver)
        }
    }

    override fun release() {
        super.release()
        // Stops both state collectors launched in updateView.
        whiteboardEditUIStateJob?.cancel()
        freezeStartUIStateJob?.cancel()
    }
}

/*
 * Turns window data-source events into LiveData for a speaker and gallery video panel. `inject`
 * seeds `speakerRepository` from `FcrUIWindowDataRepository` and registers `windowListener`. The
 * listener mirrors each add, update and remove into `speakerRepository`. A whole-set change sends
 * throttled actions through `handler`, which rebuilds `panelPages` for window changes and then
 * publishes the action. `fetchSpeakersData` and `switchWindow` derive the big and mini pair from
 * the speaker list, keeping a user swap only while the same two speakers stay on top. `inject`
 * must run before any method that reads `windowDataRepository`.
 */
package cn.jalvilia.video.bigsmall.ui

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.utils.FcrTickTack
import cn.jalvilia.video.bigsmall.repository.FcrSpeakerRepository
import cn.jalvilia.video.bigsmall.ui.page.FcrGalleryVideoFragment
import cn.jalvilia.video.bigsmall.ui.page.FcrSpeakerVideoFragment
import cn.jalvilia.video.window.FcrUIWindowDataRepository
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.model.FcrUIWindowType
import cn.jalvilia.video.window.remote.FcrOnUIWindowDataSourceListener

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.utils.AppUtil

/**
 * Each `Message.obj` carries an `FcrAction`, and `Message.what` holds that action's index so
 * pending duplicates can be removed.
 */
internal class FcrVideoWindowPanelViewModel : ViewModel() {

    companion object {
        const val TAG = "FcrRoomGalleryViewModel"

        /**
         * In `fetchData`'s list the speaker page always comes first, and gallery pages follow from
         * index 1.
         */
        const val PAGE_SPEAKER_INDEX = 0
        const val PAGE_GALLERY_START_INDEX = 1
        const val DOT_MAX_PAGE_SIZE = 10
    }

    /**
     * Runs delayed messages on the main looper, but the notify methods also call `handleMessage`
     * directly on the caller's thread. For `ACTION_WINDOW_CHANGED` it rebuilds `panelPages` before
     * publishing the action, so observers of `action` already see the new page count.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val action: FcrAction = msg.obj as FcrAction
            if (action == FcrAction.ACTION_WINDOW_CHANGED) {
                fetchData()
            }
            _action.value = action
        }
    }

    /**
     * Shared video windows and board windows are published together with the room id, and removing
     * either posts "msg_sharing_closed" on the room bus. Single-window events only update
     * `speakerRepository` and trigger no notification themselves.
     */
    private val windowListener = object : FcrOnUIWindowDataSourceListener {
        override fun onUIWindowDataAdded(window: FcrUIWindowData) {
            if (window is FcrUIVideoWindowData && window.isSharing) {
                LogX.i(TAG, "new screenSharing ${window.windowId}")
                _screenSharing.value = Pair(windowDataRepository.roomId, window)
            } else if (window is FcrUIBoardWindowData) {
                _boardSharing.value = Pair(windowDataRepository.roomId, window)
            }
            speakerRepository.add(window)
        }

        override fun onUIWindowDataUpdated(window: FcrUIWindowData) {
            speakerRepository.update(window)
        }

        override fun onUIWindowDataRemoved(window: FcrUIWindowData) {
            if (window is FcrUIVideoWindowData && window.isSharing) {
                FcrMessageBus.get(windowDataRepository.roomId).post(
                    FcrMessage("msg_sharing_closed")
                )
            } else if (window is FcrUIBoardWindowData) {
                FcrMessageBus.get(windowDataRepository.roomId).post(
                    FcrMessage("msg_sharing_closed")
                )
            }
            speakerRepository.delete(window)
        }

        // Refills the speaker order from the source before notifying, so both throttled paths read
        // the new list.
        override fun onUIWindowDataSetChanged() {
            speakerRepository.fillSpeakerList(windowDataRepository.speakers)
            notifyGalleryDataChanged()
            notifySpeakerDataChanged()
        }
    }

    /**
     * Set by `switchWindow` and cleared by `fetchSpeakersData` once the top two speakers change or
     * fewer than two remain.
     */
    private var isSwaped: Boolean = false

    /**
     * Identities (window id plus sorting-priority name) of speakers 0 and 1 in unswapped order at
     * the last `fetchSpeakersData`.
     */
    private var lastBigIdentification = ""
    private var lastminiIdentification = ""

    /**
     * Assigned only in `inject`, so reading it earlier, including from `onCleared`, throws
     * `UninitializedPropertyAccessException`.
     */
    internal lateinit var windowDataRepository: FcrUIWindowDataRepository
    internal val speakerRepository = FcrSpeakerRepository()

    private val _panelPages = MutableLiveData<ArrayList<Class<out Fragment>>>()
    val panelPages: LiveData<ArrayList<Class<out Fragment>>> = _panelPages

    private val _speakers = MutableLiveData<Pair<FcrUIWindowData?, FcrUIWindowData?>>()
    internal val _screenSharing = MutableLiveData<Pair<String, FcrUIVideoWindowData>>()
    val screenSharing: LiveData<Pair<String, FcrUIVideoWindowData>> = _screenSharing
    internal val _boardSharing = MutableLiveData<Pair<String, FcrUIBoardWindowData>>()
    val boardSharing: LiveData<Pair<String, FcrUIBoardWindowData>> = _boardSharing

    private val _action = MutableLiveData<FcrAction>()
    val speakers: LiveData<Pair<FcrUIWindowData?, FcrUIWindowData?>> = _speakers
    val action: LiveData<FcrAction> = _action


    /**
     * The listener is registered last, so events arrive only after the speaker repository holds
     * the room id and the initial windows and speakers.
     */
    fun inject(uiWindowDataRepository: FcrUIWindowDataRepository) {
        FcrSpeakerRepository.initVideoPageCount(uiWindowDataRepository.deviceScope)

        this.windowDataRepository = uiWindowDataRepository
        speakerRepository.bindRoomId(uiWindowDataRepository.roomId)
        speakerRepository.resetList(windowDataRepository.windows)
        speakerRepository.fillSpeakerList(windowDataRepository.speakers)
        windowDataRepository.addWindowDataSourceListener(windowListener)
    }

    /**
     * Separate throttles let speaker and gallery notifications pace independently.
     */
    private val speakerTickTack = FcrTickTack(200)
    private val galleryTickTack = FcrTickTack(200)

    /**
     * Removes any pending speaker message first, then either delivers now or queues one delivery
     * 200 ms later. A burst of calls therefore leaves at most one queued message.
     */
    internal fun notifySpeakerDataChanged() {
        val what = FcrAction.ACTION_SPEAKER_LIST_CHANGED.index
        val message: Message = Message.obtain()
        message.what = what
        message.obj = FcrAction.ACTION_SPEAKER_LIST_CHANGED

        handler.removeMessages(what)
        if (speakerTickTack.needToNotify()) {
            handler.handleMessage(message)
        } else {
            handler.sendMessageDelayed(message, 200)
        }
    }

    internal fun notifyGalleryDataChanged() {
        val what = FcrAction.ACTION_WINDOW_CHANGED.index
        val message: Message = Message.obtain()
        message.what = what
        message.obj = FcrAction.ACTION_WINDOW_CHANGED

        handler.removeMessages(what)
        if (galleryTickTack.needToNotify()) {
            handler.handleMessage(message)
        } else {
            handler.sendMessageDelayed(message, 200)
        }
    }

    /**
     * With 2 or fewer speakers only the speaker page is listed. Otherwise the speaker page is
     * followed by `getGalleryPageSize()` gallery pages; for example, 5 speakers and a page size of
     * 2 give 3 pages. The list is published only when its size differs from the current one.
     */
    fun fetchData() {
        val streamCount: Int = windowDataRepository.speakers.size
        val list: ArrayList<Class<out Fragment>> = ArrayList<Class<out Fragment>>()
        if (streamCount <= 2) {
            list.add(FcrSpeakerVideoFragment::class.java)
        } else {
            list.add(FcrSpeakerVideoFragment::class.java)
            for (i in 0..<speakerRepository.getGalleryPageSize()) {
                list.add(FcrGalleryVideoFragment::class.java)
            }
        }
        val oldSize: Int = if (_panelPages.value == null) {
            0
        } else {
            _panelPages.value!!.size
        }
        if (oldSize != list.size) {
            _panelPages.value = list
        }
    }

    /**
     * Index 0 is big and index 1 is mini. If swapped, the swap holds only when both identities
     * match the last fetch. For example, after swapping [A,B], a refresh with [A,B] keeps B big,
     * while [C,B] clears the swap and shows C big. The bus message and the new pair are posted
     * even when the list is empty.
     */
    fun fetchSpeakersData() {
        val speakerList = speakerRepository.speakerList
        var bigStream: FcrUIWindowData? = speakerList.getOrNull(0)
        var miniStream: FcrUIWindowData? = speakerList.getOrNull(1)
        if (speakerList.size >= 2) {
            if (isSwaped) {
                val sameBig: Boolean = lastBigIdentification == bigStream!!.genIdentification()
                val miniChanged: Boolean = lastminiIdentification != miniStream!!.genIdentification()
                if (!sameBig || miniChanged) {
                    this.isSwaped = false
                } else {
                    // same speakers as before: keep the swapped order
                    bigStream = miniStream.also { miniStream = bigStream }
                }
            }
            // Stored in list order, not swapped order, so the next comparison does not depend on
            // the swap.
            lastBigIdentification = speakerList.getOrNull(0)?.genIdentification() ?: ""
            lastminiIdentification = speakerList.getOrNull(1)?.genIdentification() ?: ""
        } else {
            this.isSwaped = false
        }

        bigStream?.let {
            setSpeakerRenderType(it)
            // Full screen stays enabled with a single speaker only if the manager already reports
            // video.
            val hasBigVideo = miniStream != null || FcrRoomFullScreenManager.isVideo()
            FcrRoomFullScreenManager.enable = hasBigVideo
            FcrRoomFullScreenManager.startJob()
        }
        FcrMessageBus.get(windowDataRepository.roomId).post(
            FcrMessage("room_big_video_changed")
        )
        _speakers.value = Pair(bigStream, miniStream)
    }

    /**
     * Including the priority name means the same window with a changed priority counts as a new
     * speaker and resets the swap.
     */
    private fun FcrUIWindowData.genIdentification(): String {
        return this.windowId + this.sortingPriority(false).name
    }

    /**
     * Video windows with a stream get 2, sharing windows without a stream get 3, other video
     * windows get 1, and boards get 4. The stream check comes first, so a sharing window with a
     * stream gets 2. Null and other window types leave the render type unchanged.
     */
    private fun setSpeakerRenderType(it: FcrUIWindowData?) {
        if (it == null) return
        when (it.windowType) {
            FcrUIWindowType.VIDEO -> {
                val videoWindowData = it as FcrUIVideoWindowData
                val type = when {
                    videoWindowData.hasVideoStream -> FcrRoomFullScreenManager.RENDER_VIDEO
                    videoWindowData.isSharing -> FcrRoomFullScreenManager.RENDER_SHARING
                    else -> FcrRoomFullScreenManager.RENDER_AUDIO
                }
                FcrRoomFullScreenManager.renderType = type
            }
            FcrUIWindowType.BOARD -> FcrRoomFullScreenManager.renderType = FcrRoomFullScreenManager.RENDER_BOARD
        }
    }

    /**
     * With fewer than two speakers the flag still flips but the order stays; the next
     * `fetchSpeakersData` clears it. Unlike `fetchSpeakersData`, this does not refresh the
     * full-screen enable state, post to the bus, or update the stored identities.
     */
    fun switchWindow() {
        isSwaped = !isSwaped
        val speakerList = speakerRepository.speakerList
        var bigStream  = speakerList.getOrNull(0)
        var miniStream = speakerList.getOrNull(1)
        if (isSwaped && speakerList.size >= 2) {
            bigStream = miniStream.also { miniStream = bigStream }
        }
        setSpeakerRenderType(bigStream)
        _speakers.value = Pair(bigStream, miniStream)

        buildPinMenuIcon()
    }

    /**
     * Reads the first speaker in list order, not the displayed big one, and sends icon state 1
     * when pinned or 2 otherwise.
     */
    private fun buildPinMenuIcon() {
        val speak = speakerRepository.speakerList.firstOrNull()
        if (speak?.isPin == true) {
            FcrBuildMenuEventUtil.sendBuildIconEvent(
                windowDataRepository.roomId,
                1,
                FcrMenuData(FcrMenuType.PIN)
            )
        } else {
            FcrBuildMenuEventUtil.sendBuildIconEvent(
                windowDataRepository.roomId,
                2,
                FcrMenuData(FcrMenuType.PIN)
            )
        }
    }

    fun getVideoWindowsByPageIndex(index: Int): List<FcrUIWindowData> {
        LogX.i("FcrRoomModule", "getVideoWindowsByPageIndex:$index")
        return speakerRepository.getGalleriesByPageIndex(index)
    }

    /**
     * Dropping queued messages stops a delayed action from calling `fetchData` after the view
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
        windowDataRepository.removeWindowDataSourceListener(windowListener)
    }

    fun getLocalWindow(): FcrUIVideoWindowData? {
        return windowDataRepository.localVideoWindow
    }

    fun unPin() {
        windowDataRepository.unPin()
        FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
    }

    fun toggleFullScreen() {
        // Repeated taps accepted as fast clicks are ignored, so a double tap does not toggle full
        // screen twice.
        if (!AppUtil.isFastClick()) {
            FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
        }
    }

    /**
     * Uses the last published pair, not the current list, and does nothing before the first
     * publish. Only video windows that allow rendering are collected, which is why the cast in the
     * map holds. If neither qualifies, an empty stream list is passed.
     */
    fun stopRenderSpeakerVideoStream() {
        _speakers.value?.let {
            val windows = mutableListOf<FcrUIWindowData>()
            it.first?.let { b ->
                if (b is FcrUIVideoWindowData && b.enableRenderVideo()) {
                    windows.add(b)
                }
            }
            it.second?.let { m ->
                if (m is FcrUIVideoWindowData && m.enableRenderVideo()) {
                    windows.add(m)
                }
            }
            FcrVideoStream.stopRenderByStreams(
                windowDataRepository.mobileMediaControl,
                windowDataRepository.roomControl,
                windows.map { w ->
                    (w as FcrUIVideoWindowData).streamId
                }
            )
        }
    }
}

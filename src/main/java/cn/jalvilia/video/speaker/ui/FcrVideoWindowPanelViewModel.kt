/*
 * Turns window events from an injected repository into LiveData for a panel made of one speaker
 * page and optional gallery pages. inject must run first: it seeds the speaker repository and
 * registers windowListener. Added, updated and removed windows change the speaker repository
 * directly. A data-set change is throttled through a main-looper handler, which rebuilds the page
 * list for window changes and then publishes an FcrAction. fetchSpeakersData and switchWindow
 * expose the first two speaker entries as a big and a mini window, and onCleared drops queued
 * messages and unregisters the listener.
 */
package cn.jalvilia.video.speaker.ui

import android.annotation.SuppressLint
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
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.utils.FcrTickTack
import cn.jalvilia.video.speaker.repository.FcrSpeakerRepository
import cn.jalvilia.video.window.FcrUIWindowDataRepository
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.model.FcrUIWindowType
import cn.jalvilia.video.window.remote.FcrOnUIWindowDataSourceListener

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.log.LogX
import io.agora.core.common.utils.AppUtil

class FcrVideoWindowPanelViewModel : ViewModel() {

    internal companion object {
        const val TAG = "FcrRoomGalleryViewModel"
        internal const val PAGE_SPEAKER_INDEX = 0
        internal const val PAGE_GALLERY_START_INDEX = 1
        internal const val DOT_MAX_PAGE_SIZE = 10
    }

    /**
     * Set only by inject; any member that reads it before inject has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var windowDataRepository: FcrUIWindowDataRepository

    private val speakerRepository = FcrSpeakerRepository()

    private val _panelPages = MutableLiveData<ArrayList<Class<out Fragment>>>()
    private val _speakers = MutableLiveData<Pair<FcrUIWindowData?, FcrUIWindowData?>>()
    private val _screenSharing = MutableLiveData<Pair<String, FcrUIVideoWindowData>>()
    private val _boardSharing = MutableLiveData<Pair<String, FcrUIBoardWindowData>>()
    /**
     * Written only from the handler, after any page rebuild that the same message triggers.
     */
    private val _action = MutableLiveData<FcrAction>()

    val panelPages: LiveData<ArrayList<Class<out Fragment>>> = _panelPages
    val screenSharing: LiveData<Pair<String, FcrUIVideoWindowData>> = _screenSharing
    val boardSharing: LiveData<Pair<String, FcrUIBoardWindowData>> = _boardSharing
    val speakers: LiveData<Pair<FcrUIWindowData?, FcrUIWindowData?>> = _speakers
    val action:LiveData<FcrAction> = _action

    fun inject(uiWindowDataRepository: FcrUIWindowDataRepository) {
        windowDataRepository = uiWindowDataRepository
        speakerRepository.resetList(windowDataRepository.windows)
        speakerRepository.fillSpeakerList(windowDataRepository.speakers)
        windowDataRepository.addWindowDataSourceListener(windowListener)
    }

    /**
     * The speaker and gallery paths each keep their own tick-tack, so one path's throttling never
     * delays the other; 200 is also the fallback delay used below.
     */
    private val speakerTickTack = FcrTickTack(200)
    private val galleryTickTack = FcrTickTack(200)

    /**
     * Runs queued messages on the main looper, and also runs messages called synchronously from
     * the notify methods. For ACTION_WINDOW_CHANGED, fetchData runs before the action is
     * published, so observers of action see panelPages already updated.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.obj.also {
                if (it == FcrAction.ACTION_WINDOW_CHANGED) {
                    fetchData()
                }
                _action.value = it as FcrAction
            }
        }
    }

    private val windowListener = object : FcrOnUIWindowDataSourceListener {

        override fun onUIWindowDataAdded(window: FcrUIWindowData) {
            // A video window counts as screen sharing only when isSharing is set, while every
            // board window is published. Both are paired with the room id, and the window is added
            // to the speaker repository in every case.
            if (window is FcrUIVideoWindowData && window.isSharing) {
                LogX.i(TAG, "new screenSharing ${window.windowId}")
                _screenSharing.value =
                    windowDataRepository.roomId to window
            } else if (window is FcrUIBoardWindowData) {
                _boardSharing.value = windowDataRepository.roomId to window
            }
            speakerRepository.add(window)
        }

        override fun onUIWindowDataUpdated(window: FcrUIWindowData) {
            speakerRepository.update(window)
        }

        override fun onUIWindowDataRemoved(window: FcrUIWindowData) {
            // Removing either a sharing video window or a board window posts the same bus message
            // before the speaker repository drops it.
            if (window is FcrUIVideoWindowData && window.isSharing) {
                FcrMessageBus.get(windowDataRepository.roomId).post(FcrMessage("msg_sharing_closed"))
            } else if (window is FcrUIBoardWindowData) {
                FcrMessageBus.get(windowDataRepository.roomId).post(FcrMessage("msg_sharing_closed"))
            }
            speakerRepository.delete(window)
        }

        override fun onUIWindowDataSetChanged(isFetchList: Boolean?) {
            // The speaker list is refilled only on an explicit true; null or false just triggers
            // both notifications.
            if (isFetchList == true) {
                speakerRepository.fillSpeakerList(windowDataRepository.speakers)
            }
            notifyGalleryDataChanged()
            notifySpeakerDataChanged()
        }
    }

    private fun notifySpeakerDataChanged() {
        val index = FcrAction.ACTION_SPEAKER_LIST_CHANGED.index
        val message = Message.obtain()
        message.what = index
        message.obj = FcrAction.ACTION_SPEAKER_LIST_CHANGED
        // Any queued message for this action is removed first, so a burst collapses into one
        // delivery. If needToNotify is true, the message is handled now on the caller's thread;
        // otherwise it waits 200 ms and is replaced by any later call.
        handler.removeMessages(index)
        if (speakerTickTack.needToNotify()) {
            handler.handleMessage(message)
        } else {
            handler.sendMessageDelayed(message, 200)
        }
    }

    private fun notifyGalleryDataChanged() {
        val index = FcrAction.ACTION_WINDOW_CHANGED.index
        val message = Message.obtain()
        message.what = index
        message.obj = FcrAction.ACTION_WINDOW_CHANGED
        handler.removeMessages(index)
        if (galleryTickTack.needToNotify()) {
            handler.handleMessage(message)
        } else {
            handler.sendMessageDelayed(message, 200)
        }
    }

    /**
     * One or two speakers give a single speaker page. More give the speaker page plus one gallery
     * page per gallery page count; for example, 5 speakers with a gallery page count of 2 give 3
     * pages.
     */
    fun fetchData() {
        var streamCount = windowDataRepository.speakers.size
        val list = arrayListOf<Class<out Fragment>>()
        if (streamCount <= 2) {
            list.add(FcrRoomSpeakerFragment::class.java)
        } else {
            list.add(FcrRoomSpeakerFragment::class.java)
            for (i in 0 until speakerRepository.getGalleryPageSize()) {
                list.add(FcrRoomGalleryFragment::class.java)
            }
        }
        // Only a change in page count is published, so a rebuild with the same number of pages
        // emits nothing.
        if ((_panelPages.value?.size ?: 0) != list.size) {
            _panelPages.value = list
        }
    }

    /**
     * The first two speaker entries become the big and mini windows, and either may be null.
     */
    fun fetchSpeakersData() {
        val subList = speakerRepository.speakerList
        val bigWindow = subList.getOrNull(0)
        val miniWindow = subList.getOrNull(1)

        // Render type, full-screen enabling and the bus notice happen only when a big window
        // exists, but the speaker pair is published in every case, even as (null, null).
        bigWindow?.let {
            setSpeakerRenderType(it)
            FcrRoomFullScreenManager.setEnable(miniWindow != null || FcrRoomFullScreenManager.isVideo)
            FcrRoomFullScreenManager.startJob()

            FcrMessageBus.get(windowDataRepository.roomId).post(FcrMessage("room_big_video_changed"))
        }
        _speakers.value = bigWindow to miniWindow
    }

    // Render types: 1 = plain stream, 2 = camera video, 3 = screen sharing, 4 = board
    private fun setSpeakerRenderType(it: FcrUIWindowData?) {
        it ?: return
        FcrRoomFullScreenManager.setRenderType(
            when (it.windowType) {
                FcrUIWindowType.VIDEO -> {
                    it as FcrUIVideoWindowData
                    // hasVideoStream is tested before isSharing, so a sharing window that has a
                    // video stream gets type 2.
                    when {
                        it.hasVideoStream -> 2
                        it.isSharing -> 3
                        else -> 1
                    }
                }
                FcrUIWindowType.BOARD -> 4
            }
        )
    }

    /**
     * Nothing happens when the toggle fails. Unlike fetchSpeakersData, this method leaves
     * full-screen enabling alone and posts no bus message, but it refreshes the pin menu icon.
     */
    fun switchWindow() {
        val result = speakerRepository.toggleSpeakerList()
        if (!result) return
        val subList = speakerRepository.speakerList
        val bigWindow = subList.getOrNull(0)
        val miniWindow = subList.getOrNull(1)
        setSpeakerRenderType(bigWindow)
        _speakers.value = bigWindow to miniWindow
        buildPinMenuIcon()
    }

    /**
     * Sends 1 when the first speaker is pinned; otherwise it sends 2, which also covers an empty
     * speaker list.
     */
    private fun buildPinMenuIcon() {
        val speak = speakerRepository.speakerList.firstOrNull()
        if (speak?.isPin == true) {
            FcrBuildMenuEventUtil.sendBuildIconEvent(windowDataRepository.roomId, 1, FcrMenuData(FcrMenuType.PIN))
        } else {
            FcrBuildMenuEventUtil.sendBuildIconEvent(windowDataRepository.roomId, 2, FcrMenuData(FcrMenuType.PIN))
        }
    }

    fun getVideoWindowsByPageIndex(index: Int): List<FcrUIWindowData> {
        LogX.i("FcrRoomModule", "getVideoWindowsByPageIndex:${index}")
        return speakerRepository.getGalleriesByPageIndex(index)
    }


    /**
     * Removing every queued message keeps the handler from touching LiveData after clearing.
     */
    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
        windowDataRepository.removeWindowDataSourceListener(windowListener)
    }

    /**
     * Read from the repository on each access, so the value is never cached here.
     */
    val localWindow: FcrUIVideoWindowData? get() = windowDataRepository.localVideoWindow


    fun unPin() {
        windowDataRepository.unPin()

        FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
    }


    fun toggleFullScreen() {
        // Repeated rapid taps are ignored, so one gesture toggles full screen once.
        if (AppUtil.isFastClick()) return
        FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
    }



    fun unSubscribeSpeakerVideoStream(roomControl: FcrBaseRoomControl<*>?, coreEngine: FcrCoreEngine) {
        // Works from the last published speaker pair and returns if none has been published yet;
        // only its non-null windows are unsubscribed.
        val speakers = _speakers.value ?: return
        val mutableListOf = mutableListOf<FcrUIWindowData>()
        speakers.first?.let { mutableListOf.add(it) }
        speakers.second?.let { mutableListOf.add(it) }
        FcrVideoStream.unSubscribeVideoStreams(coreEngine, roomControl, mutableListOf)
    }
}

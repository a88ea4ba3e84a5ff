/*
 * Feeds the mixed speaker-mode screen from the repository's speaker list: the first speaker
 * becomes the main window, the rest form the top strip, and the spotlighted window is tracked too.
 * inject must run first, because it sets the lateinit repository and registers the speaker-list
 * listener and spotlight callback that onCleared later removes. Speaker-list changes pass through
 * a 200 ms throttle on a main-looper handler before fetchData runs. Each refresh also updates the
 * room full-screen manager and posts a room bus message.
 */
package cn.jalvilia.video.mix

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.FcrTickTack
import cn.jalvilia.video.bigsmall.ui.FcrAction
import cn.jalvilia.video.window.FcrUIWindowDataRepository
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.model.FcrUIWindowType
import cn.jalvilia.video.window.remote.OnUIWindowSpeakerListListener
import cn.jalvilia.video.window.remote.SpeakerSpotlightPoolCallback

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.utils.AppUtil

internal class FcrMixSpeakerModeViewModel: ViewModel() {

    private lateinit var windowDataRepository: FcrUIWindowDataRepository

    private val modules = mutableListOf<FcrUIWindowData>()

    private var _mixTopCollapsed = MutableLiveData<Boolean>()

    private val _mixTopList = MutableLiveData<List<FcrUIWindowData>>()
    private val _speaker = MutableLiveData<FcrUIWindowData>()
    private val _spotLight = MutableLiveData<FcrUIWindowData>()

    val mixTopList: LiveData<List<FcrUIWindowData>> = _mixTopList
    val speaker: LiveData<FcrUIWindowData> = _speaker
    val spotLight: LiveData<FcrUIWindowData> = _spotLight
    val mixTopCollapsed: LiveData<Boolean> = _mixTopCollapsed

    private val tickTack = FcrTickTack(200L)

    private var roomId: String = ""

    fun inject(windowDataRepository: FcrUIWindowDataRepository) {
        this.windowDataRepository = windowDataRepository
        this.windowDataRepository.addWindowSpeakerListListener(speakerListListener)
        this.roomId = windowDataRepository.roomId
        val pool = FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(this.roomId)
        pool?.addSpeakerSpotlightCallback(speakerSpotlightPoolCallback)
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            fetchData()
        }
    }

    private val speakerListListener = object : OnUIWindowSpeakerListListener {
        override fun onSpeakerListDataChanged() {
            val message = Message.obtain()
            message.obj = FcrAction.ACTION_SPEAKER_LIST_CHANGED

            /**
             * 清空消息栈
             */
            handler.removeCallbacksAndMessages(null)

            // 节流：间隔已到则立即刷新，否则延迟刷新
            if (tickTack.needToNotify()) {
                // Called directly rather than posted, so fetchData runs at once on the thread that
                // reported the change.
                handler.handleMessage(message)
            } else {
                handler.sendMessageDelayed(message, 200)
            }
        }
    }

    private val speakerSpotlightPoolCallback = object : SpeakerSpotlightPoolCallback {
        override fun onSpeakerSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            // The spotlight is looked up by its audio stream id, and whatever the repository
            // returns replaces the current spotlight.
            _spotLight.value = windowDataRepository.findVideoWindowByAudioStreamId(spotlightItem.audioStreamId)
        }

        override fun onSpeakerSpotlightRemoved(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            _spotLight.value = null
        }
    }

    fun fetchData() {
        val speakers = windowDataRepository.speakers
        LogX.i("FcrMixSpeakerModeViewModel", "fetchData speakers=${speakers.joinToString { "${it.windowId}:${it.windowType}:${it.userName}" }}")

        modules.clear()

        // Index 0 is the main speaker and the rest go to the top list, e.g. [A, B, C] gives top
        // list [B, C] and speaker A. With one speaker or none, the list is empty.
        if (speakers.size > 1) {
            for (i in 1 until speakers.size) {
                modules.add(speakers[i])
            }
        }

        _mixTopList.value = modules
        // With no speakers notifySpeakerChanged returns early, so the speaker LiveData keeps its
        // previous window.
        notifySpeakerChanged(speakers.firstOrNull())
    }

    private fun notifySpeakerChanged(window: FcrUIWindowData?) {
        if (window == null) return

        // A video stream is checked before sharing, so a sharing window with video still maps to
        // 2. A board maps to 4, and a video window with neither flag maps to 1.
        val type = when (window.windowType) {
            FcrUIWindowType.BOARD -> 4
            FcrUIWindowType.VIDEO -> {
                val videoData = window as FcrUIVideoWindowData
                when {
                    videoData.hasVideoStream -> 2
                    videoData.isSharing -> 3
                    else -> 1
                }
            }
        }
        FcrRoomFullScreenManager.renderType = type

        // Full screen is enabled when there is more than one speaker or the manager reports video.
        // The list is read again here rather than reused from fetchData.
        FcrRoomFullScreenManager.enable = windowDataRepository.speakers.size > 1 || FcrRoomFullScreenManager.isVideo()
        FcrRoomFullScreenManager.startJob()
        FcrMessageBus.get(windowDataRepository.roomId).post(FcrMessage("room_big_video_changed"))

        // Set last, so observers see the new speaker only after the manager and the bus have been
        // updated.
        _speaker.value = window
    }

    fun toggleFullScreen() {
        // Taps that AppUtil reports as fast clicks are ignored.
        if (!AppUtil.isFastClick()) {
            FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
        }
    }

    fun toggleMixTopCollapsed() {
        // An unset value counts as not collapsed, so the first toggle collapses the strip. The
        // refetch that follows republishes both lists.
        val oldStatus = _mixTopCollapsed.value ?: false
        _mixTopCollapsed.value = !oldStatus
        fetchData()
    }

    fun unPin() {
        windowDataRepository.unPin()
        FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the same listener and callback that inject added, looking the pool up again by
        // the stored room id.
        windowDataRepository.removeWindowSpeakerListListener(speakerListListener)
        val pool = FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(this.roomId)
        pool?.removeSpeakerSpotlightCallback(speakerSpotlightPoolCallback)
    }

}

/*
 * Keeps one room's on-screen window model in step with its sources: video windows, the whiteboard,
 * annotation and freeze-annotation boards, the speaker list and spotlight. FcrWindowDataSource
 * holds the main window list. The board, annotation, freeze-annotation and spotlight sources push
 * their changes into it through listener objects. FcrWindowDataSource in turn reports each window
 * change to the speaker list, and audio volume from the stream observer feeds the spotlight.
 * Callers construct the repository, which wires everything in its init block. They query or lock
 * windows through it and must call onCleared to detach the observers and release the sources.
 */
package cn.jalvilia.video.window

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.breakout.FcrGroupRoomProvider
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.video.window.mark.FcrMarkLog
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.remote.FcrOnUIBoardWindowDataSourceListener
import cn.jalvilia.video.window.remote.FcrOnUIWindowDataSourceListener
import cn.jalvilia.video.window.remote.FcrUIAnnotationWindowDataSource
import cn.jalvilia.video.window.remote.FcrUIBoardWindowDataSource
import cn.jalvilia.video.window.remote.FcrUIFreezeAnnotationDataSource
import cn.jalvilia.video.window.remote.FcrUISpotlightDataSource
import cn.jalvilia.video.window.remote.FcrUIWindowSpeakerDataSource
import cn.jalvilia.video.window.remote.FcrWindowDataSource
import cn.jalvilia.video.window.remote.OnUIWindowSpeakerListListener

import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardControl
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraSize

class FcrUIWindowDataRepository constructor(
    val roomControl: FcrBaseRoomControl<*>,
    val mobileMediaControl: FcrMobileMediaControl,
    val deviceScope: Int
) {

    /**
     * Central window list that every other source writes into; the windows, localVideoWindow and
     * pinnedWindow properties all read from it.
     */
    private var windowDataSource = FcrWindowDataSource(roomControl, mobileMediaControl)
    private val boardDataSource = FcrUIBoardWindowDataSource(roomControl)
    private val annotationDataSource = FcrUIAnnotationWindowDataSource(roomControl)
    private val freezeAnnotationDataSource = FcrUIFreezeAnnotationDataSource(roomControl)
    private var spotlightDataSource = FcrUISpotlightDataSource(roomControl)

    /**
     * A missing room id becomes an empty string. This must stay declared above groupRoomProvider
     * and speakerDataSource, because Kotlin initializes properties in declaration order and both
     * are keyed by roomId.
     */
    val roomId = roomControl.getRoomInfo().roomId ?: ""
    val userId = roomControl.getUserControl()?.getLocalUser()?.userId ?: ""

    private val groupRoomProvider = FcrGroupRoomProvider(roomId)
    private val speakerDataSource = FcrUIWindowSpeakerDataSource(roomId)

    /**
     * Each read asks the data source again, so callers see the current list rather than a snapshot
     * taken at construction.
     */
    val windows: List<FcrUIVideoWindowData>
        get() = windowDataSource.windows

    val speakers: List<FcrUIWindowData>
        get() = speakerDataSource.speakers

    fun addWindowSpeakerListListener(listener: OnUIWindowSpeakerListListener) {
        this.speakerDataSource.addWindowSpeakerListListener(listener)
    }

    fun removeWindowSpeakerListListener(listener: OnUIWindowSpeakerListListener) {
        this.speakerDataSource.removeWindowSpeakerListListener(listener)
    }

    /**
     * Mirrors every window add, update, removal and data-set change into the speaker list, so
     * speakers track windows without a separate subscription.
     */
    private val windowListener: FcrOnUIWindowDataSourceListener = object : FcrOnUIWindowDataSourceListener {
        override fun onUIWindowDataAdded(window: FcrUIWindowData) {
            speakerDataSource.add(window)
        }

        override fun onUIWindowDataUpdated(window: FcrUIWindowData) {
            speakerDataSource.update(window)

        }

        override fun onUIWindowDataRemoved(window: FcrUIWindowData) {
            speakerDataSource.delete(window)
            // Only video windows carry an audio stream id, so only their removal also drops the
            // matching spotlight entry.
            if (window is FcrUIVideoWindowData) {
                spotlightDataSource.removeByAudioStreamId(window.audioStreamId)
            }
        }

        override fun onUIWindowDataSetChanged() {
            speakerDataSource.notifySpeakerWindowDataSetChanged()
        }
    }

    /**
     * Only the volume callback does any work; the other overrides just defer to the interface
     * defaults.
     */
    private val fcrStreamObserver = object : FcrStreamObserver {
        override fun onFirstRemoteVideoFrameRendered(roomId: String, streamId: String, size: AgoraSize) {
            super.onFirstRemoteVideoFrameRendered(roomId, streamId, size)
        }

        override fun onLocalAudioStatsUpdated(roomId: String, streamId: String, audioStats: AgoraRteLocalAudioStats) {
            super.onLocalAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onLocalVideoStatsUpdated(roomId: String, streamId: String, videoStats: AgoraRteLocalVideoStats) {
            super.onLocalVideoStatsUpdated(roomId, streamId, videoStats)
        }

        override fun onRemoteAudioStatsUpdated(roomId: String, streamId: String, audioStats: AgoraRteRemoteAudioStats) {
            super.onRemoteAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onRemoteVideoStatsUpdated(roomId: String, streamId: String, videoStats: AgoraRteRemoteVideoStats) {
            super.onRemoteVideoStatsUpdated(roomId, streamId, videoStats)
        }

        override fun onStreamVolumeIndicationUpdated(roomId: String, streamId: String, volume: Int) {
            super.onStreamVolumeIndicationUpdated(roomId, streamId, volume)
            // Volume readings under 35 are ignored. With a volume of 40 on a stream whose window
            // is not sharing, the stream reaches spotlightDataSource. With a volume of 20, or a
            // stream with no matching video window, nothing happens.
            if ((volume) >= 35) {
                val window = findVideoWindowByAudioStreamId(streamId) ?: return
                // A window that is sharing is never promoted to the spotlight by volume.
                if (!window.isSharing){
                    spotlightDataSource.streamVolumeUpdate(streamId)
                }
            }
        }

        override fun onStreamsAdded(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            super.onStreamsAdded(roomId, event)
        }

        override fun onStreamsRemoved(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            super.onStreamsRemoved(roomId, event)
        }

        override fun onStreamsUpdated(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            super.onStreamsUpdated(roomId, event)
        }

        override fun onVideoStreamSizeChanged(streamId: String, width: Int, height: Int) {
            super.onVideoStreamSizeChanged(streamId, width, height)
        }

    }

    /**
     * Carries spotlight decisions back into the window list, keyed by the item's audio stream id.
     */
    private val spotlightDataSourceListener = object : FcrUISpotlightDataSource.FcrOnSpotlightDataSourceListener {
        override fun onSpotlightAdded(item: FcrUIVideoWindowSpeakerSpotlightItem) {
            windowDataSource.addSpotlightByAudioStreamId(item.audioStreamId)
        }

        override fun onSpotlightRemoved(item: FcrUIVideoWindowSpeakerSpotlightItem) {
            // Passes whether spotlight is still switched on, so the window data source can tell a
            // single removal from a general close.
            windowDataSource.removeSpotlightByAudioStreamId(item.audioStreamId, spotlightDataSource.isSpotLightOpen())
        }

        override fun onSpotlightEnableChanged(enable: Boolean) {
            // Only disabling has an effect here: it clears every spotlight at once. Enabling
            // changes nothing until individual onSpotlightAdded events arrive.
            if (!enable) {
                windowDataSource.removeAllSpotlight()
            }
        }
    }

    /**
     * The whiteboard appears in the window list as a board window, and its lifecycle events are
     * copied across one for one.
     */
    private val boardDataSourceListener = object : FcrOnUIBoardWindowDataSourceListener {
        override fun onUIBoardWindowDataAdded(window: FcrUIBoardWindowData) {
            windowDataSource.addBoardWindow(window)
        }

        override fun onUIBoardWindowDataUpdated(window: FcrUIBoardWindowData) {
            windowDataSource.updateBoardWindow(window)
        }

        override fun onUIBoardWindowDataRemoved(window: FcrUIBoardWindowData) {
            windowDataSource.deleteBoardWindow(window)
        }
    }

    /**
     * Annotation boards use the window data source's dedicated annotation methods rather than the
     * board-window ones.
     */
    private val annotationDataSourceListener = object : FcrUIAnnotationWindowDataSource.FcrOnAnnotationWindowDataSourceListener {
        override fun onAnnotationWindowAdded(window: FcrUIBoardWindowData) {
            windowDataSource.addAnnotationWindow(window)
        }

        override fun onAnnotationWindowRemoved(window: FcrUIBoardWindowData) {
            windowDataSource.removeAnnotationWindow(window)
        }

        override fun onAnnotationWindowUpdated(window: FcrUIBoardWindowData) {
            windowDataSource.updateAnnotationWindow(window)
        }
    }

    /**
     * Freeze-annotation boards go through the same add, update and delete calls as the whiteboard,
     * so the window list treats them as board windows. A data-set change here also refreshes the
     * whole window list.
     */
    private val freezeAnnotationDataSourceListener = object : FcrUIFreezeAnnotationDataSource.FcrOnFreezeAnnotationWindowDataSourceListener {
        override fun onFreezeAnnotationWindowAdded(window: FcrUIBoardWindowData) {
            windowDataSource.addBoardWindow(window)
        }
        override fun onFreezeAnnotationWindowRemoved(window: FcrUIBoardWindowData) {
            windowDataSource.deleteBoardWindow(window)
        }
        override fun onFreezeAnnotationWindowUpdated(window: FcrUIBoardWindowData) {
            windowDataSource.updateBoardWindow(window)
        }
        override fun onFreezeAnnotationWindowDataSetChanged() {
            windowDataSource.notifyWindowDataSetChanged()
        }
    }

    fun addWindowDataSourceListener(listener: FcrOnUIWindowDataSourceListener) {
        windowDataSource.addWindowDataSourceListener(listener)
    }

    fun removeWindowDataSourceListener(listener: FcrOnUIWindowDataSourceListener) {
        windowDataSource.removeWindowDataSourceListener(listener)
    }

    val localVideoWindow: FcrUIVideoWindowData?
        get() = windowDataSource.findLocalUserWindow()

    fun findVideoWindowByAudioStreamId(audioStreamId: String) : FcrUIVideoWindowData?{
        return windowDataSource.findVideoWindowByAudioStreamId(audioStreamId)
    }

    /**
     * Looks among video windows first, then at the single whiteboard window held by
     * boardDataSource; returns null when neither matches the id.
     */
    fun findWindowByWindowId(windowId: String): FcrUIWindowData? {
        var ret: FcrUIWindowData? = windowDataSource.findVideoWindowById(windowId)
        if (ret == null) {
            if (boardDataSource.getBoardWindow()?.windowId == windowId) {
                ret = boardDataSource.getBoardWindow()
            }
        }
        return ret
    }

    /**
     * Returns the data source's answer, so a false result means the window was not locked.
     */
    fun lockWindow(windowId: String): Boolean {
        return windowDataSource.lock(windowId)
    }

    /**
     * Unlocks whichever window is currently locked, so callers need no id; does nothing when no
     * window is locked.
     */
    fun unLockWindow() {
        val data = windowDataSource.findLockedWindow()
        if (data != null) {
            windowDataSource.unlock(data.windowId)
        }
    }

    // Board and freeze annotation windows share the expanded state
    fun setBoardExpanded(expanded: Boolean) {
        boardDataSource.setBoardExpanded(expanded)
        freezeAnnotationDataSource.setBoardExpanded(expanded)
    }

    fun setBoardEditMode(editMode: Boolean) {
        boardDataSource.setBoardEditMode(editMode)
    }

    fun setMarkBoardEditMode(editMode: Boolean) {
        annotationDataSource.setMarkBoardEditMode(editMode)
    }

    fun setFreezeScreenAnnotationEditMode(editMode: Boolean) {
        freezeAnnotationDataSource.setFreezeScreenAnnotationEditMode(editMode)
    }

    val isBoardEditMode: Boolean
        get() = boardDataSource.isBoardEditMode()

    val isFreezeScreenAnnotationEditMode: Boolean
        get() = freezeAnnotationDataSource.isEditMode

    val isBoardAllowWrite: Boolean
        get() = boardDataSource.isBoardAllowWrite()

    /**
     * 判断房间内白板是否激活：优先用 DataSource 缓存的 boardWindow，否则用 [FcrWhiteboardControl.getActivity].
     */
    fun isBoardShareActiveInRoom(): Boolean {
        if (boardDataSource.getBoardWindow() != null) return true
        return roomControl.getSharingControl()?.getBoardControl()?.activity == true
    }

    val isAnnotationActive: Boolean
        get() = annotationDataSource.isActive()

    val isAnnotationAllowWrite: Boolean
        get() = annotationDataSource.isAnnotationWrite()

    val isFreezeScreenAnnotationActive: Boolean
        get() = freezeAnnotationDataSource.isActive

    val isFreezeBoardAllowWrite: Boolean
        get() = freezeAnnotationDataSource.isAllowWrite()

    /**
     * This init block sits below the listener properties so they are already initialized when
     * registered. Moving it above them would hand null objects to the data sources.
     */
    init {
        windowDataSource.addWindowDataSourceListener(windowListener)
        boardDataSource.setOnUIBoardWindowDataSourceListener(boardDataSourceListener)
        // Mark the owner of an already active board share
        boardDataSource.getBoardWindow()?.let { bw ->
            windowDataSource.notifySharingWindowAdded(bw.userId)
            for (w in windows) {
                if (w.userId == bw.userId) {
                    w.hasSharingOwner = true
                }
            }
        }
        // The freeze-annotation board takes priority over the whiteboard when seeding the speaker
        // list.
        val initialBoard = freezeAnnotationDataSource.boardWindow
            ?: boardDataSource.getBoardWindow()
        LogX.i(
            "FcrUIWindowDataRepository",
            "resetList initialBoard=${initialBoard?.windowId}:${initialBoard?.windowType}:${initialBoard?.userName}"
        )
        // Seeds the speaker list with the current windows, because windowListener only reports
        // changes made after registration.
        speakerDataSource.resetList(windows, initialBoard)

        spotlightDataSource.setOnSpotlightDataSourceListener(spotlightDataSourceListener)
        // When annotation is not allowed for this room, its listener is never attached, so
        // annotation windows never enter the window list.
        if (FcrMarkLog.allowAnnotation(roomControl)) {
            annotationDataSource.setOnAnnotationWindowDataSourceListener(annotationDataSourceListener)
        }
        freezeAnnotationDataSource.setOnFreezeAnnotationWindowDataSourceListener(freezeAnnotationDataSourceListener)

        // Registered here and removed in onCleared; without that removal the room's stream control
        // would keep calling into a discarded repository.
        roomControl.getStreamControl()?.addObserver(fcrStreamObserver)

        // Any group state change or sub-room join or leave refreshes the whole window list. The
        // observer is anonymous and is not stored; it is torn down through
        // groupRoomProvider.release().
        groupRoomProvider.addObserver(object : FcrGroupRoomProvider.Observer {
            override fun onGroupStateChanged(state: FcrGroupState) {
                windowDataSource.notifyWindowDataSetChanged()
            }

            override fun onSubRoomUserJoined() {
                windowDataSource.notifyWindowDataSetChanged()
            }

            override fun onSubRoomUserLeft() {
                windowDataSource.notifyWindowDataSetChanged()
            }

            override fun onNeedEnterSubRoom(groupId: String) {
                super.onNeedEnterSubRoom(groupId)

            }

            override fun onNeedLeaveSubRoom() {
                super.onNeedLeaveSubRoom()
            }
        })
    }

    val pinnedWindow: FcrUIVideoWindowData?
        get() {
            return windowDataSource.findPinWindow()
        }

    /**
     * Clears the pin on the shared pin data for this room rather than on a window; does nothing
     * when the room has no pin data.
     */
    fun unPin(){
        val pinData =  FcrUISharedSpeakerPinDataSource.getPinData(roomId)
        pinData?.pinUserId = null
    }

    /**
     * Releases the group provider, the window list, the board source and the freeze-annotation
     * source, and detaches the stream observer.
     */
    fun onCleared() {
        groupRoomProvider.release()

        windowDataSource.release()
        // The repository's own window listener is detached only after the window data source has
        // been released.
        windowDataSource.removeWindowDataSourceListener(windowListener)

        boardDataSource.release()
        freezeAnnotationDataSource.release()

        roomControl.getStreamControl()?.removeObserver(fcrStreamObserver)
    }
}

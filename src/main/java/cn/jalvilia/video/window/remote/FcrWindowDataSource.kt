/*
 * Keeps an in-memory list of video window models for one room, built from the room's streams and
 * kept in step with stream, user, camera, interpreter, setting and pin events. Stream events are
 * turned into fresh windows by convertToWindow and passed to add, update or delete. Those methods
 * fold a user's phone (PSTN) stream into their camera window, split the two apart again, and keep
 * a per-user count of open shares. Each change ends in listener callbacks: per-item insert, update
 * or remove, and then a whole-set change. The room-level observers attached in init are detached
 * again by release, which also empties the listener and window lists.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.interpreter.repository.FcrInterpreterRemoteDataSource
import cn.jalvilia.interpreter.repository.FcrOnInterpreterDataSourceListener
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinListener
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.utils.CoroutinesHelper

/**
 * roomControl supplies the stream and user controls and the room id; mobileMediaControl is read
 * for the camera state when the local camera window is built.
 */
class FcrWindowDataSource constructor(
    val roomControl: FcrBaseRoomControl<*>,
    private val mobileMediaControl: FcrMobileMediaControl

): FcrIWindowDataSource {

    /**
     * Receivers of every add, update, remove and set-change callback; addWindowDataSourceListener
     * keeps duplicates out and release empties it.
     */
    internal val listeners: ArrayList<FcrOnUIWindowDataSourceListener> = arrayListOf()
    /**
     * Current windows, one per camera, screen or unmatched PSTN stream, with a user's PSTN stream
     * folded into their plain camera window when both exist; notifyItemInsert skips a streamId
     * that is already listed.
     */
    val windows: ArrayList<FcrUIVideoWindowData> = ArrayList()
    /**
     * Falls back to an empty string when the room info has no id; it is the key for the shared pin
     * and interpretation lookups.
     */
    private val roomId:String = roomControl.roomInfo.roomId ?: ""
    /**
     * Counts open shares per owner user id, covering both screen streams and board windows. A user
     * is a sharing owner while a key for them is present: for example, one screen plus one board
     * gives 2, and deleting one leaves 1, so hasSharingOwner stays true.
     */
    private val sharingOwnerMap = HashMap<String, Int>()
    /**
     * Looked up once at construction; when the room has no pin data this is null and every pin
     * operation below does nothing.
     */
    private val speakerPinPool = FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.fcrUISpeakerPinPool
    /**
     * Set by lock() before the window lookup and cleared by unlock(), so notifyItemInsert can mark
     * a later window with this id as locked.
     */
    private var lockedWindowId:String = ""
    /**
     * Copies the new name and role into each changed user's window, keeping the old avatar when
     * the new one is null. Only the first window found for each user is refreshed, and the
     * set-change fires even when nothing matched.
     */
    private val fcrUserObserver = object : FcrUserObserver {

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            LogX.i(TAG, "onUserUpdated:$event")
            for (user in event.modifiedUser) {
                val data = windows.firstOrNull { it.userId == user.userId }
                if (data != null) {
                    data.userName = user.userName
                    data.ownerRoleType = user.role
                    data.avatar = user.avatar ?: data.avatar
                    notifyItemChanged(data)
                }
            }
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }

    }
    /**
     * Created in init only when the room has an interpreter control; while it is null, every
     * window gets isInterpreter false.
     */
    private var interpreterDataSource: FcrInterpreterRemoteDataSource? = null

    private val fcrStreamObserver= object : FcrStreamObserver{

        // Local screen shares are skipped so that the sharer gets no window for their own screen;
        // each remaining stream goes through add, and one set-change follows the whole batch.
        override fun onStreamsAdded(roomId: String, event: MutableList<AgoraRteStreamEvent>){
            event.forEach {
                LogX.i(TAG, "onStreamAdded:$it")
                if(isLocalScreenSharingStream(it.modifiedStream)) return@forEach
                add(convertToWindow(it.modifiedStream))
            }
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }

        // Each updated stream is rebuilt as a fresh window and handed to update, which looks up
        // the existing window and returns early when none matches.
        override fun onStreamsUpdated(roomId: String, event: MutableList<AgoraRteStreamEvent>){
            event.forEach {
                LogX.i(TAG, "onStreamUpdated:$it")
                update(convertToWindow(it.modifiedStream))
            }
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }

        // delete matches on stream id or audio stream id, so removing a PSTN stream that was
        // merged into a camera window resets that window rather than dropping it.
        override fun onStreamsRemoved(roomId: String, event: MutableList<AgoraRteStreamEvent>){
            event.forEach {
                LogX.i(TAG, "onStreamRemoved:${it.modifiedStream}")
                delete(convertToWindow(it.modifiedStream))
            }
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }

        // The work is posted to the main thread. Only screen streams store the new size, and
        // listeners hear about it only when a window with that stream id exists.
        override fun onVideoStreamSizeChanged(streamId: String, width: Int, height: Int) {
            CoroutinesHelper.runMainThread {
                val streamInfo = roomControl.streamControl?.getStreamByStreamId(streamId)
                if (streamInfo?.videoSourceType == AgoraRteVideoSourceType.SCREEN){
                    LogX.e(TAG, "shareVideo onVideoStreamSizeChanged streamId:$streamId width:$width height:$height")
                    val screenWindow = findVideoWindowById(streamId)
                    screenWindow?.width = width
                    screenWindow?.height = height
                    screenWindow?.let {
                        listeners.forEach { listener -> listener.onUIWindowDataSetChanged() }
                    }
                }
            }

        }

    }

    /**
     * Neither setting edits the window list here; both only send a set-change so that listeners
     * read the list again.
     */
    private val roomLocalSettingListener = object : FcrUISharedSettingListener() {
        override fun onHideNoVideoMemberChanged(on: Boolean) {
            onVideoWindowDataSetChanged()
        }

        override fun onHideMyVideoChanged(on: Boolean) {
            onVideoWindowDataSetChanged()
        }

        fun onVideoWindowDataSetChanged() {
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }
    }

    /**
     * Moves the pin: the current pin stream is unpinned first, then the new user's non-share
     * window is pinned. A null user id only clears the pin.
     */
    private val pinListener = object : FcrUISharedSpeakerPinListener {
        override fun onPinUserChanged(userId: String?) {
            speakerPinPool?.getPinStreamId()?.let { deletePin(it) }
            if (userId != null) {
                val user = windows.firstOrNull { it.userId == userId && it.isSharing == false }
                if(user != null) addPin(user.streamId)
            }
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }
    }


    /**
     * Audio stream id of the current speaker-spotlight window, kept so the next spotlight call can
     * clear it; notifyItemRemoved resets it when that window is removed.
     */
    private var speakerSpotlightAudioId: String = ""

    /**
     * Any message on msg_id_window_reload only re-notifies listeners; the message data is ignored.
     */
    private val windowSetChangedObserver = FcrMessageObserver { messageData ->
        listeners.forEach { it.onUIWindowDataSetChanged() }
    }

    /**
     * Disabling interpretation clears every window's interpreter flag at once; an enabled state
     * changes nothing here.
     */
    private val interpreterDataSourceListener = object : FcrOnInterpreterDataSourceListener{
        override fun onInterpreterStateUpdated(
            state: FcrInterpreterState,
            operatorUser: AgoraBaseUserInfo?
        ) {
            if (!state.enable){
                windows.forEach {
                    it.isInterpreter = false
                }
                listeners.forEach { it.onUIWindowDataSetChanged() }
            }

        }

        // Recomputes the flag for every window from the interpreter data source rather than from
        // the passed users list.
        override fun onInterpreterUsersUpdated(
            users: List<FcrInterpreterUserInfo>,
            operatorUser: AgoraBaseUserInfo?
        ) {
            windows.forEach {
                it.isInterpreter = interpreterDataSource?.isInterpreter(it.userId)?:false
            }
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }

    }

    /**
     * Keeps the local camera window's hasVideoStream in line with the device state; release
     * detaches this observer.
     */
    private val mobileMediaObserver = object : FcrMobileMediaObserver() {

        override fun onCameraPositionUpdated(position: AgoraRtcCameraPosition) {
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }

        // Only the local non-share window is touched; each listener gets a per-item update for it
        // followed by a set-change.
        override fun onCameraStateUpdated(state: AgoraRteMediaSourceState) {
            val window = windows.firstOrNull { it.isLocalWindow && !it.isSharing }?: return
            window.hasVideoStream = state == AgoraRteMediaSourceState.OPEN
            listeners.forEach {
                it.onUIWindowDataUpdated(window)
                it.onUIWindowDataSetChanged()
            }
        }

    }

    /**
     * Attaches to stream and user events, the message bus, the setting manager and the room's pin
     * data, and wraps the interpreter control when one exists. Then the initial list is built.
     */
    init {

        roomControl.streamControl?.addObserver(fcrStreamObserver)
        roomControl.userControl?.addObserver(fcrUserObserver)
        mobileMediaControl.addObserver(mobileMediaObserver)
        FcrUIInterpretationProvider.getInterpreterControl(roomId)?.let {
            interpreterDataSource = FcrInterpreterRemoteDataSource(it).apply {
                setOnInterpreterDataSourceListener(interpreterDataSourceListener)
            }
        }
        FcrMessageBus.default.addObserver("msg_id_window_reload", windowSetChangedObserver)
        FcrSettingManager.addListener(roomLocalSettingListener)
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.add(pinListener)

        // The screen share is counted before resetList because convertToWindow reads
        // sharingOwnerMap to set hasSharingOwner. Every share in the list is counted.
        val streams = roomControl.streamControl?.streamList ?: ArrayList()
        streams.filter { FcrVideoStream.isScreenSharing(it) }.forEach {
            notifySharingWindowAdded(it.owner.userId)
        }

        // 过滤掉本地屏幕共享的流,就不在共享的video窗口中显示
        resetList(streams.filter { !isLocalScreenSharingStream(it) })
    }


    /**
     * Empty when there is no user control or no local user.
     */
    private fun getUserId(): String {
        return roomControl.userControl?.localUser?.userId ?: ""
    }

    /**
     * Builds a new window from a stream and fills the fields that depend on this room's state:
     * local ownership, the camera device state for the local camera window, whether the owner has
     * an open share, and interpreter status. Because the result is always a new object, callers
     * match it to stored windows by id.
     */
    private fun convertToWindow(stream:AgoraRteStreamInfo): FcrUIVideoWindowData{
        return FcrUIVideoWindowData.from(stream).apply {
            isLocalWindow = stream.owner.userId == getUserId()

            if (isLocalWindow && !isSharing){
                hasVideoStream = mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN
            }
            hasSharingOwner = sharingOwnerMap.containsKey(stream.owner.userId)

            isInterpreter = interpreterDataSource?.isInterpreter(stream.owner.userId)?:false
        }
    }

    /**
     * True only for a screen share owned by the local user; such streams never get a window from
     * resetList or onStreamsAdded.
     */
    private fun isLocalScreenSharingStream(stream:AgoraRteStreamInfo):Boolean{
        return FcrVideoStream.isScreenSharing(stream) && stream.owner.userId == getUserId()
    }

    /**
     * When a different audio stream is given, the spotlight flags on the previous spotlight window
     * are cleared first; then they are set on the window whose audioStreamId matches. For a merged
     * camera and PSTN window, that id is the PSTN stream id, because merge copies it into
     * audioStreamId. speakerSpotlightAudioId changes only when a match is found.
     */
    fun addSpotlightByAudioStreamId(audioStreamId: String) {
        // 先把上一次的speakerSpotlight刷新一下
        if (speakerSpotlightAudioId.isNotEmpty() && speakerSpotlightAudioId != audioStreamId) {
            findVideoWindowByAudioStreamId(speakerSpotlightAudioId)?.also {
                it.isSpeakerSpotlight = false
                it.canShowSpeakerSpotlight = false
                notifyItemChanged(it)
            }
        }

        findVideoWindowByAudioStreamId(audioStreamId)?.also {
            it.isSpeakerSpotlight = true
            it.canShowSpeakerSpotlight = true
            speakerSpotlightAudioId = it.audioStreamId
            notifyItemChanged(it)
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }
    }

    /**
     * canShowSpeakerSpotlight is always cleared, while isSpeakerSpotlight follows isSpotLightOpen,
     * so a window can stay marked but not shown.
     */
    fun removeSpotlightByAudioStreamId(audioStreamId: String, isSpotLightOpen:Boolean) {
        findVideoWindowByAudioStreamId(audioStreamId)?.also {
            it.canShowSpeakerSpotlight = false
            it.isSpeakerSpotlight = isSpotLightOpen
            notifyItemChanged(it)
            listeners.forEach { it.onUIWindowDataSetChanged() }
        }
    }

    /**
     * Clears both flags on every spotlighted window, with one update each, then sends a single
     * set-change.
     */
    fun removeAllSpotlight() {
        windows.forEach { item ->
            if (item.isSpeakerSpotlight) {
                item.isSpeakerSpotlight = false
                item.canShowSpeakerSpotlight = false
                notifyItemChanged(item)
            }
        }
        listeners.forEach { it.onUIWindowDataSetChanged() }
    }

    /**
     * Only counts: the first share stores 1 and each later share adds one. The hasSharingOwner
     * flags on windows are set by callers such as newScreenSharing and addBoardWindow.
     */
    fun notifySharingWindowAdded(sharingOwnerUserId: String) {
        if (!sharingOwnerMap.containsKey(sharingOwnerUserId)) {
            sharingOwnerMap[sharingOwnerUserId] = 1
        } else {
            val count = sharingOwnerMap[sharingOwnerUserId] ?: 0
            sharingOwnerMap[sharingOwnerUserId] = count + 1
        }
        LogX.i(TAG, "notifySharingWindowAdded ${sharingOwnerUserId} ${sharingOwnerMap[sharingOwnerUserId]}")
    }

    /**
     * Decrements the count and removes the key when the count is 1 or below; for example, 2
     * becomes 1, and 1 removes the user, so no stored count drops below 1.
     */
    private fun notifySharingWindowDeleted(sharingOwnerUserId: String) {
        val count = sharingOwnerMap[sharingOwnerUserId] ?: 0
        if (count <= 1) {
            sharingOwnerMap.remove(sharingOwnerUserId)
        } else {
            sharingOwnerMap[sharingOwnerUserId] = count - 1
        }
        LogX.i(TAG, "notifySharingWindowDeleted ${sharingOwnerUserId} ${sharingOwnerMap[sharingOwnerUserId]}")
    }

    /**
     * The local user's camera window; shares by the same user are skipped.
     */
    fun findLocalUserWindow(): FcrUIVideoWindowData? {
        return windows.firstOrNull { !it.isSharing && it.userId == getUserId() }
    }

    /**
     * Also finds merged windows by their PSTN stream id, because merge stores that id in
     * audioStreamId.
     */
    fun findVideoWindowByAudioStreamId(audioStreamId: String): FcrUIVideoWindowData? {
        return windows.firstOrNull { it.audioStreamId == audioStreamId }
    }

    /**
     * Rebuilds the list in three passes. PSTN streams are set aside by owner, with a later one
     * replacing an earlier one. Every other stream becomes a window, and a plain camera stream
     * takes in its owner's PSTN stream. Leftover PSTN streams, whose owner had no plain camera
     * stream, become windows of their own. For example, camera A, screen A, PSTN A and PSTN B give
     * A's camera carrying PSTN A's audio, A's screen, and B alone. No listener is called here.
     */
    override fun resetList(streams: List<AgoraRteStreamInfo>) {
        LogX.i(TAG, "streams:${streams.size}")
        val mapPSTN = HashMap<String,AgoraRteStreamInfo>()
        val noPSTNStreams = arrayListOf<AgoraRteStreamInfo>()
        windows.clear()
        streams.forEach { stream ->
            LogX.i(TAG, "$stream")
            if(stream.connectorType == AgoraRteRoomConnectorType.PSTN){
                mapPSTN[stream.owner.userId] = stream
                return@forEach
            }
            noPSTNStreams.add(stream)
        }

        noPSTNStreams.forEach { it ->
            val mainWindow = convertToWindow(it)

            // 如果有pstn数据，并且pstn是该camera流的
            if (it.videoSourceType == AgoraRteVideoSourceType.CAMERA
                && it.connectorType == AgoraRteRoomConnectorType.NONE
                && mapPSTN.isNotEmpty()
                && mapPSTN.containsKey(it.owner.userId)) {
                // The !! holds because containsKey was just checked; removing the entry keeps this
                // PSTN stream out of the leftover pass below.
                val subWindow = convertToWindow(mapPSTN[it.owner.userId]!!)
                merge(mainWindow, subWindow)
                mapPSTN.remove(it.owner.userId)
            }

            windows.add(mainWindow)
            // The camera-open tag is applied to these windows only; the leftover PSTN windows
            // below skip it.
            addCameraOpenedTag(mainWindow)
        }

        // 有可能有电话进来，但是摄像头 流没过来
        mapPSTN.entries.forEach {
            val window = convertToWindow(it.value)
            windows.add(window)
        }

        LogX.i(TAG, "window: ${windows.size}")

    }


    /**
     * Sets the flag only on camera windows that have video. In the shown code it is cleared only
     * by deleteCameraOpenedTag when a window is removed, and modifier never copies it.
     */
    private fun addCameraOpenedTag(window:FcrUIVideoWindowData) {
        if(!window.isAnyOneCameraOpen
            && window.videoSourceType == AgoraRteVideoSourceType.CAMERA
            && window.hasVideoStream ){
            window.isAnyOneCameraOpen = true
            LogX.i(TAG,"addCameraOpenedTag:${window.streamId} ${window.userName} ${window.sortingPriority()}")
        }
    }

    private fun deleteCameraOpenedTag(window: FcrUIVideoWindowData){
        window.isAnyOneCameraOpen = false
    }

    /**
     * A share is counted first and flags its owner's windows. A PSTN window is folded into its
     * owner's plain camera window when there is one, and only that window gets an update;
     * otherwise it is inserted on its own. A non-PSTN window takes in an existing PSTN window of
     * the same user when it is a plain camera window.
     */
    override fun add(window: FcrUIVideoWindowData) {
        if (window.isSharing) {
            newScreenSharing(window)
        }
        if (window.isPSTN()) {
            val mainWindow = windows.firstOrNull {
                it.userId == window.userId
                    && it.videoSourceType == AgoraRteVideoSourceType.CAMERA
                    && it.audioStreamConnectorType == AgoraRteRoomConnectorType.NONE
            }
            mainWindow?.also {
                merge(it, window)
                notifyItemChanged(it)
                return
            }
            notifyItemInsert(window)
            return
        } else {
            val subWindow = windows.firstOrNull {
                it.isPSTN() && window.userId == it.userId
            }
            if (subWindow != null
                && window.audioStreamConnectorType == AgoraRteRoomConnectorType.NONE
                && window.videoSourceType == AgoraRteVideoSourceType.CAMERA) {
                // merge runs before the removal so that a pin on the PSTN stream moves to the new
                // camera stream; notifyItemRemoved then deletes the PSTN stream id from the pin
                // pool, which by then no longer holds it.
                merge(window, subWindow)
                val spotlightAudioId = speakerSpotlightAudioId
                windows.remove(subWindow)
                notifyItemRemoved(subWindow)
                speakerSpotlightAudioId = spotlightAudioId
            }
            notifyItemInsert(window)
        }
    }

    /**
     * Marks the share as new and sets hasSharingOwner on it and on every existing window of its
     * owner, with one update callback each.
     */
    private fun newScreenSharing(window:FcrUIVideoWindowData){
        notifySharingWindowAdded(window.userId)
        window.isNewSharing = true
        window.hasSharingOwner = true
        windows.forEach { item ->
            if (item.userId == window.userId) {
                item.hasSharingOwner = true
                notifyItemChanged(item)
            }
        }
    }

    /**
     * The lock flag is applied before the duplicate check. A window whose streamId is already
     * listed is dropped without any callback, which keeps streamId unique in windows.
     */
    private fun notifyItemInsert(window: FcrUIVideoWindowData) {
        if(window.windowId == lockedWindowId){
            window.windowLocked = true
        }
        windows.firstOrNull { it.streamId == window.streamId }?.also { return }
        addCameraOpenedTag(window)
        LogX.i(TAG, "windows add ${window.streamId}")
        windows.add(window)
        listeners.forEach { it.onUIWindowDataAdded(window) }
        LogX.i(TAG, "windows size ${windows.size}")
    }

    /**
     * Every item update passes through addCameraOpenedTag, so a camera window that gains video
     * becomes camera-open on its next change.
     */
    private fun notifyItemChanged(window: FcrUIVideoWindowData) {
        addCameraOpenedTag (window)
        listeners.forEach { it.onUIWindowDataUpdated(window) }
    }

    /**
     * Clears the spotlight id and the pin entry tied to the removed window, so later spotlight and
     * pin calls do not point at it.
     */
    private fun notifyItemRemoved(window: FcrUIVideoWindowData) {
        if(speakerSpotlightAudioId == window.audioStreamId) {
            speakerSpotlightAudioId = ""
        }
        deleteCameraOpenedTag(window)
        speakerPinPool?.delete(window.streamId)
        listeners.forEach { it.onUIWindowDataRemoved(window) }
    }

    /**
     * Looks up the stored window by window.id, then by audio stream id. A merged target updated by
     * the same user either takes the PSTN audio, when the update is the PSTN stream, or takes the
     * camera fields. A different user gets the target rebuilt from its own stream and the update
     * inserted separately. An unmerged target just takes the new fields.
     */
    override fun update(window: FcrUIVideoWindowData) {
        val target = findVideoWindowById(window.id) ?: findVideoWindowByAudioStreamId(window.audioStreamId) ?: return
        if (target.streamId != target.audioStreamId) {
            // 是同一个人的window
            if (target.userId == window.userId) {
                // 当前更新的是电话
                if (window.isPSTN()) {
                    merge(target, window)
                } else {
                    // merge copies the target's streamId as audio id, its audio source, mic
                    // permission and spotlight flags into the fresh window; the audio id is then set
                    // back to the target's, and modifier writes the fresh window's fields back onto
                    // the stored target object.
                    merge(window, target)
                    window.audioStreamId = target.audioStreamId
                    modifier(target, window)
                }
                notifyItemChanged(target)
            } else {
                // unMerge rebuilds the target from its own room stream; the update is then
                // inserted, which does nothing if its streamId is already listed.
                unMerge(target, window)
                notifyItemChanged(target)
                notifyItemInsert(window)
            }
        } else {
            modifier(target, window)
            notifyItemChanged(target)
        }
    }

    /**
     * Copies the stream-derived fields from source onto target in place. streamId, size, pin,
     * lock, spotlight, camera-open, interpreter and annotation fields are not copied and stay with
     * the target.
     */
    private fun modifier(target: FcrUIVideoWindowData, source: FcrUIVideoWindowData) {
        target.userId = source.userId
        target.audioStreamId = source.audioStreamId
        target.isZoomOut = source.isZoomOut
        target.ownerRoleType = source.ownerRoleType
        target.hasMicrophoneAudioStreamPermission = source.hasMicrophoneAudioStreamPermission
        target.hasVideoStream = source.hasVideoStream
        target.userName = source.userName
        target.avatar = source.avatar
        target.videoSourceType = source.videoSourceType
        target.audioSourceType = source.audioSourceType
        target.audioStreamConnectorType = source.audioStreamConnectorType
        target.isSharing = source.isSharing
        target.hasSharingOwner = source.hasSharingOwner
        target.isLocalWindow = source.isLocalWindow
        target.isNewSharing = source.isNewSharing

    }

    /**
     * Overwrites the window's fields with those of a window freshly built from the room stream
     * with the same streamId; nothing happens if the room no longer lists that stream.
     */
    private fun resetVideoWindow(window: FcrUIVideoWindowData) {
        val targetStream = findStreamById(window.streamId)
        targetStream?.also {
            val subWindow = convertToWindow(it)
            modifier(window,subWindow)
        }
    }

    /**
     * Finds the window by stream id or audio stream id. For a merged window, losing the PSTN
     * stream resets it to its camera stream, while losing the camera stream removes it after
     * re-inserting the PSTN stream as its own window. An unmerged window is removed by stream id.
     * A share deletion then lowers the owner's count.
     */
    override fun delete(window: FcrUIVideoWindowData) {
        LogX.d(TAG,"delete "+window.streamId+" connectorType:"+window.audioStreamConnectorType)
        val target = windows.firstOrNull {
            it.streamId == window.streamId || it.audioStreamId == window.audioStreamId
        } ?: return
        // 流删了,更新target
        LogX.d(TAG,"target "+target.streamId+" connectorType:"+target.audioStreamConnectorType)
        if (target.streamId != target.audioStreamId) {
            if (window.isPSTN()) {
                LogX.i(TAG, "delete window pstn:" + window.streamId)
                resetVideoWindow(target)
                LogX.d(TAG,"updated target  "+target.streamId+"  connectorType:"+target.audioStreamConnectorType)
                notifyItemChanged(target)
            } else {
                // The PSTN stream is looked up in the room by the merged audio id, and its window
                // is inserted before the merged window is removed; nothing is inserted if the room
                // no longer lists it.
                val audioStream = findStreamById(target.audioStreamId)
                if (audioStream != null) {
                    LogX.i(TAG, "added window pstn:" + window.streamId)
                    notifyItemInsert(convertToWindow(audioStream))
                }
                windows.remove(target)
                LogX.i(TAG, "removed ${target.streamId}")
                notifyItemRemoved(target)
            }
        } else {
            val data = findVideoWindowById(window.streamId)
            data?.also {
                windows.remove(data)
                LogX.i(TAG, "removed ${target.streamId}")
                notifyItemRemoved(data)
            }
        }
        // hasSharingOwner is cleared on the owner's windows only once their last share is gone.
        if (window.isSharing) {
            notifySharingWindowDeleted(window.userId)
            if (!sharingOwnerMap.containsKey(window.userId)) {
                windows.forEach { item ->
                    if (item.userId == window.userId) {
                        item.hasSharingOwner = false
                        notifyItemChanged(item)
                    }
                }
            }
        }
    }

    /**
     * Folds subWindow's audio into mainWindow: mainWindow.audioStreamId becomes subWindow's
     * streamId, the spotlight flags are ORed, and a pin on subWindow's stream moves to
     * mainWindow's stream. subWindow itself is not changed; callers decide whether to remove it.
     */
    override fun merge(mainWindow: FcrUIVideoWindowData, subWindow: FcrUIVideoWindowData) {
        LogX.i(TAG, "mainWindow:${mainWindow.streamId} subWindow:${subWindow.streamId}-${subWindow.audioStreamId}")
        mainWindow.audioStreamId = subWindow.streamId
        mainWindow.audioSourceType = subWindow.audioSourceType
        mainWindow.hasMicrophoneAudioStreamPermission = subWindow.hasMicrophoneAudioStreamPermission
        mainWindow.isSpeakerSpotlight = mainWindow.isSpeakerSpotlight || subWindow.isSpeakerSpotlight
        mainWindow.canShowSpeakerSpotlight = mainWindow.canShowSpeakerSpotlight || subWindow.canShowSpeakerSpotlight
        speakerPinPool?.also {
            if (it.isPin(subWindow.streamId)) {
                it.delete(subWindow.streamId)
                it.add(mainWindow.streamId)
            }
        }
    }

    /**
     * Only mainWindow is reset from its room stream; subWindow is not used.
     */
    override fun unMerge(mainWindow: FcrUIVideoWindowData, subWindow: FcrUIVideoWindowData) {
        resetVideoWindow(mainWindow)
    }

    /**
     * Shares are never pinned, and the flag is set only when the pool accepts the stream id.
     */
    override fun addPin(streamId: String) {
        val window = findVideoWindowById(streamId) ?: return
        if (!window.isSharing && speakerPinPool?.add(streamId) == true) {
            window.isPin = true
            notifyItemChanged(window)
        }
    }

    /**
     * Mirrors addPin: the flag is cleared only when the pool actually removes the stream id.
     */
    override fun deletePin(streamId: String) {
        val window = findVideoWindowById(streamId) ?: return
        if (!window.isSharing && speakerPinPool?.delete(streamId) == true) {
            window.isPin = false
            notifyItemChanged(window)
        }
    }

    override fun findLockedWindow():FcrUIVideoWindowData?{
        return windows.firstOrNull { it.windowLocked }
    }

    /**
     * Locking excludes pinning, so any pinned window is unpinned and any locked window is unlocked
     * first. lockedWindowId is stored before the lookup, so when no window matches, false is
     * returned but notifyItemInsert can still lock a matching window inserted later.
     */
    override fun lock(windowId:String):Boolean{
        val pinWindow = findPinWindow()
        if (pinWindow != null) {
            deletePin(pinWindow.windowId)
        }
        val lockWindow = findLockedWindow()
        if (lockWindow != null){
            unlock(lockWindow)
        }
        lockedWindowId = windowId
        val window = findVideoWindowById(windowId) ?: return false
        lock(window)
        listeners.forEach { it.onUIWindowDataSetChanged() }
        return true
    }
    /**
     * Clears lockedWindowId even when no window matches; then false is returned and no callback is
     * sent.
     */
    override fun unlock(windowId:String):Boolean{
        lockedWindowId = ""
        val window = findVideoWindowById(windowId) ?: return false
        unlock(window)
        listeners.forEach { it.onUIWindowDataSetChanged() }
        return true
    }
    
    private fun lock(window:FcrUIVideoWindowData){
        window.windowLocked = true
        notifyItemChanged(window)
    }
    private fun unlock(window: FcrUIVideoWindowData){
        window.windowLocked = false
        notifyItemChanged(window)
    }

    /**
     * Detaches the room, setting, pin and message-bus observers and the camera observer, then
     * empties both lists, so later callbacks reach no listener.
     */
    override fun release() {
        mobileMediaControl.removeObserver(mobileMediaObserver)
        roomControl.userControl?.removeObserver(fcrUserObserver)
        roomControl.streamControl?.removeObserver(fcrStreamObserver)
        FcrSettingManager.removeListener(roomLocalSettingListener)
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.remove(pinListener)
        FcrMessageBus.default.removeObserver("msg_id_window_reload", windowSetChangedObserver)
        listeners.clear()
        windows.clear()
    }

    /**
     * Every call, even with a listener already present, sends a set-change to all listeners, so a
     * new listener sees the current list at once.
     */
    fun addWindowDataSourceListener(listener: FcrOnUIWindowDataSourceListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        listeners.forEach { it.onUIWindowDataSetChanged() }
    }

    fun removeWindowDataSourceListener(listener: FcrOnUIWindowDataSourceListener) {
        listeners.remove(listener)
    }

    fun notifyWindowDataSetChanged() {
        listeners.forEach { it.onUIWindowDataSetChanged() }
    }

    /**
     * Resolves the pool's pinned stream id to a window; null when there is no pool, no pin, or no
     * window with that stream id.
     */
    override fun findPinWindow(): FcrUIVideoWindowData? {
        return speakerPinPool?.getPinStreamId()?.let { findVideoWindowById(it) }
    }

    /**
     * Reads the room's live stream list rather than windows, so it also finds streams without a
     * window of their own, such as a merged PSTN stream.
     */
    private fun findStreamById(streamId: String): AgoraRteStreamInfo?  {
        roomControl.streamControl?.streamList?.forEach {
            if (it.streamId == streamId) {
                return it
            }
        }
        return null
    }

    /**
     * Matches streamId only; a null id returns null.
     */
    fun findVideoWindowById(streamId: String?): FcrUIVideoWindowData? {
        streamId ?: return null
        return windows.find { it.streamId == streamId }
    }

    /**
     * Board windows are not stored in windows. Each one counts as a share for its owner and sets
     * hasSharingOwner on the owner's windows without per-item updates; only the add and set-change
     * callbacks follow.
     */
    fun addBoardWindow(window: FcrUIBoardWindowData){
        notifySharingWindowAdded(window.userId)
        windows.forEach { item ->
            if(item.userId == window.userId){
                item.hasSharingOwner = true
            }
        }

        listeners.forEach {
            it.onUIWindowDataAdded(window)
            it.onUIWindowDataSetChanged()
        }
    }
    /**
     * Only forwards the board window to listeners; no state here changes.
     */
    fun updateBoardWindow(window: FcrUIBoardWindowData){
        listeners.forEach {
            it.onUIWindowDataUpdated(window)
            it.onUIWindowDataSetChanged()
        }
    }

    /**
     * Lowers the owner's share count and clears hasSharingOwner on their windows only when no
     * share remains, then reports the board's removal.
     */
    fun deleteBoardWindow(window: FcrUIBoardWindowData){
        notifySharingWindowDeleted(window.userId)
        windows.forEach { item ->
            if(item.userId == window.userId && !sharingOwnerMap.containsKey(item.userId)){
                item.hasSharingOwner = false
                notifyItemChanged(item)
            }
        }

        listeners.forEach {
            it.onUIWindowDataRemoved(window)
            it.onUIWindowDataSetChanged()
        }
    }

    /**
     * Attaches the annotation to the first screen window in the list; with no screen window,
     * nothing happens and no callback is sent.
     */
    fun addAnnotationWindow(window: FcrUIBoardWindowData){
        var data = windows.firstOrNull { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
        data?.also {
            it.annotationWindowData = window
            notifyItemChanged(it)
            listeners.forEach {
                it.onUIWindowDataSetChanged()
            }
        }
    }

    /**
     * Detaches the annotation from the first screen window; the passed window is not compared with
     * the one stored there.
     */
    fun removeAnnotationWindow(window: FcrUIBoardWindowData){
        var data = windows.firstOrNull { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
        data?.also {
            it.annotationWindowData = null
            notifyItemChanged(it)
            listeners.forEach {
                it.onUIWindowDataSetChanged()
            }
        }
    }

    /**
     * Same lookup as addAnnotationWindow, replacing the stored annotation with the new data.
     */
    fun updateAnnotationWindow(window: FcrUIBoardWindowData){
        var data = windows.firstOrNull { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
        data?.also {
            it.annotationWindowData = window
            notifyItemChanged(it)
            listeners.forEach {
                it.onUIWindowDataSetChanged()
            }
        }
    }
    companion object {
        const val TAG = "VideoWindowLocalDataSource"
    }
}

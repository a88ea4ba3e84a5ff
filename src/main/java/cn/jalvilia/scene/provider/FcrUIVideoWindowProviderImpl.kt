/*
 * Turns room-property updates for the video window into observer callbacks and sends lock and
 * unlock requests for the same window feature over HTTP. The room event listener routes each
 * update of changed properties first to the window-lock handler and then to the layout handler.
 * Each handler rebuilds the cached lock info from the full room properties before notifying
 * observers through a copied list. lockWindow and unlockWindow check that cache first and refuse
 * while the lock is held by the server. release unregisters the listener and clears the cache, the
 * room control and the observers, after which the getters return empty values.
 */
package cn.jalvilia.scene.provider

import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventListener.*
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.http.FcrUIModuleHttpService
import cn.jalvilia.http.FcrUISceneRequestManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider.FcrUILockedWindowInfo
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.video.window.model.FcrUIVideoWindowLayoutType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.rte2.code.ErrorCodeModule
import io.agora.agoracore.rte2.utils.AgoraRteUtils
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.app.HttpCallback
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * Provider 实现类.
 * - 订阅 FcrRoomEventListener, 按需翻译为 观察者回调.
 */
class FcrUIVideoWindowProviderImpl(
    roomControl: FcrBaseRoomControl<FcrBaseRoomObserver>,
) : FcrUIVideoWindowProvider {

    /**
     * The module and feature keys choose the server feature to set, and the enable values 1 and 0
     * are both sent in requests and compared against room properties read through coerceInt.
     */
    companion object {
        private const val TAG = "FcrUIVideoWindowProviderImpl"
        /**
         * rejectIfSystemLocked passes this one shared instance to every refused lock or unlock, so
         * callers get the same code and message each time.
         */
        private val WINDOW_SYSTEM_LOCKED = AgoraRteError(-1, "Window is locked by server")

        private const val HTTP_MODULE_VIDEO_WINDOW = "videoWindow"
        private const val HTTP_FEATURE_WINDOW_LOCKED = "windowLocked"
        private const val HTTP_ENABLE_ON = 1
        private const val HTTP_ENABLE_OFF = 0
    }

    /**
     * Nullable so that release can drop the room control; every reader goes through a null check
     * and falls back to null, false or an empty feature.
     */
    private var roomControl: FcrBaseRoomControl<FcrBaseRoomObserver>? = roomControl
    /**
     * Read once at construction and never refreshed; an empty id means the listener is neither
     * added nor removed, and requests carry an empty room id.
     */
    private val roomUuid: String = roomControl.roomInfo.roomId.orEmpty()
    /**
     * addObserver keeps entries unique by equality, and dispatch walks a snapshot of this list.
     */
    private val observers = mutableListOf<FcrUIVideoWindowProviderObserver>()

    /** 锁定信息缓存；release 时清空。 */
    private var lockedWindowInfoCache: FcrUILockedWindowInfo? = null

    /**
     * Only onRoomPropertiesChanged does work here; every other override just forwards to the
     * interface's default implementation.
     */
    private val roomEventListener: FcrRoomEventListener = object : FcrRoomEventListener {
        override fun onRoomPropertiesChanged(
            action: RoomPropertiesAction,
            data: RoomPropertiesEventData,
        ) {
            // Only UPDATED actions are handled; any other property action is ignored entirely.
            if (action != RoomPropertiesAction.UPDATED) {
                return
            }

            // A missing update or missing changedProperties stops both handlers, so neither the
            // cache nor the observers change.
            val event = data.updated ?: return
            val changedProperties = event.changedProperties ?: return
            // 窗口锁定（videoWindow.windowLocked）与布局锁定（videoWindow.layoutType）分别处理。
            handleWindowLockedChange(changedProperties, event.cause)
            // Runs after the window handler on the same change map; both handlers rebuild the
            // cache, so a change that touches both sections recomputes it twice.
            handleLayoutTypeChange(changedProperties)
        }

        override fun onUserListUpdated(action: UserAction, data: UserEventData) {
            super.onUserListUpdated(action, data)
        }

        override fun onStreamsChanged(action: StreamAction, data: StreamEventData) {
            super.onStreamsChanged(action, data)
        }

        override fun onApplicationChanged(
            applicationKey: String,
            action: ApplicationAction,
            data: ApplicationEventData,
        ) {
            super.onApplicationChanged(applicationKey, action, data)
        }

        override fun onBoardStateChanged(action: BoardAction, data: BoardEventData) {
            super.onBoardStateChanged(action, data)
        }

        override fun onPrivilegeChanged(
            action: PrivilegeAction,
            data: PrivilegeEventData,
        ) {
            super.onPrivilegeChanged(action, data)
        }

        override fun onExDataSyncTypeChanged(
            action: ExDataSyncAction,
            data: ExDataSyncEventData,
        ) {
            super.onExDataSyncTypeChanged(action, data)
        }

        override fun onMicVolumeUpdated(action: MediaAction, data: MediaEventData) {
            super.onMicVolumeUpdated(action, data)
        }

        override fun onInterpreterChanged(action: InterpreterAction) {
            super.onInterpreterChanged(action)
        }

        override fun onClientRecordingChanged(
            action: ClientRecordingAction,
            data: ClientRecordingEventData,
        ) {
            super.onClientRecordingChanged(action, data)
        }

        override fun onCloudRecordingChanged(action: CloudRecordingAction) {
            super.onCloudRecordingChanged(action)
        }
    }

    /**
     * Order matters: the listener is registered first, then the cache is filled from the current
     * properties, then windowStyle is synced, so a room already in SPEAKER layout sets the
     * top-window style at once.
     */
    init {
        if (roomUuid.isNotEmpty()) {
            FcrRoomEventManager.addListener(roomUuid, roomEventListener)
        }
        // 初始化锁定信息缓存。
        recomputeLockedWindowInfoCache()
        // 按当前 layoutType 同步窗口样式。
        syncWindowStyleIfNeeded(readCurrentLayoutType())
    }

    override fun lockWindow(
        windowId: String,
        isVideoWindow: Boolean,
        mobileType: FcrUIVideoWindowLayoutType?,
        pcType: FcrUIVideoWindowLayoutType?,
        success: FcrCallback<Void>?,
        failure: FcrCallback<AgoraRteError>?
    ) {
        // 服务端已加锁时不允许客户端再加锁，直接返回
        if (rejectIfSystemLocked(failure)) return
        // 1 = 视频窗口，2 = 其他窗口
        val type = if (isVideoWindow) {
            1
        } else {
            2
        }
        LogX.i(TAG, "lockWindow windowId=$windowId type=$type")
        // linkedMapOf keeps the insertion order, so the request body carries type before windowId,
        // for example {type=1, windowId=w1}.
        val body = linkedMapOf<String, Any>(
            "type" to type,
            "windowId" to windowId,
        )
        // A successful request does not notify observers directly; onWindowLocked is sent only
        // when the matching property update arrives through the listener.
        requestSetUIModuleFeature(
            module = HTTP_MODULE_VIDEO_WINDOW,
            featureKey = HTTP_FEATURE_WINDOW_LOCKED,
            enable = HTTP_ENABLE_ON,
            body = body,
            success = wrapSuccessWithCacheRefresh(success),
            failure = failure,
        )
    }

    override fun unlockWindow(
        success: FcrCallback<Void>?,
        failure: FcrCallback<AgoraRteError>?
    ) {
        // 服务端已加锁时不允许客户端改变锁定状态，直接返回
        if (rejectIfSystemLocked(failure)) return
        LogX.i(TAG, "unlockWindow")
        // Unlock sends enable 0 with an empty body, so no window id is needed; the server decides
        // which lock is cleared.
        requestSetUIModuleFeature(
            module = HTTP_MODULE_VIDEO_WINDOW,
            featureKey = HTTP_FEATURE_WINDOW_LOCKED,
            enable = HTTP_ENABLE_OFF,
            body = emptyMap(),
            success = wrapSuccessWithCacheRefresh(success),
            failure = failure,
        )
    }

    /**
     * Returns the cached value rather than reading properties, so it changes only when the cache
     * is rebuilt in init or in one of the property handlers.
     */
    override val lockedWindowInfo: FcrUILockedWindowInfo?
        get() {
            // detach 后直接返回 null，不再访问已释放的 roomControl.
            if (roomControl == null) return null
            return lockedWindowInfoCache
        }

    /**
     * Unlike lockedWindowInfo, this reads the live layoutType.enable property on every call and is
     * false after release.
     */
    override fun isLayoutLocked(): Boolean = roomControl?.let { readLayoutLocked() } ?: false

    /**
     * Adding the same observer twice has no effect, so each observer gets one callback per event.
     */
    override fun addObserver(observer: FcrUIVideoWindowProviderObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun removeObserver(observer: FcrUIVideoWindowProviderObserver) {
        observers.remove(observer)
    }

    /**
     * The listener is removed before the state is cleared; after this call lockedWindowInfo
     * returns null and no further property callbacks reach this instance.
     */
    override fun release() {
        if (roomUuid.isNotEmpty()) {
            FcrRoomEventManager.removeListener(roomUuid, roomEventListener)
        }
        lockedWindowInfoCache = null
        roomControl = null
        observers.clear()
    }

    // MARK: - Private: lock/unlock

    /** 服务端加锁期间拦截客户端 lock/unlock，统一失败回调 [WINDOW_SYSTEM_LOCKED]。
     *
     * @return true 表示命中服务端锁定、已将 [failure] 回调，调用方应立即 return；
     *         false 表示未锁定、继续走正常的 HTTP 路径。
     */
    private fun rejectIfSystemLocked(failure: FcrCallback<AgoraRteError>?): Boolean {
        // A null cache, meaning no lock, or a cache whose lock was not set by the server returns
        // false, so the request goes ahead.
        if (lockedWindowInfo?.isSystemLocked != true) return false
        failure?.onFailure(WINDOW_SYSTEM_LOCKED)
        return true
    }

    /**
     * 网络请求封装方法；失败时构造 [AgoraRteError] 回调 [failure]，成功不解析返回体。
     */
    private fun requestSetUIModuleFeature(
        module: String,
        featureKey: String,
        enable: Int,
        body: Map<String, Any>,
        success: FcrCallback<Void>?,
        failure: FcrCallback<AgoraRteError>?,
    ) {
        // Each call fetches the service and builds a new request from the app id, the room id
        // captured at construction, the module, the feature key, the enable flag and the body.
        val service = FcrUISceneRequestManager.getService(FcrUIModuleHttpService::class.java)
        val call = service.setUIModuleFeature(
            AgoraRteUtils.appId,
            roomUuid,
            module,
            featureKey,
            enable,
            body,
        )
        FcrUISceneRequestManager.exc(
            call,
            ErrorCodeModule.Fcr_Room,
            object : HttpCallback<HttpBaseRes<Any>>() {
                // The response body is never read; any success is reported as onSuccess(null).
                override fun onSuccess(result: HttpBaseRes<Any>?) {
                    success?.onSuccess(null)
                }

                override fun onError(httpCode: Int, code: Int, message: String?) {
                    // The error keeps the business code and message from the response and also
                    // carries the HTTP status.
                    failure?.onFailure(AgoraRteError(code, message, httpCode))
                }
            },
        )
    }

    /**
     * 读取 `UIModule.videoWindow.layoutType.enable` 当前值（`1` 为加锁）。
     */
    private fun readLayoutLocked(): Boolean {
        // Values 1, 1.0, "1" and true all count as locked; a missing or unparsable value becomes
        // null and reads as unlocked.
        val raw = roomControl?.getRoomPropertiesByKeyPath(
            "UIModule.videoWindow.layoutType.enable",
        )
        return raw.coerceInt() == HTTP_ENABLE_ON
    }

    /**
     * 读取当前 layoutType（mobile 字段）；数字按枚举 index 映射。
     */
    private fun readCurrentLayoutType(): FcrUIVideoWindowLayoutType? {
        val raw = roomControl?.getRoomPropertiesByKeyPath(
            "UIModule.videoWindow.layoutType.mobile",
        )
        // Example: the number 2 or the string " 2 " both resolve to the entry whose index is 2,
        // while a string equal to an entry's value in any case resolves by name first.
        when (raw) {
            is Number -> {
                val idx = raw.toInt()
                return FcrUIVideoWindowLayoutType.entries.firstOrNull { it.index == idx }
            }
            is String -> {
                // 兼容两种格式：布局名称字符串（忽略大小写），或整数 index 字符串。
                val trimmed = raw.trim()
                val byName = FcrUIVideoWindowLayoutType.entries.firstOrNull {
                    it.value.equals(trimmed, ignoreCase = true)
                }
                if (byName != null) return byName
                // A string that matches no name and is not an integer gives null, which makes the
                // layout handler skip onLayoutLocked.
                val idx = trimmed.toIntOrNull() ?: return null
                return FcrUIVideoWindowLayoutType.entries.firstOrNull { it.index == idx }
            }
            else -> return null
        }
    }

    /**
     * 处理 windowLocked 增量变更：先刷新缓存，再通知观察者 onWindowLocked / onWindowUnlocked。
     * 布局锁定变化见 [handleLayoutTypeChange]。
     */
    private fun handleWindowLockedChange(changed: Map<String, Any?>, cause: Map<String, Any?>?) {
        // The changed map only has to contain a windowLocked section; the fields are then read
        // from the full room properties, not from this partial change.
        windowLockedSection(changed) ?: return
        LogX.i(TAG, "windowLocked changed: $changed")
        // 加锁 / 解锁
        val feature = recomputeLockedWindowInfoCache()
        // Any enable value other than 1, including a missing one, takes the unlock branch.
        if (feature.enable == HTTP_ENABLE_ON) {
            // A lock with no window id sends no callback, although the cache has already been
            // rebuilt.
            val lockedWindowId = feature.windowId?.takeIf { it.isNotEmpty() } ?: return
            // type 缺失时默认按视频窗口（1）处理。
            val isVideoWindow = feature.type == null ||
                feature.type == 1
            // operatorId == "server" 表示服务端加锁；其它值视为客户端发起。
            val isSystemLocked = feature.operatorId == "server"
            // The log line runs inside the block, so it is written once for each observer.
            dispatch { observer ->
                LogX.i(
                    TAG,
                    "onWindowLocked windowId=$lockedWindowId " +
                        "isVideo=$isVideoWindow isSystemLocked=$isSystemLocked",
                )
                observer.onWindowLocked(lockedWindowId, isVideoWindow, isSystemLocked)
            }
        } else {
            // 缓存已在 recompute 中刷新, 此处把 cause 解析为 FcrUIUnlockedWindowReason
            val resolvedReason = parseWindowUnlockReason(cause)
            LogX.i(TAG, "onWindowUnlocked cause=$cause reason=$resolvedReason")
            dispatch { it.onWindowUnlocked(resolvedReason) }
        }
    }

    /**
     * 处理 layoutType 变更：刷新缓存后按布局锁定态通知 onLayoutLocked / onLayoutUnlocked。
     */
    private fun handleLayoutTypeChange(changed: Map<String, Any?>) {
        // Like windowLockedSection, this walks the nested change map, but it only checks that the
        // layoutType key is present, whatever its content.
        val uiModule = changed["UIModule"] as? Map<*, *> ?: return
        val videoWindow = uiModule["videoWindow"] as? Map<*, *> ?: return
        // 只处理包含 layoutType 的变更.
        if (!videoWindow.containsKey("layoutType")) return
        LogX.i(TAG, "layoutType changed")
        // 先刷新 cache（onLayoutUnlocked 路径需要清锁定态）.
        recomputeLockedWindowInfoCache()
        // 解析 layoutType 判断布局锁定态.
        val locked = readLayoutLocked()
        if (locked) {
            // When the layout type cannot be resolved, the windowStyle is not synced and observers
            // get no callback.
            val type = readCurrentLayoutType() ?: return
            syncWindowStyleIfNeeded(type)
            dispatch {
                LogX.i(TAG, "onLayoutLocked layoutType=$type")
                it.onLayoutLocked(type)
            }
        } else {
            dispatch {
                LogX.i(TAG, "onLayoutUnlocked")
                it.onLayoutUnlocked()
            }
        }
    }

    /**
     * 根据 layoutType 同步 SHARED_SETTING.windowStyle，当前值相同时不重复写入。
     *
     * - [FcrUIVideoWindowLayoutType.SPEAKER] = 头窗 → `TOP_WINDOW`
     * - [FcrUIVideoWindowLayoutType.MIX] = 大窗 → `BIG_WINDOW`
     * - 其他 / null：不改 windowStyle
     */
    private fun syncWindowStyleIfNeeded(layoutType: FcrUIVideoWindowLayoutType?) {
        val shared = FcrUISharedSettingDataSource.shared()
        // Only SPEAKER and MIX map to a style; any other type or null returns early and leaves the
        // shared setting untouched.
        val targetStyle = when (layoutType) {
            FcrUIVideoWindowLayoutType.SPEAKER -> FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
            FcrUIVideoWindowLayoutType.MIX -> FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW
            else -> null
        } ?: return
        // Skipping an equal value avoids writing the shared setting again when the same layout is
        // reported twice.
        if (shared.windowStyle == targetStyle) return
        shared.windowStyle = targetStyle
    }

    // MARK: - Private: cache

    /**
     * 基于当前 roomProperties 重新解析锁定信息并写入 [lockedWindowInfoCache];
     * 布局与窗口均未锁定时缓存为 null。返回解析后的 [WindowLockedFeature]
     * 方便调用方拿同一份 feature 做 lock 分支。
     */
    private fun recomputeLockedWindowInfoCache(): WindowLockedFeature {
        // 与 [lockedWindowInfo] 一致, detach 后清空缓存不再重算.
        if (roomControl == null) {
            lockedWindowInfoCache = null
            return WindowLockedFeature()
        }
        val isLayoutLocked = readLayoutLocked()
        val feature = lockedWindowFeature()
        // Example: enable 1 with windowId "w1" gives "w1"; enable 0 or an empty id gives "", which
        // means no window lock.
        val lockedWindowId = when {
            feature.enable != HTTP_ENABLE_ON -> ""
            feature.windowId.isNullOrEmpty() -> ""
            else -> feature.windowId
        }.orEmpty()
        val isWindowLocked = lockedWindowId.isNotEmpty()
        // When only the layout is locked, the info holds an empty windowId and isSystemLocked
        // false, so lock and unlock requests are still allowed.
        lockedWindowInfoCache = when {
            !isLayoutLocked && !isWindowLocked -> null
            else -> FcrUILockedWindowInfo(
                windowId = lockedWindowId,
                isSystemLocked = isWindowLocked
                    && feature.operatorId == "server",
            )
        }
        // Returns the feature even when the cache was set to null, so the window handler can
        // branch on enable.
        return feature
    }

    /**
     * 包一层 delegate：成功时转发给 delegate（delegate 可为 null）；失败走 [FcrCallback] 默认实现。
     */
    private fun wrapSuccessWithCacheRefresh(delegate: FcrCallback<Void>?): FcrCallback<Void> {
        // Failures never pass through this wrapper, because callers give failure straight to the
        // request.
        return object : FcrCallback<Void> {
            override fun onSuccess(res: Void?) {
                recomputeLockedWindowInfoCache()
                delegate?.onSuccess(res)
            }
        }
    }

    // MARK: - Private: dispatch

    private fun dispatch(block: (FcrUIVideoWindowProviderObserver) -> Unit) {
        // Iterating over a copy lets an observer add or remove observers inside its callback
        // without breaking the loop.
        for (observer in observers.toList()) {
            block(observer)
        }
    }

    // MARK: - Private: properties

    /**
     * 取 UIModule.videoWindow.windowLocked 段；既用于完整 roomProperties，也用于只含变化分支的 changedProperties.
     */
    private fun windowLockedSection(root: Map<String, Any?>?): Map<String, Any?>? {
        // The casts are not checked at runtime beyond the Map type, so values of other types only
        // show up when single fields are read.
        @Suppress("UNCHECKED_CAST")
        val uiModule = root?.get("UIModule") as? Map<String, Any?> ?: return null
        @Suppress("UNCHECKED_CAST")
        val videoWindow = uiModule["videoWindow"] as? Map<String, Any?> ?: return null
        @Suppress("UNCHECKED_CAST")
        return videoWindow["windowLocked"] as? Map<String, Any?>
    }

    /**
     * windowLocked 解析结果, 所有字段可空. 调用方负责按 enable 决定使用.
     */
    private data class WindowLockedFeature(
        val enable: Int? = null,
        val type: Int? = null,
        val windowId: String? = null,
        val operatorId: String? = null,
    )

    /**
     * 从房间属性的 windowLocked 段读取字段, 类型不符的字段为 null.
     */
    private fun lockedWindowFeature(): WindowLockedFeature {
        /**
         * Missing properties or a missing section give an all-null feature, which counts as
         * unlocked.
         */
        val wl = windowLockedSection(roomControl?.getRoomProperties())
            ?: return WindowLockedFeature()
        /**
         * Example: windowId 42 stored as a number becomes "42", while an empty string gives null,
         * and an operatorId that is not a String also becomes null.
         */
        return WindowLockedFeature(
            enable = wl["enable"].coerceInt(),
            type = wl["type"].coerceInt(),
            windowId = (wl["windowId"] as? String)?.takeIf { it.isNotEmpty() }
                ?: (wl["windowId"] as? Number)?.toString(),
            operatorId = wl["operatorId"] as? String,
        )
    }

    /**
     * SDK 下行字段可能为 Number / String / Bool, 统一转 Int? 忽略精度.
     */
    private fun Any?.coerceInt(): Int? = when (this) {
        is Number -> this.toInt()
        is Boolean -> if (this) HTTP_ENABLE_ON else HTTP_ENABLE_OFF
        is String -> this.toIntOrNull()
        else -> null
    }

    /**
     * 从 `map["reason"]` 安全读 Int, map/reason 任一缺失或无法转为 Int 都返 null.
     */
    private fun reasonCode(of: Map<String, Any?>?): Int? = of?.get("reason").coerceInt()

    /**
     * 把 windowLocked 解锁事件的 cause 映射为对外语义 [FcrUIUnlockedWindowReason].
     * 依次查找 "reason" / "data.reason" / "data.data.reason"，都没有时按 code 0 处理。
     */
    private fun parseWindowUnlockReason(cause: Map<String, Any?>?): FcrUIUnlockedWindowReason {
        // Every path that finds no usable code ends in code 0, whose mapping comes from the reason
        // type's fromCode or falls back to CLIENT.
        if (cause == null) return reasonFromCode(0)

        // cause.reason
        reasonCode(cause)?.let { return reasonFromCode(it) }

        // cause.data.reason / cause.data.data.reason
        val data = cause["data"] as? Map<String, Any?> ?: return reasonFromCode(0)
        // The direct reason wins over data.reason, which in turn wins over data.data.reason; a
        // non-map data field stops the search at code 0.
        reasonCode(data)?.let { return reasonFromCode(it) }
        reasonCode(data["data"] as? Map<String, Any?>)?.let { return reasonFromCode(it) }

        // 兜底：按 code 0 处理.
        return reasonFromCode(0)
    }

    /**
     * 未知 code 时退回 [FcrUIUnlockedWindowReason.CLIENT].
     */
    private fun reasonFromCode(code: Int): FcrUIUnlockedWindowReason =
        FcrUIUnlockedWindowReason.fromCode(code) ?: FcrUIUnlockedWindowReason.CLIENT

}

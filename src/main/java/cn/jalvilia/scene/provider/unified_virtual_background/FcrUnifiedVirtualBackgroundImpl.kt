/*
 * Keeps this device's virtual background in step with a room-wide background that a room property
 * can impose, and lets local settings apply their own background when no room-wide one is active.
 * Room property updates arrive through roomEventListener, are parsed into a
 * GlobalVirtualBackgroundFeature and passed to applyGlobalVirtualBackgroundFeature, which either
 * locks and applies the shared background or unlocks and then restores or promotes a local one.
 * Image resources are downloaded into per-URL storage, and callers of
 * getGlobalVirtualBackgroundURL wait in a pending list until that download ends. A generation
 * counter makes results from superseded downloads be ignored. initUnifiedVirtualBackground wires
 * the listener and media control, and releaseUnifiedVirtualBackground clears all state and cached
 * files.
 */
package cn.jalvilia.scene.provider.unified_virtual_background

import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundDownloadFileType
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundDownloadTask
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundDownloadUtils
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.helper.http.FcrUISceneRoomService
import cn.jalvilia.scene.helper.http.bean.FcrUIModuleReqUnifiedVirtualBackgroundReq
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.core2.http.FcrCoreRequestManager
import io.agora.agoracore.rte2.code.ErrorCodeModule
import io.agora.agoracore.rte2.pub.AgoraRteVirtualBackgroundSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions
import io.agora.agoracore.rte2.pub.track.api.AgoraRteVideoEffectEnhancer
import io.agora.agoracore.rte2.utils.AgoraRteUtils
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.app.HttpCallback
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every lookup of room provider, room control and room events goes through roomId, so one instance
 * serves exactly one room.
 */
internal class FcrUnifiedVirtualBackgroundImpl(private val roomId: String) :
    FcrUnifiedVirtualBackground {

    /**
     * Told of lock changes with onGlobalVirtualBackgroundLocked; the list is emptied on release,
     * so observers must be added again after a new init.
     */
    private val observers = mutableListOf<FcrUnifiedVirtualBackgroundObserver>()

    /**
     * Gate checked by setLocalVirtualBackgroundOptions and disableLocalVirtualBackground; set to
     * true when an enabled feature is applied and to false on unlock or release, alongside
     * isGlobalVirtualBackgroundLocked.
     */
    private val isVirtualBackgroundLocked = AtomicBoolean(false)

    /**
     * Mirrors enable == 1 of the last applied feature; it is re-read inside asynchronous callbacks
     * so that an unlock arriving mid-download stops the late apply.
     */
    private var isGlobalVirtualBackgroundLocked = false
    /**
     * Resolved options for the current global resource: a local file path for images, the remote
     * URL itself for video. Set to null whenever validation fails or the resource changes, which
     * forces the next lookup to resolve it again.
     */
    private var globalVirtualBackgroundURL: AgoraRteVirtualBackgroundOptions? = null
    /**
     * Remote URL and numeric source type from the room property; both must be present before any
     * download, retry or apply can happen.
     */
    private var globalVirtualBackgroundRemoteUrl: String? = null
    private var globalVirtualBackgroundSourceType: Int? = null
    /**
     * Callers waiting on an image download. Each list is drained once, by
     * onGlobalVirtualBackgroundDownloaded or by a failure notice, and is dropped without calling
     * anyone on unlock or release.
     */
    private var pendingGlobalVirtualBackgroundCallbacks = mutableListOf<FcrCallback<AgoraRteVirtualBackgroundOptions>>()

    /**
     * URL of the download currently in flight; a second request for the same URL returns early
     * instead of starting another task.
     */
    private var downloadingGlobalVirtualBackgroundUrl: String? = null
    private var globalVirtualBackgroundDownloadTask: FcrVirtualBackgroundDownloadTask? = null
    /**
     * Bumped on every URL or type change, on unlock and on release. A download records the value
     * when it starts, and its result is stale once the two differ.
     */
    private var globalVirtualBackgroundGeneration: Int = 0
    /**
     * The promoted fields record a global resource that was kept after an unlock and written into
     * local settings; while unlocked, getGlobalVirtualBackgroundURL can still serve it, and
     * release deletes its files.
     */
    private var promotedGlobalVirtualBackgroundLocalPath: String? = null
    private var promotedGlobalVirtualBackgroundRemoteUrl: String? = null
    private var promotedGlobalVirtualBackgroundSourceType: Int? = null

    /**
     * Captured during init and used only by release; every other method looks the media control up
     * again when it runs.
     */
    private var mediaControl: FcrMobileMediaControl? = null
    private val roomControl: FcrBaseRoomControl<*>?
        get() {
            // Looked up on every access, so it is null whenever the manager holds no control for
            // this room.
            return FcrRoomControlManager.getRoomControl(roomId)
        }

    override fun initUnifiedVirtualBackground() {
        // 监听房间属性变更回调
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
        FcrRoomEventManager.addListener(roomId, roomEventListener)
        // Reads the properties already on the room, with the cancel toast turned off so that
        // joining an unlocked room does not announce a cancellation.
        syncGlobalVirtualBackgroundFromRoomProperties()
        mediaControl = FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.mobileMediaControl
    }

    /**
     * Tears down in a fixed order: the old values are copied first, because the settings cleanup
     * and the file deletion below need them after the fields are reset.
     */
    override fun releaseUnifiedVirtualBackground() {
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
        val releasedGlobalResourceUrl = globalVirtualBackgroundRemoteUrl
        val releasedGlobalLocalPath = globalVirtualBackgroundURL?.source
        val releasedGlobalSourceType = globalVirtualBackgroundSourceType
        val releasedPromotedGlobalResourceUrl = promotedGlobalVirtualBackgroundRemoteUrl
        val releasedPromotedGlobalLocalPath = promotedGlobalVirtualBackgroundLocalPath
        val releasedPromotedGlobalSourceType = promotedGlobalVirtualBackgroundSourceType
        // Any download still running will see a different generation when it completes and will be
        // ignored.
        globalVirtualBackgroundGeneration += 1
        globalVirtualBackgroundDownloadTask = null
        isGlobalVirtualBackgroundLocked = false
        isVirtualBackgroundLocked.set(false)
        globalVirtualBackgroundURL = null
        globalVirtualBackgroundRemoteUrl = null
        globalVirtualBackgroundSourceType = null
        downloadingGlobalVirtualBackgroundUrl = null
        // Runs before the files are deleted, so that the local settings never keep naming a cached
        // file that is about to vanish; each call only clears settings that match its own released
        // path.
        clearLocalSettingsIfPointingToReleasedGlobalResource(
            releasedLocalPath = releasedGlobalLocalPath,
            releasedRemoteUrl = releasedGlobalResourceUrl,
            releasedSourceType = releasedGlobalSourceType
        )
        clearLocalSettingsIfPointingToReleasedGlobalResource(
            releasedLocalPath = releasedPromotedGlobalLocalPath,
            releasedRemoteUrl = releasedPromotedGlobalResourceUrl,
            releasedSourceType = releasedPromotedGlobalSourceType
        )
        // Deleting with a null URL still removes files stored under the shared base key, so this
        // call always clears something if a provider exists.
        deleteGlobalVirtualBackgroundResource(releasedGlobalResourceUrl)
        // Skips a second deletion when the promoted and the current resource share the same URL.
        if (releasedPromotedGlobalResourceUrl != releasedGlobalResourceUrl) {
            deleteGlobalVirtualBackgroundResource(releasedPromotedGlobalResourceUrl)
        }
        // Waiting callers are dropped here without ever being called.
        pendingGlobalVirtualBackgroundCallbacks.clear()
        promotedGlobalVirtualBackgroundLocalPath = null
        promotedGlobalVirtualBackgroundRemoteUrl = null
        promotedGlobalVirtualBackgroundSourceType = null
        observers.clear()
        // 取消虚拟背景
        mediaControl?.videoEffectEnhancer?.disableVirtualBackground()
    }

    override fun addUnifiedVirtualBackgroundObserver(observer: FcrUnifiedVirtualBackgroundObserver) {
        observers.add(observer)
    }

    override fun removeUnifiedVirtualBackgroundObserver(observer: FcrUnifiedVirtualBackgroundObserver) {
        observers.remove(observer)
    }

    /**
     * Sends a request with a null source and null type; only the HTTP outcome reaches the
     * callback. Local lock state changes only later, when the resulting room property update
     * reaches roomEventListener.
     */
    override fun disableGlobalVirtualBackground(callback: FcrCallback<Any>) {
        val call = FcrCoreRequestManager.getService(
            FcrUISceneRoomService::class.java
        ).uiModule(
            AgoraRteUtils.appId,
            roomId,
            "device",
            "virtualBackground",
            0,
            FcrUIModuleReqUnifiedVirtualBackgroundReq(null, null)
        )
        FcrCoreRequestManager.exc(
            call,
            ErrorCodeModule.Fcr_Room,
            object : HttpCallback<HttpBaseRes<Any>>() {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    callback.onSuccess(res)
                }

                override fun onError(code: Int, msg: Int, reason: String?) {
                    // The integer msg from onError becomes the error's first argument and the HTTP
                    // code its third.
                    callback.onFailure(AgoraRteError(msg, reason, code))
                }
            })
    }

    override fun isGlobalVirtualBackgroundLocked(): Boolean {
        return isGlobalVirtualBackgroundLocked
    }

    /**
     * Resolves the global background in order: a still-valid cached value, then a promoted
     * resource while unlocked, then the remote URL directly for video, and otherwise a queued
     * image download.
     */
    override fun getGlobalVirtualBackgroundURL(callback: FcrCallback<AgoraRteVirtualBackgroundOptions>) {
        globalVirtualBackgroundURL?.let { cachedGlobalVirtualBackgroundURL ->
            if (isCachedGlobalVirtualBackgroundOptionsValid(cachedGlobalVirtualBackgroundURL)) {
                callback.onSuccess(cachedGlobalVirtualBackgroundURL)
                return
            }
            LogX.w(
                TAG,
                "cached global virtual background invalid, source=${cachedGlobalVirtualBackgroundURL.source}, remoteUrl=${globalVirtualBackgroundRemoteUrl}, sourceType=${globalVirtualBackgroundSourceType}"
            )
            // Dropping the invalid cache makes the steps below resolve the resource again instead
            // of serving a missing file.
            globalVirtualBackgroundURL = null
        }

        // Promoted resources are only offered while unlocked, so an active lock always serves the
        // room's current resource.
        if (!isGlobalVirtualBackgroundLocked) {
            createPromotedGlobalVirtualBackgroundOptions()?.let {
                callback.onSuccess(it)
                return
            }
        }

        val remoteUrl = globalVirtualBackgroundRemoteUrl
        val sourceType = globalVirtualBackgroundSourceType
        // An empty URL or missing type fails at once; nothing is queued.
        if (remoteUrl.isNullOrEmpty() || sourceType == null) {
            LogX.w(
                TAG,
                "global virtual background resource unavailable, remoteUrl=$remoteUrl, sourceType=$sourceType"
            )
            callback.onFailure(AgoraRteError(-1, "global virtual background resource unavailable"))
            return
        }

        // Video is never downloaded: the remote URL is used as the source and cached straight
        // away.
        if (sourceType == AgoraRteVirtualBackgroundSourceType.video.value) {
            val options = createGlobalVirtualBackgroundOptions(remoteUrl, sourceType)
            globalVirtualBackgroundURL = options
            callback.onSuccess(options)
            return
        }

        // The callback is queued before the download is started, because a resource already on
        // disk completes synchronously and drains the list inside this call.
        pendingGlobalVirtualBackgroundCallbacks.add(callback)
        downloadGlobalVirtualBackgroundIfNeeded(remoteUrl, sourceType)
    }

    /**
     * Returns false while locked, when no provider or enhancer is available, or when either engine
     * step reports an error.
     */
    override fun setLocalVirtualBackgroundOptions(virtualBackgroundOptions: AgoraRteVirtualBackgroundOptions): Boolean {
        if (isVirtualBackgroundLocked.get()) {
            LogX.i(TAG, "虚拟背景已锁定，无法设置")
            return false
        }
        val mediaControl = FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.mobileMediaControl
        return applyLocalVirtualBackgroundOptions(mediaControl?.videoEffectEnhancer, virtualBackgroundOptions)
    }

    override fun disableLocalVirtualBackground(): Boolean {
        // The lock blocks turning the background off, so a user cannot remove a room-wide
        // background.
        if (isVirtualBackgroundLocked.get()) {
            LogX.i(TAG, "虚拟背景已锁定，无法取消")
            return false
        }
        val mediaControl = FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.mobileMediaControl
        mediaControl?.videoEffectEnhancer?.let {
            val error = it.disableVirtualBackground()
            if (error != null) {
                LogX.i(TAG, "取消虚拟背景失败，error:" + error)
                return false
            }
            return true
        }
        return false
    }

    /**
     * Sends the source string and the numeric type value; as with disabling, the room state here
     * only changes once the property update comes back through the listener.
     */
    override fun setGlobalVirtualBackground(
        type: AgoraRteVirtualBackgroundSourceType,
        source: String,
        callback: FcrCallback<Any>
    ) {
        val call = FcrCoreRequestManager.getService(
            FcrUISceneRoomService::class.java
        ).uiModule(
            AgoraRteUtils.appId,
            roomId,
            "device",
            "virtualBackground",
            1,
            FcrUIModuleReqUnifiedVirtualBackgroundReq(source, type.value)
        )
        FcrCoreRequestManager.exc(
            call,
            ErrorCodeModule.Fcr_Room,
            object : HttpCallback<HttpBaseRes<Any>>() {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    callback.onSuccess(res)
                }

                override fun onError(code: Int, msg: Int, reason: String?) {
                    callback.onFailure(AgoraRteError(msg, reason, code))
                }
            })
    }

    override fun applyGlobalVirtualBackgroundIfNeeded() {
        // Does nothing unless locked; the lock is checked again in the callback because resolving
        // may wait for a download, and an unlock can arrive first.
        if (!isGlobalVirtualBackgroundLocked) {
            return
        }
        getGlobalVirtualBackgroundURL(object : FcrCallback<AgoraRteVirtualBackgroundOptions> {
            override fun onSuccess(res: AgoraRteVirtualBackgroundOptions?) {
                if (!isGlobalVirtualBackgroundLocked) {
                    return
                }
                res?.let {
                    // forceSetVirtualBackground ignores isVirtualBackgroundLocked, which is how a
                    // room-wide background is applied while local changes stay blocked.
                    forceSetVirtualBackground(it)
                }
            }
        })
    }

    private val roomEventListener = object : FcrRoomEventListener {
        override fun onRoomPropertiesChanged(action: FcrRoomEventListener.RoomPropertiesAction, data: FcrRoomEventListener.RoomPropertiesEventData) {
            // Only UPDATED events are handled; other actions are ignored.
            if (action != FcrRoomEventListener.RoomPropertiesAction.UPDATED) {
                return
            }
            LogX.i(TAG, "onRoomPropertiesChanged data=$data")
            // Only the changed properties are parsed, so an update that does not touch
            // UIModule.device.virtualBackground yields null and is ignored.
            val feature = extractGlobalVirtualBackgroundFeature(data.updated?.changedProperties)
            if (feature != null) {
                applyGlobalVirtualBackgroundFeature(feature)
            }
        }
    }

    private fun syncGlobalVirtualBackgroundFromRoomProperties() {
        val properties = roomControl?.getRoomProperties()
        val feature = extractGlobalVirtualBackgroundFeature(properties)
        applyGlobalVirtualBackgroundFeature(feature, isShowCancelToast = false)
    }

    /**
     * Core state transition. An enabled feature locks and applies the room resource, replacing the
     * old one if the URL or type differ; a disabled feature unlocks, then either promotes the
     * applied resource to local settings or deletes it and restores the user's own choice.
     */
    private fun applyGlobalVirtualBackgroundFeature(
        feature: GlobalVirtualBackgroundFeature?,
        isShowCancelToast: Boolean = true
    ) {
        if (feature == null) {
            LogX.i(TAG, "applyGlobalVirtualBackgroundFeature feature is null, ignore")
            return
        }

        // The previous lock, URL and type are captured before any field is overwritten, since both
        // branches need them.
        val wasLocked = isGlobalVirtualBackgroundLocked
        val enabled = feature.enable == 1
        val previousRemoteUrl = globalVirtualBackgroundRemoteUrl
        val previousSourceType = globalVirtualBackgroundSourceType
        if (enabled) {
            // This toast is shown on every enabled update, including a change of URL, and not only
            // on the first lock.
            FcrToast.normal(R.string.fmt_focus_toast_admin_set_background_for_all)
        } else if (isShowCancelToast) {
            FcrToast.normal(R.string.fmt_focus_toast_admin_canceled_background)
        }
        isGlobalVirtualBackgroundLocked = enabled
        if (!enabled) {
            // For an image this is the downloaded file path; for video it is the remote URL. If an
            // image download had not finished, it is null and nothing is promoted.
            val appliedGlobalLocalPath = globalVirtualBackgroundURL?.source
            val shouldPromoteGlobalToLocal = shouldPromoteGlobalVirtualBackgroundToLocal(
                wasLocked = wasLocked,
                appliedGlobalLocalPath = appliedGlobalLocalPath
            )
            // The generation bump and the pending-list clear make any download still running be
            // ignored and leave no callers waiting.
            globalVirtualBackgroundGeneration += 1
            pendingGlobalVirtualBackgroundCallbacks.clear()
            isVirtualBackgroundLocked.set(false)
            if (shouldPromoteGlobalToLocal) {
                promotedGlobalVirtualBackgroundLocalPath = appliedGlobalLocalPath
                promotedGlobalVirtualBackgroundRemoteUrl = previousRemoteUrl
                promotedGlobalVirtualBackgroundSourceType = previousSourceType
                // The non-null assertion holds because promotion requires a non-blank path.
                // Example: locked with an image at a cached path, then unlocked, gives local
                // settings enabled with that path selected, and the file is kept.
                persistAppliedVirtualBackgroundToLocalSettings(appliedGlobalLocalPath!!)
            }
            globalVirtualBackgroundURL = null
            globalVirtualBackgroundRemoteUrl = null
            globalVirtualBackgroundSourceType = null
            downloadingGlobalVirtualBackgroundUrl = null
            globalVirtualBackgroundDownloadTask = null
            // The file is kept when promoted because the local settings now point to it; otherwise
            // the previous URL's files are deleted.
            if (!shouldPromoteGlobalToLocal) {
                deleteGlobalVirtualBackgroundResource(previousRemoteUrl)
            }
            observers.forEach {
                it.onGlobalVirtualBackgroundLocked(false)
            }
            // Restores the user's saved local background only when nothing was promoted, since
            // promotion already keeps the global background shown.
            restoreLocalVirtualBackgroundAfterUnlock(shouldPromoteGlobalToLocal)
            LogX.i(
                TAG,
                "global virtual background unlocked by room properties, wasLocked=$wasLocked, promotedToLocal=$shouldPromoteGlobalToLocal, localPath=$appliedGlobalLocalPath"
            )
            return
        }

        // Either the URL or the type differing counts as a change; a repeat of the same values
        // keeps the cache and any download in flight.
        val changed = feature.url != previousRemoteUrl || feature.type != previousSourceType
        globalVirtualBackgroundRemoteUrl = feature.url
        globalVirtualBackgroundSourceType = feature.type
        if (changed) {
            globalVirtualBackgroundGeneration += 1
            globalVirtualBackgroundURL = null
            downloadingGlobalVirtualBackgroundUrl = null
            globalVirtualBackgroundDownloadTask = null
            // Files of the old URL are deleted at once; a download of the old URL still finishing
            // is treated as stale.
            deleteGlobalVirtualBackgroundResource(previousRemoteUrl)
            LogX.i(
                TAG,
                "global virtual background changed, previousUrl=$previousRemoteUrl, newUrl=${feature.url}, previousType=$previousSourceType, newType=${feature.type}, generation=$globalVirtualBackgroundGeneration"
            )
        }
        isVirtualBackgroundLocked.set(true)
        observers.forEach {
            it.onGlobalVirtualBackgroundLocked(true)
        }
        // An enabled feature with no URL or type still locks local changes but applies no
        // background.
        if (!globalVirtualBackgroundRemoteUrl.isNullOrEmpty() && globalVirtualBackgroundSourceType != null) {
            applyGlobalVirtualBackgroundIfNeeded()
        }
    }

    /**
     * The generation is captured before any work starts, so every completion path below can tell
     * whether the room moved on in the meantime.
     */
    private fun downloadGlobalVirtualBackgroundIfNeeded(remoteUrl: String, sourceType: Int) {
        val downloadGeneration = globalVirtualBackgroundGeneration
        val fileType = parseDownloadFileType(sourceType)
        // An unknown type fails every waiting caller, including ones queued by earlier calls.
        if (fileType == null) {
            LogX.w(
                TAG,
                "unsupported global virtual background type: $sourceType, url=$remoteUrl"
            )
            val callbacks = pendingGlobalVirtualBackgroundCallbacks.toList()
            pendingGlobalVirtualBackgroundCallbacks.clear()
            callbacks.forEach { cb ->
                cb.onFailure(AgoraRteError(-1, "unsupported global virtual background type: $sourceType"))
            }
            return
        }
        if (isGlobalVirtualBackgroundNeedDownload(fileType, remoteUrl)) {
            // The caller was already queued, so the running task's completion will serve it.
            if (downloadingGlobalVirtualBackgroundUrl == remoteUrl) {
                LogX.i(
                    TAG,
                    "global virtual background download is running, url=$remoteUrl, generation=$downloadGeneration"
                )
                return
            }
            // A different URL replaces the bookkeeping for the running task; when the old task
            // ends, its generation or URL check marks it stale.
            if (downloadingGlobalVirtualBackgroundUrl != null) {
                LogX.i(
                    TAG,
                    "replace global virtual background download, runningUrl=$downloadingGlobalVirtualBackgroundUrl, pendingUrl=$remoteUrl, generation=$downloadGeneration"
                )
            }
            val mediaManager = FcrRoomProviderManager.getRoomProvider(roomId)
            // Without a provider there is no context or storage location, so all waiting callers
            // fail.
            if (mediaManager == null) {
                notifyGlobalVirtualBackgroundDownloadFailure("global virtual background manager unavailable")
                return
            }
            downloadingGlobalVirtualBackgroundUrl = remoteUrl
            val task = FcrVirtualBackgroundDownloadTask(
                context = mediaManager.activityPage,
                url = remoteUrl,
                dType = fileType,
                unzipComplete = {
                    if (downloadingGlobalVirtualBackgroundUrl == remoteUrl) {
                        downloadingGlobalVirtualBackgroundUrl = null
                        globalVirtualBackgroundDownloadTask = null
                    }
                    if (isStaleGlobalVirtualBackgroundDownload(remoteUrl, downloadGeneration)) {
                        LogX.i(
                            TAG,
                            "ignore stale global virtual background download complete, remoteUrl=$remoteUrl, generation=$downloadGeneration, currentGeneration=$globalVirtualBackgroundGeneration"
                        )
                        if (shouldDeleteStaleGlobalVirtualBackgroundResource(
                                completedRemoteUrl = remoteUrl,
                                currentRemoteUrl = globalVirtualBackgroundRemoteUrl
                            )
                        ) {
                            deleteGlobalVirtualBackgroundResource(remoteUrl)
                        }
                        retryCurrentGlobalVirtualBackgroundIfNeeded()
                        return@FcrVirtualBackgroundDownloadTask
                    }
                    val files = getDownloadedGlobalVirtualBackground(fileType, remoteUrl)
                    val localPath = files.firstOrNull()
                    if (localPath == null) {
                        notifyGlobalVirtualBackgroundDownloadFailure(
                            "global virtual background resource missing after download",
                            remoteUrl
                        )
                    } else {
                        LogX.i(
                            TAG,
                            "global virtual background downloaded, remoteUrl=$remoteUrl, localPath=$localPath, sourceType=$sourceType"
                        )
                        onGlobalVirtualBackgroundDownloaded(remoteUrl, localPath, sourceType, downloadGeneration)
                    }
                },
                onDownloadError = { e, _ ->
                    if (downloadingGlobalVirtualBackgroundUrl == remoteUrl) {
                        downloadingGlobalVirtualBackgroundUrl = null
                        globalVirtualBackgroundDownloadTask = null
                    }
                    if (isStaleGlobalVirtualBackgroundDownload(remoteUrl, downloadGeneration)) {
                        LogX.i(
                            TAG,
                            "ignore stale global virtual background download error, remoteUrl=$remoteUrl, generation=$downloadGeneration, currentGeneration=$globalVirtualBackgroundGeneration, error=${e.message}"
                        )
                        retryCurrentGlobalVirtualBackgroundIfNeeded()
                    } else {
                        notifyGlobalVirtualBackgroundDownloadFailure(
                            e.message ?: "download global virtual background failed",
                            remoteUrl
                        )
                    }
                },
                storageKey = getGlobalVirtualBackgroundStorageKey(remoteUrl)
            )
            // The task is stored only after download() returns.
            task.download()
            globalVirtualBackgroundDownloadTask = task
        } else {
            // Already on disk: the result is delivered synchronously through the same path a
            // finished download uses.
            val localPath = getDownloadedGlobalVirtualBackground(fileType, remoteUrl).firstOrNull()
            if (localPath != null) {
                LogX.i(
                    TAG,
                    "use cached global virtual background, remoteUrl=$remoteUrl, localPath=$localPath, sourceType=$sourceType"
                )
                onGlobalVirtualBackgroundDownloaded(remoteUrl, localPath, sourceType, downloadGeneration)
            } else {
                notifyGlobalVirtualBackgroundDownloadFailure(
                    "global virtual background local resource unavailable",
                    remoteUrl
                )
            }
        }
    }

    private fun onGlobalVirtualBackgroundDownloaded(
        remoteUrl: String,
        localPath: String,
        sourceType: Int,
        downloadGeneration: Int
    ) {
        // The stale check is repeated here because the cached-file path calls this method directly
        // without passing through the task callbacks.
        if (isStaleGlobalVirtualBackgroundDownload(remoteUrl, downloadGeneration)) {
            LogX.i(
                TAG,
                "ignore stale global virtual background resource, remoteUrl=$remoteUrl, generation=$downloadGeneration, currentGeneration=$globalVirtualBackgroundGeneration"
            )
            retryCurrentGlobalVirtualBackgroundIfNeeded()
            return
        }
        val options = createGlobalVirtualBackgroundOptions(localPath, sourceType)
        // The options are cached before callbacks run, so a callback that asks again gets the
        // cached value.
        globalVirtualBackgroundURL = options
        val callbacks = pendingGlobalVirtualBackgroundCallbacks.toList()
        pendingGlobalVirtualBackgroundCallbacks.clear()
        callbacks.forEach { cb ->
            cb.onSuccess(options)
        }
        observers.forEach {
            // Observers hear the current lock state again once the resource is ready, not just
            // when the lock changed.
            it.onGlobalVirtualBackgroundLocked(isGlobalVirtualBackgroundLocked)
        }
        if (isGlobalVirtualBackgroundLocked) {
            forceSetVirtualBackground(options)
        }
    }

    private fun createGlobalVirtualBackgroundOptions(
        source: String,
        sourceType: Int
    ): AgoraRteVirtualBackgroundOptions {
        return AgoraRteVirtualBackgroundOptions().apply {
            // Any type other than video, unknown values included, becomes an image source.
            type = if (sourceType == AgoraRteVirtualBackgroundSourceType.video.value) {
                AgoraRteVirtualBackgroundSourceType.video
            } else {
                AgoraRteVirtualBackgroundSourceType.image
            }
            this.source = source
        }
    }

    /**
     * Sets the options and then enables the background; errors are only logged, so callers get no
     * success result. Returns early when the preparation check rejects a missing cached file.
     */
    private fun forceSetVirtualBackground(options: AgoraRteVirtualBackgroundOptions) {
        if (!prepareGlobalVirtualBackgroundOptionsForApply(options)) {
            return
        }
        val mediaControl = FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.mobileMediaControl
        mediaControl?.videoEffectEnhancer?.let {
            val error = it.setVirtualBackgroundOptions(options)
            if (error != null) {
                LogX.w(
                    TAG,
                    "forceSetVirtualBackground set options failed, source=${options.source}, type=${options.type}, error=$error"
                )
                return
            }
            val enableError = it.enableVirtualBackground()
            if (enableError != null) {
                LogX.w(
                    TAG,
                    "forceSetVirtualBackground enable failed, source=${options.source}, type=${options.type}, error=$enableError"
                )
            } else {
                LogX.i(
                    TAG,
                    "forceSetVirtualBackground success, source=${options.source}, type=${options.type}"
                )
            }
            return
        }
        LogX.w(TAG, "forceSetVirtualBackground failed, video effect enhancer unavailable")
    }

    private fun prepareGlobalVirtualBackgroundOptionsForApply(options: AgoraRteVirtualBackgroundOptions): Boolean {
        // Only options that match the currently cached global source while locked are checked; any
        // other options pass straight through.
        if (!isGlobalVirtualBackgroundLocked || options.source != globalVirtualBackgroundURL?.source) {
            return true
        }
        if (isCachedGlobalVirtualBackgroundOptionsValid(options)) {
            return true
        }
        LogX.w(
            TAG,
            "skip applying missing global virtual background, source=${options.source}, remoteUrl=${globalVirtualBackgroundRemoteUrl}, sourceType=${globalVirtualBackgroundSourceType}"
        )
        // The missing cache entry is dropped and the current URL downloaded again, so a deleted
        // file is fetched and applied anew.
        globalVirtualBackgroundURL = null
        retryCurrentGlobalVirtualBackgroundIfNeeded()
        return false
    }

    /**
     * Video is always valid. An image must have a supported file type and its absolute path must
     * be listed among the files downloaded for the current remote URL; a missing URL, unknown type
     * or null source makes it invalid.
     */
    private fun isCachedGlobalVirtualBackgroundOptionsValid(
        options: AgoraRteVirtualBackgroundOptions
    ): Boolean {
        val sourceType = globalVirtualBackgroundSourceType
        if (sourceType != null) {
            if (
                sourceType == AgoraRteVirtualBackgroundSourceType.video.value
            ) {
                return true
            }

            val remoteUrl = globalVirtualBackgroundRemoteUrl ?: return false
            val fileType = parseDownloadFileType(sourceType) ?: return false
            val source = options.source ?: return false
            val sourceFile = File(source)
            if (!FcrVirtualBackgroundDownloadUtils.isSupportedResourceFile(sourceFile, fileType)) {
                return false
            }
            return getDownloadedGlobalVirtualBackground(fileType, remoteUrl)
                .contains(sourceFile.absolutePath)
        }

        return false
    }

    /**
     * Uses the saved media settings; nothing is applied unless local background is enabled and a
     * name is selected.
     */
    private fun restoreLocalVirtualBackgroundAfterUnlock(alreadyPromotedGlobalToLocal: Boolean) {
        if (alreadyPromotedGlobalToLocal) {
            return
        }
        val settingConfig = FcrSettingManager.uiSettingConfig.media
        if (!shouldRestoreLocalVirtualBackgroundAfterUnlock(
                enableLocalVirtualBackground = settingConfig.enableVirtualBackground,
                selectedLocalVirtualBackground = settingConfig.selectedVirtualBackgroundName
            )
        ) {
            return
        }
        // The type is inferred from the saved name, so only an .mp4 name is restored as video.
        val options = createGlobalVirtualBackgroundOptions(
            source = settingConfig.selectedVirtualBackgroundName,
            sourceType = inferVirtualBackgroundSourceType(settingConfig.selectedVirtualBackgroundName)
        )
        applyLocalVirtualBackgroundAfterUnlock(options)
    }

    private fun persistAppliedVirtualBackgroundToLocalSettings(localPath: String) {
        // A blank path leaves settings untouched.
        if (localPath.isBlank()) {
            return
        }
        val settingConfig = FcrSettingManager.uiSettingConfig.media
        settingConfig.enableVirtualBackground = true
        settingConfig.selectedVirtualBackgroundName = localPath
    }

    /**
     * Clears the saved local background only when the shared rule allows it and the saved name
     * equals the released path exactly.
     */
    private fun clearLocalSettingsIfPointingToReleasedGlobalResource(
        releasedLocalPath: String?,
        releasedRemoteUrl: String?,
        releasedSourceType: Int?
    ) {
        val downloadedGlobalCachePaths = getReleasedGlobalVirtualBackgroundCachePaths(
            releasedRemoteUrl = releasedRemoteUrl,
            releasedSourceType = releasedSourceType
        )
        if (
            !shouldClearLocalSettingsForReleasedGlobalResource(
                releasedLocalPath = releasedLocalPath,
                releasedRemoteUrl = releasedRemoteUrl,
                releasedSourceType = releasedSourceType,
                downloadedGlobalCachePaths = downloadedGlobalCachePaths
            )
        ) {
            return
        }
        val settingConfig = FcrSettingManager.uiSettingConfig.media
        if (settingConfig.selectedVirtualBackgroundName != releasedLocalPath) {
            return
        }
        settingConfig.enableVirtualBackground = false
        settingConfig.selectedVirtualBackgroundName = ""
        LogX.i(
            TAG,
            "clear stale local virtual background settings, releasedPath=$releasedLocalPath"
        )
    }

    private fun getReleasedGlobalVirtualBackgroundCachePaths(
        releasedRemoteUrl: String?,
        releasedSourceType: Int?
    ): List<String> {
        // A blank URL or missing type gives an empty list, which makes the clearing rule return
        // false.
        if (
            releasedRemoteUrl.isNullOrBlank() ||
            releasedSourceType == null
        ) {
            return emptyList()
        }
        val fileType = parseDownloadFileType(releasedSourceType) ?: return emptyList()
        return getDownloadedGlobalVirtualBackground(fileType, releasedRemoteUrl)
    }

    /**
     * Failure is only logged; the unlock still completes.
     */
    private fun applyLocalVirtualBackgroundAfterUnlock(options: AgoraRteVirtualBackgroundOptions) {
        val mediaControl = FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.mobileMediaControl
        val applySuccess = applyLocalVirtualBackgroundOptions(
            mediaControl?.videoEffectEnhancer,
            options
        )
        if (!applySuccess) {
            LogX.w(
                TAG,
                "restore local virtual background after unlock failed, source=${options.source}"
            )
        }
    }

    private fun inferVirtualBackgroundSourceType(path: String): Int {
        // Example: a path ending in ".MP4?x=1" gives "MP4" after the query is cut, which is video;
        // a path with no dot gives an empty extension, which is image.
        val extension = path.substringAfterLast('.', "").substringBefore('?')
        return if (extension.equals("mp4", ignoreCase = true)) {
            AgoraRteVirtualBackgroundSourceType.video.value
        } else {
            AgoraRteVirtualBackgroundSourceType.image.value
        }
    }

    private fun createPromotedGlobalVirtualBackgroundOptions(): AgoraRteVirtualBackgroundOptions? {
        val localPath = promotedGlobalVirtualBackgroundLocalPath
        if (localPath.isNullOrBlank()) {
            return null
        }
        // When no type was stored, it is inferred from the path; an image whose file no longer
        // exists returns null, so the lookup falls through to the remote resource.
        val sourceType = promotedGlobalVirtualBackgroundSourceType
            ?: inferVirtualBackgroundSourceType(localPath)
        if (
            sourceType != AgoraRteVirtualBackgroundSourceType.video.value &&
            !File(localPath).exists()
        ) {
            return null
        }
        return createGlobalVirtualBackgroundOptions(localPath, sourceType)
    }

    private fun parseDownloadFileType(type: Int): FcrVirtualBackgroundDownloadFileType? {
        // Only the image and video values map to a download type; anything else gives null, which
        // callers treat as unsupported.
        return if (type == AgoraRteVirtualBackgroundSourceType.image.value) {
            FcrVirtualBackgroundDownloadFileType.IMAGE
        } else if (type == AgoraRteVirtualBackgroundSourceType.video.value) {
            FcrVirtualBackgroundDownloadFileType.VIDEO
        } else {
            null
        }
    }

    private fun notifyGlobalVirtualBackgroundDownloadFailure(
        message: String,
        remoteUrl: String? = globalVirtualBackgroundRemoteUrl
    ) {
        LogX.w(TAG, "global virtual background download failed, url=$remoteUrl, message=$message")
        val callbacks = pendingGlobalVirtualBackgroundCallbacks.toList()
        pendingGlobalVirtualBackgroundCallbacks.clear()
        callbacks.forEach { cb ->
            cb.onFailure(AgoraRteError(-1, message))
        }
    }

    /**
     * Does nothing when no current resource is set, so stale downloads after an unlock start no
     * new work.
     */
    private fun retryCurrentGlobalVirtualBackgroundIfNeeded() {
        val remoteUrl = globalVirtualBackgroundRemoteUrl
        val sourceType = globalVirtualBackgroundSourceType
        if (!remoteUrl.isNullOrEmpty() && sourceType != null) {
            downloadGlobalVirtualBackgroundIfNeeded(remoteUrl, sourceType)
        }
    }

    /**
     * Stale when either the generation moved or the current URL differs; both checks are needed
     * because release and unlock bump the generation without setting a new URL.
     */
    private fun isStaleGlobalVirtualBackgroundDownload(remoteUrl: String, downloadGeneration: Int): Boolean {
        return downloadGeneration != globalVirtualBackgroundGeneration || remoteUrl != globalVirtualBackgroundRemoteUrl
    }

    private fun getGlobalVirtualBackgroundStorageKey(remoteUrl: String): String {
        // Built from the base key, an underscore and the full remote URL, so each URL gets its own
        // storage slot.
        return "${GLOBAL_VIRTUAL_BACKGROUND_STORAGE_KEY}_$remoteUrl"
    }

    private fun isGlobalVirtualBackgroundNeedDownload(
        type: FcrVirtualBackgroundDownloadFileType,
        remoteUrl: String
    ): Boolean {
        // Needs a download whenever nothing is listed, which includes the case where no provider
        // is available.
        return getDownloadedGlobalVirtualBackground(type, remoteUrl).isEmpty()
    }

    private fun getDownloadedGlobalVirtualBackground(
        type: FcrVirtualBackgroundDownloadFileType,
        remoteUrl: String
    ): List<String> {
        // Files live under the activity's data directory, keyed by the per-URL storage key.
        val mediaManager = FcrRoomProviderManager.getRoomProvider(roomId) ?: return emptyList()
        return FcrVirtualBackgroundDownloadUtils.getDownloadedVirtualBackgrounds(
            dataDirPath = mediaManager.activityPage.dataDir.absolutePath,
            dType = type,
            url = remoteUrl,
            storageKey = getGlobalVirtualBackgroundStorageKey(remoteUrl)
        )
    }

    /**
     * Deletes, for both image and video, the stored files and the download cache under the per-URL
     * key and the shared base key: up to two keys by two types by two locations, eight calls in
     * all.
     */
    private fun deleteGlobalVirtualBackgroundResource(remoteUrl: String?) {
        val mediaManager = FcrRoomProviderManager.getRoomProvider(roomId) ?: return
        val storageKeys = mutableListOf<String>()
        if (!remoteUrl.isNullOrEmpty()) {
            storageKeys.add(getGlobalVirtualBackgroundStorageKey(remoteUrl))
        }
        storageKeys.add(GLOBAL_VIRTUAL_BACKGROUND_STORAGE_KEY)
        listOf(
            FcrVirtualBackgroundDownloadFileType.IMAGE,
            FcrVirtualBackgroundDownloadFileType.VIDEO
        ).forEach { fileType ->
            storageKeys.forEach { storageKey ->
                FcrVirtualBackgroundDownloadUtils.deleteVirtualBackgroundByStorageKey(
                    dataDirPath = mediaManager.activityPage.dataDir.absolutePath,
                    dType = fileType,
                    storageKey = storageKey
                )
                FcrVirtualBackgroundDownloadUtils.deleteVirtualBackgroundDownloadCacheByStorageKey(
                    cacheDirPath = mediaManager.activityPage.cacheDir.absolutePath,
                    dType = fileType,
                    storageKey = storageKey
                )
            }
        }
    }

    /**
     * Walks UIModule, then device, then virtualBackground; any missing or non-map level gives
     * null. A missing enable value counts as 0, so the feature unlocks.
     */
    private fun extractGlobalVirtualBackgroundFeature(properties: Map<String, Any>?): GlobalVirtualBackgroundFeature? {
        val uiModule = properties?.get("UIModule") as? Map<*, *> ?: return null
        val device = uiModule["device"] as? Map<*, *> ?: return null
        val virtualBackground = device["virtualBackground"] as? Map<*, *> ?: return null
        return GlobalVirtualBackgroundFeature(
            enable = virtualBackground["enable"].toIntValue() ?: 0,
            url = virtualBackground["url"] as? String,
            type = virtualBackground["type"].toIntValue()
        )
    }

    /**
     * Example: 2.7 gives 2, "1" gives 1, "x" gives null, true gives 1.
     */
    private fun Any?.toIntValue(): Int? {
        return when (this) {
            is Number -> this.toInt()
            is String -> this.toIntOrNull()
            is Boolean -> if (this) 1 else 0
            else -> null
        }
    }

    private data class GlobalVirtualBackgroundFeature(
        val enable: Int,
        val url: String?,
        val type: Int?
    )

    internal companion object {
        private const val TAG = "FcrUnifiedVirtualBackground"
        private const val GLOBAL_VIRTUAL_BACKGROUND_STORAGE_KEY = "fcr_global_unified_virtual_background_resource"

        /**
         * Both an enabled flag and a non-blank selected name are required.
         */
        fun shouldRestoreLocalVirtualBackgroundAfterUnlock(
            enableLocalVirtualBackground: Boolean,
            selectedLocalVirtualBackground: String
        ): Boolean {
            return enableLocalVirtualBackground && selectedLocalVirtualBackground.isNotBlank()
        }

        /**
         * Promotion needs the room to have been locked and a resolved path to exist.
         */
        fun shouldPromoteGlobalVirtualBackgroundToLocal(
            wasLocked: Boolean,
            appliedGlobalLocalPath: String?
        ): Boolean {
            return wasLocked && !appliedGlobalLocalPath.isNullOrBlank()
        }

        internal fun shouldDeleteStaleGlobalVirtualBackgroundResource(
            completedRemoteUrl: String,
            currentRemoteUrl: String?
        ): Boolean {
            // When the finished download is for the URL that is current again, its files are kept
            // for reuse.
            return completedRemoteUrl != currentRemoteUrl
        }

        /**
         * Checks run in order: a blank path, a video type, an http or https path, or a missing URL
         * or type each give false; otherwise the path must be one of the released resource's
         * downloaded files.
         */
        internal fun shouldClearLocalSettingsForReleasedGlobalResource(
            releasedLocalPath: String?,
            releasedRemoteUrl: String?,
            releasedSourceType: Int?,
            downloadedGlobalCachePaths: List<String>
        ): Boolean {
            if (releasedLocalPath.isNullOrBlank()) {
                return false
            }
            if (
                releasedSourceType == AgoraRteVirtualBackgroundSourceType.video.value
            ) {
                return false
            }
            if (
                releasedLocalPath.startsWith("http://", ignoreCase = true) ||
                releasedLocalPath.startsWith("https://", ignoreCase = true)
            ) {
                return false
            }
            if (releasedRemoteUrl.isNullOrBlank() || releasedSourceType == null) {
                return false
            }
            return downloadedGlobalCachePaths.contains(releasedLocalPath)
        }

        /**
         * Sets the options and then enables the background; a missing enhancer or an error from
         * either step returns false, and an error in the first step skips enabling.
         */
        fun applyLocalVirtualBackgroundOptions(
            enhancer: AgoraRteVideoEffectEnhancer?,
            virtualBackgroundOptions: AgoraRteVirtualBackgroundOptions
        ): Boolean {
            if (enhancer == null) {
                return false
            }
            val error = enhancer.setVirtualBackgroundOptions(virtualBackgroundOptions)
            if (error != null) {
                LogX.i(
                    "FcrUnifiedVirtualBackground",
                    "设置虚拟背景失败，error:" + error
                )
                return false
            }
            val enableError = enhancer.enableVirtualBackground()
            if (enableError != null) {
                LogX.i(
                    "FcrUnifiedVirtualBackground",
                    "开启虚拟背景失败，error:" + enableError
                )
                return false
            }
            return true
        }
    }
}

/*
 * Declares the per-room contract for locking a single video or whiteboard window into an exclusive
 * layout, along with a registry that keeps one implementation per room. A room's instance must be
 * created with init after its room control is registered with the manager, then looked up with get
 * and torn down with destroy. Re-initialising a room releases the previous instance first, so
 * anyone still holding the old reference has a released object. Observers added to an instance
 * receive lock and unlock events, and each unlock reason carries a numeric code that fromCode maps
 * back to its entry.
 */
package cn.jalvilia.scene.provider

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.window.model.FcrUIVideoWindowLayoutType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import java.util.concurrent.ConcurrentHashMap

interface FcrUIVideoWindowProvider {

    /**
     * 独占窗口信息.
     *
     * @param windowId 窗口ID. 视频流窗口使用watchingUid（即userId），白板窗口使用 [WINDOW_LOCKED_BOARD_WINDOW_ID] 常量.
     * @param isSystemLocked 是否为系统锁定。true：系统自动锁定（如发言队列），false：用户手动锁定.
     */
    data class FcrUILockedWindowInfo(val windowId: String, val isSystemLocked: Boolean)

    /**
     * 独占退出原因.
     */
    enum class FcrUIUnlockedWindowReason(val code: Int) {
        /** 手动退出独占模式 */
        CLIENT(1),
        /** 独占对象上台/切换 */
        SYSTEM(2),
        /** 独占对象退场 */
        USER_LEFT(3);

        companion object {
            /**
             * Returns null for a code with no matching reason, for example 4, rather than
             * throwing.
             */
            fun fromCode(code: Int): FcrUIUnlockedWindowReason? {
                return entries.find { it.code == code }
            }
        }
    }

    /** 添加独占窗口状态变化监听器. */
    fun addObserver(observer: FcrUIVideoWindowProviderObserver)

    /** 移除独占窗口状态变化监听器. */
    fun removeObserver(observer: FcrUIVideoWindowProviderObserver)

    /**
     * 锁定指定窗口.
     *
     * @param windowId 窗口ID. 视频流窗口使用watchingUid（即userId），白板窗口使用 [WINDOW_LOCKED_BOARD_WINDOW_ID] 常量.
     * @param isVideoWindow 是否为视频流窗口. true：视频流窗口，false：白板窗口.
     * @param mobileType Mobile端布局类型. null时使用WINDOW_BIG.
     * @param pcType Web端（PC布局）布局类型. null时使用WINDOW_BIG.
     * @param success 成功回调.
     * @param failure 失败回调.
     */
    fun lockWindow(
        windowId: String,
        isVideoWindow: Boolean,
        mobileType: FcrUIVideoWindowLayoutType? = null,
        pcType: FcrUIVideoWindowLayoutType? = null,
        success: FcrCallback<Void>? = null,
        failure: FcrCallback<AgoraRteError>? = null
    )

    /**
     * 取消窗口独占.
     *
     * @param success 成功回调.
     * @param failure 失败回调.
     */
    fun unlockWindow(
        success: FcrCallback<Void>? = null,
        failure: FcrCallback<AgoraRteError>? = null
    )

    /** 获取独占窗口信息，未独占时返回null. */
    val lockedWindowInfo: FcrUILockedWindowInfo?

    /** 是否存在独占窗口. */
    fun isLayoutLocked(): Boolean

    /** 释放资源. */
    fun release()

    companion object {
        /** 视频流窗口锁定类型. */
        const val WINDOW_LOCKED_TYPE_VIDEO_STREAM = 1
        /** 白板窗口锁定类型. */
        const val WINDOW_LOCKED_TYPE_WHITEBOARD = 2
        /** 白板窗口ID常量 */
        const val WINDOW_LOCKED_BOARD_WINDOW_ID = "boardId"

        private const val TAG = "FcrUIVideoWindowProvider"

        // 存储所有实例的映射表：roomId -> FcrUIVideoWindowProviderImpl
        private val instances = ConcurrentHashMap<String, FcrUIVideoWindowProviderImpl>()

        /**
         * 初始化指定 roomId 的实例.
         *
         * @param roomId 房间ID
         */
        fun init(roomId: String) {
            // An empty roomId is rejected before the manager is consulted, so no instance is ever
            // stored under an empty key.
            if (roomId.isEmpty()) {
                LogX.w(TAG, "init skipped: roomId is empty")
                return
            }
            // The instance needs a base room control; if the manager has none, or has one of
            // another type, init logs and leaves any existing instance in place.
            val roomControl = (FcrRoomControlManager.getRoomControl(roomId)
                    as? FcrBaseRoomControl<FcrBaseRoomObserver>) ?: run {
                LogX.w(TAG, "init skipped: RoomControl unavailable for roomId=$roomId")
                return
            }
            // The old instance is released before the new one takes its slot, so a room never
            // keeps an unreleased provider behind a replaced entry.
            instances[roomId]?.release()
            val impl = FcrUIVideoWindowProviderImpl(roomControl)
            instances[roomId] = impl
        }

        /**
         * 根据 roomId 获取 FcrUIVideoWindowProvider 实例.
         *
         * @param roomId 房间ID
         * @return FcrUIVideoWindowProvider 实例，roomId 为空或实例不存在时返回 null
         */
        fun get(roomId: String): FcrUIVideoWindowProvider? {
            return instances[roomId]
        }

        /**
         * 销毁指定 roomId 的实例.
         *
         * @param roomId 房间ID
         */
        fun destroy(roomId: String) {
            if (roomId.isEmpty()) return
            // remove returns the dropped instance, so release runs only when one was registered; a
            // second destroy for the same room finds nothing and does nothing.
            instances.remove(roomId)?.release()
        }
    }
}

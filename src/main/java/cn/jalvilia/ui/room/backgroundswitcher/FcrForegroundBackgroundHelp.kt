/*
 * Single shared helper that turns the camera off when the app goes to the background and back on
 * when it returns. Both switch methods first pass the shared FcrInnerData to the optional action,
 * so the caller can record state. They then act only when the stored camera state is OPEN. Going
 * to the background closes the camera. Returning to the foreground reopens it only if the local
 * user still has the video-stream permission. setInRoom(false) resets the state to UN_KNOW, so any
 * later switch leaves the camera alone.
 */
package cn.jalvilia.ui.room.backgroundswitcher

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction

/**
 * 描述：App前后台切换辅助类
 */
class FcrForegroundBackgroundHelp private constructor() : IFcrForegroundBackgroundHelp {

    /**
     * Shared by every caller through the single instance, so camera state and room flag persist
     * across switches.
     */
    private var innerData = FcrInnerData()

    override fun switchForeground(
        coreEngine: FcrCoreEngine,
        roomId: String,
        action: ((FcrInnerData) -> Unit)?
    ) {
        // Runs before the check below, so the callback can set the camera state that the check
        // reads.
        action?.invoke(innerData)

        // 之前是有推流摄像头权限并开启摄像头，则尝试打开摄像头
        if (innerData.cameraOpened == FcrForegroundBackgroundCameraType.OPEN) {
            FcrRoomControlManager.getRoomControl(roomId)?.apply {
                // A null room control, a null privilege control, a missing permission entry or a
                // disabled permission each leave the camera closed.
                privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_VIDEO)
                    ?.let {
                        if (it.enable) {
                            FcrUIDeviceProvider.scope {
                                tryOpenDevice(roomId, FcrDeviceType.CAMERA)
                            }
                        }
                    }
            }
        }
    }

    override fun switchBackground(
        coreEngine: FcrCoreEngine,
        roomId: String,
        action: ((FcrInnerData) -> Unit)?
    ) {
        action?.invoke(innerData)

        // 之前是摄像头是开启情况，则关闭摄像头
        if (innerData.cameraOpened == FcrForegroundBackgroundCameraType.OPEN) {
            FcrUIDeviceProvider.scope {
                closeDevice(FcrDeviceType.CAMERA)
            }
        }
    }

    override fun setInRoom(isInRoom: Boolean) {
        innerData.isInRoom = isInRoom
        if (!isInRoom) {
            innerData.cameraOpened = FcrForegroundBackgroundCameraType.UN_KNOW
        }
    }

    override fun isInRoom(): Boolean {
        return innerData.isInRoom
    }

    companion object {
        val instance: FcrForegroundBackgroundHelp
            get() = Holder.helper
    }

    /**
     * The nested holder object builds the helper lazily, on first access to instance.
     */
    private object Holder {
        val helper = FcrForegroundBackgroundHelp()
    }
}

/*
 * Callbacks for camera and microphone privilege results and forced closes; every method defaults
 * to a no-op, so implementers override selectively.
 */
package cn.jalvilia.scene.provider

interface FcrUIDevicePrivilegeObserver {

    /**
     * 开启摄像头申请更新
     * @param result 申请结果
     */
    fun onOpenCameraPrivilegeUpdated(result: Boolean) {

    }

    /**
     * 开启麦克风申请更新
     * @param result 申请结果
     */
    fun onOpenMicrophonePrivilegeUpdated(result: Boolean) {

    }

    /**
     * 摄像头需要被关闭
     */
    fun onCameraNeedClosed() {

    }

    /**
     * 麦克风需要被关闭
     */
    fun onMicrophoneNeedClosed() {

    }
}

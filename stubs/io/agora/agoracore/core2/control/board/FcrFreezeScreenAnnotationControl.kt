/*
 * Stand-in for the real-time SDK: annotation over a frozen frame of a camera stream, implemented
 * by the in-process server (io.agora.agoracore.server). Its window keeps state and draws nothing.
 */
package io.agora.agoracore.core2.control.board

import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.core.common.obs.FcrCallback

interface FcrFreezeScreenAnnotationControl {
    /** The user who froze the frame, or null while none is frozen. */
    val ownerId: String?
    val connectionState: AgoraRteConnectionState
    val mainWindow: FcrBoardMainWindow?

    fun open(options: Map<String, Any>? = null, callback: FcrCallback<*>? = null)
    fun close()

    fun addObserver(observer: FcrBaseWhiteboardObserver)
    fun removeObserver(observer: FcrBaseWhiteboardObserver)
}

/*
 * Stand-in for the real-time SDK: the annotation layer over a shared screen, implemented by the
 * in-process server (io.agora.agoracore.server). Its window keeps state and draws nothing.
 */
package io.agora.agoracore.core2.control.board

import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.core.common.obs.FcrCallback

interface FcrAnnotationControl {
    val connectionState: AgoraRteConnectionState
    val mainWindow: FcrBoardMainWindow?

    fun open(callback: FcrCallback<*>? = null)
    fun close()

    fun addObserver(observer: FcrBaseWhiteboardObserver)
    fun removeObserver(observer: FcrBaseWhiteboardObserver)
}

/*
 * Stand-in for the real-time SDK: the shared whiteboard of a room, implemented by the in-process
 * server (io.agora.agoracore.server). The board canvas is not rebuilt: its window keeps the state
 * that the calls set and draws nothing.
 */
package io.agora.agoracore.core2.control.board

import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.core.common.obs.FcrCallback

interface FcrWhiteboardControl {
    /** The user who started the board, or null while it is not active. */
    val ownerId: String?
    /** True while the board is shared in the room. */
    val activity: Boolean
    val boardActiveInfo: FcrBoardActiveInfo
    val backgroundColor: String
    val connectionState: AgoraRteConnectionState
    /** The local window; null until the board is opened on this client. */
    val mainWindow: FcrBoardMainWindow?

    fun open(callback: FcrCallback<*>? = null)
    fun close()
    /** Ends the board for everyone. */
    fun inactive(callback: FcrCallback<*>? = null)
    fun setBackgroundColor(color: String, callback: FcrCallback<*>? = null)
    fun release()

    fun addObserver(observer: FcrBaseWhiteboardObserver)
    fun removeObserver(observer: FcrBaseWhiteboardObserver)
}

/*
 * Groups a local stream's id, optional name and join configuration into one value.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig

data class FcrLocalStreamSnapshot(
    val streamId: String,
    val streamName: String?,
    val joinConfig: AgoraRteStreamJoinConfig
)

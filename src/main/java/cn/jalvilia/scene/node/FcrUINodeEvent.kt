/*
 * Wraps one bus message so UI nodes can pass it along.
 */
package cn.jalvilia.scene.node

import io.agora.core.common.bus.FcrMessage

data class FcrUINodeEvent(val message: FcrMessage)

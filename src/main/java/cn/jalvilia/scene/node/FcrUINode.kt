/*
 * Defines a UI node tree where nodes hold sub-nodes, receive activation hooks, and exchange
 * events.
 */
package cn.jalvilia.scene.node

interface FcrUINode {

    fun addSubNode(node: FcrUINode)

    fun removeSubNode(node: FcrUINode)

    fun removeAllSubNodes()

    fun nodeWillActive()

    fun nodeWillInactive()

    fun sendBroadcastEvent(event: FcrUINodeEvent)

    fun sendPeerEvent(event: FcrUINodeEvent, node: FcrUINode)

    fun onNodeWillActive() {

    }

    fun onNodeWillInactive() {

    }

    /**
     * Defaults do nothing, so implementers override only the hooks they need.
     */
    fun onNodeReceivedEvent(event: FcrUINodeEvent) {

    }
}

/*
 * Keeps direct sub-nodes in a copy-on-write list, fires lifecycle hooks on changes, and delivers
 * events to children or one given node.
 */
package cn.jalvilia.scene.node.impl

import cn.jalvilia.scene.node.FcrUINode
import cn.jalvilia.scene.node.FcrUINodeEvent
import java.util.concurrent.CopyOnWriteArrayList

class FcrUINodeImpl : FcrUINode {

    /**
     * Loops run over a snapshot, so hooks that add or remove children mid-loop cannot break them.
     */
    private var subNodes: CopyOnWriteArrayList<FcrUINode> = CopyOnWriteArrayList()

    override fun addSubNode(node: FcrUINode) {
        subNodes.add(node)
        // Calls the added child's hook, not this node's own.
        node.onNodeWillActive()
    }

    override fun removeSubNode(node: FcrUINode) {
        subNodes.remove(node)
        node.onNodeWillInactive()
    }

    override fun removeAllSubNodes() {
        subNodes.forEach {
            it.onNodeWillInactive()
        }
        subNodes.clear()
    }

    override fun nodeWillActive() {
        onNodeWillActive()
    }

    override fun nodeWillInactive() {
        onNodeWillInactive()
    }

    override fun sendBroadcastEvent(event: FcrUINodeEvent) {
        // Reaches direct children only; deeper nodes get it only if a child forwards it.
        subNodes.forEach {
            it.onNodeReceivedEvent(event)
        }
    }

    override fun sendPeerEvent(event: FcrUINodeEvent, node: FcrUINode) {
        node.onNodeReceivedEvent(event)
    }
}

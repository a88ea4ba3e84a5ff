/*
 * Makes a common UI component act as a UI node by forwarding node-tree and activation calls to the
 * FcrUINodeImpl it owns. A subclass can override isSupportNode to return false, and then adding or
 * removing sub-nodes and the will-active and will-inactive calls do nothing.
 */
package cn.jalvilia.common.component

import android.content.Context
import android.util.AttributeSet
import cn.jalvilia.scene.node.FcrUINode
import cn.jalvilia.scene.node.FcrUINodeEvent
import cn.jalvilia.scene.node.impl.FcrUINodeImpl
import cn.jalvilia.ui.foundation.common.FcrCommonComponent

abstract class FcrNodeComponent : FcrCommonComponent, FcrUINode {

    protected val uiNode = FcrUINodeImpl()

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    override fun addSubNode(node: FcrUINode) {
        if(isSupportNode())uiNode.addSubNode(node)
    }

    override fun removeSubNode(node: FcrUINode) {
        if(isSupportNode())uiNode.removeSubNode(node)
    }

    override fun removeAllSubNodes() {
        if(isSupportNode())uiNode.removeAllSubNodes()
    }

    override fun nodeWillActive() {
        if(isSupportNode())uiNode.nodeWillActive()
    }

    override fun nodeWillInactive() {
        if(isSupportNode())uiNode.nodeWillInactive()
    }

    /**
     * Checked on every sub-node and activation call rather than cached, so an override may change
     * its answer at runtime.
     */
    public open fun isSupportNode(): Boolean {
        return true
    }

    override fun sendBroadcastEvent(event: FcrUINodeEvent) {
        // Events are forwarded even when isSupportNode returns false.
        uiNode.sendBroadcastEvent(event)
    }

    override fun sendPeerEvent(event: FcrUINodeEvent, node: FcrUINode) {
        uiNode.sendPeerEvent(event, node)
    }

}

/*
 * Fans cloud recording UI events out to every registered state listener, in registration order.
 * Subclasses report a change by calling notifyState with the previous state, and each listener
 * receives state as the new one.
 */
package cn.jalvilia.component.cloudrecord

import io.agora.agoracore.core2.bean.FcrRecordingState

/**
 * 抽象的 cloud record ui controller
 *
 * - 存储cloud record接口
 */
abstract class FcrAbstractCloudUIController : ICloudRecordUIController {

    /**
     * A plain list allows duplicates: a listener added twice is called twice, and one remove drops
     * only one entry.
     */
    private val cloudRecordStateListeners = mutableListOf<ICloudRecordUIStateListener>()

    override fun addCloudRecordStateListener(cl: ICloudRecordUIStateListener) {
        cloudRecordStateListeners.add(cl)
    }

    override fun removeCloudRecordStateListener(cl: ICloudRecordUIStateListener) {
        cloudRecordStateListeners.remove(cl)
    }

    protected fun notifyState(oldCloudRecordingState: FcrRecordingState) {
        cloudRecordStateListeners.forEach {

            it.onStateChange(state, oldCloudRecordingState)
        }
    }

    override fun requestStop() {
        cloudRecordStateListeners.forEach {
            it.onRequestStop()
        }
    }

    override fun cRuleToCompere() {
        cloudRecordStateListeners.forEach {
            it.ruleToCompere()
        }
    }

    override fun cRuleToOther() {
        cloudRecordStateListeners.forEach {
            it.ruleToOther()
        }
    }


    protected fun cDrivenCloudRecordFail(state: FcrRecordingState) {
        cloudRecordStateListeners.forEach {
            it.onDrivenCloudRecordFailure(state)
        }
    }

}

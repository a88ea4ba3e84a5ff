/*
 * Defines the contract the component uses to drive recording and to receive state changes through
 * registered listeners, with release ending the controller's use.
 */
package cn.jalvilia.component.cloudrecord

import io.agora.agoracore.core2.bean.FcrRecordingState

interface ICloudRecordUIController {

    fun initController()

    fun start()

    fun requestStop()

    fun stop()

    fun resume()

    fun pause()

    fun onPanelStateChange(isExpend: Boolean)

    val state: FcrRecordingState


    fun addCloudRecordStateListener(cl: ICloudRecordUIStateListener)

    fun removeCloudRecordStateListener(cl: ICloudRecordUIStateListener)

    fun cRuleToOther()

    fun cRuleToCompere()

    fun release()
}

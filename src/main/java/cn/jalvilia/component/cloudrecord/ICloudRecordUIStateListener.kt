package cn.jalvilia.component.cloudrecord

import io.agora.agoracore.core2.bean.FcrRecordingState

/**
 * 封装云录制信息的监听
 */
interface ICloudRecordUIStateListener {

    /**
     * 当请求停止录制时
     */
    fun onRequestStop()

    /**
     * 当正在录制过程中，会触发成功或者失败
     * @param state 需要处理成功或者失败的状态
     */
    fun onDrivenCloudRecordFailure(state: FcrRecordingState){

    }

    /**
     * 当要转换成其他人的时候
     */
    fun ruleToOther(){

    }

    /**
     * 当需要转换成主持人的时候
     */
    fun ruleToCompere(){

    }

    /**
     * 当需要更新视图的时候
     */
    fun onStateChange(newState: FcrRecordingState, oldState: FcrRecordingState? = null)

}

/*
 * Keeps view-side implementers out of the controller-only operations. Every member listed here
 * gets a default body that throws IllegalAccessException, so a view implementing this interface
 * need not override them. Any call that reaches one of these defaults fails at run time instead of
 * silently doing nothing.
 */
package cn.jalvilia.component.cloudrecord

/**
 * 用于 UI 交互的接口
 */
interface ICloudRecordUIControllerForView : ICloudRecordUIController {
    /**
     * 当需要转换成主持人的时候
     */
    override fun cRuleToCompere() {
        // Overriding any of these methods in a view class would remove this guard.
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }

    /**
     * 当要转换成其他人的时候
     */
    override fun cRuleToOther() {
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }

    /**
     * 子 UI 可以通过这里监听事件
     */
    override fun addCloudRecordStateListener(cl: ICloudRecordUIStateListener) {
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }

    /**
     * 子UI 可以通过此方法移除注册的监听
     */
    override fun removeCloudRecordStateListener(cl: ICloudRecordUIStateListener) {
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }

    /**
     * 请求停止录制
     * UI 层获取到停止按钮点击后，需要弹窗二次确认，请使用此方法触发二次弹窗确认步骤
     */
    override fun requestStop() {
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }

    /**
     * 停止录制
     * UI 层获取到停止按钮点击后，并不需要二次弹窗确认，才可以使用此方法
     */
    override fun stop() {
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }

    /**
     * 拓展面板的显示状态改变后，需要使用此方法，为了调整子UI的显示逻辑
     * @param isExpend 是否当前已经被拓展
     */
    override fun onPanelStateChange(isExpend: Boolean){
        throw  IllegalAccessException("UI 的实现不允许调用此方法")
    }
}

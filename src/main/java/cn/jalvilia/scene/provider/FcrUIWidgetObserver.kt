package cn.jalvilia.scene.provider

/**
 * UI组件观察者接口
 * 用于接收UI组件之间传递的消息
 */
interface FcrUIWidgetObserver {
    /**
     * 接收UI组件消息的回调方法
     *
     * @param widgetId 接收消息的组件ID
     * @param message 接收到的消息内容
     */
    fun onWidgetMessage(widgetId: String, message: FcrUIWidgetMessage)
}

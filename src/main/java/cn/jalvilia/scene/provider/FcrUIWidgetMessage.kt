package cn.jalvilia.scene.provider

import java.io.Serializable

/**
 * UI组件消息类型密封类
 * 用于定义UI组件之间传递的消息类型
 */
sealed class FcrUIWidgetMessage: Serializable {
    /**
     * 点击消息
     */
    data object Clicked : FcrUIWidgetMessage()

    /**
     * 自定义消息
     * @param name 消息名称
     */
    data class Custom(val name: String): FcrUIWidgetMessage()
}

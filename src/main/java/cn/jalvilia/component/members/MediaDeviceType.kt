package cn.jalvilia.component.members

/**
 * 媒体设备类型枚举
 */
enum class MediaDeviceType {
    /**
     * 设备类型错误
     */
    ERROR,
    /**
     * 软件设备
     */
    SOFT_WARE,

    /**
     * 硬件设备
     */
    HARD_WARE
}

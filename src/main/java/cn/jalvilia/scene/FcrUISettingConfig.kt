package cn.jalvilia.scene

import java.io.Serializable

/**
 * UI设置项
 */
class FcrUISettingConfig constructor(
    // 媒体信息
    var media: FcrUIMediaConfig,

    // 通用设置
    var general: FcrUIGeneralConfig

) : Serializable

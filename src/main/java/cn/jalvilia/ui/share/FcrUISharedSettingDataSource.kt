/*
 * Process-wide singleton exposing the UI display settings as properties. The four boolean
 * properties read and write the general section of the config object taken from FcrSettingManager
 * at construction, and most setters also report the new value to a matching FcrSettingManager
 * callback. windowStyle is stored instead in SPreferenceManager under SP_WINDOW_STYLE.
 */
package cn.jalvilia.ui.share

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.scene.FcrUISettingConfig

import io.agora.core.common.helper.SPreferenceManager

class FcrUISharedSettingDataSource private constructor() {

    companion object {
        val WINDOW_STYLE_TOP_WINDOW = "window_style_top_window"

        val WINDOW_STYLE_BIG_WINDOW = "window_style_big_window"

        /**
         * Created when the companion is first used; shared() always returns this same instance.
         */
        private val shareSettingConfig = FcrUISharedSettingDataSource()

        fun shared(): FcrUISharedSettingDataSource {
            return shareSettingConfig
        }
    }

    val SP_WINDOW_STYLE = "cn.jalvilia.localConfig.spWindowStyle"

    /**
     * Fetched once; every getter below reads this object instead of its own backing field.
     */
    private var uiSettingConfig: FcrUISettingConfig = FcrSettingManager.uiSettingConfig;

    /**
     * 是否显示名字
     */
    var showMemberName: Boolean = uiSettingConfig.general.displayNameAfterJoin
        get() {
            return uiSettingConfig.general.displayNameAfterJoin
        }
        set(value) {
            field = value;
            uiSettingConfig.general.displayNameAfterJoin = value
            FcrSettingManager.onClickShowName(value);
        }

    /**
     * 隐藏无视频成员
     */
    var hideNoVideoMember: Boolean = uiSettingConfig.general.hideNonVideoMember
        get() {
            return uiSettingConfig.general.hideNonVideoMember
        }
        set(value) {
            field = value;
            uiSettingConfig.general.hideNonVideoMember = value
            FcrSettingManager.onClickHideNoVideo(value);
        }

    /**
     * 隐藏我的视频
     */
    var hideMyVideo: Boolean = uiSettingConfig.general.hideMyVideo
        get() {
            return uiSettingConfig.general.hideMyVideo
        }
        set(value) {
            field = value;
            // No FcrSettingManager callback follows here, unlike the other setters.
            uiSettingConfig.general.hideMyVideo = value
        }

    /**
     * 角色出声
     */
    var spotLight: Boolean = uiSettingConfig.general.enableVoiceMotivation
        get() {
            return uiSettingConfig.general.enableVoiceMotivation
        }
        set(value) {
            field = value;
            uiSettingConfig.general.enableVoiceMotivation = value;
            FcrSettingManager.onClickSpotLight(value);
        }

    /**
     * 播放窗口样式
     */
    var windowStyle: String = WINDOW_STYLE_BIG_WINDOW
        get() {
            // Read from preferences on every access, so a stored value outlives this instance;
            // with nothing stored, the big-window style is returned.
            return SPreferenceManager.get(SP_WINDOW_STYLE, WINDOW_STYLE_BIG_WINDOW)
        }
        set(value) {
            field = value;
            SPreferenceManager.put(SP_WINDOW_STYLE, value)
            FcrSettingManager.onClickWindowStyle(value);
        }


}

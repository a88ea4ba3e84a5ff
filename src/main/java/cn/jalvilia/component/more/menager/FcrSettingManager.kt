/*
 * Holds process-wide meeting settings: a shared UI setting config, the current meeting control
 * data, and language and theme choices stored through SPreferenceManager. Toggle calls fan out to
 * every registered FcrUISharedSettingListener. joinMeetingSetting replays the configured general
 * toggles to those listeners, then applies virtual background and beauty effects on the given
 * FcrCoreEngine, so listeners must be added before it runs to get the replay. release clears
 * listeners and resets meeting control data, but leaves uiSettingConfig and stored preferences
 * untouched.
 */
package cn.jalvilia.component.more.menager

import cn.jalvilia.component.more.data.FcrMeetingControlData
import cn.jalvilia.component.more.data.FcrSecurity
import cn.jalvilia.component.more.data.FcrSetting
import cn.jalvilia.component.more.data.FcrState
import cn.jalvilia.scene.FcrLanguage
import cn.jalvilia.scene.FcrUIGeneralConfig
import cn.jalvilia.scene.FcrUIMediaConfig
import cn.jalvilia.scene.FcrUISettingConfig
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.rte2.pub.AgoraRteVirtualBackgroundSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteBeautyOptions
import io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions
import io.agora.core.common.helper.SPreferenceManager
import java.io.File
import java.net.URLConnection
import java.util.Locale

/**
 * A single shared instance, so listeners and meeting data outlive any one screen until release is
 * called.
 */
object FcrSettingManager {
    /**
     * Holds each listener at most once, and dispatch follows registration order.
     */
    private val listeners = mutableListOf<FcrUISharedSettingListener>()
    /**
     * Created once and never replaced, even by release, so its media and general values carry over
     * between meetings.
     */
    val uiSettingConfig: FcrUISettingConfig =
        FcrUISettingConfig(media = FcrUIMediaConfig(), general = FcrUIGeneralConfig())
    var meetingControlData: FcrMeetingControlData = FcrMeetingControlData()

    /**
     * These getters read through meetingControlData on every access, so after release they reflect
     * the fresh instance rather than a stale snapshot.
     */
    val security: FcrSecurity get() = meetingControlData.getSecurity()
    val aIMeetingMinutes: FcrState get() = meetingControlData.getAIMeetingMinutes()
    val setting: FcrSetting get() = meetingControlData.getSetting()

    var languageIsChange = false

    /**
     * Picks ZH only when the device locale's language equals the ZH value; every other locale
     * falls back to EN.
     */
    private var language = if (Locale.getDefault().language != FcrLanguage.ZH.value) {
        FcrLanguage.EN.value
    } else {
        FcrLanguage.ZH.value
    }

    //appearance {theme}
    private var theme = -1

    var appearanceIsChange = false

    /**
     * Reads the stored choice; with nothing stored it uses the same locale rule as above. The cast
     * assumes the stored value is a String.
     */
    fun getLanguage(): String = SPreferenceManager.get(LANGUAGE, if (Locale.getDefault().language != FcrLanguage.ZH.value) {
        FcrLanguage.EN.value
    } else {
        FcrLanguage.ZH.value
    }) as String

    /**
     * Writes the value under LANGUAGE, reads it back through getLanguage and stores that under
     * locale_language, so both keys hold the same value afterwards.
     */
    fun setLanguage(value: String) {
        language = value
        SPreferenceManager.put(LANGUAGE, value)
        SPreferenceManager.put("locale_language", getLanguage())
    }

    /**
     * Returns -1 when no theme has been saved.
     */
    fun getTheme(): Int = SPreferenceManager.get(THEME, -1) as Int
    fun setTheme(value: Int) {
        theme = value
        SPreferenceManager.put(THEME, value)
    }

    /**
     * Each onClick method only forwards the new state to every registered listener; nothing is
     * stored here.
     */
    fun onClickShowName(isOn: Boolean) {
        listeners.forEach { it.onShowMemberNameChanged(isOn) }
    }

    fun onClickSpotLight(isOn: Boolean) {
        listeners.forEach { it.onSpotLightChanged(isOn) }
    }

    fun onClickHideMyVideo(isOn: Boolean) {
        listeners.forEach { it.onHideMyVideoChanged(isOn) }
    }

    fun onClickHideNoVideo(isOn: Boolean) {
        listeners.forEach { it.onHideNoVideoMemberChanged(isOn) }
    }

    fun onClickWindowStyle(style: String) {
        listeners.forEach { it.onWindowStyleChanged(style) }
    }

    /**
     * Listener replay runs first, then media effects, with the background step before the beauty
     * step.
     */
    fun joinMeetingSetting(coreEngine: FcrCoreEngine) {
        onClickShowName(uiSettingConfig.general.displayNameAfterJoin)
        onClickHideMyVideo(uiSettingConfig.general.hideMyVideo)
        onClickHideNoVideo(uiSettingConfig.general.hideNonVideoMember)
        onClickSpotLight(uiSettingConfig.general.enableVoiceMotivation)
        openBackground(coreEngine)
        openBeautyFiler(coreEngine)
    }

    /**
     * Does nothing when beauty is disabled; otherwise enables beauty on the enhancer before
     * pushing the levels taken from uiSettingConfig.media.
     */
    fun openBeautyFiler(coreEngine: FcrCoreEngine) {
        if (!uiSettingConfig.media.enableBeautyFilter) return

        coreEngine.mobileMediaControl.videoEffectEnhancer.enableBeauty()
        val beautyOptions = AgoraRteBeautyOptions()
        beautyOptions.lighteningLevel = uiSettingConfig.media.beautyWhiteningLevel
        beautyOptions.smoothnessLevel = uiSettingConfig.media.beautySmoothingLevel
        beautyOptions.rednessLevel = uiSettingConfig.media.beautyBrighteningLevel
        coreEngine.mobileMediaControl.videoEffectEnhancer.setBeautyOptions(beautyOptions)
    }

    /**
     * Returns early unless virtual background is enabled and a background name is selected.
     */
    fun openBackground(coreEngine: FcrCoreEngine) {
        if (!uiSettingConfig.media.enableVirtualBackground) return

        if (uiSettingConfig.media.selectedVirtualBackgroundName.isEmpty()) return

        // 2 = image background, 4 = video background
        if (getBackgroundType() == 2 || getBackgroundType() == 4) {
            // A name whose type resolves to 0 leaves the enhancer untouched, so an unrecognised
            // extension applies no background at all.
            coreEngine.mobileMediaControl.videoEffectEnhancer.enableVirtualBackground()
            val virtualBackgroundOptions = AgoraRteVirtualBackgroundOptions()
            virtualBackgroundOptions.type = if (getBackgroundType() == 2) AgoraRteVirtualBackgroundSourceType.image else AgoraRteVirtualBackgroundSourceType.video
            virtualBackgroundOptions.source = uiSettingConfig.media.selectedVirtualBackgroundName
            coreEngine.mobileMediaControl.videoEffectEnhancer.setVirtualBackgroundOptions(
                virtualBackgroundOptions
            )
        }
    }

    /**
     * Classifies by file name only, through the guessed MIME type, and never inspects file
     * content. Example: bg.jpg guesses image/jpeg and gives 2, and a name whose guess starts with
     * video gives 4.
     */
    private fun getBackgroundType(): Int {
        val path = uiSettingConfig.media.selectedVirtualBackgroundName
        return when {
            isImageByMime(path) -> 2
            isVideoByMime(path) -> 4
            else -> 0 // neither an image nor a video
        }
    }

    /**
     * Only the last path segment is used. A null guess for an unknown extension makes both checks
     * below return false.
     */
    private fun getMimeType(filePath: String): String? {
        val file = File(filePath)
        return URLConnection.guessContentTypeFromName(file.name)
    }

    private fun isImageByMime(filePath: String): Boolean = getMimeType(filePath)?.startsWith("image") ?: false

    private fun isVideoByMime(filePath: String): Boolean = getMimeType(filePath)?.startsWith("video") ?: false

    /**
     * Membership is checked with equals, so an equal listener added twice is kept once.
     */
    fun addListener(listener: FcrUISharedSettingListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: FcrUISharedSettingListener) {
        listeners.remove(listener)
    }


    /**
     * After this call, listeners must be added again before the next joinMeetingSetting, or its
     * replay reaches no one.
     */
    fun release() {
        listeners.clear()
        meetingControlData = FcrMeetingControlData()
    }

}

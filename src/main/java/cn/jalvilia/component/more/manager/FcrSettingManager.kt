/*
 * Holds the process-wide meeting settings and sends changes out to registered listeners. UI
 * components change the shared FcrUISettingConfig, and this object reads it to drive the engine.
 * openBackground and openBeautyFiler turn the stored media flags into videoEffectEnhancer calls.
 * joinMeetingSetting replays the general flags through the onClick methods, then applies both
 * effects. Meeting-control lookups go to whichever FcrMeetingControlData is currently assigned.
 */
package cn.jalvilia.component.more.manager

import cn.jalvilia.component.more.meetingcontrol.data.FcrMeetingControlData
import cn.jalvilia.component.more.meetingcontrol.data.FcrSecurity
import cn.jalvilia.component.more.meetingcontrol.data.FcrSetting
import cn.jalvilia.component.more.meetingcontrol.data.FcrState
import cn.jalvilia.scene.FcrSceneType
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
import java.util.concurrent.CopyOnWriteArrayList

object FcrSettingManager {
    /**
     * A copy-on-write list lets the onClick methods iterate over a snapshot, so a listener that
     * adds or removes listeners during a callback does not cause a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<FcrUISharedSettingListener>()

    val uiSettingConfig = FcrUISettingConfig(
        FcrUIMediaConfig(),
        FcrUIGeneralConfig()
    )

    /**
     * Because this is a var it can be replaced, and the three getters below always read the
     * current instance.
     */
    var meetingControlData = FcrMeetingControlData()

    // The getter always reads the persisted value from preferences.
    var theme: Int = -1
        get() = SPreferenceManager.get(THEME, -1) as Int
        set(value) {
            field = value
            SPreferenceManager.put(THEME, value)
        }

    var languageIsChange = false

    var appearanceIsChange = false

    var isAcceptRequest = true

    fun onClickShowName(isOn: Boolean) {
        listeners.forEach {
            it.onShowMemberNameChanged(isOn)
        }
    }

    fun onClickSpotLight(isOn: Boolean) {
        listeners.forEach {
            it.onSpotLightChanged(isOn)
        }
    }

    fun onClickHideMyVideo(isOn: Boolean) {
        listeners.forEach {
            it.onHideMyVideoChanged(isOn)
        }
    }

    fun onClickHideNoVideo(isOn: Boolean) {
        listeners.forEach {
            it.onHideNoVideoMemberChanged(isOn)
        }
    }

    fun onClickWindowStyle(style: String) {
        listeners.forEach {
            it.onWindowStyleChanged(style)
        }
    }

    fun getSecurity(sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE): FcrSecurity {
        return meetingControlData.getSecurity(sceneType)
    }

    fun getAIMeetingMinutes(sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE): FcrState? {
        return meetingControlData.getAIMeetingMinutes(sceneType)
    }

    fun getSetting(sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE): FcrSetting? {
        return meetingControlData.getSetting(sceneType)
    }

    fun joinMeetingSetting(coreEngine: FcrCoreEngine) {
        // Each onClick call only notifies listeners with the stored value; nothing here writes
        // back into uiSettingConfig.
        onClickShowName(uiSettingConfig.general.displayNameAfterJoin)
        onClickHideMyVideo(uiSettingConfig.general.hideMyVideo)
        onClickHideNoVideo(uiSettingConfig.general.hideNonVideoMember)
        onClickSpotLight(uiSettingConfig.general.enableVoiceMotivation)
        openBackground(coreEngine)
        openBeautyFiler(coreEngine)
    }

    fun openBeautyFiler(coreEngine: FcrCoreEngine) {
        // When the filter is disabled this returns without any engine call, so it never turns off
        // a beauty effect that is already enabled on the engine.
        if (!uiSettingConfig.media.enableBeautyFilter) {
            return
        }
        // Each level is copied from the media config when this method runs, so a later config
        // change takes effect only after another call.
        coreEngine.mobileMediaControl.videoEffectEnhancer.enableBeauty()
        val beautyOptions = AgoraRteBeautyOptions()
        beautyOptions.lighteningLevel = uiSettingConfig.media.beautyWhiteningLevel
        beautyOptions.smoothnessLevel = uiSettingConfig.media.beautySmoothingLevel
        beautyOptions.rednessLevel = uiSettingConfig.media.beautyBrighteningLevel
        coreEngine.mobileMediaControl.videoEffectEnhancer.setBeautyOptions(beautyOptions)
    }

    fun openBackground(coreEngine: FcrCoreEngine) {
        if (uiSettingConfig.media.enableVirtualBackground &&
            uiSettingConfig.media.selectedVirtualBackgroundName.isNotEmpty()
        ) {
            // If the name's type cannot be classified, the method returns before
            // enableVirtualBackground and leaves the engine untouched.
            val type = getBackgroundType() ?: return
            coreEngine.mobileMediaControl.videoEffectEnhancer.enableVirtualBackground()
            val virtualBackgroundOptions = AgoraRteVirtualBackgroundOptions()
            virtualBackgroundOptions.type = type
            virtualBackgroundOptions.source =
                uiSettingConfig.media.selectedVirtualBackgroundName
            coreEngine.mobileMediaControl.videoEffectEnhancer.setVirtualBackgroundOptions(
                virtualBackgroundOptions
            )
        }
    }

    /**
     * Classifies by the file name's extension only and never opens the file. For example,
     * "/sdcard/bg/beach.png" gives "image/png", so the type is image. "notes.txt" gives
     * "text/plain", which matches neither prefix, so the result is null.
     */
    private fun getBackgroundType(): AgoraRteVirtualBackgroundSourceType? {
        val path = uiSettingConfig.media.selectedVirtualBackgroundName
        return when {
            isImageByMime(path) -> {
                AgoraRteVirtualBackgroundSourceType.image
            }
            isVideoByMime(path) -> {
                AgoraRteVirtualBackgroundSourceType.video
            }
            else -> {
                null
            }
        }
    }

    /**
     * File.name drops the directory part, so only the last path segment reaches
     * guessContentTypeFromName, which returns null for an unknown extension.
     */
    private fun getMimeType(filePath: String): String? {
        val file = File(filePath)
        return URLConnection.guessContentTypeFromName(file.name)
    }

    private fun isImageByMime(filePath: String): Boolean {
        // A null MIME type falls back to false, so an unknown extension is treated as neither
        // image nor video.
        return getMimeType(filePath)?.startsWith("image") ?: false
    }

    private fun isVideoByMime(filePath: String): Boolean {
        return getMimeType(filePath)?.startsWith("video") ?: false
    }

    fun addListener(listener: FcrUISharedSettingListener) {
        // The contains check keeps a listener from being registered twice and so notified twice
        // for each change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: FcrUISharedSettingListener) {
        listeners.remove(listener)
    }

    fun release() {
        // Only the listeners are dropped; uiSettingConfig, meetingControlData and the flags keep
        // their values.
        listeners.clear()
    }
}

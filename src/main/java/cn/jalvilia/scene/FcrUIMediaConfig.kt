/*
 * Persists the user's media preferences (camera and microphone expected-off flags, audio
 * auto-connect, virtual background and beauty filter settings) through a local storage control
 * fetched once when the instance is built. Every getter reads storage on each access, and every
 * setter writes straight through. Nothing is cached between calls, so separate instances see each
 * other's changes. No call order is needed, and an unset key yields the default passed to read.
 */
package cn.jalvilia.scene

import cn.jalvilia.scene.provider.FcrUILocalStorageControl
import cn.jalvilia.scene.provider.FcrUILocalStorageProvider

/**
 * @Description: 媒体状态缓存
 */
class FcrUIMediaConfig {

    companion object {
        /**
         * Each storage key carries the class name as a prefix so it does not clash with keys that
         * use another prefix. Renaming a key orphans any values already saved under the old name.
         */
        const val CAMERA_EXPECTED_OFF_KEY = "FcrUIMediaConfig_cameraExpectedOff"
        const val MICROPHONE_EXPECTED_OFF_KEY = "FcrUIMediaConfig_microphoneExpectedOff"
        const val AUTO_CONNECT_AUDIO_KEY = "FcrUIMediaConfig_autoConnectAudio"

        const val ENABLE_VIRTUAL_BACKGROUND_KEY = "FcrUIMediaConfig_enableVirtualBackground"
        const val SELECTED_VIRTUAL_BACKGROUND_NAME_KEY = "FcrUIMediaConfig_currentVirtualBackground"

        const val ENABLE_BEAUTY_FILTER_KEY = "FcrUIMediaConfig_enableBeautyFilter"
        const val BEAUTY_WHITENING_LEVEL_KEY = "FcrUIMediaConfig_beautyWhiteningLevel"
        const val BEAUTY_SMOOTHING_LEVEL_KEY = "FcrUIMediaConfig_beautySmoothingLevel"
        const val BEAUTY_BRIGHTENING_LEVEL_KEY = "FcrUIMediaConfig_beautyBrighteningLevel"
    }

    /**
     * This may be null. In that case every accessor skips storage through safe calls, so writes
     * are dropped and reads fall back to a default.
     */
    val localStorageProvider: FcrUILocalStorageControl? = FcrUILocalStorageProvider.localStorageControl

    /**
     * The getter compares the result with true, so a null provider or any non-true result reads as
     * false even though the default passed in is true. For example, with no provider this property
     * returns false.
     */
    var autoConnectAudio: Boolean = true
        get() = localStorageProvider?.read(AUTO_CONNECT_AUDIO_KEY, true) == true
        set(value) {
            field = value
            localStorageProvider?.write(AUTO_CONNECT_AUDIO_KEY, value)
        }

    var cameraExpectedOff: Boolean = true
        get() = localStorageProvider?.read(CAMERA_EXPECTED_OFF_KEY, true) == true
        set(value) {
            field = value
            localStorageProvider?.write(CAMERA_EXPECTED_OFF_KEY, value)
        }

    var microphoneExpectedOff: Boolean = true
        get() = localStorageProvider?.read(MICROPHONE_EXPECTED_OFF_KEY, true) == true
        set(value) {
            field = value
            localStorageProvider?.write(MICROPHONE_EXPECTED_OFF_KEY, value)
        }

    var enableVirtualBackground: Boolean = false
        get() = localStorageProvider?.read(ENABLE_VIRTUAL_BACKGROUND_KEY, false) == true
        set(value) {
            field = value
            localStorageProvider?.write(ENABLE_VIRTUAL_BACKGROUND_KEY, value)
        }

    /**
     * Returns the empty string both for an unset key and when the provider is null.
     */
    var selectedVirtualBackgroundName: String = ""
        get() = localStorageProvider?.read(SELECTED_VIRTUAL_BACKGROUND_NAME_KEY, "") ?: ""
        set(value) {
            field = value
            localStorageProvider?.write(SELECTED_VIRTUAL_BACKGROUND_NAME_KEY, value)
        }

    var enableBeautyFilter: Boolean = false
        get() = localStorageProvider?.read(ENABLE_BEAUTY_FILTER_KEY, false) == true
        set(value) {
            field = value
            localStorageProvider?.write(ENABLE_BEAUTY_FILTER_KEY, value)
        }

    /**
     * The level defaults to 0.5 when the key is unset or there is no provider. The setter stores
     * any float as given, with no clamping to a range.
     */
    var beautyWhiteningLevel: Float = 0.5f
        get() = localStorageProvider?.read(BEAUTY_WHITENING_LEVEL_KEY, 0.5f) ?: 0.5f
        set(value) {
            field = value
            localStorageProvider?.write(BEAUTY_WHITENING_LEVEL_KEY, value)
        }

    var beautySmoothingLevel: Float = 0.5f
        get() = localStorageProvider?.read(BEAUTY_SMOOTHING_LEVEL_KEY, 0.5f) ?: 0.5f
        set(value) {
            field = value
            localStorageProvider?.write(BEAUTY_SMOOTHING_LEVEL_KEY, value)
        }

    var beautyBrighteningLevel: Float = 0.5f
        get() = localStorageProvider?.read(BEAUTY_BRIGHTENING_LEVEL_KEY, 0.5f) ?: 0.5f
        set(value) {
            field = value
            localStorageProvider?.write(BEAUTY_BRIGHTENING_LEVEL_KEY, value)
        }

    /**
     * Each interpolated property runs its getter, so building this string performs nine storage
     * reads.
     */
    override fun toString(): String {
        return "FcrUIMediaConfig(cameraExpectedOff=$cameraExpectedOff, microphoneExpectedOff=$microphoneExpectedOff, " +
                "autoConnectAudio=$autoConnectAudio, enableVirtualBackground=$enableVirtualBackground, " +
                "selectedVirtualBackgroundName=$selectedVirtualBackgroundName, enableBeautyFilter=$enableBeautyFilter, " +
                "beautyWhiteningLevel=$beautyWhiteningLevel, beautySmoothingLevel=$beautySmoothingLevel, " +
                "beautyBrighteningLevel=$beautyBrighteningLevel)"
    }
}

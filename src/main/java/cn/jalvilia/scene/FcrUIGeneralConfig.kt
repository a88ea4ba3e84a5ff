/*
 * Exposes UI preferences as properties whose values live in a local storage control and a language
 * utility, not in memory. Each Boolean getter reads its key from storage on every access, with a
 * default per key. Each setter writes through to storage. The backing fields are assigned but
 * never read. The language property resolves the stored code against FcrUILocalizableLanguage and
 * falls back to the system locale. Changes are only persisted; no listener is called.
 */
package cn.jalvilia.scene

import cn.jalvilia.scene.provider.FcrUILocalStorageControl
import cn.jalvilia.scene.provider.FcrUILocalStorageProvider
import cn.jalvilia.utils.FcrLanguageUtil
import java.util.Locale

/**
 * Avoid externally notifying changes to the configuration.
 *
 * If you need configuration changes to take effect immediately upon modification, please use SDK-associated interface configuration.
 *
 */
class FcrUIGeneralConfig {
    /**
     * These are the storage keys for the persisted flags. Renaming one leaves values saved under
     * the old key unread. ENABLE_SOUND_AUDIO backs enableJoinSound.
     */
    companion object {
        const val HIDE_NON_VIDEO_MEMBER_KEY = "FcrUIGeneralConfig_hideNonVideoMember"
        const val HIDE_MY_VIDEO_KEY = "FcrUIGeneralConfig_hideMyVideo"
        const val ENABLE_VOICE_MOTIVATION_KEY = "FcrUIGeneralConfig_enableVoiceMotivation"
        const val DISPLAY_NAME_AFTER_JOIN_KEY = "FcrUIGeneralConfig_displayNameAfterJoin"
        const val ENABLE_SOUND_AUDIO ="FcrUIGeneralConfig_enableJoinSound"
    }

    /**
     * Fetched once when the instance is created. If it is null, setters store nothing and every
     * Boolean getter returns false, even for flags declared true, because null == true is false.
     */
    val localStorageProvider: FcrUILocalStorageControl? = FcrUILocalStorageProvider.localStorageControl

    /**
     * Whether to display participants with non-receive video streams.
     */
    var hideNonVideoMember: Boolean = false
        get() = localStorageProvider?.read(HIDE_NON_VIDEO_MEMBER_KEY, false) == true
        set(value) {
            field = value
            localStorageProvider?.write(HIDE_NON_VIDEO_MEMBER_KEY, value)
        }

    /**
     * Set the language.
     */
    var language: FcrUILocalizableLanguage? = null
        get() {
            // Reads the stored code each time. A code with no matching entry, such as "jp", falls
            // through to the locale default, so this getter never yields null.
            val currentLanguage = FcrLanguageUtil.getCurrentLanguage()
            return FcrUILocalizableLanguage.entries.firstOrNull {
                it.value == currentLanguage
            } ?: getDefaultLanguage()
        }
        set(value) {
            field = value
            // Setting null stores nothing, so the previous language stays in effect.
            value?.let { FcrLanguageUtil.putLanguage(it.value) }
        }

    /**
     * Whether to hide the local video.
     */
    var hideMyVideo: Boolean = false
        get() = localStorageProvider?.read(HIDE_MY_VIDEO_KEY, false) == true
        set(value) {
            field = value
            localStorageProvider?.write(HIDE_MY_VIDEO_KEY, value)
        }

    /**
     * Whether to enable the voice motivation, which lets stream prompt the presentation when they are speaking.
     */
    var enableVoiceMotivation: Boolean = true
        get() = localStorageProvider?.read(ENABLE_VOICE_MOTIVATION_KEY, true) == true
        set(value) {
            field = value
            localStorageProvider?.write(ENABLE_VOICE_MOTIVATION_KEY, value)
        }


    /**
     * Whether to display the user's name after joining.
     */
    var displayNameAfterJoin: Boolean = true
        get() = localStorageProvider?.read(DISPLAY_NAME_AFTER_JOIN_KEY, true) == true
        set(value) {
            field = value
            localStorageProvider?.write(DISPLAY_NAME_AFTER_JOIN_KEY, value)
        }

    /**
     * Whether enable joinSoundAudio.
     */
    var enableJoinSound: Boolean = true
        get() = localStorageProvider?.read(ENABLE_SOUND_AUDIO, true) == true
        set(value) {
            field = value
            localStorageProvider?.write(ENABLE_SOUND_AUDIO,value)
        }

    /**
     * Each value is read through its getter, so printing reads from storage. enableJoinSound
     * appears under the label playSoundAudio.
     */
    override fun toString(): String {
        return "FcrUIGeneralConfig(hideNonVideoMember=$hideNonVideoMember, hideMyVideo=$hideMyVideo, " +
                "enableVoiceMotivation=$enableVoiceMotivation, " +
                "displayNameAfterJoin=$displayNameAfterJoin, " +
                "playSoundAudio=$enableJoinSound, " +
                "language=$language"
    }

    private fun getDefaultLanguage() : FcrUILocalizableLanguage? {
        // Compares only the language part, ignoring case. A zh_TW or zh_CN locale gives zh, and
        // fr_FR gives en.
        return if (Locale.getDefault().language.equals(Locale.SIMPLIFIED_CHINESE.language, true)) {
            FcrUILocalizableLanguage.zh
        } else {
            FcrUILocalizableLanguage.en
        }
    }
}

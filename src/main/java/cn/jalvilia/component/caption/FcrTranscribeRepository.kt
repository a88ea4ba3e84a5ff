/*
 * Keeps the local view of a room's speech-to-text feature: the caption and transcription states,
 * the chosen translation language, the bilingual flags and a key-ordered list of transcription
 * entries. The sttObserver receives state changes and raw STT events from sttControl. It pushes
 * the events into an FcrSttProvider, whose sentence callbacks are turned into display entries and
 * passed to the single registered listener. Each sentence is shaped by the current translation
 * language and the matching bilingual flag before it is stored or shown. Call release when done,
 * so that both registrations are removed.
 */
package cn.jalvilia.component.caption

import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.component.transcription.FcrRealtimeTranscription
import cn.jalvilia.component.transcription.FcrSttProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrLanguageConfig
import io.agora.agoracore.core2.bean.FcrRoomSessionParams
import io.agora.agoracore.core2.bean.FcrSttEvent
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrSttObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import java.util.concurrent.ConcurrentSkipListMap

class FcrTranscribeRepository(val roomControl: FcrBaseRoomControl<*>) {
    companion object {
        const val TAG = "FcrTranscribeRepository"
    }

    private var roomId: String = roomControl.roomInfo.roomId ?: ""

    // 本地字幕状态
    private var captionState: FcrSttSate = FcrSttSate.STOPPED

    // 转写状态
    private var transcribingState: FcrSttSate = FcrSttSate.STOPPED

    // 当前选择的翻译语种
    private var curTranslateLanguage: FcrLanguage? = null

    // 当前转写面板是否开启双语
    private var transcriptionBilingualism: Boolean = false

    // 当前字幕面板是否开启双语
    private var captionBilingualism: Boolean = false

    /**
     * Registered with sttControl in init and removed in release. It copies state changes into the
     * cached fields and forwards every STT event to sttProvider, so sentence text arrives through
     * sttProviderListener rather than here.
     */
    private val sttObserver = object : FcrSttObserver {
        // Any state other than STARTED, not only STOPPED, sends the close value to the menu. The
        // cached transcribingState set below decides whether new sentences are added to the list.
        override fun onTranscribingStateUpdated(
            roomId: String,
            state: FcrSttSate,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // 同步主动作菜单里的转写开关
            FcrBuildMenuEventUtil.sendBuildIconEvent(
                roomId, if (state == FcrSttSate.STARTED) 1 else 2 /*closeTranscription*/,
                FcrMenuData(FcrMenuType.TRANSCRIPTION)
            )
            transcribingState = state
            listener?.onTranscriptionStateChanged(state)
        }

        override fun onLocalCaptionStateUpdated(
            roomId: String,
            state: FcrSttSate,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // Only the cached field changes here. getCaptionState returns it, and
            // onLastSttSentenceUpdated drops captions unless it is STARTED.
            captionState = state
            listener?.onCaptionStateChanged(captionState)
        }

        override fun onSttEventReceived(roomId: String, event: FcrSttEvent) {
            sttProvider.receiveSttEvent(event)
        }

    }

    /**
     * Runs with the repository as receiver. When sttControl or its config is missing, the provider
     * is built with a limit of 500.
     */
    private val sttProvider = let {
        val cacheMaxLimit = roomControl.sttControl?.config?.cacheMaxLimit ?: 500
        FcrSttProvider(cacheMaxLimit)
    }

    // 实时转写列表
    private val realtimeTranscription = ConcurrentSkipListMap<Long, FcrRealtimeTranscription>()
    private var caption = FcrRealtimeTranscription.FcrTranscription()
    /**
     * Both sentence callbacks share updateRealtimeTranscription and are ignored while the cached
     * transcribingState is not STARTED. Sentences that arrive while transcription is off never
     * enter the list.
     */
    private val sttProviderListener = object : FcrSttProvider.OnFcrSttProviderListener {

        override fun onSttSentenceAdded(sentence: FcrSentence) {
            if (transcribingState != FcrSttSate.STARTED) return
            updateRealtimeTranscription(sentence)
        }

        override fun onSttSentenceUpdated(sentence: FcrSentence) {
            if (transcribingState != FcrSttSate.STARTED) return
            updateRealtimeTranscription(sentence)
        }


        // With a translation language set and bilingual off, the translated text becomes the
        // entry's source text and the translation slot stays empty; for example, a sentence with
        // translation "hola" shows only "hola". If that translation is still empty, the sentence
        // is skipped until a later update carries it. With no language, or with bilingual on, both
        // texts are kept as given.
        private fun updateRealtimeTranscription(sentence: FcrSentence) {
            val sourceText = sentence.transcript.text
            val translationText = sentence.translation[curTranslateLanguage]?.text ?: ""
            val finalTranscriptionSourceText: String
            val finalTranscriptionTranslationText: String
            if (curTranslateLanguage == null || transcriptionBilingualism) {
                finalTranscriptionSourceText = sourceText
                finalTranscriptionTranslationText = translationText
            } else {
                if (translationText.isEmpty()) {
                    return
                }
                finalTranscriptionSourceText = translationText
                finalTranscriptionTranslationText = ""
            }
            // Whether the startTs key is already present decides the notification. An existing key
            // is a revision of the same sentence and only that item is reported; a new key reports
            // the whole list.
            val isExist = realtimeTranscription.containsKey(sentence.startTs)
            val transcription = FcrRealtimeTranscription.FcrTranscription.from(sentence).apply {
                this.sourceText = finalTranscriptionSourceText
                this.translationText = finalTranscriptionTranslationText
            }
            // The skip-list map is sorted by key, so every list handed out is in ascending key
            // order. Tips from sendTranscriptionTipMessage sit among the sentences by their own
            // key.
            realtimeTranscription[sentence.startTs] = transcription
            if (isExist) {
                listener?.onTranscriptionItemChanged(transcription)
            } else {
                listener?.onTranscriptionListChanged(realtimeTranscription.values.toList())
            }
        }

        // Drives the single caption line, separate from the list. It follows captionState and
        // captionBilingualism instead of the transcription settings, and it replaces caption on
        // each call rather than keeping a history.
        override fun onLastSttSentenceUpdated(sentence: FcrSentence?) {
            if (sentence == null) return
            if (captionState != FcrSttSate.STARTED) return
            val sourceText = sentence.transcript.text
            val translationText = sentence.translation[curTranslateLanguage]?.text ?: ""
            val finalCaptionSourceText: String
            val finalCaptionTranslationText: String
            caption = FcrRealtimeTranscription.FcrTranscription.from(sentence)
            if (curTranslateLanguage == null || captionBilingualism) {
                finalCaptionSourceText = sourceText
                finalCaptionTranslationText = translationText
            } else {
                // When a translation is wanted but not yet present, the listener is not called, so
                // the caption last reported to it stays shown.
                if (translationText.isEmpty()) {
                    return
                }
                finalCaptionSourceText = translationText
                finalCaptionTranslationText = ""
            }
            caption.sourceText = finalCaptionSourceText
            caption.translationText = finalCaptionTranslationText
            listener?.onCationChanged(caption)
        }
    }

    /**
     * Runs after every property initializer above it, so sttProvider and both listener objects
     * exist before the observer is registered and events can reach them.
     */
    init {
        roomControl.sttControl?.addObserver(sttObserver)
        sttProvider.addOnFcrSttProviderListener(sttProviderListener)
        // 获取一次最新的字幕和转写状态
        captionState = roomControl.sttControl?.localCaptionState ?: FcrSttSate.STOPPED
        transcribingState = roomControl.sttControl?.transcribingState ?: FcrSttSate.STOPPED
        // 此时前面的监听已经注册，需要手动打开主动作菜单转写开关
        if (getTranscriptionState() == FcrSttSate.STARTED) {
            val roomId = roomControl.roomInfo.roomId ?: ""
            FcrBuildMenuEventUtil.sendBuildIconEvent(
                roomId, 1 /*openTranscription*/, FcrMenuData(FcrMenuType.TRANSCRIPTION)
            )
        }
    }

    interface OnFcrTranscribeRepositoryListener {
        fun onTranscriptionStateChanged(state: FcrSttSate)
        fun onTranscriptionListChanged(transcriptions: List<FcrRealtimeTranscription>)
        fun onTranscriptionItemChanged(item: FcrRealtimeTranscription.FcrTranscription)
        fun onCationChanged(caption: FcrRealtimeTranscription.FcrTranscription)
        fun onCaptionStateChanged(state: FcrSttSate)
    }

    /**
     * Only one listener is held: setting a new one replaces the old, and events before any
     * listener is set are not replayed.
     */
    private var listener: OnFcrTranscribeRepositoryListener? = null

    /**
     * onlyStartedCanSend默认为true表示只有转写开始了才能发送消息，否则不发送
     * 如果需要转写未开始也能发转写无效这样的提示消息，传false
     */
    fun sendTranscriptionTipMessage(message: String, onlyStartedCanSend: Boolean = true) {
        // A null state, which occurs when sttControl is absent, is not STOPPED, so the tip is
        // still added.
        if (onlyStartedCanSend && getTranscriptionState() == FcrSttSate.STOPPED) return
        // The current time in milliseconds becomes the map key, so an entry already stored under
        // that same key is replaced.
        val startTs = System.currentTimeMillis()
        realtimeTranscription[startTs] =
            FcrRealtimeTranscription.FcrTranscriptionTip(message)
        listener?.onTranscriptionListChanged(realtimeTranscription.values.toList())
    }

    /**
     * toList makes a new list, so later map changes do not alter what the caller holds.
     */
    fun getTranscriptions(): List<FcrRealtimeTranscription> = realtimeTranscription.values.toList()

    /**
     * Reads sttControl directly rather than the cached transcribingState, and is null when
     * sttControl is absent.
     */
    fun getTranscriptionState() = roomControl.sttControl?.transcribingState

    fun getConfig() = roomControl.sttControl?.config

    fun getSourceLanguage() = roomControl.sttControl?.sourceLanguage

    fun updateRoomProperties() {
        // Writes the flag that transcribeHasOpen reads back from the same stt.transcribingChanged
        // path.
        roomControl.updateRoomProperties(mapOf("stt" to mapOf("transcribingChanged" to true)))
    }

    fun transcribeHasOpen(): Boolean {
        // A missing or non-Boolean value counts as false.
        return roomControl.getRoomPropertiesByKeyPath("stt.transcribingChanged") as? Boolean ?: false
    }

    fun getPermission(action: FcrPermissionAction): Boolean {
        return roomControl.privilegeControl?.getLocalUserPermissionInfo(action)?.enable ?: false
    }


    fun getModifyPermission(): Boolean {
        val data = roomControl.privilegeControl?.getSecurityInfo(FcrSecurityAction.STT)?.info?.payload
            ?: return false
        // The value must be an Int equal to 1. A missing key, or a number of another type such as
        // Long, is cast to null and read as 0, giving false.
        val flag: Int = (data["modify"] as? Int) ?: 0
        return flag == 1
    }

    /**
     * No local state is set here; captionState changes only when the observer reports it.
     */
    fun startCaption(config: FcrLanguageConfig, callback: FcrCallback<Any>) {
        roomControl.sttControl?.startCaption(config, callback)
    }

    fun stopCaption(callback: FcrCallback<Any>) {
        roomControl.sttControl?.stopCaption(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                // Set before the caller's callback, so getCaptionState already returns STOPPED
                // inside it without waiting for the observer.
                captionState = FcrSttSate.STOPPED
                callback.onSuccess(res)
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }

    fun startTranscribe(config: FcrLanguageConfig, callback: FcrCallback<Any>) {
        roomControl.sttControl?.startTranscribing(config, callback)
    }

    fun stopTranscribe(callback: FcrCallback<Any>) {
        roomControl.sttControl?.stopTranscribing(callback)
    }

    fun updateSourceLanguage(language: FcrLanguage, callback: FcrCallback<Any>) {
        // Without the permission, nothing is sent and callback is never invoked.
        if (getPermission(FcrPermissionAction.STT_MODIFY_SPEECH_LANGUAGE)) {
            roomControl.sttControl?.updateSourceLanguage(language, callback)
        }
    }

    fun subscribeTranslateLanguage(language: FcrLanguage, callback: FcrCallback<Any>) {
        // Subscribing again to the current language returns at once, without calling callback.
        if (curTranslateLanguage == language) return
        roomControl.sttControl?.subscribeTranslateLanguage(language, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                // Stored only on success, so a failed request leaves sentence formatting on the
                // previous language.
                curTranslateLanguage = language
                callback.onSuccess(res)
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }

    fun unsubscribeTranslateLanguage(callback: FcrCallback<Any>) {
        // With nothing subscribed, the call succeeds locally with an empty string and sttControl
        // is not contacted.
        if (curTranslateLanguage == null) {
            callback.onSuccess("")
            return
        }
        roomControl.sttControl?.unsubscribeTranslateLanguage(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                // With no language set, later sentences show their original text and are no longer
                // held back while they wait for a translation.
                curTranslateLanguage = null
                callback.onSuccess(res)
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }

    fun sendTranscriptionRequest() {
        // A missing user control or local user ends the request silently, without a toast.
        val userControl = roomControl.userControl ?: return
        val localUser = userControl.localUser ?: return
        val payload = mapOf(
            "sender" to mapOf(
                "userId" to localUser.userId,
                "userName" to localUser.userName,
                "userRole" to localUser.role.index
            )
        )
        val params = FcrRoomSessionParams(
            "REQUEST_OPEN_TRANSCRIBING",
            20,
            payload
        )
        // Only hosts and co-hosts are targeted. The outcome is shown as a toast and is not
        // reported to the caller.
        roomControl.roomSessionControl?.startRoomSession(
            params,
            arrayOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST),
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    FcrToast.normal(R.string.fmt_attendies_tips_request_send)
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
                }
            })
    }

    fun setOnFcrTranscribeRepositoryListener(listener: OnFcrTranscribeRepositoryListener) {
        this.listener = listener
    }

    /**
     * Returns the cached field, which the observer and stopCaption update, unlike
     * getTranscriptionState.
     */
    fun getCaptionState() = captionState

    fun getTranscriptionBilingualism() = transcriptionBilingualism

    /**
     * Affects only sentences processed afterwards; entries already in the list keep their text.
     */
    fun setTranscriptionBilingualism(transcriptionBilingualism: Boolean) {
        this.transcriptionBilingualism = transcriptionBilingualism
    }

    fun getCaptionBilingualism() = captionBilingualism

    fun setCaptionBilingualism(captionBilingualism: Boolean) {
        this.captionBilingualism = captionBilingualism
    }

    // 是否开启了字幕翻译
    fun isCaptionTranslationEnabled() =
        curTranslateLanguage != null && curTranslateLanguage != getSourceLanguage()

    /**
     * Removes both registrations so that no further events reach this repository or its listener.
     * The entry list and cached states are kept.
     */
    fun release() {
        roomControl.sttControl?.removeObserver(sttObserver)
        sttProvider.removeOnFcrSttProviderListener(sttProviderListener)
    }
}

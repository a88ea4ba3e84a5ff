/*
 * Wraps an FcrTranscribeRepository, created in setControl, and exposes its transcription, caption
 * and translation state to the UI as LiveData. The repository listener installed in setControl
 * pushes state changes, transcript lists, single-item updates and caption text into the matching
 * LiveData fields. setControl must run before any other call and before any observer attaches,
 * because the lateinit repository is read in onActive and in every method. The chosen translation
 * language is cached here and passed with the source language whenever caption or transcription
 * starts. onCleared releases the repository.
 */
package cn.jalvilia.component.caption

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.jalvilia.component.transcription.FcrRealtimeTranscription
import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrConfig
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrLanguageConfig
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.obs.FcrCallback

class FcrTranscriptionSettingViewModel : ViewModel() {
    /**
     * Set only in setControl; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var transcriptionRepository: FcrTranscribeRepository
    private val _translate: MutableLiveData<FcrLanguage> = MutableLiveData()
    val translate: LiveData<FcrLanguage> = _translate
        //实时翻译的语言
    var translateLanguage: FcrLanguage? = null
        /**
         * Written only inside the success callbacks of subscribeTranslateLanguage; null means no
         * translation target.
         */
        private set
        //实时翻译状态
    val translateState: MutableLiveData<FcrSttSate> = object : MutableLiveData<FcrSttSate>() {
        // Seeds the current state when the first observer attaches, so a screen opened after the
        // last change event still shows the right state.
        override fun onActive() {
            value = transcriptionRepository.getTranscriptionState()
        }
    }
        //转写实时翻译更新
    val transcriptionItemChanger = MutableLiveData<FcrRealtimeTranscription.FcrTranscription>()

        //转写用户自己的
    val transcriptions: MutableLiveData<List<FcrRealtimeTranscription>> = object : MutableLiveData<List<FcrRealtimeTranscription>>() {
        override fun onActive() {
            value = transcriptionRepository.getTranscriptions()
        }
    }

    /**
     * Unlike translateState, this has no initial value and changes only through the listener;
     * getCaptionStateValue reads the repository directly.
     */
    val captionState = MutableLiveData<FcrSttSate>()
    val caption = MutableLiveData<FcrRealtimeTranscription.FcrTranscription>()

    fun setControl(context: Context, roomControl: FcrBaseRoomControl<*>) {
        // A room fragment re-inits on every main/group room switch: the previous repository's
        // observers are removed before a new one takes over.
        if (::transcriptionRepository.isInitialized) transcriptionRepository.release()
        transcriptionRepository = FcrTranscribeRepository(roomControl)
        // Keeps the screen's language (set in FcrBaseActivity.attachBaseContext) without holding the screen.
        val appContext = context.applicationContext.createConfigurationContext(context.resources.configuration)
        transcriptionRepository.setOnFcrTranscribeRepositoryListener(object : FcrTranscribeRepository.OnFcrTranscribeRepositoryListener {
            override fun onTranscriptionStateChanged(transcriptionState: FcrSttSate) {
                // Any state other than STARTED counts as stopped, so the stop tip is sent for
                // those states.
                val content = if (transcriptionState == FcrSttSate.STARTED) appContext.getString(R.string.fmt_ai_transcriptions_sidebar_button_start_translation)
                else appContext.getString(R.string.fmt_ai_transcriptions_sidebar_button_stop_translation)
                transcriptionRepository.sendTranscriptionTipMessage(content, false)
                translateState.value = transcriptionState
            }

            override fun onTranscriptionListChanged(transcriptions: List<FcrRealtimeTranscription>) {
                this@FcrTranscriptionSettingViewModel.transcriptions.value = transcriptions
                // A list change also resyncs translateState from the repository, so the two
                // observers stay consistent.
                this@FcrTranscriptionSettingViewModel.translateState.value =transcriptionRepository.getTranscriptionState()
            }

            override fun onTranscriptionItemChanged(transcription: FcrRealtimeTranscription.FcrTranscription) {
                transcriptionItemChanger.value = transcription
            }

            // Forwards live caption text, separate from the transcript list.
            override fun onCationChanged(cation: FcrRealtimeTranscription.FcrTranscription) {
                this@FcrTranscriptionSettingViewModel.caption.value = cation
            }

            override fun onCaptionStateChanged(captionState: FcrSttSate) {
                this@FcrTranscriptionSettingViewModel.captionState.value = captionState
            }
        })
    }

    fun getConfig(): FcrConfig? = transcriptionRepository.getConfig()

    fun getCaptionStateValue(): FcrSttSate = transcriptionRepository.getCaptionState()

    fun getTranscriptionState(): FcrSttSate? = transcriptionRepository.getTranscriptionState()

    fun transcribeHasOpen():Boolean{
        return transcriptionRepository.transcribeHasOpen()
    }

    fun sendTranscriptionRequest(){
        transcriptionRepository.sendTranscriptionRequest()

    }

    /**
     * Falls back to ZH when the repository has no source language, so start calls and comparisons
     * never see null.
     */
    fun getSourceLanguage(): FcrLanguage = transcriptionRepository.getSourceLanguage()?: FcrLanguage.ZH

    fun updateRoomProperties(){
        transcriptionRepository.updateRoomProperties()
    }

    fun startCaption(callback: FcrCallback<Any>){
        // translateLanguage may be null here, which starts captioning without a translation
        // target.
        val language = FcrLanguageConfig(getSourceLanguage(),translateLanguage)
        transcriptionRepository.startCaption(language,callback)
    }

    fun startTranscribe(callback: FcrCallback<Any>){
        val language = FcrLanguageConfig(getSourceLanguage(),translateLanguage)
        transcriptionRepository.startTranscribe(language,callback)
    }

    fun stopCaption(callback: FcrCallback<Any>){
        transcriptionRepository.stopCaption(callback)
    }

    fun stopTranscribe(callback: FcrCallback<Any>){
        transcriptionRepository.stopTranscribe(callback)
    }

    fun getPermission(action: FcrPermissionAction): Boolean {
        return  transcriptionRepository.getPermission(action)
    }

    fun setSourceLanguage(language: FcrLanguage?,callback: FcrCallback<Any>) {
        // The source language is pushed only while captioning or transcription is running.
        // Otherwise the call does nothing and the callback is never invoked. A null language
        // becomes ZH.
        if((getCaptionStateValue() == FcrSttSate.STARTED) || (getTranscriptionState() == FcrSttSate.STARTED)){
                transcriptionRepository.updateSourceLanguage(language?:FcrLanguage.ZH,callback)
        }
    }

    fun subscribeTranslateLanguage(context: Context,language: String){
        // An empty code, or a code equal to the source language, takes the unsubscribe branch
        // instead. With source ZH, passing ZH's code or an empty string both unsubscribe.
        if(language.isNotEmpty() && (getSourceLanguage().code != language)){
            val fcrLanguage = FcrLanguage.getLanguage(language)
            transcriptionRepository.subscribeTranslateLanguage(fcrLanguage,object : FcrCallback<Any>{
                override fun onSuccess(res: Any?) {
                    val tipLanguage = context.getString(FcrCaptionResource.getResourceLanguageLabel(fcrLanguage.code))
                    val tip =  context.getString(R.string.fmt_ai_rtt_tips_switch_translation, tipLanguage)
                    transcriptionRepository.sendTranscriptionTipMessage(tip)

                    // The cached language and the LiveData change only after the repository
                    // reports success, so a failed subscribe leaves the old language.
                    translateLanguage = fcrLanguage
                    _translate.value = fcrLanguage
                }
            })
        }else{
            transcriptionRepository.unsubscribeTranslateLanguage(object : FcrCallback<Any>{
                override fun onSuccess(res: Any?) {
                    // An empty input leaves null, which always differs from the source language,
                    // so the turn-off tip is sent. Input equal to the source language is stored
                    // without a tip.
                    translateLanguage  = if(language.isNotEmpty()){
                        FcrLanguage.getLanguage(language)
                    }else {
                        null
                    }
                    if (translateLanguage != getSourceLanguage()){
                        val tip = context.getString(R.string.fmt_ai_transcriptions_sidebar_tips_turnoff)
                        transcriptionRepository.sendTranscriptionTipMessage(tip)
                    }
                    _translate.value = translateLanguage
                }
            })
        }
    }

    /**
     * Unlike the transcription toggle, this sends no tip message.
     */
    fun setCaptionBilingualism(isShowBilingualism: Boolean) {
        transcriptionRepository.setCaptionBilingualism(isShowBilingualism)
    }

    fun setTranscriptionBilingualism(context: Context,isShowBilingualism: Boolean){
        transcriptionRepository.setTranscriptionBilingualism(isShowBilingualism)
        // The tip is sent only when bilingual display is switched on.
        if(isShowBilingualism){
            val tip = context.getString(R.string.fmt_ai_transcriptions_sidebar_tips_turnon)
            transcriptionRepository.sendTranscriptionTipMessage(tip)
        }
    }

    fun getCaptionBilingualism():Boolean = transcriptionRepository.getCaptionBilingualism()

    fun getTranscriptionBilingualism():Boolean = transcriptionRepository.getTranscriptionBilingualism()

    fun isCaptionTranslationEnabled(): Boolean {
        return transcriptionRepository.isCaptionTranslationEnabled()
    }

    override fun onCleared() {
        super.onCleared()
        // Frees the repository along with the ViewModel; this also requires that setControl was
        // called.
        transcriptionRepository.release()
    }
}

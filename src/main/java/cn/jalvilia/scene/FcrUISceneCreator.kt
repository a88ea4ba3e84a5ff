/*
 * Holds the single entry point that sets up one shared core engine, opens the scene and settings
 * screens, and tears everything down. init must run first: it stores the creator config, filters
 * private "rtc" parameters and creates the engine. launch hands the stored config, a snapshot of
 * pending widgets and the scene config to FcrUISceneActivity through Intent extras. release posts
 * a room-finish message and, if a scene was launched, suspends on sceneFinishChannel before it
 * releases and clears the engine. Token-expiry events from the engine reach UIScene
 * observers through coreEngineObserver.
 */
package cn.jalvilia.scene

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.FcrUISceneSettingActivity
import cn.jalvilia.utils.FcrLanguageUtil
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.FcrCoreEngineObserver
import io.agora.agoracore.core2.FcrCoreManager
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage
import io.agora.agoracore.rte2.pub.track.bean.AgoraRtcAiDenoiseLevel
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.utils.GsonUtil
import kotlin.system.exitProcess
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.json.JSONObject

object FcrUISceneCreator {

    const val TAG = "FcrUISceneCreator"

    /**
     * Null before init and after release; launch, openSetting and setParameters throw
     * RuntimeException while it is null.
     */
    private var sceneCreatorConfig: FcrUISceneCreatorConfig? = null

    //待注册到下一次 launch 的 widget
    private val pendingWidgets = mutableListOf<FcrUIBaseWidgetConfig>()

    //是否已启动 UIScene 页面
    private var sceneLaunched = false;

    /**
     * Matched as a substring of each "rtc" entry and read as a JSON boolean key, so any entry
     * mentioning it is taken out of the parameters.
     */
    const val KEY_RTC_MICROPHONE_KEEP_RECORDING = "rtc.microphone.keep.recording"
    //设备评估得分
    var deviceScore: Int = -1;
    /**
     * Null until the first init and again after a successful release; a repeat init reuses it
     * instead of creating another engine, unless it is waiting to be released.
     */
    @SuppressLint("StaticFieldLeak")
    private var _coreEngine: FcrCoreEngine? = null
    //等待释放的引擎
    @SuppressLint("StaticFieldLeak")
    private var pendingReleaseEngine: FcrCoreEngine? = null
    /**
     * Has the default rendezvous capacity, so receive in release suspends until some sender
     * delivers a value.
     */
    internal val sceneFinishChannel = Channel<Any>()

    internal val coreEngine get() = _coreEngine

    /**
     * 注册 widget，在下一次 launch 时带入
     */
    fun registerWidget(config: FcrUIBaseWidgetConfig) {
        LogX.i(TAG, "registerWidget: id=${config.id}, name=${config.name}")
        pendingWidgets.add(config)
    }

    /**
     * 初始化引擎
     */
    fun init(context: Context, config: FcrUISceneCreatorConfig) {
        LogX.iAPICallMessage(TAG, "config.parameters:${GsonUtil.toJson(config.parameters)}")
        // Reads parameters["scene"]["sceneLogFileSize"] only when both casts succeed; e.g. 500
        // becomes 512000L, while a missing or non-Int value gives null.
        val sceneLogFileSize = ((config.parameters?.get("scene") as? Map<*, *>)
            ?.get("sceneLogFileSize") as? Int)?.let { size -> size * 1024L }
        LogX.changeMaxSize(sceneLogFileSize)
        LogX.w(TAG, "init config: $config ，version：${getVersion()}")
        sceneCreatorConfig = config
        // Written back into config, the same object kept in sceneCreatorConfig, so later launches
        // carry the filtered parameters, after a repeat init too.
        config.parameters = hookPrivateParameters(config.parameters)
        // A repeat init only renews the token and pushes the new parameters through setParameters.
        if (_coreEngine != null && _coreEngine !== pendingReleaseEngine) {
            LogX.w(TAG, "repeat FcrUISceneCreator init")
            _coreEngine?.renewUserToken(config.token)
            setParameters(config.parameters ?: hashMapOf())
            return
        }
        _coreEngine = FcrUIScene.createEngine(context, config)
        _coreEngine?.addObserver(coreEngineObserver)
        _coreEngine?.mobileMediaControl?.audioEffectEnhancer?.setAiDenoiseLevel(AgoraRtcAiDenoiseLevel.HIGH)
        // Stays -1 when the engine or its monitor control is absent.
        deviceScore = _coreEngine?.monitorControl?.queryDeviceScore() ?: -1
    }

    /**
     * 启动 UIScene
     */
    fun launch(context: Activity, config: FcrUISceneConfig) {
        LogX.i(TAG, "launch context=$context config=$config")
        // Fails fast before any SDK or language setup when init has not run.
        sceneCreatorConfig ?: throw RuntimeException("Please invoke FcrUISceneCreator.init first")
        FcrCoreManager.initSDK(context.applicationContext)

        // Only a recognised language value is stored; null is tested as an empty string.
        if (FcrLanguageUtil.isFcrLanguageValue(config.language ?: "")) {
            config.language?.let {
                FcrLanguageUtil.putLanguage(it)
            }
        }

        // The flag defaults to true, so unless a parameter set it false the entry goes both into
        // the config handed to the activity and straight to the running engine.
        if (microphoneKeepRecording) {
            sceneCreatorConfig?.parameters = appendMicrophoneKeepRecording(sceneCreatorConfig?.parameters)
            val param = hashMapOf<String, Any>()
            val rtc = arrayListOf<Any>()
            rtc.add(genMicrophoneKeepRecordingConfig(microphoneKeepRecording))
            param["rtc"] = rtc
            _coreEngine?.setParameters(param)
        }

        // Snapshot then clear, so each registered widget is handed to exactly one launch.
        sceneCreatorConfig?.uiWidgets = pendingWidgets.toList()
        pendingWidgets.clear()
        Intent(context, FcrUISceneActivity::class.java).let {
            it.putExtra("creatorConfig", sceneCreatorConfig)
            it.putExtra("sceneConfig", config)
            context.startActivity(it)
        }
        // Tells release to wait on sceneFinishChannel before dropping the engine. A finish signal
        // left by an earlier scene that ended without release is dropped, so it cannot stand in
        // for this scene's.
        sceneFinishChannel.tryReceive()
        sceneLaunched = true
    }

    /**
     * 生成麦克风采集保持的json字符串
     */
    private fun genMicrophoneKeepRecordingConfig(microphoneKeepRecording: Boolean): String{
        // Builds the JSON by string templating; true gives {"rtc.microphone.keep.recording":true}.
        return "{\"rtc.microphone.keep.recording\":${microphoneKeepRecording}}"
    }

    /**
     * 主动添加rtc.microphone.keep.recording参数
     */
    private fun appendMicrophoneKeepRecording(parameters: Map<String, Any>?): Map<String, Any> {
        // Null parameters yield an empty map with no entry added. The "rtc" list is copied without
        // an entry added by an earlier launch, so each launch carries exactly one.
        val parameterMaps = parameters?.toMutableMap() ?: return emptyMap()
        val rtc = ArrayList((parameterMaps["rtc"] as? List<Any>).orEmpty()
            .filterNot { it.toString().contains(KEY_RTC_MICROPHONE_KEEP_RECORDING) })
        rtc.add(genMicrophoneKeepRecordingConfig(microphoneKeepRecording))
        parameterMaps["rtc"] = rtc
        LogX.i(TAG, "parameters rtc add rtc.microphone.keep.recording :" + microphoneKeepRecording)
        return parameterMaps
    }

    //麦克风采集保持的开关
    private var microphoneKeepRecording = true
    /**
     * Pulls the microphone flag out of the "rtc" list so it is not passed on in the list. E.g.
     * ["{\"a\":1}", "{\"rtc.microphone.keep.recording\":false}"] becomes ["{\"a\":1}"] and sets
     * the flag to false. If the entry is not valid JSON the flag keeps its old value but the entry
     * is still dropped. The result always has an "rtc" key, empty if none was given; null
     * parameters return an empty map and leave the flag alone.
     */
    private fun hookPrivateParameters(parameters: Map<String, Any>?): Map<String, Any> {
        val parameterMaps = parameters?.toMutableMap() ?: return emptyMap()
        val rtc = parameterMaps["rtc"] as? List<String> ?: arrayListOf()
        val rtcList = arrayListOf<String>()
        rtc.forEach {
            if (it.contains(KEY_RTC_MICROPHONE_KEEP_RECORDING).not()) {
                rtcList.add(it)
            } else {
                try {
                    microphoneKeepRecording = JSONObject(it).getBoolean(KEY_RTC_MICROPHONE_KEEP_RECORDING)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                LogX.i(
                    TAG,
                    "parameters rtc remove $KEY_RTC_MICROPHONE_KEEP_RECORDING:" + microphoneKeepRecording
                )
                //从上面删除不传递到RTC SDK
            }
        }

        parameterMaps["rtc"] = rtcList
        return parameterMaps
    }


    /**
     * 释放资源
     */
    fun release(callback: FcrCallback<Any>? = null) {
        LogX.i(TAG, "release start")
        // Posted before the null checks, so the room-finish message goes out even when init never
        // ran.
        exit()
        sceneCreatorConfig = null
        if (_coreEngine == null) {
            LogX.i(TAG, "release end(engine is null)")
            callback?.onSuccess("")
            return
        }
        // Continues on the main thread; the receive below suspends until the launched scene sends
        // on the channel, so the scene's own teardown (leave, logout) runs on a live engine and the
        // engine is released only after it.
        val engine = _coreEngine
        pendingReleaseEngine = engine
        // Read now, so a scene launched again before this coroutine runs keeps its own wait.
        val waitForScene = sceneLaunched
        sceneLaunched = false
        MainScope().launch {
            if (waitForScene) {
                sceneFinishChannel.receive()
            }
            engine?.release(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    if (_coreEngine === engine) {
                        _coreEngine = null
                    }
                    if (pendingReleaseEngine === engine) {
                        pendingReleaseEngine = null
                    }
                    LogX.i(TAG, "release end")
                    callback?.onSuccess(res)
                }
            })
        }
    }

    /**
     * 退出房间
     */
    fun exit() {
        LogX.i(TAG, "exit room")
        // Carries LEAVEROOM as the reason for listeners of msg_id_room_finish.
        FcrMessageBus.default.post(FcrMessage("msg_id_room_finish").also {
            it.dataObj = FcrUIExitReason.LEAVEROOM
        })

    }

    /**
     * 订阅UIScene回调事件
     */
    fun addObserverOfUIScene(observer: FcrUISceneObserver) {
        LogX.i(TAG, "addObserverOfUIScene：${observer}")
        FcrUISceneCreatorInner.addObserverOfUIScene(observer);
    }

    /**
     * 取消订阅UIScene回调事件
     */
    fun removeObserverOfUIScene(observer: FcrUISceneObserver) {
        LogX.i(TAG, "removeObserverOfUIScene：${observer}")
        FcrUISceneCreatorInner.removeObserverOfUIScene(observer);
    }

    /**
     * 设置模块 开放默认配置
     */
    fun getSettingConfig(): FcrUISettingConfig {
        // Builds new default config objects on every call.
        return FcrUISettingConfig(FcrUIMediaConfig(), FcrUIGeneralConfig())
    }

    /**
     * 设置模块 入口
     */
    fun openSetting(context: Activity) {
        LogX.i(TAG, "openSetting context=$context")
        sceneCreatorConfig ?: throw RuntimeException("Please invoke FcrUISceneCreator.init first")
        // Returns without opening the screen when there is no engine.
        coreEngine ?: return
        Intent(context, FcrUISceneSettingActivity::class.java).let {
            it.putExtra("creatorConfig", sceneCreatorConfig)
            context.startActivity(it)
        }
    }

    /**
     * 关闭设置模块 入口
     */
    fun closeSetting() {
        LogX.i(TAG, "closeSetting")
        FcrMessageBus.default.post(FcrMessage("msg_set_before_meet"))
    }

    /**
     * 更新用户 token
     */
    fun renewUserToken(token: String) {
        LogX.i(TAG, "renewUserToken")
        // Only logs when the engine is missing; the safe call below then does nothing.
        coreEngine ?: LogX.w(TAG, "Please invoke FcrUISceneCreator.init first")
        _coreEngine?.renewUserToken(token)
    }

    /**
     * 设置私有参数
     */
    fun setParameters(parameters: Map<String, Any>) {
        LogX.iAPICallMessage(TAG, "setParameters parameters：${GsonUtil.toJson(parameters)}")
        sceneCreatorConfig ?: throw RuntimeException("Please invoke FcrUISceneCreator.init first")
        // Silently skipped when the engine is null, after the config check has passed.
        _coreEngine?.setParameters(hookPrivateParameters(parameters))
    }

    /**
     * 获取当前 SDK 版本
     */
    fun getVersion(): String {
        LogX.i(TAG, "getVersion = 3.11.1-rc.1")
        return "3.11.1-rc.1"
    }

    /**
     * 获取当前 SDK 所依赖的所有模块的版本
     */
    fun getDependencyVersions(): Map<String, String> {
        // Gives an empty map instead of throwing before init.
        coreEngine ?: run {
            LogX.w(TAG, "Please invoke FcrUISceneCreator.init first")
            return mutableMapOf()
        }
        // With Kotlin map plus, keys from the engine's own map override "scene" or "core" if they
        // repeat.
        return mapOf("scene" to getVersion(), "core" to coreEngine!!.version) + coreEngine!!.getDependencyVersions()
    }

    fun setLanguage(context: Context, language: FcrUILocalizableLanguage): Boolean {
        val settingConfig = getSettingConfig()
        // Equal to the general config's language means nothing changes and no restart happens.
        if (settingConfig.general.language == language) {
            return false
        }
        settingConfig.general.language = language
        FcrLanguageUtil.setApplicationLocales(language.value)
        // Apart from a missing launch intent this does not return, as restartApp ends the process.
        return restartApp(context)
    }

    private fun restartApp(context: Context): Boolean {
        val ctx = context.applicationContext
        val pm = ctx.packageManager
        val launchIntent = pm.getLaunchIntentForPackage(ctx.packageName)
        if (launchIntent == null) {
            LogX.w(TAG, "restartApp failed: launchIntent is null")
            return false
        }

        // CLEAR_TASK with NEW_TASK starts the launcher activity as a fresh task, dropping existing
        // activities.
        launchIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        ctx.startActivity(launchIntent)

        // Ends the current process right after scheduling the relaunch; exitProcess also covers
        // the compiler's need for a return value.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Ignores peer messages and fans token-expiry out to every observer registered through
     * addObserverOfUIScene.
     */
    private val coreEngineObserver = object: FcrCoreEngineObserver{
        override fun onPeerMessageReceived(message: AgoraRteMessage) {
        }
        override fun onUserTokenWillExpire() {
            super.onUserTokenWillExpire()
            LogX.i(TAG, "onUserTokenWillExpire")
            FcrUISceneCreatorInner.observerOfUIScene.forEach {
                it.onUserTokenWillExpire()
            }
        }
    }
}

/*
 * Base activity for a meeting scene. onCreate sets up the window and gets the view model. A
 * subclass must then call createScene, because sceneConfig and creatorConfig are lateinit until it
 * runs. createScene reads both configs, applies the server IP list, sets up the widgets, then
 * creates or reuses the core engine and logs in. The result reaches the caller's callback on the
 * main thread. A connection observer shows or hides loading, and on abort tells scene observers the
 * scene exited (ABORTED) and raises an alert, while isReleaseCoreEngine, shared by that observer,
 * finish and onDestroy, makes engine-side teardown run at most once.
 */
package cn.jalvilia.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.common.FcrBaseActivity
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.http.FcrUISceneUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIScene
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorInner
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.scene.provider.FcrUIWidgetProviderImpl
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.presenter.FcrRoomErrorPresenter
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.observer.FcrMonitorObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraRtePerformanceInfo
import io.agora.agoracore.rte2.pub.track.bean.AgoraRtcAiDenoiseLevel
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.helper.ToastManager
import io.agora.core.common.obs.FcrCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FcrUISceneBaseActivity : FcrBaseActivity() {
    open var TAG = "FcrUISceneBaseActivity"

    protected lateinit var creatorConfig: FcrUISceneCreatorConfig
    protected lateinit var sceneConfig: FcrUISceneConfig
    protected lateinit var sceneViewModel: FcrUISceneViewModel

    /**
     * Set on abort, finish or destroy; once true, later teardown paths skip releasing the virtual
     * background manager.
     */
    private var isReleaseCoreEngine = false

    protected var errorPresenter = FcrRoomErrorPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FcrDeviceUtils.keepScreenLight(window)
        FcrDeviceUtils.setImmersiveStatusBar(window, true)
        if (!FcrDeviceUtils.isPortrait(this)) {
            FcrDeviceUtils.hiddenStatusBar(window)
        }
        // Must exist before createScene, which stores the configs and engine here; getEngine reads
        // the engine back from it.
        sceneViewModel = ViewModelProvider(this)[FcrUISceneViewModel::class.java]
    }

    /**
     * Needs onCreate to have run first. The configs are assigned before setSceneIpList and the
     * widget setup because both read creatorConfig.
     */
    fun createScene(callback: FcrCallback<Any>) {
        sceneConfig = FcrUIScene.getSceneConfig(this)
        creatorConfig = FcrUIScene.getSceneCreatorConfig(this)
        sceneViewModel.sceneInfo = sceneConfig
        sceneViewModel.sceneCreatorInfo = creatorConfig

        setSceneIpList()
        FcrUIWidgetProviderImpl.get(this).initWidgets(creatorConfig.uiWidgets)
        createEngine(creatorConfig, sceneConfig, callback)
    }

    private fun setSceneIpList() {
        // Reads parameters["scene"]["sceneIpList"]. If the map is missing or has another type, it
        // falls back to an empty map and the default domain. For example, {"scene":
        // {"sceneIpList": ["a", "b"]}} sets two IPs, and an empty list gives the default.
        val scene = (creatorConfig.parameters?.get("scene") as? Map<String, Any?>) ?: hashMapOf()
        val ipList = scene["sceneIpList"] as? ArrayList<*>
        if (!ipList.isNullOrEmpty()) {
            LogX.w(TAG, "scene ipList:${ipList}")
            FcrUISceneUtils.domain.setIpList(ipList.map { it.toString() })
        } else {
            LogX.i(TAG, "scene ipList:default")
            FcrUISceneUtils.setDefaultDomain()
        }
    }

    private fun createEngine(creatorConfig: FcrUISceneCreatorConfig,
                             sceneConfig: FcrUISceneConfig,
                             callback: FcrCallback<Any>) {
        LogX.i(TAG, "createEngine config=$sceneConfig || creatorConfig=$creatorConfig")
        // Reuses FcrUISceneCreator.coreEngine when present. Only a newly created engine gets the
        // HIGH AI denoise level.
        val engine = FcrUISceneCreator.coreEngine ?: let {
            FcrUIScene.createEngine(applicationContext, creatorConfig).apply {
                mobileMediaControl.audioEffectEnhancer.setAiDenoiseLevel(
                        AgoraRtcAiDenoiseLevel.HIGH)
            }
        }
        // Registered before login starts, so connection states raised during login reach the
        // observer.
        engine.monitorControl.addObserver(mMonitorObserver)
        engine.login(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                LogX.e(TAG, "login rtm success")
                hideLoading()
                // Posted through lifecycleScope, so if the activity is destroyed first the
                // coroutine is cancelled and the callback never runs.
                lifecycleScope.launch(Dispatchers.Main) {
                    callback.onSuccess(res)
                }
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                LogX.e(TAG, "login rtm error:${error.message} || ${error.code}")
                hideLoading()
                lifecycleScope.launch(Dispatchers.Main) {
                    errorPresenter.showAlert(
                        getString(R.string.fmt_meetingroom_join_fail),
                        getString(R.string.fmt_meetingroom_tips_rejoin)
                    )
                    callback.onFailure(error)
                }
                // Unlike the alert, this toast runs on the callback's own thread, before the
                // posted coroutine.
                ToastManager.showShort(this@FcrUISceneBaseActivity, "login rtm ${error.message} (${error.code})")
            }
        })
        // Stored as soon as login starts, not when it completes, so getEngine works while login is
        // still pending.
        sceneViewModel.coreEngine = engine
    }

    private val mMonitorObserver: FcrMonitorObserver = object : FcrMonitorObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            LogX.i(TAG, "onConnectionStateUpdated: $state")
            when (state) {
                // The observer removes itself and sets the release flag, so finish and onDestroy
                // both skip their release branches afterwards.
                AgoraRteConnectionState.ABORTED -> {
                    engine.monitorControl.removeObserver(this)
                    hideLoading()
                    isReleaseCoreEngine = true
                    FcrUISceneCreatorInner.observerOfUIScene.forEach {
                        it.onExited(FcrUIExitReason.ABORTED)
                    }
                    errorPresenter.showAlert(
                        getString(R.string.fmt_meetingroom_status_abnormal),
                        getString(R.string.fmt_meetingroom_tips_disconnected)
                    )
                }
                // Loading stays visible from a drop or reconnect until CONNECTED arrives; any
                // other state changes nothing.
                AgoraRteConnectionState.DISCONNECTED,
                AgoraRteConnectionState.RECONNECTING -> showLoading()
                AgoraRteConnectionState.CONNECTED -> hideLoading()
                else -> {}
            }
        }

        override fun onPerformanceInfoUpdated(info: AgoraRtePerformanceInfo) {
            super.onPerformanceInfoUpdated(info)
        }
    }

    fun getSceneInfo(): FcrUISceneConfig {
        return sceneConfig
    }

    /**
     * Valid only after createScene has handed an engine to the view model.
     */
    val engine: FcrCoreEngine
        get() = sceneViewModel.coreEngine

    //横竖屏切换需要监听的回调
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Mirrors the orientation check in onCreate; orientations other than landscape and
        // portrait leave the status bar unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏
            FcrDeviceUtils.hiddenStatusBar(window)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换为竖屏
            FcrDeviceUtils.showStatusBar(window)
        }
    }

    override fun finish() {
        super.finish()
        // Does the same teardown as onDestroy's release branch (observer and manager) and sets the
        // flag so it runs once. Without an engine there is nothing to release.
        if (!isReleaseCoreEngine && sceneViewModel.hasCoreEngine) {
            errorPresenter.dismissAlert()
            engine.monitorControl.removeObserver(mMonitorObserver)
            isReleaseCoreEngine = true
            FcrVirtualBackgroundManagerFactory.releaseManager(engine)
            LogX.i(TAG, "release engine")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These run on every destroy, whatever the flag says.
        errorPresenter.dismissAlert()
        FcrSettingManager.release()
        FcrRoomProviderManager.clear()
        if (!isReleaseCoreEngine && sceneViewModel.hasCoreEngine) {
            engine.monitorControl.removeObserver(mMonitorObserver)
            FcrVirtualBackgroundManagerFactory.releaseManager(engine)
            isReleaseCoreEngine = true
            LogX.i(TAG, "release engine")
        }
    }
}

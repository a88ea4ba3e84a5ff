/*
 * Creates the core engine for a creator config and reads the scene and creator configs back from
 * the Intent extras ("sceneConfig", "creatorConfig") that FcrUISceneCreator.launch puts on the
 * scene activity. Creating the engine also points the UI scene's HTTP domain at the config's
 * region and hands the application context to FcrLocalResourceUtil.
 */
package cn.jalvilia.scene

import android.app.Activity
import android.content.Context
import cn.jalvilia.http.FcrUISceneUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.utils.FcrLocalResourceUtil
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.FcrCoreEngineConfig

object FcrUIScene {
    private const val TAG = "FcrUIScene"

    fun createEngine(context: Context, config: FcrUISceneCreatorConfig): FcrCoreEngine {
        LogX.i(TAG, "createEngine appId=${config.appId}, userId=${config.userId}, region=${config.region}")
        FcrUISceneUtils.init(config.region)
        FcrLocalResourceUtil.init(context)
        return FcrCoreEngine(
            context.applicationContext,
            FcrCoreEngineConfig(config.appId, config.userId, config.token, config.parameters, config.region)
        )
    }

    /**
     * Throws when the activity was not started by FcrUISceneCreator.launch.
     */
    fun getSceneConfig(activity: Activity): FcrUISceneConfig {
        return activity.intent.getSerializableExtra("sceneConfig") as FcrUISceneConfig
    }

    fun getSceneCreatorConfig(activity: Activity): FcrUISceneCreatorConfig {
        return activity.intent.getSerializableExtra("creatorConfig") as FcrUISceneCreatorConfig
    }
}

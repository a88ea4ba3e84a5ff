/*
 * Keeps the core engine, the scene configurations and an optional scene switcher for a UI scene
 * across configuration changes. When the ViewModel is cleared, it releases the switcher if one is
 * set.
 */
package cn.jalvilia.ui

import androidx.lifecycle.ViewModel
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.scene.FcrUISceneSwitcher
import io.agora.agoracore.core2.FcrCoreEngine

class FcrUISceneViewModel : ViewModel() {
    companion object {
        private const val TAG = "FcrUISceneViewModel"
    }

    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coreEngine: FcrCoreEngine
    lateinit var sceneInfo: FcrUISceneConfig
    lateinit var sceneCreatorInfo: FcrUISceneCreatorConfig
    var sceneSwitcher: FcrUISceneSwitcher? = null

    /**
     * False until an engine is set, for example in an activity restored after the process died.
     */
    val hasCoreEngine: Boolean get() = ::coreEngine.isInitialized

    override fun onCleared() {
        super.onCleared()
        this.sceneSwitcher?.release()
    }

}

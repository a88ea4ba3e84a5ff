/*
 * Shows the settings screen. onCreate inflates the layout and puts the setting fragment into the
 * container, using the shared core engine from FcrUISceneCreator. A "msg_set_before_meet" message
 * on the default message bus closes the activity. Back presses go to nested fragments before the
 * activity finishes. onDestroy releases the virtual background manager for the same engine.
 */
package cn.jalvilia.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import cn.jalvilia.common.FcrBaseActivity
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.component.more.FcrUISettingFragment
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.ui.databinding.FcrUiSceneSettingActivityBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

class FcrUISceneSettingActivity : FcrBaseActivity() {

    private lateinit var binding : FcrUiSceneSettingActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FcrUiSceneSettingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        FcrDeviceUtils.setImmersiveStatusBar(window, true)
        showSetting()
        // Any message under this key finishes the activity, whatever its payload.
        FcrMessageBus.default.addObserver("msg_set_before_meet", closeObserver)

        // Passing this activity as lifecycle owner means the callback only runs while the activity
        // is at least started, and it is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Let a nested back-aware fragment handle the press first, otherwise close the settings
                if(supportFragmentManager.fragments.size > 1) {
                    val child = supportFragmentManager.fragments.firstOrNull()
                    if(child != null) {
                        // Only the first attached fragment is checked. If any of its child
                        // fragments is FcrBackPressed, the first such child gets the press. Otherwise
                        // the setting fragment is closed and the activity stays open.
                        if(child.childFragmentManager.fragments.count{ it is FcrBackPressed } > 0) {
                            val backPressedFragment = child.childFragmentManager.fragments.firstOrNull { it is FcrBackPressed } as FcrBackPressed
                            backPressedFragment.onBackPressed()
                        } else {
                            FcrUISettingFragment.close()
                        }
                    } else {
                        finish()
                    }

                }
                else {
                    // With one fragment or none attached, back leaves the screen.
                    finish()
                }
            }
        })
    }
    /**
     * FcrUISceneCreator.coreEngine must already be set before this runs, or the !! throws a
     * NullPointerException during onCreate.
     */
    private fun showSetting() {
        FcrUISettingFragment.show(
            this, R.id.fragment_container, FcrUISceneCreator.coreEngine!!, ""
        ) }

    private val closeObserver = object : FcrMessageObserver{
        override fun onReceive(data: FcrMessage) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FcrMessageBus.default.removeObserver("msg_set_before_meet", closeObserver)
        // If coreEngine is null, nothing is released.
        FcrUISceneCreator.coreEngine?.also {
            FcrVirtualBackgroundManagerFactory.releaseManager(it)
        }
    }
}

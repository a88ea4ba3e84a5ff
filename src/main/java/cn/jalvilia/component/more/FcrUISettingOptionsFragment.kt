/*
 * Shows a settings panel with audio, common, layout and video sections, plus version text and a
 * close button. The companion's show() builds the fragment, gives it the core engine and room id,
 * and adds it to a container. initView() then fills each section from those values. Closing goes
 * through the companion's close(), which finishes the host activity when it is the dedicated
 * settings activity and otherwise dismisses the fragment. Back presses are handed to the child
 * fragment manager.
 */
package cn.jalvilia.component.more

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import cn.jalvilia.component.beauty.base.FcrBindingBeautyFragment
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.FcrDefaultBackPressedImpl
import cn.jalvilia.ui.FcrUISceneSettingActivity
import cn.jalvilia.ui.databinding.FcrSettingOptionsFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import io.agora.agoracore.core2.FcrCoreEngine

class FcrUISettingOptionsFragment : FcrBindingBeautyFragment<FcrSettingOptionsFragmentBinding>(),
    FcrBackPressed {
    private var onClose: (() -> Unit)? = null
    private lateinit var coreEngine: FcrCoreEngine
    private lateinit var childBackPressed: FcrBackPressed
    private var roomId: String = ""

    companion object {
        const val TAG = "FcrUISettingOptionsFragment"

        /**
         * Holds only the most recently shown instance until it is destroyed, so close() acts on
         * that one; calling close() before any show() throws because this property is still null.
         */
        private var fragment: FcrUISettingOptionsFragment? = null

        fun show(
            context: FragmentActivity,
            containerViewId: Int,
            coreEngine: FcrCoreEngine,
            roomId: String
        ) {
            // coreEngine and roomId are set before the fragment is shown because initView() reads
            // them; coreEngine is lateinit and would throw if left unset.
            val fragment = FcrUISettingOptionsFragment()
            this.fragment = fragment
            fragment.coreEngine = coreEngine
            fragment.roomId = roomId
            fragment.onClose = fun(){
                close()
            }
            FcrFragmentHelper.show(context, containerViewId, fragment)
        }

        fun close() {
            val fragment = this.fragment!!
            if(fragment.requireActivity() is FcrUISceneSettingActivity){
                fragment.requireActivity().finish()
            }else{
                FcrFragmentHelper.dismiss(fragment.parentFragmentManager)
            }
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Created first so that onBackPressed(), which delegates to it, has a target once the view
        // is built.
        childBackPressed = FcrDefaultBackPressedImpl(childFragmentManager)
        setupView()
        marginStatusBar()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrSettingOptionsFragmentBinding {
        return FcrSettingOptionsFragmentBinding.inflate(inflater, container, false)
    }

    private fun setupView() {
        binding.tvVersionInfo.text = FcrUISceneCreator.getVersion()
        FcrVirtualBackgroundManagerFactory.createManager(requireContext(), coreEngine)
        binding.apply {
            audioSettings.setupView()
            commonSettings.setupView(roomId) {}
            layoutSettings.setupView(roomId)
            videoSettings.setupView(this@FcrUISettingOptionsFragment, coreEngine, roomId)
            // Swallow clicks so they don't reach views underneath
            vActionBg.setOnClickListener {

            }
            cvSettingClose.setOnClickListener {
                onClose?.invoke()
            }
            // The About Us card shows only when roomId is empty, which is also its default value.
            cvAboutUs.isVisible = roomId.isEmpty()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        marginStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (fragment === this) {
            fragment = null
        }
    }

    override fun onBackPressed(): Boolean {
        return childBackPressed.onBackPressed()
    }

    /**
     * Top padding equals the status bar height in portrait and 0 in landscape;
     * onConfigurationChanged reruns this so that rotation updates it.
     */
    private fun marginStatusBar() {
        binding.rootLayout.setPadding(
            0,
            if (FcrDeviceUtils.isPortrait(requireContext()))
                FcrDeviceUtils.getStatusBarHeight(requireContext())
            else
                0, 0, 0
        )
    }
}

/*
 * Shows a full-screen settings panel made of audio, common, layout and video sections, a version
 * label and a close button. The static show() builds the fragment, gives it the engine, the room
 * id and a close callback, and keeps a weak reference so that the static close() can find it
 * later. close() either finishes the host activity, when that activity is
 * FcrUISceneSettingActivity, or dismisses the fragment through its parent fragment manager. Back
 * presses go to a handler bound to the child fragment manager. An empty room id marks use outside
 * a room, and only then is the about-us card shown.
 */
package cn.jalvilia.component.more

import android.os.Bundle
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import cn.jalvilia.component.beauty.base.FcrBindingBeautyFragment
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.component.caption.FcrSettingType
import cn.jalvilia.component.caption.FcrUICaptionSettingsFragment
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.FcrDefaultBackPressedImpl
import cn.jalvilia.ui.FcrUISceneSettingActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrSettingOptionsFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

import io.agora.agoracore.core2.FcrCoreEngine

import java.lang.ref.WeakReference

class FcrUISettingFragment : FcrBindingBeautyFragment<FcrSettingOptionsFragmentBinding>(), FcrBackPressed {
    companion object {
        const val TAG = "FcrUISettingOptionsFragment"

        /**
         * Only one panel is tracked at a time, so a later show() replaces the reference. It is
         * weak so that the companion object never keeps a destroyed fragment alive.
         */
        private var fragmentRef: WeakReference<FcrUISettingFragment>? = null
        fun show(
            context: FragmentActivity,
            containerViewId: Int,
            coreEngine: FcrCoreEngine,
            roomId: String,
        ) {
            // The engine, room id and close callback are assigned before the fragment is handed to
            // the helper, because initView reads them when the view is built.
            FcrUISettingFragment().also {
                it.coreEngine = coreEngine
                it.roomId = roomId
                it.onClose = { close() }
                fragmentRef = WeakReference(it)
                FcrFragmentHelper.show(context, containerViewId, it)
            }
        }

        /**
         * With no live tracked fragment, this only clears the reference. In the settings activity
         * the whole page is finished, and the reference is then cleared by onDestroyView.
         */
        fun close() {
            val fragment = fragmentRef?.get()
            if (fragment != null) {
                if (fragment.requireActivity() is FcrUISceneSettingActivity) {
                    fragment.requireActivity().finish()
                    return
                } else {
                    FcrFragmentHelper.dismiss(fragment.parentFragmentManager)
                }
            }
            fragmentRef = null
        }
    }

    /**
     * Assigned only in show(), and read in setupView to create the virtual background manager and
     * the video section.
     */
    private lateinit var coreEngine: FcrCoreEngine
    private var roomId: String = ""
    private var onClose: (() -> Unit)? = null
    private lateinit var childBackPressed: FcrBackPressed

    override fun onDestroyView() {
        // The identity check means an older instance destroyed after a newer show() leaves the
        // newer reference in place.
        if (fragmentRef?.get() === this) {
            fragmentRef = null
        }
        super.onDestroyView()
    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Bound to the child fragment manager, so a back press is handled by nested child pages
        // first. onBackPressed returns this handler's answer unchanged.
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

        binding.audioSettings.setupView()
        binding.commonSettings.setupView(roomId) {
            FcrUICaptionSettingsFragment.show(requireActivity(), R.id.fragment_container, roomId, FcrSettingType.CAPTION)
        }

        binding.layoutSettings.setupView(roomId)

        binding.videoSettings.setupView(this, coreEngine, roomId)

        // The empty listener makes the backdrop clickable, so taps on it are consumed instead of
        // reaching views underneath the panel.
        binding.vActionBg.setOnClickListener { }
        binding.cvSettingClose.setOnClickListener {
            onClose?.invoke()
        }
        // roomId keeps its empty default unless show() passes one, so the about-us entry appears
        // only outside a room.
        binding.cvAboutUs.isVisible = roomId.isEmpty()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation changes which branch the padding takes, so it is recomputed on each
        // configuration change.
        marginStatusBar()
    }

    /**
     * 返回键点击
     */
    override fun onBackPressed(): Boolean {
        return childBackPressed.onBackPressed()
    }

    /**
     * 适配状态栏
     */
    private fun marginStatusBar() {
        // The top padding equals the status bar height in portrait and is zero in landscape. For
        // example, a 24 px status bar in portrait gives 24 px of top padding, and after rotating
        // to landscape it gives 0.
        binding.rootLayout.setPadding(
            0,
            if (FcrDeviceUtils.isPortrait(requireContext())) FcrDeviceUtils.getStatusBarHeight(requireContext()) else 0,
            0,
            0
        )
    }
}

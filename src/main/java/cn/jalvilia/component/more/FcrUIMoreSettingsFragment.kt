/*
 * Shows a "more settings" panel with two swipeable pages, basic options and other options, both
 * bound to this fragment's room id, under a tab strip that draws the selected title in bold.
 * show() builds the fragment, stores the dismiss callback, binds the room id and adds it to the
 * given container. On view creation the pages and tabs are set up first, then the panel is sized
 * for a tablet or a landscape phone. Later orientation changes resize it again on phones only.
 */
package cn.jalvilia.component.more

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMoreSettingsFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.utils.dp
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class FcrUIMoreSettingsFragment : FcrBizBindingFragment<FcrMoreSettingsFragmentBinding>(),
    FcrBackPressed {
    private val tag = "FcrUIMoreSettingsFragment"
    /**
     * Set only through show(); when it is null, closing just pops the back stack and notifies
     * nobody.
     */
    private var onDismiss: (() -> Unit)? = null

    companion object {
        /**
         * The callback and room id are attached to the new fragment before it is handed to the
         * transaction.
         */
        fun show(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int,
            onDismiss: (() -> Unit)? = null
        ) {
            val fragment = FcrUIMoreSettingsFragment()
            fragment.onDismiss = onDismiss
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            FcrFragmentHelper.show(
                fragmentManager.beginTransaction(), containerViewId, fragment
            )
        }
    }

    /**
     * Created once in setupView and returned by the pager adapter, so both pages carry this
     * fragment's room id.
     */
    private lateinit var pageFragment1: FcrUIMoreBaseOptionFragment
    private lateinit var pageFragment2: FcrUIMoreOtherOptionFragment

    /**
     * Pages and tabs must exist before the layout helpers run. A portrait phone keeps the sizes
     * from the layout file.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setupView()
        if (FcrDeviceUtils.isTablet(requireContext())) {
            tabletLayout()
        } else {
            if (!FcrDeviceUtils.isPortrait(requireContext())) {
                landscapeLayout()
            }
        }
    }

    private fun setupView() {
        pageFragment1 = FcrUIMoreBaseOptionFragment().also { FcrFragmentHelper.bindRoomId(it, roomId) }
        pageFragment2 = FcrUIMoreOtherOptionFragment().also { FcrFragmentHelper.bindRoomId(it, roomId) }
        binding.apply {
            vpMorePages.adapter = ViewPagerAdapter()
            // The configurer leaves the tabs blank. attach() creates one tab per adapter page, so
            // it must run before the getTabAt calls below or they would return null and no titles
            // would appear.
            TabLayoutMediator(tlMoreTitles, vpMorePages) { _, _ ->

            }.attach()
            // Tab 0 starts bold because it is the page shown first. The listener below moves the
            // bold weight with the selection afterwards.
            tlMoreTitles.getTabAt(0)?.customView = run {
                (LayoutInflater.from(requireContext())
                    .inflate(R.layout.fcr_more_settings_tab_layout, null) as TextView).apply {
                        text = tlMoreTitles.resources.getString(R.string.fmt_setting_option_basics)
                        setTypeface(null, Typeface.BOLD)
                    }
            }
            tlMoreTitles.getTabAt(1)?.customView = run {
                (LayoutInflater.from(requireContext())
                    .inflate(R.layout.fcr_more_settings_tab_layout, null) as TextView).apply {
                        text = tlMoreTitles.resources.getString(R.string.fmt_settings_option_setting)
                        setTypeface(null, Typeface.NORMAL)
                    }
            }
            // Selected tab title is shown in bold, the others in normal weight
            tlMoreTitles.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? TextView)?.let { tabText ->
                        tabText.setTypeface(null, Typeface.BOLD)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? TextView)?.let { tabText ->
                        tabText.setTypeface(null, Typeface.NORMAL)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
            vMoreTapMask.setOnClickListener {
                onClickClose()
            }
        }
    }

    /**
     * Pops first, then notifies, so the callback runs after the removal has been requested.
     */
    private fun onClickClose() {
        parentFragmentManager.popBackStack()
        onDismiss?.invoke()
    }

    private fun onClickSecurity() {
        FcrUIMoreSecurityOptionsFragment.show(
            roomId,
            parentFragmentManager,
            R.id.fl_security_container
        )
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrMoreSettingsFragmentBinding {
        return FcrMoreSettingsFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * Other orientation values leave the layout unchanged. Both helpers return early on tablets,
     * so the tablet layout from initView is kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
    }

    /**
     * Phone portrait: the content fills the width and wraps its height, and the pager is fixed to
     * the fcr_vp_more_pages height.
     */
    private fun portraitLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            return
        }
        binding.llMoreContent.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.vpMorePages.layoutParams.apply {
            height = resources.getDimensionPixelSize(R.dimen.fcr_vp_more_pages)
        }
    }

    /**
     * Phone landscape: the content becomes a dp_375-wide side panel that fills the height, and the
     * pager fills that height too.
     */
    private fun landscapeLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            return
        }
        binding.llMoreContent.layoutParams.apply {
            width = resources.getDimensionPixelSize(R.dimen.dp_375)
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding.vpMorePages.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * The content becomes a card anchored bottom-end with 16dp end and 66dp bottom margins. It is
     * sized only when its parent uses FrameLayout params; otherwise only the background changes.
     */
    private fun tabletLayout() {
        binding.llMoreContent.setBackgroundResource(R.drawable.fcr_more_setting_fill1_xxl)
        (binding.llMoreContent.layoutParams as? FrameLayout.LayoutParams)?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = resources.getDimensionPixelSize(R.dimen.dp_375)
            gravity = Gravity.BOTTOM or Gravity.END
            setMargins(0, 0, 16.dp.toInt(), 66.dp.toInt())
        }
    }

    /**
     * Always consumes back, so the host takes no further back action while this panel handles it.
     */
    override fun onBackPressed(): Boolean {
        onClickClose()
        return true
    }

    private inner class ViewPagerAdapter : FragmentStateAdapter(this@FcrUIMoreSettingsFragment) {
        override fun getItemCount(): Int {
            return 2
        }

        /**
         * Position 0 gives the basics page and any other position gives the second page. With an
         * item count of 2, only 0 and 1 occur.
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                pageFragment1
            } else {
                pageFragment2
            }
        }
    }
}

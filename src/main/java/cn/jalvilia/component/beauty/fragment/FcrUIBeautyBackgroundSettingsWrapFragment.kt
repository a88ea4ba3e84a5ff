/*
 * Hosts a two-page pager that pairs a virtual background selector with a beauty filter selector,
 * each titled by a tab. The owner sets coreEngine, roomId and showTabPosition before the view is
 * built, because setView reads them while creating the pages. Each tab gets a custom title view
 * whose text colour follows the selection, and the requested tab is selected once the pager has
 * been posted.
 */
package cn.jalvilia.component.beauty.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.jalvilia.component.beauty.adapter.FcrUIBeautyBackgroundSettingsWrapAdapter
import cn.jalvilia.component.beauty.base.FcrBindingBeautyFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiBeautyBackgroundSettingsFragmentBinding

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import io.agora.agoracore.core2.FcrCoreEngine

class FcrUIBeautyBackgroundSettingsWrapFragment :
    FcrBindingBeautyFragment<FcrUiBeautyBackgroundSettingsFragmentBinding>() {

    companion object {
        private const val TAG = "FcrUIBeautyBackgroundSettingsFragment"
    }

    /**
     * Index of the tab selected after layout: 0 opens backgrounds and 1 opens beauty. Any other
     * index leaves the selection unchanged, because getTabAt returns null.
     */
    var showTabPosition = 0

    var roomId = ""

    /**
     * Must be assigned before initView runs, or setView throws
     * UninitializedPropertyAccessException while building the pages.
     */
    lateinit var coreEngine: FcrCoreEngine

    private val mBinding by lazy {
        binding
    }

    override fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) {
        setView()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FcrUiBeautyBackgroundSettingsFragmentBinding {
        val binding = FcrUiBeautyBackgroundSettingsFragmentBinding.inflate(
            inflater, container, false
        )
        return binding
    }

    private fun setView() {
        // Page order must match the titles array below: index 0 is backgrounds and index 1 is
        // beauty.
        val fragments = arrayOf(
            FcrUIVirtualBackgroundSelectorFragment(coreEngine, roomId),
            FcrUIBeautyFilterSelectorFragment(coreEngine)
        )
        val adapter = FcrUIBeautyBackgroundSettingsWrapAdapter(
            this, fragments.toMutableList()
        )
        mBinding.bbSettingsViewpager.adapter = adapter

        val titles = arrayOf(
            getString(R.string.fmt_setting_option_backgrounds),
            getString(R.string.fmt_setting_option_beauty)
        )
        (TabLayoutMediator(mBinding.bbTitles, mBinding.bbSettingsViewpager) { tab, position ->
            tab.text = titles[position]
        }).attach()


        // 设置标题样式
        mBinding.bbTitles.let {tabLayout ->

            // 第一个标题
            val tabView1 = LayoutInflater.from(requireContext())
                .inflate(R.layout.fcr_beauty_virtual_bg_title_tab_layout, null)
            tabView1.findViewById<TextView>(R.id.tv_title).let {
                it.text = titles[0]
                // Tab 0 starts in the selected colour because the TabLayout selects its first tab
                // by default, and the listener only recolours on later changes.
                it.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_white10))
            }
            // The custom views are set after attach so that the mediator has already created the
            // tabs. Before attach, getTabAt would return null and the assignment would be skipped.
            tabLayout.getTabAt(0)?.customView = tabView1

            // 第二个标题
            val tabView2 = LayoutInflater.from(requireContext())
                .inflate(R.layout.fcr_beauty_virtual_bg_title_tab_layout, null)
            tabView2.findViewById<TextView>(R.id.tv_title).let {
                it.text = titles[1]
                it.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_icontext1))
            }
            tabLayout.getTabAt(1)?.customView = tabView2

            tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_title)?.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_white10))
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_title)?.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_icontext1))
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        }


        // Posting defers the selection until the pager is laid out with its adapter. Selecting tab
        // 1 then fires onTabSelected and onTabUnselected, which turn its title white10 and tab 0's
        // title icontext1.
        mBinding.bbSettingsViewpager.post {
            mBinding.bbTitles.getTabAt(showTabPosition)?.select()
        }
    }

}

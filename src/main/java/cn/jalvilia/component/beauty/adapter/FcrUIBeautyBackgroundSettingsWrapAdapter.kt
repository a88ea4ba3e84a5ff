/*
 * Feeds a ViewPager2 a fixed list of ready-made fragments, one page per entry, each returned by
 * its position exactly as given.
 */
package cn.jalvilia.component.beauty.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class FcrUIBeautyBackgroundSettingsWrapAdapter(
    fragment: Fragment,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}

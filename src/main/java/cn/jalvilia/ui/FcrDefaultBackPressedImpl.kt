/*
 * Forwards a back press to the newest fragment implementing FcrBackPressed, returning false when
 * none exists.
 */
package cn.jalvilia.ui

import androidx.fragment.app.FragmentManager

class FcrDefaultBackPressedImpl(private val fragmentManager: FragmentManager) : FcrBackPressed {
    override fun onBackPressed() = (fragmentManager.fragments.lastOrNull { it is FcrBackPressed } as? FcrBackPressed)?.onBackPressed() ?: false
}

/*
 * Fragment transactions used across the library. bindRoomId puts the room id into the fragment's
 * arguments under "roomId", keeping any arguments already there. show adds a fragment on top of
 * a container and, by default, onto the back stack, so dismiss (a back-stack pop) closes it;
 * replace swaps the fragment in a container without touching the back stack.
 */
package cn.jalvilia.ui.foundation.utils

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

object FcrFragmentHelper {

    const val KEY_ROOM_ID = "roomId"

    fun <T : Fragment> bindRoomId(fragment: T, roomId: String?): T {
        val arguments = fragment.arguments ?: Bundle().also { fragment.arguments = it }
        arguments.putString(KEY_ROOM_ID, roomId)
        return fragment
    }

    fun show(
        transaction: FragmentTransaction,
        @IdRes containerViewId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = true
    ) {
        val tag = fragment.javaClass.name
        transaction.add(containerViewId, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    fun show(
        activity: FragmentActivity,
        @IdRes containerViewId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = true
    ) {
        show(activity.supportFragmentManager.beginTransaction(), containerViewId, fragment, addToBackStack)
    }

    fun replace(fragmentManager: FragmentManager, @IdRes containerViewId: Int, fragment: Fragment, tag: String?) {
        fragmentManager.beginTransaction()
            .replace(containerViewId, fragment, tag)
            .commitAllowingStateLoss()
    }

    /**
     * Pops the top back-stack entry, which closes the fragment that show added last.
     */
    fun dismiss(fragmentManager: FragmentManager) {
        if (!fragmentManager.isDestroyed) {
            fragmentManager.popBackStack()
        }
    }

    fun dismiss(activity: FragmentActivity) {
        dismiss(activity.supportFragmentManager)
    }
}

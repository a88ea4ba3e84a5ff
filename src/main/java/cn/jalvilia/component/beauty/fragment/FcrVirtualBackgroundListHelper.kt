/*
 * Removes the global virtual background entries from an adapter's data list.
 */
package cn.jalvilia.component.beauty.fragment

import cn.jalvilia.component.beauty.adapter.FcrUIVirtualBackgroundAdapter

object FcrVirtualBackgroundListHelper {

    fun removeGlobalVirtualBackgroundItems(
        dataList: MutableList<FcrUIVirtualBackgroundAdapter.DataClass>,
        globalVirtualBackgroundItem: FcrUIVirtualBackgroundAdapter.DataClass,
        globalVirtualBackgroundResource: String
    ) {
        // Matches by identity, or by equal realResource when the resource string is non-blank, so
        // a blank resource removes only the exact item instance.
        dataList.removeAll { it === globalVirtualBackgroundItem || (
            globalVirtualBackgroundResource.isNotBlank() &&
                it.realResource == globalVirtualBackgroundResource
            )
        }
    }
}

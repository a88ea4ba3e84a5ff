/*
 * Receives list changes, either one index at a time or as a full reset.
 */
package cn.jalvilia.component.members.data

/**
 * 成员列表数据源
 */
interface FcrUIMemberDataSourceObserver {

    fun onListReset()

    fun onListRemoved_WZ4Q5Ns(index: Int)

    fun onListAdded_WZ4Q5Ns(index: Int)

    fun onListUpdate_WZ4Q5Ns(index: Int)
}

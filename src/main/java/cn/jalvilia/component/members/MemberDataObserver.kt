/*
 * Reacts only to a full reset of the data source, reloading the adapter with the whole list and
 * updating list visibility; added, removed and updated index events do nothing.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberDataSourceObserver

/**
 * 用户列表观察者
 */
class MemberDataObserver(
    private val fragment: FcrUIMemberListFragment
) : FcrUIMemberDataSourceObserver {

    override fun onListReset() {
        fragment.adapter.refresh(fragment.dataSource.getDataList())
        fragment.updateListVisible()
    }

    override fun onListRemoved_WZ4Q5Ns(index: Int) {

    }

    override fun onListAdded_WZ4Q5Ns(index: Int) {

    }

    override fun onListUpdate_WZ4Q5Ns(index: Int) {

    }

}

/*
 * Sorts members by user name in natural string order. compareValues puts a null name before any
 * non-null name.
 */
package cn.jalvilia.component.members.viewmodel

import cn.jalvilia.component.members.data.FcrUIMemberData

import kotlin.comparisons.compareValues

/**
 * 简单的用户名比较器，用于列表排序
 */
class UserNameComparator : Comparator<FcrUIMemberData> {
    override fun compare(a: FcrUIMemberData, b: FcrUIMemberData): Int {
        return compareValues(a.userInfo.userName, b.userInfo.userName)
    }
}

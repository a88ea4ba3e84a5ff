package cn.jalvilia.component.members.viewmodel

import cn.jalvilia.component.members.data.FcrUIMemberData

/**
 * SingleMemberUpdate - 单个成员更新信息
 *
 * @property member 更新后的成员数据
 * @property sourceIndex 来源序号
 */
data class SingleMemberUpdate(
    val member: FcrUIMemberData,
    val sourceIndex: Int
)

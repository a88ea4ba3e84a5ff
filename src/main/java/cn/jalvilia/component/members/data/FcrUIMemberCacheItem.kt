/*
 * Pairs a member's data with the kind of change to apply.
 */
package cn.jalvilia.component.members.data

internal class FcrUIMemberCacheItem(
    val memberData: FcrUIMemberData,
    val operationType: FcrUIMemberCacheOperationType
)

/*
 * Marks whether a cached member change removes, adds or updates an entry.
 */
package cn.jalvilia.component.members.data

internal enum class FcrUIMemberCacheOperationType {
    Remove,
    Add,
    Update
}

/*
 * Wraps a list for a StateFlow. It is a plain class, not a data class, so a new wrapper around the
 * same (mutated) list is a new value and the flow emits it again.
 */
package cn.jalvilia.chat.data

class FcrListWrapper<T>(val data: List<T>)

/*
 * The local user's raise-hand state in a webinar: whether raising a hand is allowed, and whether
 * the hand is up.
 */
package cn.jalvilia.webinar.usecase

data class FcrHandState(val allowHandsUp: Boolean, val isHandsUp: Boolean)

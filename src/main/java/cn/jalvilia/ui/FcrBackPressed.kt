/*
 * Implemented by screens that handle the back key themselves. onBackPressed returns true when the
 * press was consumed, false to let the host go on with its default handling.
 */
package cn.jalvilia.ui

interface FcrBackPressed {
    fun onBackPressed(): Boolean
}

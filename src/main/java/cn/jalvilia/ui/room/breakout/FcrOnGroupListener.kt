/*
 * Receives notice that groups have started or stopped; both defaults are empty.
 */
package cn.jalvilia.ui.room.breakout

interface FcrOnGroupListener {
    fun onGroupsStarted() {}
    fun onGroupsStopped() {}
}

/*
 * Marks a fragment that carries room logic but shows no view of its own, such as the waiting-room
 * chat fragment.
 */
package cn.jalvilia.ui.room

interface IFcrEmptyFragmentTag

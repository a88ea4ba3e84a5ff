/*
 * Contract for a player of one short sound at a time, given by file path or URL: play starts it
 * from the beginning, stop halts it, and release frees the player for good.
 */
package cn.jalvilia.component.sound.player

interface IPodPlayer {
    fun play(url: String)

    fun stop()

    fun release()
}

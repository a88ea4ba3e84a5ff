/*
 * Callback contract that delivers a list of prompt sound file paths to an implementer.
 */
package cn.jalvilia.component.sound.vm

interface FcrPromptSoundObserver {
    fun updatePromptSoundFileList(filesPath: List<String>)
}

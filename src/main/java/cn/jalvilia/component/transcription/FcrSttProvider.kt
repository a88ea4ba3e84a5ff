/*
 * Keeps the speech-to-text sentences that arrive as events and tells listeners when a sentence is
 * added or changed. Each sentence is found again through sentenceMap by user id and transcript id,
 * so a later event with the same id updates it in place. The same sentences are also kept in
 * sttList, ordered by start timestamp and capped at cacheMaxLimit. After every event, listeners
 * also receive the sentence with the latest start time.
 */
package cn.jalvilia.component.transcription

import cn.jalvilia.component.caption.FcrSentence

import io.agora.agoracore.core2.bean.FcrSttEvent

import java.util.HashMap
import java.util.concurrent.ConcurrentSkipListMap

class FcrSttProvider(val cacheMaxLimit: Int) {
    companion object {
        const val TAG = "FcrSttProvider"
    }

    // userId -> Map<id, FcrSentence>
    private val sentenceMap = HashMap<String, HashMap<String, FcrSentence>>()
    // startTs -> sentence
    private val sttList = ConcurrentSkipListMap<Long, FcrSentence>()

    private val listeners = arrayListOf<OnFcrSttProviderListener>()

    interface OnFcrSttProviderListener {
        fun onSttSentenceAdded(sentence: FcrSentence) {}
        fun onSttSentenceUpdated(sentence: FcrSentence) {}
        fun onLastSttSentenceUpdated(sentence: FcrSentence?)
    }

    fun receiveSttEvent(event: FcrSttEvent) {
        // Events without an owner are grouped under an empty user id.
        val userId = event.transcript.ower?.userId ?: ""
        val theSentenceMap = sentenceMap[userId] ?: HashMap()
        val uniqueId = event.transcript.id
        var findSentence = theSentenceMap[uniqueId]
        val translation = event.translations
        if (findSentence == null) {
            findSentence = FcrSentence(
                event.transcript.id,
                userId,
                event.transcript,
                translation,
                event.transcript.timestamp
            )
            // Eviction drops the earliest start time. For example, with a limit of 3 and 3 cached
            // sentences, a new one removes the smallest key. Only sttList is trimmed this way.
            if (sttList.size >= cacheMaxLimit) {
                sttList.remove(sttList.firstKey())
            }
            // Two sentences with the same start time share a key, so the newer one replaces the
            // older in sttList.
            sttList[findSentence.startTs] = findSentence
            listeners.forEach { it.onSttSentenceAdded(findSentence) }
        }else {
            // The existing object is changed in place, so its start time and its place in sttList
            // stay the same.
            findSentence.transcript = event.transcript
            findSentence.translation = translation
            listeners.forEach {
                it.onSttSentenceUpdated(findSentence)
            }
        }
        theSentenceMap[uniqueId] = findSentence
        sentenceMap[userId] = theSentenceMap

        // The sentence sent here is the one with the latest start time, which may not be the
        // sentence this event touched.
        listeners.forEach { it.onLastSttSentenceUpdated(sttList[sttList.lastKey()]) }
    }

    /**
     * Add on fcr stt provider listener.
     *
     * @param listener
     */
    fun addOnFcrSttProviderListener(listener: OnFcrSttProviderListener) {
        // A listener that is already registered is not added a second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Remove on fcr stt provider listener.
     *
     * @param listener
     */
    fun removeOnFcrSttProviderListener(listener: OnFcrSttProviderListener) {
        listeners.remove(listener)
    }

    /**
     * Release.
     */
    fun release() {
        // Only the listeners are dropped; the cached sentences remain.
        listeners.clear()
    }
}

/*
 * Represents items in a realtime transcription stream. An item is either a transcribed sentence
 * with an optional translation or a plain text tip. Each item carries a start timestamp that
 * defaults to its creation time.
 */
package cn.jalvilia.component.transcription

import cn.jalvilia.component.caption.FcrSentence

sealed class FcrRealtimeTranscription {

    data class FcrTranscription(
        val id: String = "",
        val userId: String = "",
        var sourceText: String = "",
        var translationText: String = "",
        val startTs: Long = System.currentTimeMillis()
    ): FcrRealtimeTranscription() {

        companion object {

            /**
             * create instance from FcrSentence
             */
            fun from(sentence: FcrSentence): FcrTranscription {
                // Copies the sentence's id, user and transcript text and keeps its start time;
                // translationText starts empty but is mutable.
                return FcrTranscription(
                    sentence.id,
                    sentence.userId,
                    sentence.transcript.text,
                    "",
                    sentence.startTs
                )
            }
        }
    }

    data class FcrTranscriptionTip(
        var tip: String,
        var startTs: Long = System.currentTimeMillis()
    ): FcrRealtimeTranscription()
}

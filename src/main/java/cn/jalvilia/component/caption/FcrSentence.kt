/*
 * Holds one caption sentence: its speaker, source transcription, start timestamp and per-language
 * translations. All fields are mutable, so a sentence can be updated in place.
 */
package cn.jalvilia.component.caption

import androidx.collection.ArrayMap

import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrSttInfo

data class FcrSentence(

    /**句子ID*/
    var id: String,

    /**用户ID*/
    var userId: String,

    /**源语言信息*/
    var transcript: FcrSttInfo,

    /**翻译语言信息*/
    var translation: ArrayMap<FcrLanguage, FcrSttInfo> = ArrayMap(),

    /**消息起始时间戳*/
    var startTs: Long
)

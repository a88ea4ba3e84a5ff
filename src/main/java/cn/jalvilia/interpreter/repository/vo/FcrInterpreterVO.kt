/*
 * Holds one interpreter entry: the user, the avatar, online and editor flags, and a nullable
 * source and target language.
 */
package cn.jalvilia.interpreter.repository.vo

import io.agora.agoracore.core2.bean.FcrLanguage
import java.util.UUID

data class FcrInterpreterVO(var userId: String,
                            var username: String,
                            var sourceLanguage: FcrLanguage?,
                            var targetLanguage: FcrLanguage?,
                            var isEditor: Boolean,
                            var isOnline: Boolean, var avatar: String) {

    /**
     * A random value made for each instance outside the constructor, so equals ignores it and
     * copy() gets a new id.
     */
    val id: String = UUID.randomUUID().toString()

}

/*
 * Groups an integer value per role; audience is optional and defaults to null.
 */
package cn.jalvilia.chat.data

data class FcrChatPayload(
    val public: Int,
    val cohost: Int,
    val host: Int,
    val participant: Int,
    val audience: Int? = null,
)

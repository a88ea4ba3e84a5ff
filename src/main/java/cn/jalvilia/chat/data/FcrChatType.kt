/*
 * Lists who a role may chat with: everyone, the public screen only, privately with the host, the
 * co-host or both, privately with participants, public plus private with participants, or no one.
 */
package cn.jalvilia.chat.data

enum class FcrChatType {
    ALL,
    PUBLIC_SCREEN,
    PRIVATE_HOST,
    PRIVATE_CO_HOST,
    PRIVATE_HOST_CO_HOST,
    PRIVATE_PARTICIPANT,
    PUBLIC_AND_PRIVATE_PARTICIPANT,
    PROHIBITED
}

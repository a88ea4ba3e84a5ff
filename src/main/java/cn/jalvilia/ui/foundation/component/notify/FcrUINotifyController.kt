/*
 * The notices the room can raise on its FcrUiNotifyLayout. The layout's controller turns each
 * event into a card.
 */
package cn.jalvilia.ui.foundation.component.notify

interface FcrUINotifyController {

    fun cloudRecordStateUpdate()

    /**
     * memberSize people wait; callback opens the list, onDismiss runs when the user asks not to
     * be reminded.
     */
    fun waitingRoomMemberUpdate(memberSize: Int, callback: () -> Unit, onDismiss: () -> Unit)

    fun interpreterOffline(name: String, firstListener: () -> Unit, secondListener: () -> Unit)

    fun transcriptionOpened(name: String, firstListener: () -> Unit)
}

/*
 * Keeps the open dialogs that registered themselves, so the scene can close them all at once
 * with dismissAction.
 */
package cn.jalvilia.ui.foundation.component.dialog

import java.util.concurrent.CopyOnWriteArraySet

object FcrDialogActionManager {

    private val listeners = CopyOnWriteArraySet<IFcrDialogActionListener>()

    fun addListener(listener: IFcrDialogActionListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: IFcrDialogActionListener) {
        listeners.remove(listener)
    }

    /**
     * Asks every registered dialog to close. A dialog usually unregisters itself while closing,
     * which the copy-on-write set allows during the walk.
     */
    fun dismissAction() {
        listeners.forEach { it.onDismissAction() }
    }
}

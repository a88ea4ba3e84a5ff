/*
 * A dialog that closes when the scene asks every open dialog to close (on a room switch, say).
 * addActionListenerToManager registers it with FcrDialogActionManager and removeActionListener
 * unregisters it; onDismissAction closes it.
 */
package cn.jalvilia.ui.foundation.component.dialog

interface IFcrDialogActionListener {

    fun onDismissAction()

    fun addActionListenerToManager() {
        FcrDialogActionManager.addListener(this)
    }

    fun removeActionListener() {
        FcrDialogActionManager.removeListener(this)
    }
}

/*
 * Passes the dialog and the entered host key to the fragment's revokeHostByKey.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.foundation.component.dialog.FcrUIInputDialog

internal class RevokeHostKeyAction(
    private val fragment: FcrUIMemberListFragment
) : (FcrUIInputDialog, String) -> Boolean {

    override fun invoke(dialog: FcrUIInputDialog, key: String): Boolean {
        fragment.revokeHostByKey(dialog, key)
        // The result is always false, whatever the key.
        return false
    }
}

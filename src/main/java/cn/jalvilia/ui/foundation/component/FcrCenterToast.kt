/*
 * A system toast in the middle of the screen, for messages that must show while the scene is
 * closing, when the in-scene toast component may already be gone.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes

object FcrCenterToast {

    fun alarm(context: Context, @StringRes resId: Int) {
        val toast = Toast.makeText(context.applicationContext, context.getString(resId), Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}

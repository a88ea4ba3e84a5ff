/*
 * FcrIToast of the scene activity: resolves the text with the activity's (localised) resources
 * and queues it on FcrUIToast, whose component shows it in the middle of the screen. The activity
 * is held weakly, so a toast sent after it is gone is dropped.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import androidx.annotation.StringRes
import cn.jalvilia.ui.foundation.component.toast.FcrUIToast
import java.lang.ref.WeakReference

class FcrToastCenterImpl(context: Context) : FcrIToast {

    private val contextRef = WeakReference(context)

    override fun show(type: FcrIToast.Type, text: String, duration: Long) {
        FcrUIToast.instance.show(FcrUIToast.Message(type, text, duration))
    }

    override fun show(type: FcrIToast.Type, @StringRes textResId: Int, duration: Long) {
        val context = contextRef.get() ?: return
        show(type, context.getString(textResId), duration)
    }
}

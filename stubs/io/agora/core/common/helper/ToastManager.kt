/*
 * Stand-in for the SDK's toast helper: shows a short toast, from any thread, on the main thread.
 */
package io.agora.core.common.helper

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import io.agora.core.common.utils.CoroutinesHelper

object ToastManager {
    fun showShort(context: Context, text: String?) {
        val appContext = context.applicationContext ?: context
        CoroutinesHelper.runMainThread { Toast.makeText(appContext, text.orEmpty(), Toast.LENGTH_SHORT).show() }
    }

    fun showShort(context: Context, @StringRes resId: Int) {
        showShort(context, context.getString(resId))
    }
}

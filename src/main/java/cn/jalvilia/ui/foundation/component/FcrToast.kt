/*
 * The library's toast entry point, callable from any thread. normal, info and alarm differ in
 * style; exception shows an SDK error's message and code. Messages go to the FcrIToast that the
 * scene activity injects; before that, or with empty text, nothing is shown.
 */
package cn.jalvilia.ui.foundation.component

import android.util.Log
import androidx.annotation.StringRes
import io.agora.core.common.obs.FcrError

object FcrToast {

    private const val TAG = "FcrToast"

    const val LENGTH_SHORT = 2000L
    const val LENGTH_LONG = 3500L

    @Volatile
    private var toast: FcrIToast? = null

    fun inject(toast: FcrIToast) {
        this.toast = toast
    }

    fun normal(text: String?, duration: Long = LENGTH_SHORT) = show(FcrIToast.Type.NORMAL, text, duration)

    fun normal(@StringRes stringResId: Int, duration: Long = LENGTH_SHORT) =
        show(FcrIToast.Type.NORMAL, stringResId, duration)

    fun info(text: String?, duration: Long = LENGTH_SHORT) = show(FcrIToast.Type.INFO, text, duration)

    fun info(@StringRes stringResId: Int, duration: Long = LENGTH_SHORT) =
        show(FcrIToast.Type.INFO, stringResId, duration)

    fun alarm(text: String?, duration: Long = LENGTH_SHORT) = show(FcrIToast.Type.ALARM, text, duration)

    fun alarm(@StringRes stringResId: Int, duration: Long = LENGTH_SHORT) =
        show(FcrIToast.Type.ALARM, stringResId, duration)

    fun exception(error: FcrError, duration: Long = LENGTH_LONG) {
        show(FcrIToast.Type.EXCEPTION, "${error.message ?: ""} (${error.code})", duration)
    }

    private fun show(type: FcrIToast.Type, text: String?, duration: Long) {
        if (text.isNullOrEmpty()) {
            return
        }
        toast?.show(type, text, duration) ?: Log.w(TAG, "no toast injected, dropped: $text")
    }

    private fun show(type: FcrIToast.Type, @StringRes stringResId: Int, duration: Long) {
        toast?.show(type, stringResId, duration) ?: Log.w(TAG, "no toast injected, dropped: $stringResId")
    }
}

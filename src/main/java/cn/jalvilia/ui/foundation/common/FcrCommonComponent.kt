/*
 * Root of the library's composite views. mainScope runs work on the main thread for as long as
 * the view is attached (its jobs are cancelled on detach, the scope stays usable), and
 * runMainThread runs a block on the main thread, at once when already there.
 */
package cn.jalvilia.ui.foundation.common

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

open class FcrCommonComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun runMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainScope.launch { block() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainScope.coroutineContext.cancelChildren()
    }
}

/*
 * A spinner over the screen while a request runs. It cannot be cancelled by the user; the caller
 * dismisses it when the request ends.
 */
package cn.jalvilia.ui.foundation.component.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

class FcrLoadingDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val progress = ProgressBar(context).apply {
            indeterminateTintList = ContextCompat.getColorStateList(context, R.color.fcr_foundation_button_primary)
            contentDescription = context.getString(R.string.fcr_foundation_loading)
        }
        setContentView(progress)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

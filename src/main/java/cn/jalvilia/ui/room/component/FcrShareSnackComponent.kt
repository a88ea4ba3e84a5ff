/*
 * Shows a share message with a close icon in an inflated layout. setMessage writes the text
 * straight to the view. The close click is wired in initView and calls whatever listener is set
 * when the click happens, so the listener may be set before or after initView.
 */
package cn.jalvilia.ui.room.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrShareSnackComponentBinding

class FcrShareSnackComponent(context: Context, attrs: AttributeSet) :
    FcrBaseComponent(context, attrs) {

    private val binding = FcrShareSnackComponentBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var listener: (() -> Unit)? = null

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // Clicking close only calls the listener and does not hide this view, so the listener must
        // do any hiding.
        binding.ivClose.setOnClickListener {
            listener?.invoke()
        }
    }

    fun setMessage(msg: String) {
        binding.tvShareMsg.text = msg
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun release() {
        super.release()
    }
}

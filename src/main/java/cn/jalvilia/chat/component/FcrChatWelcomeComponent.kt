/*
 * Shows the room's welcome message (a title and a text) above the webinar chat area. It stays
 * hidden until showWelcome is called, and release hides it again. setMaxWidth caps the width of
 * the message box, so it lines up with the floating chat bubbles.
 */
package cn.jalvilia.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import cn.jalvilia.ui.databinding.FcrChatWelcomeMessageBinding

class FcrChatWelcomeComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = FcrChatWelcomeMessageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        isVisible = false
    }

    fun setMaxWidth(maxWidth: Int) {
        binding.tvWelcomeTitle.maxWidth = maxWidth
        binding.tvWelcomeContent.maxWidth = maxWidth
    }

    fun showWelcome(title: String, content: String) {
        binding.tvWelcomeTitle.text = title
        binding.tvWelcomeContent.text = content
        isVisible = true
    }

    fun release() {
        isVisible = false
    }
}

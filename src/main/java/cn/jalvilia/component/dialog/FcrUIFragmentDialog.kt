/*
 * Collects dialog content through chained builder calls, each of which stores a value and returns
 * the same instance. All the values are written into the views once, when onCreateViewBinding
 * inflates the layout. Because the builder methods never touch the binding, calls made after the
 * view exists have no visible effect. bindingContent decides visibility: each text makes its view
 * visible, single-button mode hides the first button pair, and the LEFT_RED style recolours both
 * button pairs. Each twin pair of buttons shares one listener.
 */
package cn.jalvilia.component.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.ui.foundation.R
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogButtonStyle
import cn.jalvilia.ui.foundation.databinding.FcrUiDialogBinding

class FcrUIFragmentDialog: FcrBaseDialogFragment<FcrUiDialogBinding>() {
    /**
     * Left empty; all view setup happens in onCreateViewBinding through bindingContent.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    private var title: String? = null
    private var message: String? = null
    private var secondMessage: String? = null
    private var firstButtonText: String? = null
    private var secondButtonText: String? = null
    private var firstButtonListener: View.OnClickListener? = null
    private var secondButtonListener: View.OnClickListener? = null
    private var isButtonVertical: Boolean = false
    private var isSingleBtnMode: Boolean = false
    /**
     * With NORMAL the buttons keep the colours from the layout, since bindingContent restyles them
     * only for LEFT_RED.
     */
    private var buttonStyle: FcrUIDialogButtonStyle = FcrUIDialogButtonStyle.NORMAL

    fun title(title: String): FcrUIFragmentDialog {
        this.title = title
        return this
    }
    fun message(message: String): FcrUIFragmentDialog {
        this.message = message
        return this
    }

    fun secondMessage(message: String): FcrUIFragmentDialog {
        this.secondMessage = message
        return this
    }

    fun firstButtonText(text: String): FcrUIFragmentDialog {
        this.firstButtonText = text
        return this
    }
    fun firstButtonClick(listener: View.OnClickListener): FcrUIFragmentDialog {
        this.firstButtonListener = listener
        return this
    }
    fun secondButtonText(text: String): FcrUIFragmentDialog {
        this.secondButtonText = text
        return this
    }
    fun secondButtonClick(listener: View.OnClickListener): FcrUIFragmentDialog {
        this.secondButtonListener = listener
        return this
    }
    fun orientation(isVertical: Boolean): FcrUIFragmentDialog {
        this.isButtonVertical = isVertical
        return this
    }

    /**
     * When true, bindingContent hides both first buttons even if firstButtonText was set; when
     * false it shows them even without text.
     */
    fun singleBtnMode(isSingle: Boolean): FcrUIFragmentDialog {
        this.isSingleBtnMode = isSingle
        return this
    }

    fun setButtonStyle(style: FcrUIDialogButtonStyle): FcrUIFragmentDialog {
        this.buttonStyle = style
        return this
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrUiDialogBinding {
        // Fields are copied into the views right after inflation, so every builder call must come
        // before the fragment creates its view.
        return FcrUiDialogBinding.inflate(inflater, container, false).apply {
            bindingContent(this)
        }
    }

    private var onConfigurationChanged: ((Configuration, FcrUiDialogBinding)->Unit)? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onConfigurationChanged?.invoke(newConfig, binding)
    }

    /**
     * Applies each non-null field to its views. A null field leaves the layout default; for
     * example, with no message, llContext and tvDialogContent keep their inflated visibility.
     */
    private fun bindingContent(viewBinding: FcrUiDialogBinding){
        this.title?.let { viewBinding.tvDialogTitle.text = it }
        this.message?.let {
            viewBinding.llContext.isVisible = true
            viewBinding.tvDialogContent.isVisible = true
            viewBinding.tvDialogContent.text = it
        }
        this.secondMessage?.let {
            viewBinding.tvDialogContent2.isVisible = true
            viewBinding.tvDialogContent2.text = it
        }
        this.firstButtonText?.let {
            viewBinding.btnFirst.isVisible = true
            viewBinding.btnFirst.text = it
            viewBinding.btnFirst2.isVisible = true
            viewBinding.btnFirst2.text = it
        }
        // The listener is set straight on both twin buttons with no dismiss, so closing the dialog
        // on click is up to the listener.
        this.firstButtonListener?.let {
            viewBinding.btnFirst.setOnClickListener(it)
            viewBinding.btnFirst2.setOnClickListener(it)
        }
        this.secondMessage?.let {
            viewBinding.tvDialogContent2.isVisible = true
            viewBinding.tvDialogContent2.text = it
        }
        this.secondButtonText?.let {
            viewBinding.btnSecond.isVisible = true
            viewBinding.btnSecond.text = it
            viewBinding.btnSecond2.isVisible = true
            viewBinding.btnSecond2.text = it
        }
        this.secondButtonListener?.let {
            viewBinding.btnSecond.setOnClickListener(it)
            viewBinding.btnSecond2.setOnClickListener(it)
        }
        // Runs after the text step and overrides the visibility set there; for example,
        // firstButtonText set with isSingleBtnMode true still ends with both first buttons hidden.
        if (isSingleBtnMode){
            viewBinding.btnFirst.isVisible = false
            viewBinding.btnFirst2.isVisible = false
        } else {
            viewBinding.btnFirst.isVisible = true
            viewBinding.btnFirst2.isVisible = true
        }
        // LEFT_RED gives the first pair a red background and the second pair a blue one, both with
        // the same light text colour; requireContext holds because this runs during view creation.
        when(buttonStyle){
            FcrUIDialogButtonStyle.LEFT_RED -> {
                val firstBgColor = R.drawable.fcr_ui_btn_red_bg
                val firstText = R.color.fcr_ui_scene_white10
                val secondBgColor = R.drawable.fcr_ui_btn_blue_bg
                val secondTextColor = R.color.fcr_ui_scene_white10

                viewBinding.btnFirst.setBg(firstBgColor)
                viewBinding.btnFirst.setTextColor(ContextCompat.getColor(requireContext(), firstText))
                viewBinding.btnFirst2.setBg(firstBgColor)
                viewBinding.btnFirst2.setTextColor(ContextCompat.getColor(requireContext(), firstText))
                viewBinding.btnSecond.setBg(secondBgColor)
                viewBinding.btnSecond.setTextColor(ContextCompat.getColor(requireContext(), secondTextColor))
                viewBinding.btnSecond2.setBg(secondBgColor)
                viewBinding.btnSecond2.setTextColor(ContextCompat.getColor(requireContext(), secondTextColor))
            }
            else -> {

            }
        }
    }
}

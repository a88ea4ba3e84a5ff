/*
 * Shows a dialog where the user types a single line of text, for example a name. Labels, hint,
 * input type, length limit and starting text all come from Config. Each text change recomputes
 * whether confirm is allowed, shows or hides the clear icon, hides any error and refreshes the
 * "length/max" counter. Confirm hands both the dialog and the raw text to onConfirm, so the caller
 * decides whether to call setErrorTip or dismiss. The window is full width in portrait and a fixed
 * width in landscape, set in onStart and again on rotation.
 */
package cn.jalvilia.component.rename

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrNameEditDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.FcrInputLengthTextWatcher

/**
 * Unified name edit dialog component
 * Supports configurable title, input hint, and button text
 * The fragment manager restores the dialog through the no-argument constructor, which leaves the
 * three properties unset: the scene activity finishes a restored instance.
 */
class FcrNameEditDialog() : DialogFragment() {
    private lateinit var contextRef: Context
    private lateinit var config: Config
    private lateinit var onConfirm: (FcrNameEditDialog, String) -> Unit

    constructor(contextRef: Context, config: Config, onConfirm: (FcrNameEditDialog, String) -> Unit) : this() {
        this.contextRef = contextRef
        this.config = config
        this.onConfirm = onConfirm
    }

    /**
     * Dialog configuration data class for configurable parameters
     * @param title              Dialog title
     * @param leftButtonText     Left button text (e.g., Cancel)
     * @param rightButtonText    Right button text (e.g., Confirm/Save)
     * @param maxInputLength     Maximum input length
     * @param hint               Input hint text
     * @param initialText        Initial input text (for edit mode)
     * @param inputType          Input type controlling soft keyboard behavior:
     *                           - InputType.TYPE_CLASS_TEXT (0x00000001): Normal text keyboard (default)
     *                           - InputType.TYPE_CLASS_NUMBER (0x00000002): Numeric keyboard
     */
    data class Config(
        val title: String,
        val leftButtonText: String,
        val rightButtonText: String,
        val maxInputLength: Int,
        val hint: String,
        val initialText: String = "",
        val inputType: Int = InputType.TYPE_CLASS_TEXT
    )

    /**
     * True only while the trimmed input is non-empty. It is written by afterTextChanged and
     * setInputText, and read only by the right button's click handler.
     */
    private var canConfirm: Boolean = false
    /**
     * Assigned in onCreateView, so calling the public methods below before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FcrNameEditDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because DialogFragment attaches the returned root view itself.
        binding = FcrNameEditDialogBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onStart() {
        super.onStart()
        // Sizing happens here because the dialog window exists by onStart; earlier, dialog?.window
        // may be null and setLayout would be skipped.
        if (FcrDeviceUtils.isPortrait(contextRef)) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
        // Making the decor background transparent lets the inflated layout's own background and
        // shape show instead of the default window frame.
        dialog?.window?.decorView?.setBackgroundResource(R.color.transparent)
    }

    private fun initView() {
        // Apply configuration
        binding.tvTitle.text = config.title
        binding.btnLeft.text = config.leftButtonText
        binding.btnRight.text = config.rightButtonText
        binding.etInput.hint = config.hint

        // Set input type (controls soft keyboard behavior)
        binding.etInput.inputType = config.inputType

        // Limit input length
        binding.etInput.addTextChangedListener(
            FcrInputLengthTextWatcher(
                binding.etInput,
                config.maxInputLength
            )
        )

        // Listen for text changes to update button state and clear button visibility
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Example with maxInputLength 20: input "  " trims to empty, so canConfirm is false
            // and alpha is 0.5; the clear icon shows if focused, and the counter reads "2/20".
            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString() ?: ""

                // Update confirm button state
                canConfirm = input.trim().isNotEmpty()
                // The button stays enabled; alpha is only a visual cue, and the click handler
                // checks canConfirm instead.
                binding.btnRight.alpha = if (canConfirm) 1f else 0.5f

                // Update clear button visibility: non-empty input while focused
                binding.ivClear.isVisible = input.isNotEmpty() && binding.etInput.isFocused

                // Clear error message
                clearErrorTip()

                // Update character count display
                updateInputCount()
            }
        })

        // Listen for focus changes to update clear button visibility
        binding.etInput.setOnFocusChangeListener { _, _ ->
            val input = binding.etInput.text?.toString() ?: ""
            // Shares the rule used in afterTextChanged, so the icon hides when focus leaves even
            // if text remains.
            binding.ivClear.isVisible = input.isNotEmpty() && binding.etInput.isFocused
        }

        // Clear button click event
        binding.ivClear.setOnClickListener {
            // setText fires afterTextChanged, which resets canConfirm, alpha, the error tip and
            // the counter.
            binding.etInput.setText("")
        }

        // Left button click event (Cancel)
        binding.btnLeft.setOnClickListener {
            dismiss()
        }

        // Right button click event (Confirm/Save)
        binding.btnRight.setOnClickListener {
            if (canConfirm) {
                val input = binding.etInput.text?.toString() ?: ""
                // The dialog is not dismissed here, and the text is passed untrimmed; the caller
                // must dismiss or report an error.
                onConfirm(this, input)
            }
        }

        // Set initial text (if exists)
        setInputText(config.initialText)
    }

    /**
     * Display error message
     */
    fun setErrorTip(message: String) {
        binding.tvError.text = message
        // A blank message sets the text but keeps the view hidden.
        binding.tvError.isVisible = message.isNotBlank()
    }

    /**
     * Clear error message
     */
    fun clearErrorTip() {
        binding.tvError.text = ""
        binding.tvError.isVisible = false
    }

    /**
     * Get current input content
     */
    fun getInputText(): String = binding.etInput.text?.toString() ?: ""

    /**
     * Set input content
     */
    fun setInputText(text: String) {
        // Because initView registers the watchers before calling this, setText runs them,
        // including clearing any error tip.
        binding.etInput.setText(text)
        // Move cursor to end
        val len = binding.etInput.text?.length ?: 0
        if (len > 0) {
            binding.etInput.setSelection(len)
        }
        // Repeats the afterTextChanged rule so state is correct even before any user edit.
        canConfirm = text.trim().isNotEmpty()
        binding.btnRight.alpha = if (canConfirm) 1f else 0.5f
        updateInputCount()
    }

    /**
     * Update input character count display
     */
    private fun updateInputCount() {
        val length = binding.etInput.text?.length ?: 0
        // Length counts UTF-16 chars, for example 5 characters with max 20 shows "5/20".
        binding.tvInputCount.text = "$length/${config.maxInputLength}"
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the current window size unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> portraitLayout()
            Configuration.ORIENTATION_LANDSCAPE -> landscapeLayout()
        }
    }

    private fun portraitLayout() {
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private fun landscapeLayout() {
        // Landscape uses a fixed width from a dimension resource so the dialog does not span the
        // whole wide screen.
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.dp_450),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}

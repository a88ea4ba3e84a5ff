/*
 * Shows a dialog for editing a name, seeded with userName, and hands the edited text to callback
 * when the OK button is pressed. onCreateView inflates the binding and then calls init, which
 * wires the listeners and seeds the field through setText. A text watcher keeps the OK state, the
 * clear icon and the length counter in step with every edit. onStart and orientation changes size
 * the window to full width in portrait and a fixed dimension in landscape. The binding must exist
 * before init or setText run.
 */
package cn.jalvilia.component.rename

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRenameDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.FcrInputLengthTextWatcher

/**
 * The fragment manager restores the dialog through the no-argument constructor, which leaves the
 * three properties unset: the scene activity finishes a restored instance.
 */
class FcrRenameDialog() : DialogFragment() {
    lateinit var fragment: Context
    lateinit var userName: String
    lateinit var callback: (userName: String) -> Unit

    constructor(fragment: Context, userName: String, callback: (userName: String) -> Unit) : this() {
        this.fragment = fragment
        this.userName = userName
        this.callback = callback
    }

    private lateinit var binding: FcrRenameDialogBinding
    /**
     * Gates the OK click; set false while the text is empty or only whitespace.
     */
    private var isEnable: Boolean = true
    /**
     * Used only as the denominator of the counter label, as in "5/24".
     */
    private val maxInputLength: Int
        get() = 24

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FcrRenameDialogBinding.inflate(inflater, container, false)
        init()
        return binding.root
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onStart() {
        super.onStart()
        if (FcrDeviceUtils.isPortrait(fragment)) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
        dialog?.window?.decorView?.setBackgroundResource(R.color.transparent)
    }

    fun init() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.etInput.addTextChangedListener(FcrInputLengthTextWatcher(binding.etInput))

        // The watcher fires only on edits, so focus changes re-check the clear icon separately.
        binding.etInput.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            binding.ivClear.visibility = if (binding.etInput.text.toString().isNotEmpty() && binding.etInput.isFocused) View.VISIBLE else View.GONE
        }

        // This runs before the watcher below is added, so the OK state for the seeded text is
        // set here.
        setText(userName)
        updateInputCount()
        isEnable = userName.trim().isNotEmpty()
        binding.btnOk.alpha = if (isEnable) 1.0f else 0.5f

        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // An alpha of 0.5 dims the button to signal that it is disabled.
                if (s.isNullOrEmpty()) {
                    isEnable = false
                    binding.btnOk.alpha = 0.5f
                } else {
                    binding.btnOk.alpha = 1.0f
                    isEnable = true
                }

                // A name made only of whitespace is not accepted either
                if (s?.trim()?.toString().isNullOrEmpty()) {
                    isEnable = false
                    binding.btnOk.alpha = 0.5f
                }

                binding.ivClear.visibility = if(binding.etInput.text.toString().isNotEmpty() && binding.etInput.isFocused) View.VISIBLE else View.GONE
                updateInputCount()
            }
        })

        binding.ivClear.setOnClickListener {
            // Clearing fires the watcher, which disables OK, hides this icon and resets the count
            // to 0.
            binding.etInput.setText("")
        }

        binding.btnOk.setOnClickListener {
            if (!isEnable) return@setOnClickListener

            // The text is read before dismiss, and the callback runs after the dialog is closed.
            val name = binding.etInput.text.toString()
            dismiss()
            callback.invoke(name)
        }
    }

    private fun updateInputCount() {
        val currentLength = binding.etInput.text?.length ?: 0
        binding.tvInputCount.text = "$currentLength/$maxInputLength"
    }

    fun setText(text: String) {
        binding.etInput.setText(text)
        val length = binding.etInput.text?.length ?: 0
        // Puts the cursor at the end so typing appends to the seeded name; this is skipped for
        // empty text.
        if (length > 0) {
            binding.etInput.setSelection(length)
        }
        updateInputCount()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the window size unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
    }

    private fun portraitLayout() {
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private fun landscapeLayout() {
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.dp_450),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}

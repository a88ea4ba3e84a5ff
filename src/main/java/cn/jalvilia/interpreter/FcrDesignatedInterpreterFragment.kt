/*
 * Shows a dialog describing an assigned interpretation pair: source and target language, optional
 * icons, a title and a description. The data travels as one Serializable FcrDesignatedInterpreter
 * in the fragment arguments. newInstance puts it there, and setup reads it back from initView, so
 * the fragment must be created through newInstance to show anything. The confirm button only
 * dismisses the dialog.
 */
package cn.jalvilia.interpreter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.ui.databinding.FcrDesignatedInterpreterFragmentBinding

import java.io.Serializable

class FcrDesignatedInterpreterFragment : FcrBaseDialogFragment<FcrDesignatedInterpreterFragmentBinding>() {

    data class FcrDesignatedInterpreter(
        val source: String,
        @DrawableRes val sourceIcon: Int?,
        val target: String,
        @DrawableRes val targetIcon: Int?,
        val title: String,
        val descriptor: String
    ) : Serializable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setup()
    }

    private fun setup() {
        // A missing or mismatched argument yields null, which leaves the layout's default texts
        // and images in place.
        val interpreter = arguments?.getSerializable(KEY_INTERPRETER) as? FcrDesignatedInterpreter
        interpreter?.let {
            binding.tvSourceLanguage.text = it.source
            binding.tvTranslateLanguage.text = it.target
            binding.tvSubtitle.text = it.title
            binding.tvDes.text = it.descriptor
            it.sourceIcon?.let { ic -> binding.ivSource.setImageResource(ic) }
            it.targetIcon?.let { ic -> binding.ivTarget.setImageResource(ic) }
        }

        binding.ivTransLanguage.setOnClickListener {

        }

        binding.cvConfirm.setOnClickListener {
            // Dismisses even after the state has been saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrDesignatedInterpreterFragmentBinding {
        return FcrDesignatedInterpreterFragmentBinding.inflate(inflater, container, false)
    }

    companion object {
        const val TAG = "FcrDesignatedInterpreterFragment"
        private const val KEY_INTERPRETER = "key_interpreter"
        fun newInstance(info: FcrDesignatedInterpreter): FcrDesignatedInterpreterFragment {
            val instance = FcrDesignatedInterpreterFragment()
            val args = Bundle()
            args.putSerializable(KEY_INTERPRETER, info)
            instance.arguments = args
            return instance
        }
    }
}

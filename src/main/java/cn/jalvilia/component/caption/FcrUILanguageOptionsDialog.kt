/*
 * Shows a bottom-sheet list of language names from which the user picks one. Callers chain the
 * setters to supply a title, an optional hint, the items, the preselected index and a listener.
 * initView then copies the title and hint into the inflated binding and builds the list adapter
 * over the dialog's own items list. Each row remembers its bound position, and a tap passes that
 * position to the listener and closes the sheet. The sheet's maximum height depends on orientation
 * and is recomputed both at setup and from the configuration hook.
 */
package cn.jalvilia.component.caption

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.common.FcrBaseBottomSheetDialog
import cn.jalvilia.common.FcrBaseViewHolder
import cn.jalvilia.common.FcrListCompat
import cn.jalvilia.ui.databinding.FcrLanguageOptionDialogBinding
import cn.jalvilia.ui.databinding.FcrLanguageOptionsItemBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp

class FcrUILanguageOptionsDialog(context: FragmentActivity) : FcrBaseBottomSheetDialog(context) {

    private var title =  ""
    private var message = ""
    private val items = ArrayList<String>()
    /**
     * -1 marks no row as selected, because bound positions start at 0.
     */
    private var choiceIndex = -1
    private var singleChoiceListener: FcrSingleChoiceListener? = null
    private lateinit var listCompat: FcrListCompat<String>

    private lateinit var binding: FcrLanguageOptionDialogBinding

    /**
     * initView and initMaxHeight both use the lateinit binding, so they fail if they run before
     * this assigns it.
     */
    override fun getView(): View {
        binding = FcrLanguageOptionDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    fun setTitle(title: String): FcrUILanguageOptionsDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): FcrUILanguageOptionsDialog {
        this.message = message
        return this
    }

    fun setChoiceIndex(index: Int): FcrUILanguageOptionsDialog {
        this.choiceIndex = index
        return this
    }

    /**
     * Copies into the dialog's own list, so later changes to the caller's list do not reach the
     * dialog.
     */
    fun setChoiceItems(items: List<String>): FcrUILanguageOptionsDialog {
        this.items.clear()
        this.items.addAll(items)
        return this
    }

    override fun initView() {
        initMaxHeight()
        // The title and hint are read once here, so setTitle or setMessage called afterwards leave
        // the shown text unchanged.
        binding.tvLanguageOptionsTitle.text = title
        binding.tvLanguageOptionsHint.text = message
        binding.tvLanguageOptionsHint.visibility =
            if (message.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvSecurityCancel.setOnClickListener { dismiss() }

        val rvLanguageOptions = binding.rvLanguageOptions

        listCompat = object : FcrListCompat<String>(rvLanguageOptions) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FcrBaseViewHolder {
                return Holder(
                    FcrLanguageOptionsItemBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                )
            }

            // Returns the live list rather than a copy, so setChoiceItems after setup changes what
            // the adapter reads.
            override fun getItems(): MutableList<String>? = this@FcrUILanguageOptionsDialog.items

            inner class Holder(val itemBinding: FcrLanguageOptionsItemBinding) :
                FcrBaseViewHolder(itemBinding.root) {

                /**
                 * Position from the last bind; it stays -1 until initData runs.
                 */
                private var itemIndex = -1

                init {
                    itemView.setOnClickListener {
                        // With no listener set, a tap only dismisses the sheet.
                        singleChoiceListener?.onSingleChoice(itemIndex)
                        dismiss()
                    }
                }

                override fun initData(position: Int) {
                    itemIndex = position
                    itemBinding.tvLanguage.text = modules[position]

                    // choiceIndex is read at bind time, so only rows bound after setChoiceIndex
                    // show a new selection.
                    itemBinding.ivLanguageSelected.visibility =
                        if (position == choiceIndex) View.VISIBLE else View.GONE
                    // Hide the divider under the last item
                    itemBinding.line.visibility =
                        if (position != modules.size - 1) View.VISIBLE else View.GONE
                }
            }
        }
        listCompat.setLayoutManager(LinearLayoutManager(context))
    }

    override fun cancelCollectFcrConfigurationChanged() {
        // Recomputes the cap so that it follows the current orientation.
        initMaxHeight()
    }

    fun setSingleChoiceListener(singleChoiceListener: FcrSingleChoiceListener): FcrUILanguageOptionsDialog {
        this.singleChoiceListener = singleChoiceListener
        return this
    }

    private fun initMaxHeight() {
        // Portrait caps the sheet at half the screen height, so 2400 px gives 1200. Landscape
        // keeps all but 30 dp, so 1080 px minus 60 px (if 30.dp yields 60) gives 1020.
        val maxHeight = if (FcrDeviceUtils.isPortrait(context)) {
            context.resources.displayMetrics.heightPixels / 2
        } else {
            context.resources.displayMetrics.heightPixels - 30.dp.toInt()
        }
        // The card is a plain CardView: let it wrap its rows, then cap it once it has been laid out.
        binding.cvLanguageOption.run {
            updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            doOnLayout { if (it.height > maxHeight) it.updateLayoutParams { height = maxHeight } }
        }
    }

    interface FcrSingleChoiceListener {
        fun onSingleChoice(position: Int)
    }
}

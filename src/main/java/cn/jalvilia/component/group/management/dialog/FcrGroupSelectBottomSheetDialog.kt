/*
 * Shows a bottom sheet listing group options, with a search box that narrows the list and single
 * selection by tapping a row. It keeps the full option list and the selected group id. Each
 * selection or search change rebuilds the displayed list by copying options with `isSelected`
 * recomputed, then resubmits it to the adapter. Confirm looks up the selected id in the full list,
 * hands the match to the callback and closes the sheet.
 */
package cn.jalvilia.component.group.management.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import cn.jalvilia.component.group.management.adapter.FcrGroupSelectOptionListAdapter
import cn.jalvilia.component.group.management.model.FcrGroupSelectOptionUiModel
import cn.jalvilia.ui.databinding.FcrGroupManagementSelectGroupDialogBinding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet for selecting one group from a list.
 *
 * The dialog only carries selection state. The confirmed option is handed to the caller
 * through [onConfirm].
 */
class FcrGroupSelectBottomSheetDialog(
    context: Context,
    private val userId: String,
    options: List<FcrGroupSelectOptionUiModel>,
    private val onConfirm: ((FcrGroupSelectOptionUiModel) -> Unit)? = null
) : BottomSheetDialog(context) {

    private val binding = FcrGroupManagementSelectGroupDialogBinding.inflate(LayoutInflater.from(context))
    private val optionAdapter = FcrGroupSelectOptionListAdapter()
    /**
     * Never changes; every filtered or rebuilt list is derived from it.
     */
    private val allOptions = options
    /**
     * The first option flagged selected sets the starting selection; if none is flagged, this is
     * null and confirm starts disabled.
     */
    private var selectedGroupId: String? = allOptions.firstOrNull { it.isSelected }?.groupId

    init {
        setContentView(binding.root)
        setupView()
    }

    private fun setupView() {
        binding.closeButton.setOnClickListener {
            dismiss()
        }

        // Runs before the list is populated, so the button state reflects only the initial
        // selection.
        updateConfirmButtonState()

        binding.groupRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = optionAdapter
            itemAnimator = null
        }

        optionAdapter.setOnItemClickListener { option ->
            selectGroup(option.groupId)
        }

        optionAdapter.submitList(createDisplayOptions(allOptions))

        binding.confirmButton.setOnClickListener {
            // The search is done in `allOptions`, not the filtered list, so a selected group
            // hidden by the current search can still be confirmed. If no option matches, the click
            // does nothing and the sheet stays open.
            allOptions.firstOrNull { it.groupId == selectedGroupId }?.also { selectedOption ->
                onConfirm?.invoke(selectedOption)
                dismiss()
            }
        }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                filterOptions(s?.toString().orEmpty())
            }
        })

        behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isDraggable = true
        }
    }

    /**
     * The keyword is trimmed and matched as a case-insensitive substring, so " blu " matches "Blue
     * Team". A blank keyword shows every option.
     */
    private fun filterOptions(keyword: String) {
        val normalizedKeyword = keyword.trim()
        val filteredOptions = if (normalizedKeyword.isEmpty()) {
            allOptions
        } else {
            allOptions.filter { it.groupName.contains(normalizedKeyword, ignoreCase = true) }
        }
        optionAdapter.submitList(createDisplayOptions(filteredOptions))
    }

    private fun selectGroup(groupId: String) {
        selectedGroupId = groupId
        updateConfirmButtonState()

        // Keep the current search filter after selection so clicking a row does not
        // reset the visible list back to the original full set.
        filterOptions(binding.searchInput.text?.toString().orEmpty())
    }

    /**
     * `copy` leaves the caller's option objects untouched. Duplicate group ids would mark more
     * than one row as selected.
     */
    private fun createDisplayOptions(source: List<FcrGroupSelectOptionUiModel>): List<FcrGroupSelectOptionUiModel> {
        return source.map { option ->
            option.copy(isSelected = option.groupId == selectedGroupId)
        }
    }

    private fun updateConfirmButtonState() {
        // An empty-string id also counts as no selection and keeps confirm disabled.
        val canConfirm = !selectedGroupId.isNullOrEmpty()
        binding.confirmButton.isEnabled = canConfirm
        binding.confirmButton.alpha = if (canConfirm) {
            1.0f
        } else {
            0.5f
        }
    }

    override fun onStart() {
        super.onStart()
        // The sheet is expanded again on every start, in addition to the state set during
        // construction.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}

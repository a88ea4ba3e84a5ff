/*
 * Lets the user pick a group count from 1 to 50 and an auto or manual mode, then closes itself and
 * passes the choice to a Listener. The state lives in groupCount, groupMode and
 * assignableUserCount. Button clicks, typed text and observer callbacks change that state, and
 * then render() copies all of it back into the views. The number of non-host users comes from the
 * room's user control, and an observer keeps it current. Build it through newInstance, because a
 * fragment with no listener removes itself as soon as its view is created.
 */
package cn.jalvilia.component.group.create

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrGroupCreateFragmentBinding
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import kotlin.math.ceil

class FcrGroupCreateFragment : Fragment(R.layout.fcr_group_create_fragment), FcrBackPressed {

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        fun onGroupCreateNext(config: GroupCreateConfig) {}
        fun onGroupCreateClosed() {}
    }

    data class GroupCreateConfig(
        val groupCount: Int,
        val groupMode: GroupCreateMode
    )

    enum class GroupCreateMode(val value: String) {
        AUTO("auto"),
        MANUAL("manual")
    }

    private var roomId = ""
    private var listener: Listener? = null
    private var _binding: FcrGroupCreateFragmentBinding? = null
    /**
     * Every path that writes this value keeps it within MIN_GROUP_COUNT..MAX_GROUP_COUNT.
     */
    private var groupCount = DEFAULT_GROUP_COUNT
    private var groupMode = GroupCreateMode.AUTO
    /**
     * Holds the count of non-host users, used for the average-members label. It stays 0 while the
     * room control or its user list is unavailable.
     */
    private var assignableUserCount = 0
    private val binding get() = checkNotNull(_binding) {
        "Binding is only valid between onViewCreated and onDestroyView"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 拦截点击区域
        view.setOnClickListener(null)
        // The listener is a plain field and is not stored in the arguments. A fragment recreated
        // by the system therefore has none and pops itself instead of building its UI.
        if (listener == null) {
            parentFragmentManager.popBackStack()
        } else {
            _binding = FcrGroupCreateFragmentBinding.bind(view)

            applyWindowInsets()
            bindListeners()
            render()
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun applyWindowInsets() {
        // The starting paddings are read once so that each inset dispatch adds to the same base
        // instead of adding up again on every pass.
        val toolbarInitialTop = binding.toolbar.paddingTop
        val bottomActionInitialBottom = binding.bottomActionContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.toolbar.setPadding(
                binding.toolbar.paddingLeft,
                toolbarInitialTop + systemBars.top,
                binding.toolbar.paddingRight,
                binding.toolbar.paddingBottom
            )
            binding.bottomActionContainer.setPadding(
                binding.bottomActionContainer.paddingLeft,
                binding.bottomActionContainer.paddingTop,
                binding.bottomActionContainer.paddingRight,
                bottomActionInitialBottom + systemBars.bottom
            )
            insets
        }
        // Asks for a fresh dispatch so the listener also runs when insets were already delivered
        // before it was attached.
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun bindListeners() {
        binding.closeButton.setOnClickListener {
            parentFragmentManager.popBackStack()
            listener?.onGroupCreateClosed()
        }

        binding.minusButton.setOnClickListener {
            updateGroupCount(groupCount - 1)
        }

        binding.plusButton.setOnClickListener {
            updateGroupCount(groupCount + 1)
        }

        binding.autoModeRow.setOnClickListener {
            if (groupMode != GroupCreateMode.AUTO) {
                groupMode = GroupCreateMode.AUTO
                render()
            }
        }

        binding.manualModeRow.setOnClickListener {
            if (groupMode != GroupCreateMode.MANUAL) {
                groupMode = GroupCreateMode.MANUAL
                render()
            }
        }

        binding.nextButton.setOnClickListener {
            // Applies any half-typed text before groupCount is read. For example, a field left at
            // "0" becomes 1 here, because the text watcher ignores values below the minimum.
            normalizeGroupCountInput(applyDefaultWhenEmpty = true)
            parentFragmentManager.popBackStack()
            listener?.onGroupCreateNext(
                GroupCreateConfig(
                    groupCount = groupCount,
                    groupMode = groupMode
                )
            )
        }

        binding.groupCountValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Set while render() rewrites the field, so the fragment's own setText does not
                // loop back into this handler.
                if (isUpdatingGroupCountInput) return
                val parsed = s?.toString()?.toIntOrNull() ?: return
                // Values below the minimum stay in the field until it is normalized. Values above
                // the maximum are clamped at once: typing "75" rewrites the field to "50".
                when {
                    parsed in MIN_GROUP_COUNT..MAX_GROUP_COUNT -> {
                        groupCount = parsed
                        render()
                    }
                    parsed > MAX_GROUP_COUNT -> {
                        updateGroupCount(MAX_GROUP_COUNT)
                    }
                }
            }
        })
        binding.groupCountValue.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                normalizeGroupCountInput(applyDefaultWhenEmpty = true)
            }
        }
        binding.groupCountValue.setOnEditorActionListener { _, _, _ ->
            normalizeGroupCountInput(applyDefaultWhenEmpty = true)
            false
        }
        // The observer is registered, and the first user count taken, only when a room control
        // exists for roomId.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.let { userControl ->
            assignableUserCount = resolveAssignableUserCount()
            userControl.addObserver(userObserver)
        }
    }

    /**
     * Both callbacks count again from the full user list rather than using the passed count,
     * because hosts must be left out.
     */
    private val userObserver = object: FcrUserObserver {
        override fun onAllUserCountUpdated(sceneId: String, count: Int) {
            assignableUserCount = resolveAssignableUserCount()
            render()
        }

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            assignableUserCount = resolveAssignableUserCount()
            render()
        }
    }

    private var isUpdatingGroupCountInput = false

    /**
     * The text is reset only when it differs from groupCount. A valid number being typed therefore
     * keeps its cursor and is not rewritten.
     */
    private fun render() {
        val targetText = groupCount.toString()
        if (binding.groupCountValue.text?.toString() != targetText) {
            isUpdatingGroupCountInput = true
            binding.groupCountValue.setText(targetText)
            // Moves the cursor to the end of the new text.
            binding.groupCountValue.setSelection(targetText.length)
            isUpdatingGroupCountInput = false
        }
        binding.averageMembersLabel.text = getString(
            R.string.fmt_mobile_group_creat_label_avg_member_count,
            resolveAverageMembers()
        )
        binding.autoModeIndicator.setImageResource(
            if (groupMode == GroupCreateMode.AUTO) R.drawable.fcr_group_create_mode_selected
            else R.drawable.fcr_group_create_mode_unselected
        )
        binding.manualModeIndicator.setImageResource(
            if (groupMode == GroupCreateMode.MANUAL) R.drawable.fcr_group_create_mode_selected
            else R.drawable.fcr_group_create_mode_unselected
        )
        // The alpha only dims the buttons. They can still be clicked, and updateGroupCount clamps
        // the result, so a click at a bound changes nothing.
        binding.minusButton.alpha = if (groupCount == MIN_GROUP_COUNT) DISABLED_ALPHA else ENABLED_ALPHA
        binding.plusButton.alpha = if (groupCount == MAX_GROUP_COUNT) DISABLED_ALPHA else ENABLED_ALPHA
    }

    private fun updateGroupCount(value: Int) {
        groupCount = value.coerceIn(MIN_GROUP_COUNT, MAX_GROUP_COUNT)
        render()
    }

    /**
     * Rounds up so that every user fits into a group. For example, 7 users in 2 groups gives 4;
     * with no users the label shows 0.
     */
    private fun resolveAverageMembers(): Int {
        return if (assignableUserCount > 0 && groupCount > 0) {
            ceil(assignableUserCount.toDouble() / groupCount.toDouble()).toInt()
        } else {
            0
        }
    }

    /**
     * A blank field either takes back the current count, when applyDefaultWhenEmpty is set, or is
     * left alone. Text that is not a number also falls back to the current count. Out-of-range
     * numbers are clamped, so "0" becomes 1. The view is redrawn when the value or its text form
     * changes; for example, "05" becomes 5 and is shown as "5".
     */
    private fun normalizeGroupCountInput(applyDefaultWhenEmpty: Boolean) {
        val raw = binding.groupCountValue.text?.toString().orEmpty()
        val resolvedCount = when {
            raw.isBlank() && applyDefaultWhenEmpty -> groupCount
            raw.isBlank() -> return
            else -> raw.toIntOrNull()?.coerceIn(MIN_GROUP_COUNT, MAX_GROUP_COUNT) ?: groupCount
        }
        if (resolvedCount != groupCount || raw != resolvedCount.toString()) {
            groupCount = resolvedCount
            render()
        }
    }

    /**
     * Counts every user whose role is not HOST, and returns 0 if any link in the chain is null.
     */
    private fun resolveAssignableUserCount(): Int {
        return FcrRoomControlManager.getRoomControl(roomId)
            ?.userControl
            ?.userList
            ?.count { userInfo ->
                userInfo.role != AgoraRteRole.HOST
            }
            ?: 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in bindListeners, using the same observer instance.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
    }

    override fun onBackPressed(): Boolean {
        // Returning false when the fragment is detached lets back handling pass on to others.
        if (!isAdded) {
            return false
        }
        // Pops synchronously, so the fragment is gone before the listener hears of the close.
        parentFragmentManager.popBackStackImmediate()
        listener?.onGroupCreateClosed()
        return true
    }

    companion object {
        private const val MIN_GROUP_COUNT = 1
        private const val MAX_GROUP_COUNT = 50
        private const val DEFAULT_GROUP_COUNT = 2
        private const val ENABLED_ALPHA = 1f
        private const val DISABLED_ALPHA = 0.35f

        /**
         * The room id and listener are stored as fields on the new instance, not in its arguments
         * bundle.
         */
        fun newInstance(
            roomId: String,
            listener: Listener,
        ): FcrGroupCreateFragment = FcrGroupCreateFragment().apply {
            this.roomId = roomId
            this.listener = listener
        }
    }
}

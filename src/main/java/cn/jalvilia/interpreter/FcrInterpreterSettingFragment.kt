/*
 * Shows and edits a room's list of interpreters. It wires a view model to the room and interpreter
 * controls, then observes its LiveData to switch header buttons, redraw the list, scroll to the
 * top and enable the start/stop button. List rows are built from the view model's modules and
 * edited in place through a swap button, a language picker and a user picker. Each edit redraws
 * the list and asks the view model to recompute whether start/stop is allowed. A privilege
 * observer is added in setUpView and removed in onDestroyView, and it closes the screen when the
 * local user loses the interpreter-start permission.
 */
package cn.jalvilia.interpreter

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.FcrBaseViewHolder
import cn.jalvilia.common.FcrListCompat
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.interpreter.repository.vo.FcrInterpreterSettingStateVO
import cn.jalvilia.interpreter.repository.vo.FcrInterpreterVO
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrInterpreterItemLayoutBinding
import cn.jalvilia.ui.databinding.FcrInterpreterSettingFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.show
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver

class FcrInterpreterSettingFragment : FcrBizBindingFragment<FcrInterpreterSettingFragmentBinding>() {
    lateinit var mInterpreterSettingViewModel: FcrInterpreterSettingViewModel
    lateinit var rvInterpreter: FcrListCompat<FcrInterpreterVO>
    /**
     * Kept so the open assign dialog can be dismissed when the permission is lost and can be told
     * about orientation changes.
     */
    private var assignInterpreterDialog: FcrUIAssignInterpreterDialog? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrInterpreterSettingFragmentBinding {
        return FcrInterpreterSettingFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // setUpView runs first, so the row adapter and click handlers exist before initData starts
        // observing and fetching.
        if (FcrUIInterpretationProvider.getInterpreterControl(roomId) != null) {
            setUpView()
        }
        initData()
    }

    private fun initData() {
        val interpreterControl = FcrUIInterpretationProvider.getInterpreterControl(roomId)
        // Without an interpreter control the screen leaves at once and no view model is created or
        // observed.
        if (interpreterControl == null) {
            parentFragmentManager.popBackStack()
            return
        }
        mInterpreterSettingViewModel =
            ViewModelProvider(this)[FcrInterpreterSettingViewModel::class.java]
        //使用 VM 之前必须先设置该值
        FcrRoomControlManager.getRoomControl(roomId)?.also {
            mInterpreterSettingViewModel.setControl(it,interpreterControl)
        }
        // The observers bind to the fragment view's lifecycle, so updates arrive only while it is at
        // least started.
        mInterpreterSettingViewModel.states.observe(viewLifecycleOwner, ::onStatesChanged)
        mInterpreterSettingViewModel.interpreters.observe(viewLifecycleOwner, ::onInterpretersChanged)
        mInterpreterSettingViewModel.top.observe(viewLifecycleOwner, ::positionTop)
        mInterpreterSettingViewModel.startOrStopEnable.observe(viewLifecycleOwner, ::onStartOrEndStopChanged)
        mInterpreterSettingViewModel.message.observe(viewLifecycleOwner) {
            FcrToast.normal(it)
        }

        // The fetch runs after all observers are attached, so its first results reach them.
        mInterpreterSettingViewModel.fetchData()

    }

    /**
     * Applies each visibility flag of the state object. The start/stop label becomes a red
     * turn-off button while interpretation is open, and a brand-colored turn-on button otherwise.
     * When adding is not allowed, the add label is greyed and its text is swapped for the limit
     * message.
     */
    fun onStatesChanged(states: FcrInterpreterSettingStateVO) {
        binding.cvAdd.isVisible = states.addLabelIsVisible
        binding.tvTitle.isInvisible = states.titleIsInvisible
        binding.cvEditor.isVisible = states.editorImgIsVisible
        binding.cvSave.isVisible = states.saveLabelIsVisible
        binding.llStartOrStop.isVisible = states.startOrStopIsVisible
        if (states.isInterpreterOpened) {
            binding.tvStartOrStop.setBackgroundColor(resources.getColor(R.color.fcr_ui_scene_ramp_red6))
            binding.tvStartOrStop.setText(R.string.fmt_interpretation_mobile_setting_controller_button_turn_off_interpretation)
        } else {
            binding.tvStartOrStop.setBackgroundColor(resources.getColor(R.color.fcr_ui_scene_ramp_brand6))
            binding.tvStartOrStop.setText(R.string.fmt_interpretation_mobile_setting_controller_button_turn_on_interpretation)
        }

        if (states.interpreterAddEnable) {
            binding.tvAdd.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext7))
            binding.tvAdd.setText(R.string.fmt_interpretation_mobile_setting_controller_button_add_interpret)
        } else {
            binding.tvAdd.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext3))
            binding.tvAdd.text =
                resources.getString(R.string.fmt_interpretation_mobile_setting_popup_controller_option_add_interpreter_limited)
        }
    }

    /**
     * When disabled, the start/stop card ignores clicks and is drawn at half opacity.
     */
    fun onStartOrEndStopChanged(enable: Boolean) {
        binding.cvStartOrStop.isEnabled = enable
        binding.cvStartOrStop.alpha = if (enable) {
            1f
        } else {
            0.5f
        }
    }

    private fun setUpView() {
        // Consume clicks so they don't reach the views underneath
        binding.root.setOnClickListener {
        }
        // Adds a dp_10 gap above every row except the first.
        binding.rvInterpreter.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10)))
        this.rvInterpreter = object : FcrListCompat<FcrInterpreterVO>(binding.rvInterpreter) {
            // Reads the view model's modules on every call rather than keeping a copy, so in-place
            // edits show after notifyDataSetChanged.
            override fun getItems(): List<FcrInterpreterVO> {
                return mInterpreterSettingViewModel.modules
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
                return Holder(
                    FcrInterpreterItemLayoutBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }

            inner class Holder(val itemBind: FcrInterpreterItemLayoutBinding) :
                FcrBaseViewHolder(itemBind.root) {
                private lateinit var item: FcrInterpreterVO
                /**
                 * These are the row's editable controls; initData enables them only for rows the
                 * user may edit.
                 */
                private val editorWidgets = ArrayList<View>().apply {
                    add(itemBind.ivSwitch)
                    add(itemBind.llTarget)
                    add(itemBind.llSource)
                    add(itemBind.llUsername)
                }

                /**
                 * Listeners are attached once per holder but act on item, which initData reassigns
                 * on every bind, so a recycled holder always edits the row it currently shows.
                 */
                init {
                    itemBind.ivDelete.setOnClickListener {
                        delete((model as FcrInterpreterVO).id)
                    }
                    // Swaps source and target on the shared object, then redraws the whole list.
                    itemBind.ivSwitch.setOnClickListener {
                        val temp = item.sourceLanguage
                        item.sourceLanguage = item.targetLanguage
                        item.targetLanguage = temp
                        rvInterpreter.adapter.notifyDataSetChanged()
                    }
                    itemBind.llTarget.setOnClickListener {
                        // The target row passes action 2 to the picker and the source row passes
                        // action 1.
                        pickLanguage(item, FcrInterpreterConstants.ACTION_PICK_TARGET_LANGUAGE)
                    }
                    itemBind.llSource.setOnClickListener {
                        pickLanguage(item, FcrInterpreterConstants.ACTION_PICK_SOURCE_LANGUAGE)
                    }
                    itemBind.llUsername.setOnClickListener {
                        pickUser(item)
                    }
                }

                override fun initData(position: Int) {
                    this.item = model as FcrInterpreterVO
                    itemBind.tvUsername.text = item.username
                    // With no avatar URL, the row draws the username's first letter with a dp_5
                    // corner and 14sp text, and hides the avatar when the username is empty too.
                    // Otherwise the image is loaded with rounded corners.
                    if (item.avatar.isEmpty()) {
                        if (item.username.isNotEmpty()) {
                            itemBind.fcrAvatar.setParams(
                                requireContext().resources.getDimension(R.dimen.dp_5),
                                TypedValue.COMPLEX_UNIT_SP,
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    14f,
                                    requireContext().resources.displayMetrics
                                )
                            )
                            itemBind.fcrAvatar.setName(item.username.first().toString())
                        }

                        itemBind.fcrAvatar.isVisible = item.username.isNotEmpty()
                    } else {
                        itemBind.fcrAvatar.setAvatarShape(R.style.ShapeAppearance_Rounded_dp5)
                        itemBind.fcrAvatar.setAvatar(item.avatar)
                        itemBind.fcrAvatar.show()
                    }

                    // A null language gives a null string id, so getText returns null and the
                    // label is cleared.
                    itemBind.tvSource.text =
                        getText(item.sourceLanguage?.let { FcrInterpreterConstants.asStringId(it) })
                    itemBind.tvTarget.text =
                        getText(item.targetLanguage?.let { FcrInterpreterConstants.asStringId(it) })
                    // The delete icon appears only on editable rows, and only while more than one
                    // interpreter exists, so the last row cannot be removed.
                    itemBind.ivDelete.isVisible =
                        item.isEditor && rvInterpreter.modules.size > 1
                    // Only an explicit false shows the offline label; a null online state hides
                    // it.
                    itemBind.tvOnlineState.isVisible =
                        item.isOnline == false
                    // Rows are numbered in reverse. With 3 modules, position 0 shows 3 and
                    // position 2 shows 1.
                    itemBind.tvSubTitle.text =
                        resources.getString(
                            R.string.fmt_interpretation_mobile_setting_controller_label_interpreter,
                            "${rvInterpreter.modules.size - position}"
                        )

                    editorWidgets.forEach { it.isEnabled = item.isEditor }
                }

                private fun getText(text: Int?): String? {
                    if (text == null) {
                        return null
                    }
                    return itemView.context.getString(text)
                }
            }
        }
        binding.cvAdd.setOnClickListener {
            mInterpreterSettingViewModel.add()
        }
        binding.cvStartOrStop.setOnClickListener {
            mInterpreterSettingViewModel.startOrStop()
        }
        binding.cvEditor.setOnClickListener {
            mInterpreterSettingViewModel.editor()
        }
        binding.cvClose.setOnClickListener {
            FcrFragmentHelper.dismiss(requireActivity())
        }
        binding.cvSave.setOnClickListener {
            // Saving happens only after checkInterpreters passes; otherwise a toast asks the user
            // to complete the setup.
            if (mInterpreterSettingViewModel.checkInterpreters()) {
                mInterpreterSettingViewModel.save()
            } else {
                FcrToast.normal(R.string.fmt_interpretation_mobile_setting_controller_toast_label_complete_setting)
            }
        }

        // The matching removeObserver call is in onDestroyView.
        FcrRoomControlManager
            .getRoomControl(roomId)
            ?.privilegeControl
            ?.addObserver(privilegeObserver)
    }

    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            // Only a deleted permission whose action is INTERPRETER_START triggers this. The
            // screen then closes through the close button's own handler, and any open assign
            // dialog is dismissed.
            event.permissionInfo.firstOrNull { it.info?.action == FcrPermissionAction.INTERPRETER_START }
                ?.let {
                    binding.cvClose.performClick()
                    assignInterpreterDialog?.dismiss()
                }
        }
    }

    private fun pickUser(item: FcrInterpreterVO) {
        val context = requireContext()
        val roomId = roomId
        val id = item.userId
        // Collects the user ids of every other row so one user cannot be assigned twice, while the
        // current row's user stays selectable. For rows A, B and C, editing B excludes A and C.
        val excludedIds = ArrayList<String>().also {
            mInterpreterSettingViewModel.modules.forEach { interpreter ->
                if (item.userId != interpreter.userId) {
                    it.add(interpreter.userId)
                }
            }
        }
        val dialog =
            FcrUIAssignInterpreterDialog(context, roomId, id, excludedIds) { user ->
                item.userId = user.userId
                item.username = user.userName
                item.avatar = user.avatar ?: ""
                rvInterpreter.adapter.notifyDataSetChanged()
                // Changing the user can change whether start/stop is allowed, so the view model
                // recomputes it.
                mInterpreterSettingViewModel.notifyStartOrEndEnableChanged()
            }

        // init is called before show, and the dialog is stored only after it is shown.
        dialog.init()
        dialog.show()
        assignInterpreterDialog = dialog
    }

    private fun pickLanguage(interpreter: FcrInterpreterVO, action: Int) {
        // The picker gets both current languages plus the action, and its callback overwrites both
        // languages on the row object.
        FcrSelectLanguageDialogFragment.newInstance(
            roomId,
            interpreter.sourceLanguage,
            interpreter.targetLanguage,
            action
        ).showFragmentDialog(
            childFragmentManager,
            coreEngine
        ) { src, dst ->
            interpreter.sourceLanguage = src
            interpreter.targetLanguage = dst
            rvInterpreter.adapter.notifyDataSetChanged()
            mInterpreterSettingViewModel.notifyStartOrEndEnableChanged()
        }
    }

    private fun delete(id: String) {
        mInterpreterSettingViewModel.delete(id)
    }

    private fun positionTop(isTop: Boolean) {
        // A false value is ignored; true jumps to the first row with no offset.
        if (isTop) {
            val layoutManager = binding.rvInterpreter.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * The string payload is not read; any change redraws the whole list.
     */
    private fun onInterpretersChanged(data: String) {
        rvInterpreter.adapter.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the orientation change to an open assign dialog so it can update its layout.
        assignInterpreterDialog?.updateScreenOrientation()
    }

    private class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Only the first adapter position is left without a top gap, so gaps appear between
            // rows and not above the list.
            val position = parent.getChildAdapterPosition(view)
            if (position != 0) {
                outRect.top = space
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the privilege observer so it cannot fire after the view and its binding are
        // gone.
        roomProvider.roomControl
            ?.privilegeControl
            ?.removeObserver(privilegeObserver)
    }
}

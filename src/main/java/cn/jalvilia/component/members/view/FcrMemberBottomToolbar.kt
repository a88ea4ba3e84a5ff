/*
 * Builds and runs the bottom action bar of a member list. It swaps an XML placeholder for an
 * inflated toolbar, then picks which bulk actions to show from the local user's role, the selected
 * member tab and permission checks made through the room control. Room events feed back into it:
 * privilege changes rebuild the buttons, start-audio and start-video applications recount pending
 * requests, and hand-raise applications recompute the hint. A separate hint under the buttons is
 * fed by caller-supplied LiveData sources, whose values are mapped to hints and reduced to one by
 * a selector. Callers get an instance only through create, may then call updateForMemberType and
 * the source setters, and call destroy to detach the room listener and observers.
 */
package cn.jalvilia.component.members.view

import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.dialog.FcrUIFragmentDialog
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.interfaces.FcrMembersSettingDialogCallBack
import cn.jalvilia.component.members.interfaces.FcrWaitingRoomToolbarProvider
import cn.jalvilia.component.members.model.BottomAction
import cn.jalvilia.component.members.model.FcrMemberBottomToolbarOptions
import cn.jalvilia.component.members.model.MemberListBottomHint
import cn.jalvilia.component.members.model.MemberListHintType
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.rename.FcrRenameDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.audiovideoprivilege.FcrAudioVideoPrivilegeRequestListFragment
import cn.jalvilia.ui.databinding.FcrMemberListBottomToolbarBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.component.dialog.FcrUIInputDialog
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Holds no view until create assigns binding. The private constructor makes every instance go
 * through create, which runs init exactly once.
 */
class FcrMemberBottomToolbar private constructor(
    internal val activity: FragmentActivity,
    internal val roomControl: FcrBaseRoomControl<*>?
) {

    companion object {
        /**
         * Returns a toolbar whose root view now sits where includeView was. It throws
         * IllegalArgumentException when includeView has no ViewGroup parent, before anything is
         * inflated. roomControl is nullable; when it is null, most actions below return without
         * doing anything.
         */
        fun create(
            activity: FragmentActivity,
            includeView: View,
            roomId: String,
            options: FcrMemberBottomToolbarOptions? = null
        ): FcrMemberBottomToolbar {
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)
            val toolbar = FcrMemberBottomToolbar(activity, roomControl)
            // Set right after construction. getWaitingTabActions and the waiting-room handlers
            // read it whenever the toolbar is rebuilt or a waiting action runs.
            toolbar.waitingRoomProvider = options?.waitingRoomProvider

            val parent =
                includeView.parent as? ViewGroup
                    ?: throw IllegalArgumentException(
                        "includeView must have a parent ViewGroup"
                    )

            // Inflated against the parent with attachToRoot false, so the view is not attached
            // here and is inserted by hand below.
            toolbar.binding =
                FcrMemberListBottomToolbarBinding.inflate(
                    LayoutInflater.from(activity),
                    parent,
                    false
                )
            // The placeholder's layout params and id carry over, so anything that refers to the
            // placeholder's id now finds the toolbar. Height is forced to WRAP_CONTENT so the bar
            // sizes itself to its buttons.
            val lp = includeView.layoutParams
            val includeId = includeView.id
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The index is read before removal so the toolbar takes exactly the placeholder's slot
            // among the parent's children.
            val index = parent.indexOfChild(includeView)
            parent.removeView(includeView)
            toolbar.binding.root.id = includeId
            parent.addView(toolbar.binding.root, index, lp)

            // Runs only after binding is assigned, because the room listener registered in init
            // can trigger refreshToolbar, which reads binding.
            toolbar.init()
            return toolbar
        }
    }

    /**
     * Wires clicks, registers the apply-permission hint click, pushes an initial pending-request
     * count, then subscribes to room events. The subscription is skipped when no room id is known,
     * and destroy mirrors that.
     */
    private fun init() {
        setupClickListeners()
        setupBottomHint()
        refreshApplyPermissionCount()
        getRoomId()?.let { roomId ->
            FcrRoomEventManager.addListener(roomId, roomEventListener)
        }
    }

    /**
     * Created during construction, so the same instance is passed to addListener in init and to
     * removeListener in destroy.
     */
    private val roomEventListener = object : FcrRoomEventListener {
        override fun onPrivilegeChanged(
            action: FcrRoomEventListener.PrivilegeAction,
            data: FcrRoomEventListener.PrivilegeEventData
        ) {
            // Any privilege change can alter which bulk actions the local user may run, so the
            // whole button row is rebuilt for the current tab.
            refreshToolbar()
        }

        override fun onApplicationChanged(
            applicationKey: String,
            action: FcrRoomEventListener.ApplicationAction,
            data: FcrRoomEventListener.ApplicationEventData
        ) {
            // Only start-audio and start-video applications feed the pending-request count, so
            // other keys skip the recount.
            if (isRelevantApplyPermissionType(applicationKey)) {
                refreshApplyPermissionCount()
            }
            // Hand-raise applications affect only the hint. refreshHintFromSources returns at once
            // when no hint sources are bound.
            if (applicationKey == FcrSecurityAction.HANDS_UP.key) {
                refreshHintFromSources()
            }
        }
    }

    private fun isRelevantApplyPermissionType(applicationKey: String): Boolean =
        applicationKey == FcrSecurityAction.START_AUDIO.key ||
            applicationKey == FcrSecurityAction.START_VIDEO.key

    /**
     * Adds up the pending start-audio and start-video applicants and stores the total in the
     * FcrMemberListManager singleton under this room id. For example, 2 audio plus 1 video gives
     * 3. Without a room id or application control it returns without storing anything, which
     * leaves any earlier count in place.
     */
    private fun refreshApplyPermissionCount() {
        val roomId = getRoomId() ?: return
        val applicationControl = roomControl?.applicationControl ?: return
        val audioCount = applicationControl.getApplicationUserList(
            FcrSecurityAction.START_AUDIO.key
        ).size
        val videoCount = applicationControl.getApplicationUserList(
            FcrSecurityAction.START_VIDEO.key
        ).size
        val total = audioCount + videoCount
        FcrMemberListManager.getInstance().setApplyPermissionCount(roomId, total)
    }

    /**
     * LiveData observers are detached first, so they are released even when the room-id lookup
     * below returns early. The room listener is removed only when a room id exists, which matches
     * init.
     */
    fun destroy() {
        clearHintSources()
        handUpCountObserver?.let { observer ->
            handUpCountLiveData?.removeObserver(observer)
        }
        handUpCountObserver = null
        handUpCountLiveData = null

        val roomId = getRoomId() ?: return
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
    }

    /**
     * Routes each button to its handler once; setActions only shows, hides and moves the buttons,
     * so the listeners stay with them.
     */
    private fun setupClickListeners() {
        binding.tvRevokeHost.setOnClickListener { handleRevokeHost() }
        binding.tvMuteAll.setOnClickListener { handleMuteAll() }
        binding.tvUnmuteAll.setOnClickListener { handleUnmuteAll() }
        binding.tvRename.setOnClickListener { handleRename() }
        binding.tvHandsDownAll.setOnClickListener { handleHandsDownAll() }
        binding.tvRemoveAllWaiting.setOnClickListener { handleRemoveAllWaiting() }
        binding.tvAdmitAllWaiting.setOnClickListener { handleAdmitAllWaiting() }
        binding.ivMore.setOnClickListener { handleMore() }
    }

    /**
     * Only the apply-permission hint gets a built-in click target; other hint types need
     * setHintClickListener.
     */
    private fun setupBottomHint() {
        hintClickListeners[MemberListHintType.APPLY_PERMISSION] = {
            onApplyPermissionHintClick()
        }
    }

    /**
     * Turns the apply-permission hint into None when the local user may not see it; every other
     * hint passes through unchanged. It runs both before the selector and again when the hint is
     * displayed.
     */
    private fun resolveHintForDisplay(hint: MemberListBottomHint): MemberListBottomHint {
        if (
            hint is MemberListBottomHint.ApplyPermission &&
            !permissionChecker.localUserCanSeeApplyPermissionHint()
        ) {
            return MemberListBottomHint.None
        }
        return hint
    }

    /**
     * Display chain: the permission filter runs, then shouldShow, falling back to None. The click
     * handler is looked up by the resulting hint type; a null type or a missing map entry gives
     * the binder a null listener.
     */
    private fun updateHintView(hintContainer: View) {
        val displayHint = resolveHintForDisplay(currentHint).takeIf {
            it.shouldShow()
        } ?: MemberListBottomHint.None
        val hintType = displayHint.hintType()
        MemberListBottomHintBinder.bind(
            hintContainer,
            displayHint,
            activity,
            hintType?.let { hintClickListeners[it] }
        )
    }

    /**
     * Opens the audio/video request list inside R.id.fragment_container of the host activity.
     * Nothing happens without a room id.
     */
    private fun onApplyPermissionHintClick() {
        val roomId = roomControl?.roomInfo?.roomId ?: return
        FcrAudioVideoPrivilegeRequestListFragment.showAudioVideoPrivilegeRequestList(
            roomId,
            activity.supportFragmentManager,
            R.id.fragment_container,
            null
        )
    }


    /**
     * 根据成员类型更新工具栏状态
     *
     * @param memberType 成员类型
     */
    fun updateForMemberType(memberType: MemberType) {
        // Stored before the role check, so refreshToolbar reuses this tab even when this call
        // returns early because there is no local user role.
        currentMemberType = memberType
        val localUserRole = roomControl?.userControl?.localUser?.role ?: return
        val tabActions = getTabActionsForMemberType(localUserRole, memberType)
        // Rebuilds the buttons and the overflow list, then re-checks the hint, because whether the
        // apply-permission hint shows depends on the same permissions.
        setActions(tabActions)
        // Looked up by id on the toolbar root; when the view is absent, the hint update is
        // skipped.
        binding.root.findViewById<View>(R.id.tv_member_list_bottom_hint)?.let {
            updateHintView(it)
        }
    }

    /**
     * 绑定多个 LiveData 作为 hint 数据源，内部监听后通过 selector 选出最终应展示的 hint。
     * 传入自定义 selector 可覆盖。
     *
     * @param owner Lifecycle 所有者（如 Fragment），用于在 onDestroyView 前自动移除观察
     * @param sources (LiveData<Int>, (Int) -> MemberListBottomHint)，每个源在值变化时转成一个 hint
     * @param selector (List<MemberListBottomHint>) -> MemberListBottomHint，从当前各源的 hint 列表中选一个展示
     */
    fun setHintSources(
        owner: LifecycleOwner,
        sources: List<Pair<LiveData<Int>, (Int) -> MemberListBottomHint>>,
        selector: (List<MemberListBottomHint>) -> MemberListBottomHint = { SetHintSourcesSelector(it) }
    ) {
        // Previous sources are always detached first, so calling this again replaces observers
        // rather than adding to them.
        clearHintSources()
        // With no sources, the hint is reset to None and shown at once, and the selector is not
        // stored.
        if (sources.isEmpty()) {
            currentHint = MemberListBottomHint.None
            binding.root.findViewById<View>(R.id.tv_member_list_bottom_hint)?.let {
                updateHintView(it)
            }
            return
        }
        hintSourcePairs = sources
        hintSourceSelector = selector
        hintSourceValues.clear()
        // One null slot per source, so observer writes by index stay in range, and a source that
        // has not emitted yet counts as no hint.
        sources.forEach { _ -> hintSourceValues.add(null) }
        hintSourceObservers.clear()
        // Each observer captures its index, which keeps hintSourceValues, hintSourcePairs and
        // hintSourceObservers aligned position by position. clearHintSources relies on that
        // alignment.
        sources.forEachIndexed { index, (liveData, _) ->
            val observer = Observer<Int> { value ->
                hintSourceValues[index] = value
                refreshHintFromSources()
            }
            liveData.observe(owner, observer)
            hintSourceObservers.add(observer)
        }
        // Computes a hint right away from the current slots, so the view is refreshed even before
        // any source emits.
        refreshHintFromSources()
    }

    /**
     * Removes each observer from the LiveData at the same index, then empties every parallel list.
     * When nothing is bound, pairs is null and only the already-empty lists are cleared.
     */
    private fun clearHintSources() {
        hintSourcePairs?.forEachIndexed { index, (liveData, _) ->
            hintSourceObservers.getOrNull(index)?.let { liveData.removeObserver(it) }
        }
        hintSourcePairs = null
        hintSourceObservers.clear()
        hintSourceValues.clear()
        hintSourceSelector = null
    }

    /**
     * Example: with two sources, where the first emitted 2 and the second has not emitted, the
     * list is [map1(2), None]. Each entry passes the permission filter, the selector picks one,
     * and updateHintView filters it once more before binding.
     */
    private fun refreshHintFromSources() {
        val pairs = hintSourcePairs ?: return
        val selector = hintSourceSelector ?: return
        val hints = hintSourceValues.mapIndexed { index, value ->
            if (value == null) MemberListBottomHint.None
            else pairs[index].second.invoke(value)
        }
        val hintsForSelector = hints.map { resolveHintForDisplay(it) }
        currentHint = selector.invoke(hintsForSelector)
        binding.root.findViewById<View>(R.id.tv_member_list_bottom_hint)?.let {
            updateHintView(it)
        }
    }

    fun setHintClickListener(
        hintType: MemberListHintType,
        listener: (() -> Unit)?
    ) {
        // Replaces any existing listener for that type. Passing null keeps the entry but removes
        // the click action. The change takes effect the next time the hint view is updated.
        hintClickListeners[hintType] = listener
    }

    /** 设置举手邀请 hint 点击。 */
    fun setOnHandUpHintClickListener(listener: (() -> Unit)?) {
        setHintClickListener(MemberListHintType.HAND_UP, listener)
    }

    /**
     * Lateinit, assigned by create before init; every method that reads it must run from init or
     * after create returns.
     */
    private lateinit var binding: FcrMemberListBottomToolbarBinding

    /**
     * Default tab until updateForMemberType is called; refreshToolbar rebuilds for whatever is
     * stored here.
     */
    private var currentMemberType: MemberType = MemberType.GUEST

    /**
     * Actions that did not fit in the direct row at the last setActions call; handleMore shows
     * exactly this list.
     */
    private var overflowActions: List<BottomAction> = emptyList()

    /**
     * The last hint chosen by the selector, or None after a reset. updateHintView filters it again
     * every time it is displayed.
     */
    private var currentHint: MemberListBottomHint = MemberListBottomHint.None

    private val hintClickListeners: MutableMap<MemberListHintType, (() -> Unit)?> =
        mutableMapOf()

    /** 外部数据源：(LiveData, 当数据变化时原始值 → 对应 MemberListBottomHint) */
    private var hintSourcePairs: List<Pair<LiveData<Int>, (Int) -> MemberListBottomHint>>? = null
    /**
     * Latest raw value per source, null until that source emits; it has the same length and order
     * as hintSourcePairs.
     */
    private val hintSourceValues = mutableListOf<Int?>()
    /**
     * Observers in source order, kept so clearHintSources can remove each one from its own
     * LiveData.
     */
    private val hintSourceObservers = mutableListOf<Observer<Int>>()
    /**
     * Null whenever no sources are bound, which turns refreshHintFromSources into a no-op.
     */
    private var hintSourceSelector: ((List<MemberListBottomHint>) -> MemberListBottomHint)? = null

    /**
     * Last value from the hand-up source. It stays 0 until a source emits, which keeps the
     * hands-down-all button disabled.
     */
    private var handUpCount: Int = 0
    /**
     * Kept together with handUpCountLiveData so the observer can be removed from the LiveData it
     * was attached to.
     */
    private var handUpCountObserver: Observer<Int>? = null
    private var handUpCountLiveData: LiveData<Int>? = null

    /** 监听举手人数变化，用于控制「放下所有举手」按钮是否可点击（人数大于 0 时可点） */
    fun setHandUpCountSource(liveData: LiveData<Int>, owner: LifecycleOwner) {
        // Detaches the previous observer from the previous LiveData before switching, so only one
        // source drives handUpCount.
        handUpCountObserver?.let { handUpCountLiveData?.removeObserver(it) }
        handUpCountLiveData = liveData
        // Each emission updates the count and re-checks the button. This does nothing while the
        // button is hidden; setActions applies the state again when it shows the button.
        val observer = Observer<Int> { count ->
            handUpCount = count
            updateHandsDownAllButtonState()
        }
        handUpCountObserver = observer
        liveData.observe(owner, observer)
    }

    /** 若「放下所有举手」按钮当前可见，根据举手人数更新其可点击状态 */
    private fun updateHandsDownAllButtonState() {
        // Example: a count of 0 disables the button at alpha 0.5; a count of 3 enables it at full
        // alpha. Hidden buttons are left untouched.
        val button = binding.tvHandsDownAll
        if (button.visibility != View.VISIBLE) return
        val enabled = handUpCount > 0
        button.isEnabled = enabled
        button.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Built at construction from the same room control and shared by tab building, hint filtering
     * and the rename check.
     */
    private val permissionChecker = FcrMemberPermissionCheckerUtils(roomControl)

    /**
     * Holds the claim-host spinner only while a claim request is in flight; both callbacks dismiss
     * it and set it to null.
     */
    internal var loadingDialog: FcrLoadingDialog? = null

    /**
     * Optional. When null, the waiting tab shows no actions and the waiting-room handlers return
     * immediately.
     */
    internal var waitingRoomProvider: FcrWaitingRoomToolbarProvider? = null

    /** 竖屏最多 3 个主按钮，超出时显示 2 个主按钮 + 「更多」 */
    private val maxDirectButtons: Int = 3

    /**
     * Passed to the settings dialog opened by handleMore, and routes each choice made there to the
     * matching handle method below.
     */
    private val settingHandler =
        object : FcrMembersSettingDialogCallBack {
            override fun onApplyAllUnMute() {
                handleUnmuteAll()
            }

            override fun onRevokeHostPermission() {
                handleRevokeHost()
            }

            override fun onRename() {
                handleRename()
            }

            override fun onMuteAll() {
                handleMuteAll()
            }

            override fun onHandsDownAll() {
                handleHandsDownAll()
            }
        }

    /**
     * Lazy because binding does not exist at construction time, so first use must come after
     * create. An action without an entry here is skipped silently by setActions.
     */
    private val buttonMap: Map<BottomAction, View> by lazy {
        mapOf(
            BottomAction.REVOKE_HOST to binding.tvRevokeHost,
            BottomAction.MUTE_ALL to binding.tvMuteAll,
            BottomAction.UNMUTE_ALL to binding.tvUnmuteAll,
            BottomAction.RENAME to binding.tvRename,
            BottomAction.HANDS_DOWN_ALL to binding.tvHandsDownAll,
            BottomAction.REMOVE_ALL_WAITING to binding.tvRemoveAllWaiting,
            BottomAction.ADMIT_ALL_WAITING to binding.tvAdmitAllWaiting,
            BottomAction.MORE to binding.ivMore
        )
    }

    /**
     * Rebuilds the row for the stored tab; used when room privileges change.
     */
    private fun refreshToolbar() {
        updateForMemberType(currentMemberType)
    }

    /**
     * 设置底部操作按钮，未显示在主预览区的剩余操作在点「更多」时展示
     */
    private fun setActions(actions: List<BottomAction>) {
        val isPortrait = FcrDeviceUtils.isPortrait(activity)
        val isLandscape = !isPortrait

        // Landscape adds More only for four or more actions: five actions A to E give [A, B, C,
        // More] with [D, E] in overflow. Portrait keeps up to maxDirectButtons; above that it
        // shows two plus More, so four actions give [A, B, More] with [C, D] in overflow.
        val (directButtons, remainingActions) = if (isLandscape) {
            if (actions.size >= 4) {
                // 横屏：前3个按钮 + 更多
                val directButtons = actions.take(1) + (actions.drop(1).take(2)) + BottomAction.MORE
                val remainingActions = actions.drop(3)
                Pair(directButtons, remainingActions)
            } else {
                // 不足4个按钮时，不需要显示更多
                Pair(actions, emptyList())
            }
        } else {
            if (actions.size > maxDirectButtons) {
                Pair(
                    actions.take(maxDirectButtons - 1) + BottomAction.MORE,
                    actions.drop(maxDirectButtons - 1)
                )
            } else {
                Pair(actions, emptyList())
            }
        }
        overflowActions = remainingActions

        // Every mapped button is hidden and the row emptied first, so nothing from the previous
        // rebuild lingers and each view is added at most once.
        buttonMap.values.forEach { it.visibility = View.GONE }

        binding.llBottomToolbar.removeAllViews()

        // Sets the row's gravity for the current orientation before any children are added.
        configureLayoutForOrientation(isLandscape, directButtons.size)

        // Landscape uses weighted spacers to place buttons. One button is pushed to the end. Two
        // buttons go to opposite edges. With three, the first stays alone on the start side and
        // the rest, plus More, are grouped at the end.
        if (isLandscape) {
            // 横屏模式：按按钮数量在按钮之间插入 spacer
            // 排除 MORE 按钮，因为它已经在 directButtons 中
            val buttons = directButtons.filter { it != BottomAction.MORE }
            val hasMoreButton = directButtons.contains(BottomAction.MORE)

            when (buttons.size) {
                1 -> {
                    addSpacer()
                    buttonMap[buttons[0]]?.let {
                        it.visibility = View.VISIBLE
                        configureButtonLayout(it, isLandscape, 0, buttons.size, buttons[0])
                        binding.llBottomToolbar.addView(it)
                        if (buttons[0] == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(it)
                    }
                }

                2 -> {
                    buttonMap[buttons[0]]?.let {
                        it.visibility = View.VISIBLE
                        configureButtonLayout(it, isLandscape, 0, buttons.size, buttons[0])
                        binding.llBottomToolbar.addView(it)
                        if (buttons[0] == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(it)
                    }
                    addSpacer()
                    buttonMap[buttons[1]]?.let {
                        it.visibility = View.VISIBLE
                        configureButtonLayout(it, isLandscape, 1, buttons.size, buttons[1])
                        binding.llBottomToolbar.addView(it)
                        if (buttons[1] == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(it)
                    }
                }

                3 -> {
                    buttonMap[buttons[0]]?.let {
                        it.visibility = View.VISIBLE
                        configureButtonLayout(it, isLandscape, 0, buttons.size, buttons[0])
                        binding.llBottomToolbar.addView(it)
                        if (buttons[0] == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(it)
                    }
                    addSpacer()
                    buttonMap[buttons[1]]?.let {
                        it.visibility = View.VISIBLE
                        configureButtonLayout(it, isLandscape, 1, buttons.size, buttons[1])
                        binding.llBottomToolbar.addView(it)
                        if (buttons[1] == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(it)
                    }
                    buttonMap[buttons[2]]?.let {
                        it.visibility = View.VISIBLE
                        configureButtonLayout(it, isLandscape, 2, buttons.size, buttons[2])
                        binding.llBottomToolbar.addView(it)
                        if (buttons[2] == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(it)
                    }
                    // In landscape, More appears only together with exactly three regular buttons,
                    // so only this branch adds it, after the third button.
                    if (hasMoreButton) {
                        buttonMap[BottomAction.MORE]?.let {
                            it.visibility = View.VISIBLE
                            configureButtonLayout(
                                it,
                                isLandscape,
                                3,
                                directButtons.size,
                                BottomAction.MORE
                            )
                            binding.llBottomToolbar.addView(it)
                        }
                    }
                }

                else -> {
                    // Covers every other count of regular buttons, including an empty action list,
                    // in which case nothing is added.
                    directButtons.forEachIndexed { index, action ->
                        buttonMap[action]?.let { button ->
                            button.visibility = View.VISIBLE
                            configureButtonLayout(
                                button,
                                isLandscape,
                                index,
                                directButtons.size,
                                action
                            )
                            binding.llBottomToolbar.addView(button)
                            if (action == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(button)
                        }
                    }
                }
            }
        } else {
            // Portrait adds buttons in order; their equal weights share the width, so no spacers
            // are needed.
            directButtons.forEachIndexed { index, action ->
                buttonMap[action]?.let { button ->
                    button.visibility = View.VISIBLE
                    configureButtonLayout(
                        button,
                        isLandscape,
                        index,
                        directButtons.size,
                        action
                    )
                    binding.llBottomToolbar.addView(button)
                    if (action == BottomAction.REVOKE_HOST) updateRevokeHostButtonText(button)
                }
            }
        }

        // The row is hidden entirely when the tab has no actions, for example a participant on the
        // audience tab.
        binding.llBottomToolbar.visibility =
            if (directButtons.isEmpty()) View.GONE else View.VISIBLE
        // Applied after the visibility changes, so a hands-down-all button shown in this pass gets
        // the current count.
        updateHandsDownAllButtonState()
    }

    /**
     * Zero width with weight 1 makes the spacer take up all free horizontal space left in the row.
     */
    private fun addSpacer() {
        val spacer = View(activity)
        val spacerParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1f
        )
        spacer.layoutParams = spacerParams
        binding.llBottomToolbar.addView(spacer)
    }

    /**
     * Gravity is reset to CENTER_VERTICAL before the horizontal flag is OR-ed in, so switching
     * orientation never leaves START and END set together.
     */
    private fun configureLayoutForOrientation(isLandscape: Boolean, buttonCount: Int) {
        binding.llBottomToolbar.orientation = LinearLayout.HORIZONTAL
        binding.llBottomToolbar.gravity = Gravity.CENTER_VERTICAL

        // 横屏模式左对齐，竖屏模式右对齐
        if (isLandscape) {
            binding.llBottomToolbar.gravity =
                binding.llBottomToolbar.gravity or GravityCompat.START
        } else {
            binding.llBottomToolbar.gravity =
                binding.llBottomToolbar.gravity or GravityCompat.END
        }
    }

    /**
     * Reuses the view's existing LinearLayout params when it has them; otherwise it creates params
     * 36dp high with 4dp side margins. It then sets width and weight for the orientation.
     */
    private fun configureButtonLayout(
        view: View,

        isLandscape: Boolean,
        index: Int,
        totalCount: Int,
        action: BottomAction? = null
    ) {
        val layoutParams =
            view.layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                activity.resources.getDimensionPixelSize(R.dimen.dp_36)
            ).apply {
                marginStart = activity.resources.getDimensionPixelSize(R.dimen.dp_4)
                marginEnd = activity.resources.getDimensionPixelSize(R.dimen.dp_4)
            }

        val isMoreButton = action == BottomAction.MORE

        if (isLandscape) {
            // 横屏模式：宽度随内容，不使用权重
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.weight = 0f
        } else {
            // 竖屏模式：更多按钮使用固定宽度，其他按钮等分屏幕
            if (isMoreButton) {
                layoutParams.width = activity.resources.getDimensionPixelSize(R.dimen.dp_48)
                layoutParams.weight = 0f
            } else {
                layoutParams.width = 0
                layoutParams.weight = 1f
            }
        }

        view.layoutParams = layoutParams
    }

    /**
     * One button covers both directions: with revoke permission it gives up host, otherwise it
     * opens the claim flow. updateRevokeHostButtonText checks in the same order to pick the label.
     */
    private fun handleRevokeHost() {
        if (hasRevokePermission()) {
            revokeHost()
        } else {
            handleClaimHost()
        }
    }

    private fun revokeHost() {
        // Success needs no local update here; a failure shows a toast with the error message when
        // there is one.
        roomControl?.userControl?.revokeHost(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
            }

            override fun onFailure(error: AgoraRteError) {
                error.message?.let { FcrToast.alarm(it, 2000) }
            }

        })
    }

    /**
     * 参与者未持有 Host 时弹出 hostKey 输入对话框，输入后调用 claimHost
     */
    private fun handleClaimHost() {
        // The input dialog passes itself to claimHostByKey, so it closes only after a successful
        // claim. The keyboard is set to numeric input.
        val dialog = FcrUIInputDialog(activity) { input: String ->
            claimHostByKey(this, input)
            false
        }
        dialog.setTitle(activity.getString(R.string.fmt_hostkey_input_hostkey_title_enter_key))
        dialog.setHint(activity.getString(R.string.fmt_hostkey_input_hostkey_text_hint_enter_key))
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER)
        dialog.setMaxLength(5000)
        dialog.show()
    }

    /**
     * A loading dialog covers the request. On success both dialogs close and a success toast
     * appears. A failure goes to ClaimHostByKeyCallback: a wrong key shows its tip in the field,
     * so the key can be entered again, and a host already present closes the dialog with a toast.
     */
    private fun claimHostByKey(dialog: FcrUIInputDialog, hostKey: String) {
        loadingDialog = FcrLoadingDialog(activity)
        loadingDialog?.show()
        val result = ClaimHostByKeyCallback(dialog, this)
        roomControl?.userControl?.claimHost(hostKey, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                result.onSuccess(res)
                FcrToast.normal(activity.getString(R.string.fmt_hostkey_claim_claim_success))
            }

            override fun onFailure(error: AgoraRteError) {
                // Error code 10106 gets its own message and returns early.
                if (error.code == 10106) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                    FcrToast.alarm(
                        activity.getString(R.string.fmt_hostkey_claim_host_has_been_claimed),
                        2000
                    )
                    return
                }
                result.onFailure(error)
            }
        })
    }

    /**
     * Uses the current join-muted and allow-start-audio settings as the dialog's starting state,
     * each defaulting to false when absent. It then applies the user's choice with MuteAllAction
     * for this room.
     */
    private fun handleMuteAll() {
        val privilegeControl = roomControl?.privilegeControl ?: return
        val roomId = roomControl.roomInfo?.roomId ?: return

        val isJoinWithMuteAudio =
            privilegeControl.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)?.enable
                ?: false
        val isAllowStartAudio =
            privilegeControl.getSecurityInfo(FcrSecurityAction.START_AUDIO)?.enable
                ?: false
        FcrUIMembersMuteAllDialog(
            activity,
            isJoinWithMuteAudio,
            isAllowStartAudio,
            MuteAllAction(privilegeControl, roomId)
        ).show()
    }

    private fun handleUnmuteAll() {
        val privilegeControl = roomControl?.privilegeControl ?: return

        // Grants start-audio to participants only. Success is silent; a failure shows a toast with
        // its message when it has one.
        val roleTypes = arrayOf(FcrTargetUserType.PARTICIPANT)
        privilegeControl.allowStartAudio(true, roleTypes, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
            }

            override fun onFailure(error: AgoraRteError) {
                error.message?.let { FcrToast.alarm(it) }
            }
        })
    }

    /**
     * Rejects every pending hand-raise application at once. Without application control it shows
     * the generic failure toast instead of returning silently.
     */
    private fun handleHandsDownAll() {
        val applicationControl = roomControl?.applicationControl
        if (applicationControl == null) {
            FcrToast.alarm(activity.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }
        applicationControl.rejectAllApplication(
            FcrSecurityAction.HANDS_UP.key,
            null,
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    FcrToast.normal(
                        activity.getString(R.string.fmt_security_buttons_allhandsdown)
                    )
                }

                override fun onFailure(error: AgoraRteError) {
                    val message = error.message
                        ?: activity.getString(R.string.fmt_attendies_tips_operation_failed)
                    FcrToast.alarm(message)
                }
            }
        )
    }

    /**
     * Confirmation for removing all waiting users. The check box chooses a FOREVER kick-out over a
     * ONCE one. RemoveAllWaitingCallback toasts the outcome and closes the dialog.
     */
    private fun handleRemoveAllWaiting() {
        val control = waitingRoomProvider?.getWaitingRoomControl() ?: return

        val dialog = FcrUICheckBoxDialog(activity)
        dialog.setTitle(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_remove_all))
        dialog.setMessage(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_to_remove_all))
        dialog.setCheckPrompt(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed))
        dialog.setBtnPosition(false)
        dialog.setFirstButtonText(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
        dialog.setSecondButtonText(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_button_remove_all))
        dialog.setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
        dialog.setFirstButtonClick { dialog.dismiss() }
        dialog.setSecondButtonClick {
            // Roles are read when the button is pressed, not when the dialog opened, and copied
            // into an ArrayList for the call. A null provider gives an empty list.
            val userRoles = ArrayList(waitingRoomProvider?.getEligibleWaitingUserRoles() ?: emptyList())
            control.userControl?.kickOutByUserRoles(
                userRoles,
                if (dialog.isCheck) AgoraUserKickOutType.FOREVER
                else AgoraUserKickOutType.ONCE,
                RemoveAllWaitingCallback(dialog, this@FcrMemberBottomToolbar)
            )
        }
        dialog.show()
    }

    /**
     * Same flow as removal: confirm, then move the eligible waiting roles to the main room;
     * AdmitAllWaitingCallback toasts the outcome, and on success also closes the member panel.
     */
    private fun handleAdmitAllWaiting() {
        val control = waitingRoomProvider?.getWaitingRoomControl() ?: return

        val dialog = FcrUIFragmentDialog()
        dialog.title(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_admit_all))
        dialog.message(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_to_admit_all))
        dialog.orientation(false)
        dialog.firstButtonText(activity.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
        dialog.secondButtonText(activity.getString(R.string.fmt_waitingroom_sidebar_popup_button_admitall))
        dialog.firstButtonClick {
            dialog.dismiss()
        }
        dialog.secondButtonClick {
            val userRoles = ArrayList(waitingRoomProvider?.getEligibleWaitingUserRoles() ?: emptyList())
            control.moveToMainRoomByUserRoles(userRoles, AdmitAllWaitingCallback(this@FcrMemberBottomToolbar, dialog))
        }
        dialog.show(activity.supportFragmentManager, "FcrMemberBottomToolbar_admit_all")
    }

    /**
     * Opens the settings dialog with the overflow list from the last setActions call, and with
     * settingHandler to receive choices. Without a room id nothing opens.
     */
    private fun handleMore() {
        val roomId = roomControl?.roomInfo?.roomId ?: return
        FcrUIMemberSettingDialog(
            activity,
            roomId,
            settingHandler,
            overflowActions
        ).init().show()
    }

    private fun handleRename() {
        roomControl?.userControl?.localUser?.role
        // When renaming is not allowed, the user gets a toast and no dialog.
        val canChange = permissionChecker.localUserCanChangeName()
        if (!canChange) {
            FcrToast.normal(
                activity.getString(
                    R.string.fmt_security_mainwindow_label_toast_name_change_not_allow
                )
            )
            return
        }

        val localUser = roomControl?.userControl?.localUser ?: return
        // The dialog starts with the current name. The new name is sent for the local user id, and
        // a failure shows a toast with its message.
        FcrRenameDialog(activity, localUser.userName) { newName ->
            roomControl.userControl?.updateUserName(localUser.userId, newName, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                }

                override fun onFailure(error: AgoraRteError) {
                    error.message?.let { FcrToast.alarm(it) }
                }
            })
        }.show(activity.supportFragmentManager, null)
    }

    /**
     * The when is exhaustive over MemberType, so adding a type requires a case here.
     */
    private fun getTabActionsForMemberType(
        localUserRole: AgoraRteRole,
        memberType: MemberType
    ): List<BottomAction> {
        return when (memberType) {
            MemberType.GUEST -> getGuestTabActionsForRole(localUserRole)
            MemberType.AUDIENCE -> getAudienceTabActionsForRole(localUserRole)
            MemberType.WAITING -> getWaitingTabActions()
        }
    }

    private fun getWaitingTabActions(): List<BottomAction> {
        val hasWaitingPrivilege = waitingRoomProvider?.hasWaitingRoomPrivilege() ?: false
        return if (hasWaitingPrivilege) {
            listOf(BottomAction.REMOVE_ALL_WAITING, BottomAction.ADMIT_ALL_WAITING)
        } else {
            emptyList()
        }
    }

    /**
     * Example: a participant in a room with no host user and host key enabled gets [REVOKE_HOST,
     * RENAME], and the first button is labelled as claim host. A host never gets REVOKE_HOST.
     * Roles other than host, cohost and participant get no actions.
     */
    private fun getGuestTabActionsForRole(localRole: AgoraRteRole): List<BottomAction> {
        return when (localRole) {
            AgoraRteRole.HOST -> buildList {
                if (permissionChecker.localUserHasMuteAllPermission()) {
                    add(BottomAction.MUTE_ALL)
                    add(BottomAction.UNMUTE_ALL)
                }
                add(BottomAction.RENAME)
            }

            AgoraRteRole.COHOST -> buildList {
                if (hasRevokePermission() || canClaimHost()) {
                    add(BottomAction.REVOKE_HOST)
                }
                if (permissionChecker.localUserHasMuteAllPermission()) {
                    add(BottomAction.MUTE_ALL)
                    add(BottomAction.UNMUTE_ALL)
                }
                add(BottomAction.RENAME)
            }

            AgoraRteRole.PARTICIPANT -> buildList {
                if (hasRevokePermission() || canClaimHost()) {
                    add(BottomAction.REVOKE_HOST)
                }
                add(BottomAction.RENAME)
            }

            else -> emptyList()
        }
    }

    private fun hasRevokePermission(): Boolean {
        return permissionChecker.localUserHasRevokePermission()
    }

    /** 用户列表中是否已有 Host 角色用户 */
    private fun hasHostUser(): Boolean {
        // A null user control or user list counts as no host being present.
        return roomControl?.userControl?.userList?.firstOrNull {
            it.role == AgoraRteRole.HOST
        } != null
    }

    private fun claimHostEnable(): Boolean {
        // Without room control, claiming is treated as disabled.
        return roomControl?.isHostKeyEnabled() ?: false
    }

    private fun getRoomId(): String? = roomControl?.roomInfo?.roomId

    /** 无 Host 且已开启 hostKey 认领时，参与者可认领 Host */
    private fun canClaimHost(): Boolean {
        // Both conditions must hold: no host may be present, and the room must allow host-key
        // claims.
        return !hasHostUser() && claimHostEnable()
    }

    /** 根据 hasRevokePermission 只更新撤回 Host 按钮的文本（如 restract / claim host） */
    private fun updateRevokeHostButtonText(buttonView: View) {
        // Buttons that are not a TextView, and users who can neither revoke nor claim, keep the
        // layout's text.
        if (buttonView is TextView) {
            if (hasRevokePermission()) {
                buttonView.setText(R.string.fmt_security_options_restract)
            } else if (canClaimHost()) {
                buttonView.setText(R.string.fmt_hostkey_participant_button_claim_host)
            }
        }
    }

    /**
     * Audience tab: host and cohost may lower all hands, audience members may rename, and
     * participants get nothing, so the row hides for them.
     */
    private fun getAudienceTabActionsForRole(localRole: AgoraRteRole): List<BottomAction> {
        return when (localRole) {
            AgoraRteRole.HOST, AgoraRteRole.COHOST -> listOf(BottomAction.HANDS_DOWN_ALL)
            AgoraRteRole.PARTICIPANT -> emptyList()
            AgoraRteRole.AUDIENCE -> buildList { add(BottomAction.RENAME) }
            else -> emptyList()
        }
    }
}

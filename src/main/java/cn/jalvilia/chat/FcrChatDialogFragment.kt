/*
 * The chat screen: a bottom sheet with a title, one message page per room (the bound room, plus
 * the waiting room while a host also watches it), a tab bar when there is more than one page, and
 * the input bar of the page shown. The caller sets the provider (setUiProvider) and
 * binds the room id before show. The title animates while the chat is connecting. The page's
 * room is the active unread room, so its count stays at zero while the screen is open. Choosing a
 * private chat target opens the member list inside the sheet; its back button returns to the
 * messages. The settings button opens the chat settings of the room kind (webinar or meeting).
 */
package cn.jalvilia.chat

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.chat.adapter.FcrChatMessageListWrapAdapter
import cn.jalvilia.chat.component.FcrChatMemberListComponent
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.data.FcrRoomTypeIdKV
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.chat.webinar.FcrChatSettingForWebinarDialogFragment
import cn.jalvilia.common.FcrBottomSheetDialogFragment
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatDialogTabLayoutBinding
import cn.jalvilia.ui.databinding.FragmentFcrChatDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FcrChatDialogFragment : FcrBottomSheetDialogFragment() {

    /**
     * Set before show; the pages, the input bar and the settings read it when the view is built.
     */
    var uiProvider: IUIProvider? = null
        private set

    private var _binding: FragmentFcrChatDialogBinding? = null
    val binding: FragmentFcrChatDialogBinding get() = _binding!!

    /** Frames of the connecting title's animated ellipsis. */
    val dotText = arrayOf(".", "..", "...")

    private val rooms = mutableListOf<FcrRoomTypeIdKV>()
    private var connectingJob: Job? = null
    private var connectionJob: Job? = null
    private var memberListComponent: FcrChatMemberListComponent? = null

    fun setUiProvider(uiProvider: IUIProvider) {
        this.uiProvider = uiProvider
    }

    override fun getTheme(): Int {
        return R.style.FcrChatBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFcrChatDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BottomSheetBehavior.from(binding.root.parent as View).isDraggable = false
        if (FcrDeviceUtils.isPortrait(requireActivity())) resizeViewPortrait(binding.root) else resizeViewLandscape(binding.root)
        val provider = uiProvider ?: return dismiss()

        rooms.clear()
        rooms.add(FcrRoomTypeIdKV(FcrRoomControlManager.getRoomControlType(roomId) ?: FcrRoomControlType.MAIN_ROOM, roomId))
        val waitingRoomId = FcrRoomControlManager.getWaitingRoomId()
        if (FcrRoomControlManager.currentRoomMode == FcrRoomMode.ROOM_MODE_MIXED_MAIN_WAITING
            && waitingRoomId != null && waitingRoomId != roomId) {
            rooms.add(FcrRoomTypeIdKV(FcrRoomControlType.WAITING_ROOM, waitingRoomId))
        }

        binding.vpChatMsg.adapter = FcrChatMessageListWrapAdapter(this, rooms)
        binding.tlChatTabLayout.isVisible = rooms.size > 1
        TabLayoutMediator(binding.tlChatTabLayout, binding.vpChatMsg) { tab, position ->
            val tabBinding = FcrChatDialogTabLayoutBinding.inflate(layoutInflater)
            tabBinding.tabName.text = getString(
                if (FcrChatWaitingRoomFilter(rooms[position])) R.string.fmt_waitingroom_mainwindow_popup_label_waitingroom
                else R.string.fmt_mobile_chat_label_sent_to_meeting
            )
            tabBinding.fcrRedDot.isVisible = false
            tab.customView = tabBinding.root
        }.attach()
        binding.tlChatTabLayout.addOnTabSelectedListener(FcrChatTabSelectedListener(binding.tlChatTabLayout))
        binding.vpChatMsg.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                bindRoom(provider, rooms[position].roomId)
            }
        })

        binding.fcrChatSendComponent.initView(provider)
        binding.fcrChatSendComponent.setIsShowBackUp(true)
        binding.fcrChatSendComponent.onChatTextClickListener = FcrChatInputEnableAction(this)
        binding.fcrChatSendComponent.onChooseChatUserClickListener = { showMemberListView(provider) }
        binding.ivChatClose.setOnClickListener { FcrChatDismissAction(this)() }
        binding.ivChatSetting.setOnClickListener { showSettings(provider) }
        bindRoom(provider, roomId)

        // Opening on the waiting room's messages when the user came from there.
        if (FcrChatManager.getInstance().currentChatRoomTypeStateFlow.value == FcrRoomControlType.WAITING_ROOM) {
            val index = rooms.indexOfFirst(FcrChatWaitingRoomFilter)
            if (index > 0) {
                lifecycleScope.launch { scrollToChatPage(this@FcrChatDialogFragment, index) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            _binding?.let { BottomSheetBehavior.from(it.root.parent as View).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        return dialog
    }

    /**
     * Points the input bar, the title and the unread counting at one room's chat.
     */
    private fun bindRoom(provider: IUIProvider, pageRoomId: String) {
        binding.fcrChatSendComponent.setRoomId(pageRoomId)
        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(pageRoomId)
        val controller = FcrChatManager.getInstance().getChatRoomController(pageRoomId)
        connectionJob?.cancel()
        connectionJob = controller?.chatConnectionStateFlow?.onEach { connected ->
            connectingJob?.cancel()
            val title = getString(R.string.fmt_chat_label_chat)
            if (connected) {
                binding.tvChatTitle.text = title
            } else {
                connectingJob = lifecycleScope.launch {
                    var index = 0
                    while (isActive) {
                        updateConnectLoadingTitle(this@FcrChatDialogFragment, "$title%s", index++)
                        delay(500)
                    }
                }
            }
        }?.launchIn(lifecycleScope)
    }

    private fun showMemberListView(provider: IUIProvider) {
        removeMemberListView()
        memberListComponent = FcrChatMemberListComponent(requireContext()).also {
            it.initView(provider)
            it.setShowBackUp(true)
            it.onBackListener = FcrChatRemoveMemberListAction(this)
            it.onCancelClickListener = FcrChatDismissAction(this)
            it.setOnTabSelectedListener(FcrChatMemberListTabSelectedListener(this, it))
            binding.flChatMemberList.addView(it)
        }
        binding.flChatMemberList.isVisible = true
    }

    /**
     * Takes the member list out of the sheet and shows the messages again.
     */
    fun removeMemberListView() {
        memberListComponent?.release()
        memberListComponent = null
        _binding?.flChatMemberList?.removeAllViews()
        _binding?.flChatMemberList?.isVisible = false
    }

    private fun showSettings(dialogProvider: IUIProvider) {
        val pageRoomId = rooms.getOrNull(binding.vpChatMsg.currentItem)?.roomId ?: roomId
        val provider = FcrRoomProviderManager.getRoomProvider(pageRoomId) ?: dialogProvider
        if (FcrRoomControlManager.currentRoomMode == FcrRoomMode.ROOM_MODE_INFINITY) {
            FcrFragmentHelper.bindRoomId(FcrChatSettingForWebinarDialogFragment(), pageRoomId).apply {
                setUiProvider(provider)
            }.show(childFragmentManager, FcrChatSettingForWebinarDialogFragment::class.java.simpleName)
        } else {
            FcrFragmentHelper.bindRoomId(FcrChatSettingDialogFragment(), pageRoomId).apply {
                setUiProvider(provider)
            }.show(childFragmentManager, FcrChatSettingDialogFragment::class.java.simpleName)
        }
    }

    override fun onDestroyView() {
        connectingJob?.cancel()
        connectionJob?.cancel()
        removeMemberListView()
        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
        binding.fcrChatSendComponent.release()
        _binding = null
        super.onDestroyView()
    }
}

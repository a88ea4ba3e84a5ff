/*
 * Shows the member lists of the main room and, when one exists, of the waiting room as pages of a
 * ViewPager with a tab bar. initView sets up the adapter and calls setupView, which builds the
 * pages through updateViewPage and watches the chat privilege flow. A single user observer is
 * registered on both rooms' user controls, and any join, leave or info update runs updateViewPage
 * again. The adapter reads the shared viewList directly, so updateViewPage edits that list and
 * then notifies. The back and cancel callbacks and the backup flag are passed to whichever list
 * layouts exist, and release removes the observer from both rooms.
 */
package cn.jalvilia.chat.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatMemberListComponentBinding
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.getWaitingRoomMembersList
import cn.jalvilia.utils.isInWaitingRoomUI
import cn.jalvilia.utils.isWaitingRoomPrivilege
import cn.jalvilia.utils.waitingRoomCountGreaterThanZero

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrChatMemberListComponent(context: Context) : FcrBaseComponent(context) {
    companion object {
        private const val TAG = "FcrChatMemberListComponent"
    }
    private lateinit var binding: FcrChatMemberListComponentBinding

    /**
     * Passed to each list layout and drives the visibility of cvChatPrivate; layouts created later
     * read the current value when they are built.
     */
    private var isShowBackup = false

    /**
     * Both layouts are created lazily by updateViewPage; the waiting one stays null while there is
     * no waiting room id or no provider for it.
     */
    private var mainPrivateChatList: FcrChatMemberListLayout? = null
    private var waitingPrivateChatList: FcrChatMemberListLayout? = null

    /**
     * Receives the selected tab index from the tab listener attached in bindingViewPageTabLayout.
     */
    internal var listenner: FcrOnTabSelectedListener?= null
    private lateinit var adapter: FcrViewPagerAdapter

    /**
     * The mediator and selection listener from the latest bindingViewPageTabLayout call.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Index 0 is the main room tab title and index 1 is the waiting room tab title, matching tab
     * positions 0 and 1.
     */
    private val titles = listOf(context.getString(R.string.fmt_attendies_tab_meetingroom), context.getString(R.string.fmt_attendies_tab_waitingroom))
    /**
     * The adapter is given this same list, so adding, removing or sorting entries changes the
     * pages once notifyDataSetChanged runs.
     */
    private val viewList = mutableListOf<FcrChatMemberListLayout>()

    /**
     * Read only once, in the post inside initView; changing it afterwards does not move the
     * selection.
     */
    var tabPosition = 0

    /**
     * Updates layouts that already exist; layouts created later read the field at creation time.
     */
    var onBackListener: (()->Unit)? = null
        set(value) {
            field = value
            mainPrivateChatList?.onBackListener = value
            waitingPrivateChatList?.onBackListener = value
        }

    var onCancelClickListener: (()->Unit)? = null
        set(value){
            field = value
            mainPrivateChatList?.onCancelClickListener = value
            waitingPrivateChatList?.onCancelClickListener = value
        }

    init {
        binding = FcrChatMemberListComponentBinding.inflate(LayoutInflater.from(getContext()), this@FcrChatMemberListComponent, true)
    }
    @SuppressLint("ResourceAsColor")

    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        // Posted so that it runs after initView returns, once setupView has had a chance to create
        // the tabs; if no tab exists at tabPosition, nothing is selected.
        binding.fcrTab.post{
            val tab = binding.fcrTab.getTabAt(tabPosition)
            tab?.select()
        }

        binding.cvChatPrivate.setOnClickListener {
            onBackListener?.invoke()
        }
        // Both branches invoke onCancelClickListener, so the button behaves the same whatever
        // isShowBackup is.
        binding.ivLeaveCancel.setOnClickListener {
            if (isShowBackup) {
                onCancelClickListener?.invoke()
            } else {
                onCancelClickListener?.invoke()
            }
        }

        // The adapter must be in place before setupView, because updateViewPage calls
        // notifyDataSetChanged through binding.fcrVp.adapter.
        adapter = FcrViewPagerAdapter(viewList)
        binding.fcrVp.adapter = adapter

        val roomId = provider.roomInfo?.roomId ?: ""

        setupView(roomId)
    }

    /**
     * Builds the pages first, then collects the room's privilege flow in mainCoroutineScope; if no
     * chat room controller is found for roomId, nothing is collected.
     */
    private fun setupView(roomId: String) {
        LogX.i(TAG, "setupView roomId : $roomId")

        updateViewPage()

        FcrChatManager.getInstance().getChatRoomController(roomId)?.run {
            privilegeTypeStateFlow.onEach {
                // Either kind of send-message ban, for the whole room or for this user, triggers
                // onBackListener.
                if(it == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM ||
                    it == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER){
                    //退回详情页
                    onBackListener?.invoke()
                }
            }?.launchIn(mainCoroutineScope)
        }
    }

    /**
     * The same instance is added to both rooms, so an event in either room rebuilds the pages.
     */
    private val userObserver = object: FcrUserObserver{
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            updateViewPage()
        }
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            updateViewPage()
        }
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            updateViewPage()
        }
    }

    /**
     * Can be called many times. Example: outside the waiting room UI, with waiting room privilege
     * and at least one waiting member, viewList becomes the two layouts sorted by getValue, its
     * size is 2, and the tabs are shown and bound. Without privilege, the waiting layout is
     * removed, the size is 1, and the tab bar is hidden.
     */
    private fun updateViewPage() {
        if (mainPrivateChatList == null) {
            val privateChatList = FcrChatMemberListLayout(context)
            privateChatList.initView(provider)
            privateChatList.onBackListener = onBackListener
            privateChatList.onCancelClickListener = onCancelClickListener
            privateChatList.isShowBackup = isShowBackup
            // Runs inside the null check, so the observer is added to the main room only once.
            provider.baseRoomControl?.getUserControl()?.addObserver(userObserver)
            mainPrivateChatList = privateChatList
        }

        if (waitingPrivateChatList == null) {
            // Tried again on every call until a provider for the waiting room is available.
            val curWaitingRoomId = getWaitingRoomId()
            curWaitingRoomId?.let { waitingRoomId ->
                FcrRoomProviderManager.getRoomProvider(waitingRoomId)?.let {
                    val privateChatList = FcrChatMemberListLayout(context)
                    privateChatList.initView(it)
                    // This value is the key used by the sortBy below to order the pages.
                    privateChatList.value = 1
                    privateChatList.onBackListener = onBackListener
                    privateChatList.onCancelClickListener = onCancelClickListener
                    privateChatList.isShowBackup = isShowBackup

                    it.baseRoomControl?.getUserControl()?.addObserver(userObserver)
                    waitingPrivateChatList = privateChatList
                }
            }
        }

        mainPrivateChatList?.let {
            // The contains checks prevent duplicate pages on repeated calls, and they also re-add
            // a page that an earlier hide call removed.
            if (!viewList.contains(it)) {
                viewList.add(it)
            }
        }
        waitingPrivateChatList?.let {
            if (!viewList.contains(it)) {
                viewList.add(it)
            }
        }
        viewList.sortBy { it.value }

        // Inside the waiting room UI, only the waiting room page is kept.
        if (isInWaitingRoomUI()) {  //处于等候室
            hideMainPrivateChatList()
        } else {
            //拥有权限进入等候室，等候室才有数据
            if (isWaitingRoomPrivilege() && waitingRoomCountGreaterThanZero()) {
                binding.fcrTab.isVisible = true
            } else {
                hideWaitingPrivateChatList()
            }
        }

        // A full refresh is used because pages may be added, removed or reordered. It runs before
        // the tabs are bound: the refresh rebuilds the tabs of every attached mediator, which
        // would drop the titled tab views set below.
        binding.fcrVp.adapter?.notifyDataSetChanged()

        // This final check overrides the visibility set above, so the tab bar shows only when two
        // pages remain.
        if (viewList.size > 1) {
            binding.fcrTab.isVisible = true
            bindingViewPageTabLayout()
        } else {
            binding.fcrTab.isVisible = false
        }
    }

    /**
     * Wires the tab bar to the pager and replaces each tab's view with a custom one. The
     * mediator's configure lambda is empty, so titles and colours come only from these custom
     * views. Every call replaces the previous mediator and selection listener.
     */
    private fun bindingViewPageTabLayout() {
        runMainThread {
            this.tabMediator?.detach()
            tabSelectedListener?.let { binding.fcrTab.removeOnTabSelectedListener(it) }
            val tabMediator = TabLayoutMediator(
                binding.fcrTab, binding.fcrVp
            ) { _, _ ->
            }
            tabMediator.attach()
            this.tabMediator = tabMediator
            val defaultTabView = LayoutInflater.from(binding.fcrTab.context)
                .inflate(R.layout.fcr_beauty_virtual_bg_title_tab_layout, null) as LinearLayout
            val pageTitle = defaultTabView.findViewById<TextView>(R.id.tv_title)
            pageTitle.text = titles[0]
            // Tab 0 starts in the selected colour and tab 1 in the unselected colour, matching
            // what onTabSelected and onTabUnselected apply later.
            pageTitle.setTextColor(binding.fcrTab.context.getColor(R.color.fcr_ui_scene_white10))
            binding.fcrTab.getTabAt(0)?.customView = defaultTabView

            val groupTabView = LayoutInflater.from(binding.fcrTab.context)
                .inflate(R.layout.fcr_beauty_virtual_bg_title_tab_layout, null) as LinearLayout
            val groupPageTitle = groupTabView.findViewById<TextView>(R.id.tv_title)
            // The waiting tab label is formatted from its title and the waiting member count,
            // which becomes "0" when the member list is null.
            val masterContent = String.format(
                binding.fcrTab.context.getString(R.string.fcr_status_bar_timer),
                titles[1],
                (getWaitingRoomMembersList()?.size ?: 0).toString()
            )
            groupPageTitle.text = masterContent
            groupPageTitle.setTextColor(binding.fcrTab.context.getColor(R.color.fcr_ui_scene_icontext1))
            binding.fcrTab.getTabAt(1)?.customView = groupTabView
            val selectedListener = object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_title)
                        ?.setTextColor(binding.fcrTab.context.getColor(R.color.fcr_ui_scene_white10))
                    // Reports the tab bar's selectedTabPosition rather than anything read from the
                    // tab argument.
                    listenner?.onTabSelected(binding.fcrTab.selectedTabPosition)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_title)
                        ?.setTextColor(binding.fcrTab.context.getColor(R.color.fcr_ui_scene_icontext1))
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
            tabSelectedListener = selectedListener
            binding.fcrTab.addOnTabSelectedListener(selectedListener)
        }
    }

    /**
     * Removes the page but keeps the layout object, so a later updateViewPage can add it back.
     */
    private fun hideMainPrivateChatList() {
        binding.fcrTab.isVisible = false
        mainPrivateChatList?.let {
            viewList.remove(it)
        }
    }

    private fun hideWaitingPrivateChatList() {
        binding.fcrTab.isVisible = false
        waitingPrivateChatList?.let {
            viewList.remove(it)
        }
    }

    fun setOnTabSelectedListener(listener: FcrOnTabSelectedListener) {
        listenner = listener
    }

    /**
     * Stores the flag, passes it to existing layouts and shows cvChatPrivate only when the flag is
     * true.
     */
    fun setShowBackUp(back: Boolean) {
        this.isShowBackup = back
        mainPrivateChatList?.isShowBackup = isShowBackup
        waitingPrivateChatList?.isShowBackup = isShowBackup
        if (back) {
            binding.cvChatPrivate.isVisible = true
        } else {
            binding.cvChatPrivate.isVisible = false
        }
    }

    /**
     * Each page is a container holder; binding empties the container, then adds the prebuilt
     * layout at that position.
     */
    inner class FcrViewPagerAdapter(private val views: List<FcrChatMemberListLayout>) : RecyclerView.Adapter<FcrViewPagerAdapter.ViewPagerViewHolder>() {

        inner class ViewPagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container: FrameLayout = itemView.findViewById(R.id.container)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.fcr_room_details_fragment_view_item, parent, false)
            return ViewPagerViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
            holder.container.removeAllViews()
            val view = views[position]
            (view.parent as? ViewGroup)?.removeView(view)
            holder.container.addView(view)
        }

        override fun getItemCount(): Int {
            return views.size
        }
    }

    interface FcrOnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    /**
     * The waiting room id is looked up again here, so the observer is removed from whichever
     * waiting room provider is current at release time.
     */
    override fun release() {
        super.release()
        mainPrivateChatList?.release()
        waitingPrivateChatList?.release()

        provider.baseRoomControl?.getUserControl()?.removeObserver(userObserver)
        val curWaitingRoomId = getWaitingRoomId()
        curWaitingRoomId?.let {
            FcrRoomProviderManager.getRoomProvider(it)?.let {
                it.baseRoomControl?.getUserControl()?.removeObserver(userObserver)
            }
        }
    }
}

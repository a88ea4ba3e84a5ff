/*
 * Shows a full-screen list of room security settings and keeps it in step with live room events.
 * After the view is created, the adapter is built first, then filled with a config chosen by room
 * type, and then user, privilege and chat-type listeners are attached. Permission changes rebuild
 * the config, and security updates refresh single groups or items. If the local user stops being
 * host, the page closes. On view destruction the listeners are detached and the adapter is
 * emptied.
 */
package cn.jalvilia.component.more.security

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.more.security.adapter.FcrSecurityAdapter
import cn.jalvilia.component.more.security.config.FcrSecurityConfig
import cn.jalvilia.component.more.security.config.FcrSecurityConfigProvider
import cn.jalvilia.component.more.security.config.FcrSecurityLoadingProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.databinding.FcrSecurityFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getMainLocalUser
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.fragment.app.FragmentManager

class FcrUISecurityFragment :
    FcrBizBindingFragment<FcrSecurityFragmentBinding>(),
    FcrBackPressed, FcrSecurityLoadingProvider {

    companion object {
        private const val TAG = "FcrUISecurityFragment"

        fun show(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int
        ) {
            // The new fragment gets the room id bound before it is handed to the helper with a
            // fresh transaction on the given container.
            FcrFragmentHelper.bindRoomId(FcrUISecurityFragment(), roomId)
                .also {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    FcrFragmentHelper.show(fragmentTransaction, containerViewId, it)
                }
        }
    }

    private lateinit var adapter: FcrSecurityAdapter
    /**
     * Taken from the room's control in setupRecyclerView and shared with the adapter; stays null
     * when no room control exists.
     */
    private var privilegeControl: FcrPrivilegeControl? = null

    // 配置提供者
    private val configProvider: FcrSecurityConfigProvider by lazy {
        FcrSecurityConfigProvider(requireContext(), roomId, this)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrSecurityFragmentBinding {
        return FcrSecurityFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Order matters: adapter is lateinit, so setupRecyclerView must run before
        // loadSecurityConfig and before any observer or flow can call into it.
        setupToolbar()
        setupRecyclerView()
        loadSecurityConfig()
        observePrivilegeChanges()
        observeChatType()
    }

    override fun onDestroyView() {
        cleanUp()
        super.onDestroyView()
    }

    private fun setupToolbar() {
        binding.ivSecurityClose.setOnClickListener { onClose() }
        marginStatusBar()
    }

    private fun setupRecyclerView() {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        privilegeControl = roomControl?.privilegeControl
        adapter = FcrSecurityAdapter(requireContext(), privilegeControl)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@FcrUISecurityFragment.adapter
        }
    }

    private fun loadSecurityConfig() {
        val roomControl = roomProvider.roomControl
        // Falls back to MAIN_ROOM when the room control or its info is missing, so a config is
        // always set.
        val roomType = roomControl?.roomInfo?.roomType ?: FcrRoomType.MAIN_ROOM
        val config = configProvider.getConfigForRoomType(roomType)
        adapter.setConfig(config)
    }

    private fun observePrivilegeChanges() {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        roomControl?.userControl?.addObserver(userObserver)
        roomControl?.privilegeControl?.addObserver(privilegeObserver)
    }

    private fun observeChatType() {
        val chatController = FcrChatManager.getInstance().getChatRoomController(roomId)
        // If no chat controller exists for the room, nothing is observed; otherwise every emission
        // refreshes the chat permission group until lifecycleScope ends.
        chatController?.participantChatTypeStateFlow
            ?.onEach {
                adapter.refreshGroupContainingItem("chat_permission")
            }
            ?.launchIn(lifecycleScope)
    }

    private val userObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, userEvent: AgoraUserUpdatedEvent) {
            val localUser = getMainLocalUser()
            // Only the local user's entry matters; e.g. a host changed to any other role closes
            // this page, since the settings are shown only to hosts here.
            userEvent.modifiedUser.forEach {
                if (localUser?.userId == it.userId) {
                    if (it.role != AgoraRteRole.HOST) {
                        onClose()
                    }
                }
            }
        }
    }

    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            added: FcrPermissionInfoAddedEvent
        ) {
            LogX.i(TAG, "Permission added: $added")
            // The config is rebuilt from scratch so the list reflects the permission set after the
            // change.
            loadSecurityConfig()
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            deleted: FcrPermissionInfoDeletedEvent
        ) {
            LogX.i(TAG, "Permission deleted: $deleted")
            loadSecurityConfig()
        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            LogX.i(TAG, "Security info updated: $event")
            val action = event.securityInfo.info.action
            // When both the operator and the local user are null, the comparison is null == null
            // and counts as a self operation.
            val isSelfOperation = event.operatorUser?.userId ==
                FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId

            // The chat and recording actions reload their whole group by item key, while other
            // actions update one item and are skipped when the local user made the change.
            when (action) {
                FcrSecurityAction.SEND_CHAT -> {
                    adapter.refreshGroupContainingItem("chat_permission")
                }
                FcrSecurityAction.SEND_CHAT_AUDIENCE -> {
                    adapter.refreshGroupContainingItem("chat_permission_audience")
                }
                FcrSecurityAction.CLIENT_RECORDING -> {
                    adapter.refreshGroupContainingItem("local_recording_permission")
                }
                else -> {
                    if (!isSelfOperation) {
                        adapter.updateItemState(action)
                    }
                }
            }
        }
    }

    private fun cleanUp() {
        // Must mirror observePrivilegeChanges so that the same observer instances are removed and
        // no callbacks reach a destroyed view.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        roomControl?.userControl?.removeObserver(userObserver)
        roomControl?.privilegeControl?.removeObserver(privilegeObserver)
        // An empty main-room config clears the list held by the adapter.
        adapter.setConfig(FcrSecurityConfig(FcrRoomType.MAIN_ROOM, emptyList()))
    }

    private fun onClose() {
        FcrFragmentHelper.dismiss(parentFragmentManager)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applied because rotation changes whether the status bar inset is used.
        marginStatusBar()
    }

    private fun marginStatusBar() {
        val rootView = binding.rootLayout
        val isPortrait = FcrDeviceUtils.isPortrait(requireContext())
        // In portrait the top padding equals the status bar height; in landscape it is 0.
        val statusBarHeight = if (isPortrait) {
            FcrDeviceUtils.getStatusBarHeight(requireContext())
        } else {
            0
        }
        rootView.setPadding(0, statusBarHeight, 0, 0)
    }

    override fun onBackPressed(): Boolean {
        onClose()
        // Returning true marks the back press as handled after the page is dismissed.
        return true
    }
}

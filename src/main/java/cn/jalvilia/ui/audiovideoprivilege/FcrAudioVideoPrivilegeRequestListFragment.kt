/*
 * Lists the members who asked for permission to unmute or to start their camera (pending
 * START_AUDIO and START_VIDEO applications), one row per member with approve and decline, and
 * approve-all and decline-all below the list. A member who asked for both is shown once, and
 * answering the row answers both of that member's requests. The rows follow the room's application
 * events while the list is shown. Opened from the member list's "requesting permissions" hint and
 * from the audio permission notice; the close button pops it and tells onDismiss.
 */
package cn.jalvilia.ui.audiovideoprivilege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrAudioVideoPrivilegeRequestListFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.api.FcrApplicationControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrAudioVideoPrivilegeRequestListFragment :
    FcrBizBindingFragment<FcrAudioVideoPrivilegeRequestListFragmentBinding>() {

    /**
     * Called once when the close button pops this list.
     */
    private var onDismiss: (() -> Unit)? = null

    private val adapter = FcrAudioVideoPrivilegeRequestListAdapter()

    private val applicationControl: FcrApplicationControl?
        get() = FcrRoomControlManager.getRoomControl(roomId)?.applicationControl

    /**
     * Any change to a start-audio or start-video application (new request, answer, cancel)
     * redraws the rows and the count.
     */
    private val roomEventListener = object : FcrRoomEventListener {
        override fun onApplicationChanged(
            applicationKey: String,
            action: FcrRoomEventListener.ApplicationAction,
            data: FcrRoomEventListener.ApplicationEventData
        ) {
            if (applicationKey in REQUEST_KEYS && view != null) {
                refreshList()
            }
        }
    }

    /**
     * Success needs no handling here, since the application event redraws the list; a failure
     * shows the error.
     */
    private val answerCallback = object : FcrCallback<Any> {
        override fun onSuccess(res: Any?) {
        }

        override fun onFailure(error: AgoraRteError) {
            val message = error.message ?: context?.getString(R.string.fmt_attendies_tips_operation_failed) ?: return
            FcrToast.alarm(message)
        }
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrAudioVideoPrivilegeRequestListFragmentBinding {
        return FcrAudioVideoPrivilegeRequestListFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding.root.setOnClickListener {
            // swallow clicks on the background
        }
        adapter.onApproveClick = { user -> answer(user, true) }
        adapter.onDeclineClick = { user -> answer(user, false) }
        binding.rvRequestList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRequestList.adapter = adapter
        binding.fcrApproveAll.setOnClickListener { answerAll(true) }
        binding.fcrDeclineAll.setOnClickListener { answerAll(false) }
        binding.cvMembersClose.setOnClickListener { close() }
        binding.ivMembersClose.setOnClickListener { close() }
        FcrRoomEventManager.addListener(roomId, roomEventListener)
        refreshList()
    }

    override fun onDestroyView() {
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
        super.onDestroyView()
    }

    /**
     * Members with a pending start-audio or start-video application, audio requests first, each
     * member once.
     */
    private fun requestingUsers(): List<AgoraBaseUserInfo> {
        val control = applicationControl ?: return emptyList()
        return REQUEST_KEYS.flatMap { control.getApplicationUserList(it) }.distinctBy { it.userId }
    }

    private fun refreshList() {
        val users = requestingUsers()
        adapter.submitList(users)
        binding.requestCount.text =
            getString(R.string.fmt_request_window_lable_member_requesting_permissions, users.size.toString())
    }

    /**
     * Answers every request the member has pending, so a member who asked for both microphone and
     * camera gets both answered.
     */
    private fun answer(user: AgoraBaseUserInfo, accept: Boolean) {
        val control = applicationControl ?: return
        val userIds = listOf(user.userId)
        REQUEST_KEYS.filter { key ->
            control.getApplicationUserList(key).any { it.userId == user.userId }
        }.forEach { key ->
            if (accept) {
                control.acceptApplicationByUserId(key, userIds, null, answerCallback)
            } else {
                control.rejectApplicationByUserId(key, userIds, null, answerCallback)
            }
        }
    }

    private fun answerAll(accept: Boolean) {
        val control = applicationControl ?: return
        REQUEST_KEYS.forEach { key ->
            if (accept) {
                control.acceptAllApplication(key, null, answerCallback)
            } else {
                control.rejectAllApplication(key, null, answerCallback)
            }
        }
    }

    private fun close() {
        FcrFragmentHelper.dismiss(parentFragmentManager)
        onDismiss?.invoke()
        onDismiss = null
    }

    companion object {
        private val REQUEST_KEYS = listOf(FcrSecurityAction.START_AUDIO.key, FcrSecurityAction.START_VIDEO.key)

        /**
         * Opens the list for roomId in containerViewId, added to the back stack of fragmentManager.
         */
        fun showAudioVideoPrivilegeRequestList(
            roomId: String,
            fragmentManager: FragmentManager,
            containerViewId: Int,
            onDismiss: (() -> Unit)? = null
        ) {
            val fragment = FcrAudioVideoPrivilegeRequestListFragment().also {
                it.onDismiss = onDismiss
            }
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            FcrFragmentHelper.show(fragmentManager.beginTransaction(), containerViewId, fragment)
        }
    }
}

/*
 * Hosts the room's window area, which holds a mini-window child fragment, a screen-share child
 * fragment that takes its place while sharing is on, and a watermark overlay. initView gets the
 * window view model, subscribes to its LiveData streams, forwards whiteboard edit and expand state
 * into it, and only then calls fetchData. onViewCreated registers a privilege observer and a user
 * observer, which redraw the watermark when security settings or user names change. onDestroy
 * removes both observers. onPause stops all video rendering.
 */
package cn.jalvilia.video.window

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomWindowFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.video.window.share.FcrShareScreenFragment

import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 *  房间窗口管理相关
 *  1. mini window
 *  2. screen share fullscreen
 */
class FcrWindowMangerFragment : FcrBizBindingFragment<FcrRoomWindowFragmentBinding>() {

    companion object {

        /**
         * Tag used to look up the share fragment again so it can be removed when sharing ends;
         * TAG_WINDOW labels the mini-window fragment.
         */
        const val TAG_SHARE = "tag_share"
        const val TAG_WINDOW = "tag_window"
    }

    /**
     * 窗口相关状态的 viewModel
     */
    private lateinit var mWindowDataViewModel: FcrUIWindowDataViewModel

    /**
     * 用户状态观察者
     */
    private val fcrUserObserver = object : FcrUserObserver {
        // Only name changes matter here. The watermark is reapplied with the current watermark
        // security info, so the overlay reloads the room info's watermark content.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            if (event.reason == AgoraUserUpdatedReason.NAME) {
                setWaterMarkView(roomProvider.roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.WATERMARK))
            }
        }
    }

    /**
     * 权限变化观察者
     */
    private val fcrPrivilegeObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            super.onSecurityInfoUpdated(roomId, event)

            // Only the watermark action is handled, and the overlay is updated for every user.
            // Toasts appear only when the local user is HOST or COHOST. On enable, the text
            // depends on the operator's role: HOST gives the facilitator string, and any other
            // role or a null operator gives the co-facilitator string.
            if (event.securityInfo.info.action == FcrSecurityAction.WATERMARK) {
                setWaterMarkView(event.securityInfo)
                val localUser = roomProvider.roomControl?.userControl?.localUser
                val isLocalUserHost = localUser?.role == AgoraRteRole.HOST
                val isLocalUserCoHost = localUser?.role == AgoraRteRole.COHOST
                if (event.securityInfo.enable) {
                    val content = if (event.operatorUser?.role == AgoraRteRole.HOST) {
                        getString(R.string.fmt_security_setting_popup_toast_facilitator_watermark)
                    } else {
                        getString(R.string.fmt_security_setting_popup_toast_co_facilitator_watermark)
                    }
                    if (isLocalUserHost || isLocalUserCoHost) {
                        FcrToast.normal(content)
                    }
                } else {
                    if (isLocalUserHost || isLocalUserCoHost) {
                        FcrToast.normal(getString(R.string.fmt_security_setting_popup_toast_turn_off_watermark))
                    }
                }
            }
        }

        // This override and the remaining ones only delegate to super and add no behaviour.
        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
        }

        override fun onRemoteUserPermissionAdded(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomWindowFragmentBinding {
        return FcrRoomWindowFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The current watermark state is applied right after registering, so the overlay is
        // correct before any update event arrives. If room control or privilege control is null,
        // nothing is registered and the watermark keeps its layout default.
        roomProvider.roomControl?.privilegeControl?.let {
            it.addObserver(fcrPrivilegeObserver)
            setWaterMarkView(it.getSecurityInfo(FcrSecurityAction.WATERMARK))
        }

        roomProvider.roomControl?.userControl?.addObserver(fcrUserObserver)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The view model is obtained through the room provider's ViewModelStoreOwner, not this
        // fragment's, so its lifetime follows that owner.
        mWindowDataViewModel = FcrUIWindowDataViewModel.get(
            roomProvider.viewModelStoreOwner,
            coreEngine,
            roomId
        )

        // When sharing is true, the window container is hidden and a fresh share fragment, bound
        // to roomId, replaces whatever is in fl_ui_screen_share. When it is false, the window is
        // shown and the fragment found by TAG_SHARE is removed, if there is one.
        mWindowDataViewModel.screenSharing.observe(viewLifecycleOwner) {
            binding.flUiWindow.visibility = if (it) View.GONE else View.VISIBLE
            if (it) {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.fl_ui_screen_share, FcrFragmentHelper.bindRoomId(
                            FcrShareScreenFragment(),
                            roomId
                        ),
                        TAG_SHARE
                    )
                    .commit()
            } else {
                //remove fragment
                (childFragmentManager.findFragmentByTag(TAG_SHARE))?.let {
                    childFragmentManager.beginTransaction().remove(it)
                        .commit()
                }
            }
        }

        // Each emitted value supplies newInstance(), so every emission builds a new fragment bound
        // to roomId and swaps it into fl_ui_window under TAG_WINDOW.
        mWindowDataViewModel.window.observe(viewLifecycleOwner) {
            FcrFragmentHelper.replace(
                childFragmentManager,
                R.id.fl_ui_window,
                FcrFragmentHelper.bindRoomId(it.newInstance(), roomId),
                TAG_WINDOW
            )
        }

        // The emitted value is ignored; every emission opens the camera dialog again.
        mWindowDataViewModel.lockWindowRequestCameraAccess.observe(viewLifecycleOwner) {
            showLockWindowRequestCameraAccessDialog()
        }

        // The emitted username is formatted into the focus-video toast string.
        mWindowDataViewModel.lockWindowUsername.observe(viewLifecycleOwner) {
            FcrToast.normal(
                getString(
                    R.string.fmt_focus_toast_set_focus_video, it
                )
            )
        }

        mWindowDataViewModel.unLockWindowMessage.observe(viewLifecycleOwner) {
            FcrToast.normal(it)
        }

        // This lookup keys on the room info's roomId, which may be null, rather than the
        // fragment's roomId. These observers use viewLifecycleOwner, as do the window model
        // observers above. fetchData runs only after all subscriptions are
        // in place.
        FcrViewModelUtil.getWhiteboardViewModel(
            roomProvider.viewModelStoreOwner,
            roomProvider.roomInfo?.roomId
        ).run {
            boardExpanded.observe(viewLifecycleOwner, mWindowDataViewModel::setBoardExpanded)
            boardEditMode.observe(viewLifecycleOwner, mWindowDataViewModel::setBoardEditMode)
            markBoardEditMode.observe(viewLifecycleOwner, mWindowDataViewModel::setMarkBoardEditMode)
            freezeScreenAnnotationEditMode.observe(viewLifecycleOwner, mWindowDataViewModel::setFreezeScreenAnnotationEditMode)
        }

        // 初始化ViewModel
        mWindowDataViewModel.fetchData()
    }

    /**
     * 申请打开摄像机窗口
     */
    fun showLockWindowRequestCameraAccessDialog() {
        // Touching outside does not dismiss the dialog. The first button's handler is empty. The
        // second opens local video for the room info's id, or the fragment's roomId when the room
        // info or its id is null.
        FcrUIDialogBuilder(requireContext())
            .message(getString(R.string.fmt_focus_window_label_enable_your_camera))
            .setCanceledOnTouchOutside(false)
            .firstButtonText(getString(R.string.fmt_focus_window_button_not_now))
            .firstButtonClick {

            }
            .secondButtonText(getString(R.string.fmt_focus_window_button_turn_on))
            .secondButtonClick {
                FcrUIMediaCtrlUtil.openLocalVideo(
                    coreEngine,
                    roomProvider.roomInfo?.roomId ?: roomId
                )
            }
            .build()
            .show()
    }

    /**
     * 设置水印
     */
    private fun setWaterMarkView(securityInfo: FcrSecurityInfo?) {
        // The overlay shows only when enable is exactly true, so null info hides it. A payload
        // lineType equal to 1 selects single-line text sized from sp_20. A missing or different
        // value gives multi-line text sized from sp_9. For example, a payload of lineType 1 gives
        // one line at the sp_20 pixel size. The text is set only when watermarkContent is
        // non-null; otherwise the text already in the view stays.
        if (securityInfo?.enable == true) {
            val isSingle = securityInfo.info.payload?.get("lineType") == 1
            val testSize = if (isSingle) resources.getDimensionPixelSize(R.dimen.sp_20) else
                resources.getDimensionPixelSize(R.dimen.sp_9)
            binding.watermarkSpeaker.run {
                visibility = View.VISIBLE
                roomProvider.roomInfo?.watermarkContent?.let {
                    setWatermarkText(it)
                }
                setWatermarkColor(context.getColor(R.color.fcr_ui_scene_btn3))
                setWatermarkTextSize(testSize.toFloat())
                setWatermarkAngle(-45f)
                setSingleLine(isSingle)
            }
        } else {
            binding.watermarkSpeaker.visibility = View.GONE
        }
    }

    /**
     * Rendering is stopped for all streams through the mobile media control and the room control,
     * whichever child fragment is showing.
     */
    override fun onPause() {
        super.onPause()
        // 窗口暂停渲染
        FcrVideoStream.stopAllRender(
            coreEngine.mobileMediaControl,
            roomProvider.roomControl
        )
    }

    /**
     * This undoes the observer registration made in onViewCreated; the safe-call chain means
     * nothing is removed if room control is null by now.
     */
    override fun onDestroy() {
        super.onDestroy()

        roomProvider.roomControl?.userControl?.removeObserver(fcrUserObserver)
        roomProvider.roomControl?.privilegeControl?.removeObserver(fcrPrivilegeObserver)
    }
}

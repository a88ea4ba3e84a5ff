/*
 * Shows a room's main window area with a screen-share slot and a watermark overlay. initView gets
 * the window view model and reacts to it: when screen sharing starts, it hides the window
 * container and puts a share fragment in the share slot, and when sharing stops it removes that
 * fragment; it also installs whichever window fragment the model emits. Whiteboard expansion and
 * edit-mode flags are passed into that model before fetchData is called. onViewCreated registers
 * privilege and user observers and draws the watermark from the current security info; both
 * observers redraw it, and onDestroy unregisters them.
 */
package cn.jalvilia.video.window

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomWindowFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.window.share.FcrShareScreenFragment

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

class FcrUIWindowDataFragment : FcrBizBindingFragment<FcrRoomWindowFragmentBinding>() {

    companion object {
        /**
         * Tags for the child fragments; TAG_SHARE is also used to find the share fragment again so
         * it can be removed.
         */
        const val TAG_SHARE = "tag_share"
        const val TAG_WINDOW = "tag_window"
    }

    private lateinit var mWindowDataViewModel: FcrUIWindowDataViewModel

    /**
     * Reacts only to NAME updates, and then rereads the current WATERMARK security info from
     * privilege control rather than taking anything from the event.
     */
    private val fcrUserObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            if (event.reason == AgoraUserUpdatedReason.NAME) {
                setWaterMarkView(roomProvider.roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.WATERMARK))
            }
        }
    }

    /**
     * Only onSecurityInfoUpdated adds behaviour; the two permission callbacks just call the
     * default implementations.
     */
    private val fcrPrivilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
        }

        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            super.onSecurityInfoUpdated(roomId, event)
            // Only WATERMARK changes are handled: the overlay is redrawn first, then a toast is
            // shown, but only when the local user is HOST or COHOST.
            if (event.securityInfo.info.action == FcrSecurityAction.WATERMARK) {
                setWaterMarkView(event.securityInfo)
                val localMember = roomProvider.roomControl?.userControl?.localUser
                if (event.securityInfo.enable) {
                    // Picks the message from the operator's role: HOST gets the facilitator text,
                    // and any other role, or a null operator, gets the co-facilitator text.
                    val userName = if (event.operatorUser?.role == AgoraRteRole.HOST){
                        getString(R.string.fmt_security_setting_popup_toast_facilitator_watermark)
                    } else {
                        getString(R.string.fmt_security_setting_popup_toast_co_facilitator_watermark)
                    }
                    if (localMember?.role == AgoraRteRole.HOST || localMember?.role == AgoraRteRole.COHOST)
                    {
                        FcrToast.normal(userName)
                    }
                } else {
                    // style is assigned and shown only inside the HOST/COHOST branch, so other
                    // roles get no toast when the watermark is turned off.
                    val style : String
                    if (localMember?.role == AgoraRteRole.HOST || localMember?.role == AgoraRteRole.COHOST)
                    {
                        style = getString(R.string.fmt_security_setting_popup_toast_turn_off_watermark)
                        FcrToast.normal(style)
                    }
                }
            }
        }
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrRoomWindowFragmentBinding {
        return FcrRoomWindowFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is added before the current state is drawn, so the overlay starts from the
        // present security info. If roomControl is null, nothing is registered and the overlay
        // keeps its layout default.
        roomProvider.roomControl?.privilegeControl?.run {
            addObserver(fcrPrivilegeObserver)
            setWaterMarkView(getSecurityInfo(FcrSecurityAction.WATERMARK))
        }
        roomProvider.roomControl?.userControl?.run {
            addObserver(fcrUserObserver)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The model is obtained from roomProvider's store owner rather than from this fragment, so
        // its instance and lifetime follow that owner.
        mWindowDataViewModel = FcrUIWindowDataViewModel.get(
            roomProvider.viewModelStoreOwner, coreEngine, roomId
        )

        mWindowDataViewModel.screenSharing.observe(viewLifecycleOwner) {
            // true hides the window container and replaces the share slot's content with a new
            // share fragment. false removes the fragment tagged TAG_SHARE, and does nothing if
            // there is none.
            binding.flUiWindow.visibility = if (!it) View.VISIBLE else View.GONE
            if (it) {
                childFragmentManager.beginTransaction().replace(
                    R.id.fl_ui_screen_share,
                    FcrFragmentHelper.bindRoomId(FcrShareScreenFragment(), roomId),
                    TAG_SHARE
                ).commit()
            } else {
                childFragmentManager.findFragmentByTag(TAG_SHARE)?.let {
                    childFragmentManager.beginTransaction().remove(it).commit()
                }
            }
        }
        mWindowDataViewModel.window.observe(viewLifecycleOwner) {
            // Each emission builds a new fragment with newInstance, binds the room id and replaces
            // the window slot under TAG_WINDOW.
            val windowFragment = FcrFragmentHelper.bindRoomId(it.newInstance(), roomId)
            FcrFragmentHelper.replace(childFragmentManager, R.id.fl_ui_window, windowFragment, TAG_WINDOW)
        }

        val whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(roomProvider.viewModelStoreOwner, roomId)
        // The whiteboard flags are forwarded straight into the window model through method
        // references, and these observations are tied to the view lifecycle.
        whiteboardViewModel.boardExpanded.observe(viewLifecycleOwner, mWindowDataViewModel::setBoardExpanded)
        whiteboardViewModel.boardEditMode.observe(viewLifecycleOwner, mWindowDataViewModel::setBoardEditMode)
        whiteboardViewModel.markBoardEditMode.observe(viewLifecycleOwner, mWindowDataViewModel::setMarkBoardEditMode)

        // Called last, after every observer above has been attached.
        mWindowDataViewModel.fetchData()
    }

    private fun setWaterMarkView(securityInfo: FcrSecurityInfo?) {
        // A null info, or enable being false, hides the overlay entirely.
        if (securityInfo?.enable == true) {
            val payload = securityInfo.info.payload
            // a "lineType" of 1 selects the single-line watermark
            val tempType = payload?.get("lineType")
            // The payload value must equal the Int 1. For example, lineType 1 gives single-line
            // text at sp_20, while a missing value, 2 or a non-Int value gives multi-line text at
            // sp_9.
            val isSingle = tempType == 1
            val testSize: Float = if (isSingle) {
                this.resources.getDimensionPixelSize(R.dimen.sp_20).toFloat()
            } else {
                this.resources.getDimensionPixelSize(R.dimen.sp_9).toFloat()
            }

            binding.watermarkSpeaker.visibility = View.VISIBLE
            // The text comes from watermarkContent of the room control looked up by roomId. When
            // that is null, setWatermarkText is skipped and the earlier text stays.
            val roomUid = FcrRoomControlManager.getRoomControl(roomId)?.roomInfo?.watermarkContent
            roomUid?.run {
                binding.watermarkSpeaker.setWatermarkText(this)
            }
            binding.watermarkSpeaker.setWatermarkColor(binding.watermarkSpeaker.context.getColor(R.color.fcr_ui_scene_btn3))
            binding.watermarkSpeaker.setWatermarkTextSize(testSize)
            // The text is always drawn at a fixed -45 degree angle, whatever the line mode.
            binding.watermarkSpeaker.setWatermarkAngle(-45f)
            binding.watermarkSpeaker.setSingleLine(isSingle)

        } else {
            binding.watermarkSpeaker.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Removes both observers registered in onViewCreated, so room callbacks stop reaching this
        // fragment.
        super.onDestroy()
        roomProvider.roomControl?.userControl?.run {
            removeObserver(fcrUserObserver)
        }
        roomProvider.roomControl?.privilegeControl?.run {
            removeObserver(fcrPrivilegeObserver)
        }
    }
}

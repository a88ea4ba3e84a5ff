/*
 * Binds a caption layout and a notification layout to the room's speech-to-text control. In init,
 * a click on the caption opens the caption settings, and caption data from a transcription view
 * model scoped to the activity is pushed into the layout. An observer, added at the end of init
 * and removed in release, turns transcription start and stop events into a notification and
 * toasts. init must run before release, and before any events arrive, because the observer reads
 * fnlNotify.
 */
package cn.jalvilia.ui.room

import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.biz.FcrBizFragment
import cn.jalvilia.component.caption.FcrCaptionLayout
import cn.jalvilia.component.caption.FcrSettingType
import cn.jalvilia.component.caption.FcrTranscriptionSettingViewModel
import cn.jalvilia.component.caption.FcrUICaptionSettingsFragment
import cn.jalvilia.component.transcription.FcrRealtimeTranscriptionFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout

import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.control.observer.FcrSttObserver
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class FcrUISceneCaptionModule(val bizFragment: FcrBizFragment, val roomId: String) {

    private val roomProvider = bizFragment.roomProvider

    /**
     * The room provider must already have a roomControl when this is built; a null one throws
     * NullPointerException at construction.
     */
    private val roomControl = roomProvider.roomControl!!

    private var caption: FcrCaptionLayout? = null

    private lateinit var fnlNotify: FcrUiNotifyLayout

    private lateinit var transcriptionViewModel: FcrTranscriptionSettingViewModel

    /**
     * Events with no operator user are ignored. Each event is worded for the local user ("self"
     * strings) or for another user, who is named in the message.
     */
    private val sttObserver = object : FcrSttObserver {
        override fun onTranscribingStateUpdated(roomId: String, state: FcrSttSate, operatorUser: AgoraBaseUserInfo?) {
            if (operatorUser == null) {
                return
            }
            // Null when there is no user control or no local user. Every operator then fails the
            // equality test below and gets the message meant for another user.
            val userId = roomControl.userControl?.getLocalUser()?.userId
            if (state == FcrSttSate.STARTED) {
                fnlNotify.controller?.transcriptionOpened(operatorUser.userName) {
                    FcrRealtimeTranscriptionFragment.show(
                        roomProvider.activityPage,
                        R.id.fragment_container,
                        roomId
                    )
                }
                if (operatorUser.userId == userId) {
                    FcrToast.info(R.string.fmt_ai_subtitles_label_started_transcription_self)
                } else {
                    FcrToast.info(
                        bizFragment.getString(
                            R.string.fmt_ai_subtitles_toast_started_transcription,
                            operatorUser.userName
                        )
                    )
                }
            } else if (state == FcrSttSate.STOPPED) {
                if (operatorUser.userId == userId) {
                    FcrToast.info(R.string.fmt_ai_subtitles_label_stopped_transcription_self)
                } else {
                    // Only COHOST gets its own label; every other role, HOST included, is shown
                    // with the host label.
                    val userRoleString = if (operatorUser.role == AgoraRteRole.HOST) {
                        bizFragment.getString(R.string.fmt_role_host)
                    } else if (operatorUser.role == AgoraRteRole.COHOST) {
                        bizFragment.getString(R.string.fmt_role_cohost)
                    } else {
                        bizFragment.getString(R.string.fmt_role_host)
                    }
                    FcrToast.info(
                        bizFragment.getString(
                            R.string.fmt_ai_subtitles_toast_stopped_transcription,
                            "$userRoleString (${operatorUser.userName}) "
                        )
                    )
                }
            }
        }
    }

    fun init(caption: FcrCaptionLayout, fnlNotify: FcrUiNotifyLayout) {
        this.caption = caption
        // Assigned before the observer is registered below, so the lateinit field is set by the
        // time any callback reads it.
        this.fnlNotify = fnlNotify
        caption.initCaption()
        caption.setClickListener {
            FcrUICaptionSettingsFragment.show(bizFragment.activityPage, R.id.fragment_container, roomId, FcrSettingType.CAPTION)
        }
        transcriptionViewModel = ViewModelProvider(bizFragment.activityPage).get(
            FcrTranscriptionSettingViewModel::class.java
        )
        transcriptionViewModel.setControl(bizFragment.activityPage, roomControl)
        // Tied to the fragment's view lifecycle, so caption updates stop once the view is
        // destroyed.
        transcriptionViewModel.caption.observe(bizFragment.viewLifecycleOwner) {
            caption.fillCaption(it)
        }
        caption.initObserver(roomControl, transcriptionViewModel)
        roomControl.sttControl?.addObserver(sttObserver)

    }

    /**
     * Removes the same observer instance that init added; the caption LiveData observer ends with
     * the view lifecycle on its own.
     */
    fun release() {
        roomControl.sttControl?.removeObserver(sttObserver)
    }

}

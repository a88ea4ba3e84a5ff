/*
 * Binds the main room's interpretation UI to a view model and to the room's user control. The
 * constructor does all the wiring. It registers a user observer, then subscribes to the view
 * model's streams with the fragment as lifecycle owner. Each emission updates the language-switch
 * component's visibility or state, shows a toast, drives the notify layout or opens a dialog. Taps
 * in the language component go back to the view model through setOutputLanguage. release must be
 * called to detach the user observer, which is not tied to the fragment lifecycle the way the view
 * model subscriptions are.
 */
package cn.jalvilia.ui.room.presenter

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.interpreter.FcrDesignatedInterpreterFragment
import cn.jalvilia.interpreter.FcrInterpreterSettingFragment
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUITipsDialog
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getMainLocalUser
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.helper.SPreferenceManager

/**
 * Constructing the presenter is enough to start listening, because every subscription is made in
 * init; the fragment passed in serves both as lifecycle owner and as the source of context,
 * resources and child fragment manager.
 */
class FcrMainRoomInterpreterPresenter(
    private val fragment: Fragment,
    private val coreEngine: FcrCoreEngine,
    private val roomId: String,
    private val mFcrMainRoomViewModel: FcrMainRoomInterpreterViewModel,
    private val changeLanguage: FcrChangeLanguageComponent,
    private val fnlNotify: FcrUiNotifyLayout,
) {

    companion object {
        const val TAG = "FcrMainRoomInterpreterPresenter"
        /**
         * init appends the room id to this key, so the one-time guide tip is shown once per room
         * id rather than once overall.
         */
        private const val KEY_INTERPRETER_GUIDE = "key_interpreter_guide"

        /**
         * Both designated-interpreter dialogs are shown under this one tag, so the close-all
         * handler can find whichever was shown last without knowing which event opened it.
         */
        private const val FRAGMENT_TAG_DESIGNATED = "fragment_tag_designated"
    }

    /**
     * Only ROLE updates are handled and every other reason is ignored; the role is read through
     * the callback's roomId, and when the local user is a PARTICIPANT the notify entry with id 2
     * is removed.
     */
    private val userObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            when (event.reason) {
                AgoraUserUpdatedReason.ROLE -> {
                    if (FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.role == AgoraRteRole.PARTICIPANT) {
                        fnlNotify.removeNotify(2)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Holds the permission-revoked dialog so the close-all handler can dismiss it; it is
     * overwritten on each revoke and never reset to null.
     */
    private var uiTips: FcrUITipsDialog? = null

    init {
        // Paired with removeObserver in release; until release runs, this observer stays attached
        // to the room's user control.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(this.userObserver)
        // The component stays hidden until an interpreter-prepared, designation or update event
        // calls showInterpreterTool.
        changeLanguage.visibility = View.INVISIBLE
        mFcrMainRoomViewModel.interpreterPrepared.observe(fragment) {
            val key = KEY_INTERPRETER_GUIDE + roomId
            // A missing preference defaults to true, so the first event in a room shows the tip,
            // and the stored false suppresses it afterwards; the tool itself is shown every time.
            var firstShowGuide: Boolean = SPreferenceManager.get(key, true) as Boolean
            if (firstShowGuide) {
                changeLanguage.showTip()
                SPreferenceManager.put(key, false)
            }
            showInterpreterTool(it)
        }
        // The payload is a pair of the user who enabled interpretation and the interpreter names.
        // For example, host Ann setting ["Bo", "Cy"] gives "Bo, Cy" from joinToString's default
        // separator and a count of "2", and the toast joins the online text and the host text with
        // a comma.
        mFcrMainRoomViewModel.interpretationEnabled.observe(fragment) {
            val user = it.first
            val interpreterList = it.second
            val context = fragment.requireContext()
            val interpretationInfo = context.getString(R.string.fmt_interpretation_popup_toast_interpretation_online)
            val interpreterListStr = interpreterList.joinToString { name ->
                name
            }

            val interpreterInfo = when (user?.role) {
                AgoraRteRole.HOST -> {
                    context.getString(
                        R.string.fmt_interpretation_popup_toast_interpreter_set_by_controller,
                        user?.userName,
                        interpreterListStr,
                        interpreterList.size.toString()
                    )
                }

                AgoraRteRole.COHOST -> {
                    context.getString(
                        R.string.fmt_interpretation_popup_toast_interpreter_set_by_co_controller,
                        user?.userName,
                        interpreterListStr,
                        interpreterList.size.toString()
                    )
                }

                else -> {
                    ""
                }
            }
            // A null user or any role other than HOST or COHOST leaves the text empty, so no toast
            // is shown.
            if (interpreterInfo.isNotEmpty()) {
                FcrToast.normal("$interpretationInfo,$interpreterInfo")
            }
        }
        // Closes every interpretation surface: the revoke dialog, the designated-interpreter
        // dialog and the language component.
        mFcrMainRoomViewModel.closeAllInterpreterInfo.observe(fragment) {

            uiTips?.dismiss()
            // This local val shadows the presenter's fragment; the is-check narrows it so the
            // dialog can be dismissed even after the host's state has been saved.
            val fragment =
                fragment.childFragmentManager.findFragmentByTag(FRAGMENT_TAG_DESIGNATED)
            if (fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
            changeLanguage.visibility = View.INVISIBLE
        }

        // Each result is in loading, success or failure and drives the matching component state; a
        // successful result must carry data, because !! throws otherwise.
        mFcrMainRoomViewModel.outputLanguage.observe(fragment) {
            when {
                it.isLoading() -> {
                    changeLanguage.switchLoading()
                }

                it.isSuccessful() -> {
                    changeLanguage.switchSuccess(it.data!!)
                }

                it.isFail() -> {
                    changeLanguage.switchFail()
                }
            }
        }

        changeLanguage.setOnChangeLanguageListener(object :
            FcrChangeLanguageComponent.FcrOnChangeLanguageListener {
            override fun onOutputLanguageClick(language: FcrLanguage) {
                // A microphone that is off only triggers a reminder toast; the language change
                // request is still sent.
                if (!FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)) {
                    FcrToast.normal(R.string.fmt_interpretation_interpreter_toast_label_open_micro)
                }
                mFcrMainRoomViewModel.setOutputLanguage(language)
            }

        })
        // Nothing is shown here directly; the key and the localized text are posted on the room's
        // message bus for whatever subscribes to it.
        mFcrMainRoomViewModel.localListenRoomClosed.observe(fragment) {
            FcrMessageBus.get(roomId).post(
                FcrMessage(
                    "key_close_interpreter_channel_event",
                    fragment.getString(R.string.fmt_interpretation_attendness_sidbar_popup_toast_label_channel_close)
                )
            )
        }
        // The menu rebuild event is always sent and the component becomes GONE, not INVISIBLE as
        // at start-up; a null payload stops there.
        mFcrMainRoomViewModel.interpretationDisabled.observe(fragment) {
            FcrBuildMenuEventUtil.sendBuildIconEvent(
                roomId,
                2,
                FcrMenuData(FcrMenuType.INTERPRETER)
            )
            changeLanguage.visibility = View.GONE
            it?.let {
                // No toast is shown when the local user made the change or when the user is
                // neither HOST nor COHOST.
                if (it.userId != getMainLocalUser()?.userId) {
                    when (it.role) {
                        AgoraRteRole.HOST -> {
                            FcrToast.normal(
                                fragment.getString(
                                    R.string.fmt_interpretation_mainwindow_toast_label_interpret_offline_controller,
                                    it.userName
                                )
                            )
                        }

                        AgoraRteRole.COHOST -> {
                            FcrToast.normal(
                                fragment.getString(
                                    R.string.fmt_interpretation_mainwindow_toast_label_interpret_offline_cocontroller,
                                    it.userName
                                )
                            )
                        }

                        else -> {}
                    }
                }
            }
        }

        mFcrMainRoomViewModel.interpreterOnline.observe(fragment) {
            FcrToast.normal(
                fragment.getString(
                    R.string.fmt_interpretation_popup_toast_label_return_meeting,
                    it.userName
                )
            )
        }
        // The notify controller gets two callbacks: the first opens the interpreter settings
        // screen, but only while an interpreter control exists for this room; the trailing one
        // records that this reminder should not be shown again.
        mFcrMainRoomViewModel.interpreterOffline.observe(fragment) {
            fnlNotify.controller?.interpreterOffline(it.userName, {
                if (FcrUIInterpretationProvider.getInterpreterControl(roomId) != null) {
                    FcrFragmentHelper.show(
                        fragment.requireActivity(),
                        R.id.fragment_container,
                        FcrFragmentHelper.bindRoomId(FcrInterpreterSettingFragment(), roomId)
                    )
                }
            }) {
                mFcrMainRoomViewModel.markInterpreterOfflineNotRemind()
            }
        }

        // The payload is a single language, turned into its display name for the toast.
        mFcrMainRoomViewModel.localBecameInterpreter.observe(fragment) {
            FcrToast.normal(
                fragment.getString(
                    R.string.fmt_interpretation_mobile_interpreter_toast_label_interpreter_channel,
                    FcrInterpreterConstants.asString(
                        it,
                        fragment.resources
                    )
                )
            )
        }

        // The tool is filled and shown before the dialog, which gets the source and target names
        // and icons plus two labels for being assigned as interpreter.
        mFcrMainRoomViewModel.localBecomeInterpreter.observe(fragment) {
            showInterpreterTool(it)
            FcrDesignatedInterpreterFragment.newInstance(
                FcrDesignatedInterpreterFragment.FcrDesignatedInterpreter(
                    FcrInterpreterConstants.asString(
                        it.sourceLanguage,
                        fragment.resources
                    ),
                    FcrInterpreterConstants.asIconId(it.sourceLanguage),
                    FcrInterpreterConstants.asString(
                        it.targetLanguage,
                        fragment.resources
                    ),
                    FcrInterpreterConstants.asIconId(it.targetLanguage),
                    fragment.resources
                        .getString(R.string.fmt_interpretation_mobile_interpreter_popup_label_as_interpreter),
                    fragment.resources
                        .getString(R.string.fmt_interpretation_mobile_interpreter_popup_label_open_microphone)
                )
            ).show(fragment.childFragmentManager, FRAGMENT_TAG_DESIGNATED)
        }
        // Same dialog as a new designation, but with language-change labels, shown under the same
        // tag, so close-all can dismiss it as well.
        mFcrMainRoomViewModel.localInterpreterUpdated.observe(fragment) {
            showInterpreterTool(it)
            FcrDesignatedInterpreterFragment.newInstance(
                FcrDesignatedInterpreterFragment.FcrDesignatedInterpreter(
                    FcrInterpreterConstants.asString(
                        it.sourceLanguage,
                        fragment.resources
                    ),
                    FcrInterpreterConstants.asIconId(it.sourceLanguage),
                    FcrInterpreterConstants.asString(
                        it.targetLanguage,
                        fragment.resources
                    ),
                    FcrInterpreterConstants.asIconId(it.targetLanguage),
                    fragment.resources
                        .getString(R.string.fmt_interpretation_mobile_interpreter_popup_change_label_language_change),
                    fragment.resources
                        .getString(R.string.fmt_interpretation_interpreter_popup_label_language_change_by_controller)
                )
            ).show(fragment.childFragmentManager, FRAGMENT_TAG_DESIGNATED)
        }
        // Hides the component and shows a revoke dialog whose button has no extra action; storing
        // it in uiTips lets close-all dismiss it later.
        mFcrMainRoomViewModel.notInterpreter.observe(fragment) {
            changeLanguage.visibility = View.GONE
            val context = fragment.requireContext()
            FcrUITipsDialog(context).apply {
                setTitle(fragment.getString(R.string.fmt_interpretation_mobile_interpreter_popup_label_permission_revoke))
                setMessage(fragment.getString(R.string.fmt_interpretation_mobile_interpreter_popup_label_status_cancel))
                setButton(fragment.getString(R.string.fmt_interpretation_mobile_interpreter_popup_change_button_i_know)) {
                }
                uiTips = this
            }.show()
        }
    }

    /**
     * Passes the languages as source first and target second, together with the argument 1, then
     * makes the component visible even if an earlier event set it to GONE.
     */
    private fun showInterpreterTool(it: FcrInterpreterUserInfo) {
        changeLanguage.notifyDataSetChanged(
            arrayListOf(
                it.sourceLanguage,
                it.targetLanguage
            ), 1
        )
        changeLanguage.visibility = View.VISIBLE
    }


    /**
     * Only the user observer needs manual removal; calling this more than once just repeats
     * removeObserver, and it does nothing if the room control is already gone.
     */
    fun release() {
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(this.userObserver)
    }
}

/*
 * Shows a bottom sheet where the user picks which interpretation language to listen to in a room,
 * and whether to keep the original audio. newInstance puts the room id in the arguments.
 * onCreateView then wires the language component. onViewCreated expands the sheet and calls
 * initData, which attaches an interpreter observer and a room-scoped view model. Clicks in the
 * component call the view model, and its languageSubscribe LiveData sets the component to loading,
 * success or fail. onDestroyView removes the observer and releases the component.
 */
package cn.jalvilia.interpreter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.FcrBottomSheetDialogFragment
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.interpreter.component.FcrSelectTranslateLanguageComponent
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrSelectTransateLanguageBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.presenter.FcrMainRoomInterpreterViewModel

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

class FcrSelectTranslateLanguageFragment : FcrBottomSheetDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(roomId: String): FcrSelectTranslateLanguageFragment {
            // The room id goes into the arguments so initData can read it back, including after
            // the fragment is recreated.
            val fragment = FcrSelectTranslateLanguageFragment().apply {
                arguments = Bundle().apply {
                    putString("roomId", roomId)
                }
            }
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            return fragment
        }
    }

    private var interpreterControl: FcrInterpreterControl? = null
    /**
     * The observer redraws the language lists when the interpreter rooms change and closes the
     * sheet once interpretation is turned off.
     */
    private val interpreterObserver = object : FcrInterpreterObserver {
        override fun onInterpreterRoomListUpdated(
            roomId: String,
            rooms: ArrayList<FcrInterpreterRoomInfo>, operatorUser: AgoraBaseUserInfo?
        ) {
            fillSubscribeLanguageData()
        }

        override fun onInterpreterStateUpdated(
            roomId: String,
            state: FcrInterpreterState,
            operatorUser: AgoraBaseUserInfo?
        ) {
            if (!state.enable) {
                dismissAllowingStateLoss()
            }
        }
    }

    private lateinit var binding: FragmentFcrSelectTransateLanguageBinding

    private lateinit var mInterpreterViewModel: FcrMainRoomInterpreterViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFcrSelectTransateLanguageBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configDialog(view)
        initData()
    }

    private fun initView() {
        // The !! throws if no room provider is registered for this room id.
        binding.fcrTanslate.initView(FcrRoomProviderManager.getRoomProvider(roomId)!!)
        binding.fcrTanslate.setOnSelectTranslateLanguageListener(object :
            FcrSelectTranslateLanguageComponent.FcrOnSelectTranslateLanguageListener {
            override fun onLanguageItemClick(item: FcrSelectTranslateLanguageComponent.ItemData) {
                mInterpreterViewModel.subscribeLanguage(item.fcrLanguage)
            }

            override fun onCancelClick() {
                dismissAllowingStateLoss()
            }

            override fun onSettingClick() {
                // Settings opens only when an interpreter control exists for the room; otherwise
                // the click is ignored and the sheet stays open.
                FcrUIInterpretationProvider.getInterpreterControl(roomId) ?: return
                FcrFragmentHelper.show(
                    requireActivity(),
                    R.id.fragment_container,
                    FcrFragmentHelper.bindRoomId(FcrInterpreterSettingFragment(), roomId)
                )
                dismissAllowingStateLoss()
            }

            override fun onSubscribeOriginChanged(subscribe: Boolean) {
                mInterpreterViewModel.subscribeExtraOriginLanguage(subscribe)
            }

        })
        // The setup option is shown only when the room control is an FcrMainRoomControl that
        // grants INTERPRETER_START; a missing control, privilege or permission entry gives false,
        // which hides it.
        val interpreterStart = (FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl)
            ?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.INTERPRETER_START)?.enable
            ?: false
        binding.fcrTanslate.setSameSoundsSetupVisible(interpreterStart)
    }

    private fun initData() {
        // Throws IllegalArgumentException with "lost roomId" when the arguments have no room id.
        val roomId = requireNotNull(arguments?.getString("roomId")) { "lost roomId" }
        this.roomId = roomId

        interpreterControl = FcrUIInterpretationProvider.getInterpreterControl(roomId)
        // Without an interpreter control the sheet closes at once, and the view model is not
        // bound.
        if (interpreterControl != null) {
            interpreterControl?.addObserver(interpreterObserver)
        } else {
            dismissAllowingStateLoss()
            return
        }
        // The view model comes from the room provider's ViewModelStoreOwner rather than this
        // fragment, so its subscription state outlives the sheet and is shared by everything using
        // that owner.
        mInterpreterViewModel = ViewModelProvider(FcrRoomProviderManager.getRoomProvider(this.roomId)!!.viewModelStoreOwner)[FcrMainRoomInterpreterViewModel::class.java]
        mInterpreterViewModel.languageSubscribe.observe(this) {
            // While loading, the component marks the requested item. On success the lists are
            // refreshed first, then the item is marked done, so the checked state matches the new
            // list.
            if (it.isLoading) {
                binding.fcrTanslate.switchLoading(it.data!!)
            } else if (it.isSuccessful) {
                fillSubscribeLanguageData()
                binding.fcrTanslate.switchSuccess(it.data!!)
            } else if (it.isFail) {
                binding.fcrTanslate.switchFail()
            }
        }
        // The lists are filled once here, so the sheet shows the current subscriptions before any
        // update arrives.
        fillSubscribeLanguageData()
    }

    /**
     * Passes the available languages and the already subscribed ones together, so the component
     * can mark each item.
     */
    private fun fillSubscribeLanguageData() {
        binding.fcrTanslate.notifyLanguageListenListChanged(
            mInterpreterViewModel.getSubscribeLanguageList(),
            mInterpreterViewModel.getHasSubscribedLanguageList()
        )
    }

    fun showFragmentDialog(manager: FragmentManager) {
        // Shown with an empty tag, so the sheet cannot be looked up by tag later.
        this.show(manager, "")
    }

    private fun configDialog(view: View) {
        // The cast throws ClassCastException unless the sheet container is a FrameLayout.
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        view.layoutParams = layoutParams

        // The parent of the root is the bottom sheet container. It is fully expanded and cannot be
        // dragged, so the sheet closes only through cancel, settings or an interpreter event.
        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer is removed here so interpreter events no longer reach a destroyed view.
        interpreterControl?.removeObserver(interpreterObserver)
        binding.fcrTanslate.release()
    }
}

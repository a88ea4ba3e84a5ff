/*
 * Shows a full-screen panel for beauty effects and virtual background, with a camera preview
 * component and an embedded settings fragment. The companion's show checks the engine's beauty and
 * virtual-background requirements. If both pass, it attaches the panel at once; otherwise the
 * panel is attached only after the user confirms a reminder dialog. Once created, the fragment
 * reads its arguments in onCreate and the camera state in initView. It then lays itself out for
 * the current orientation and adds the settings fragment. Back press and the back button both go
 * through close, which may prompt to open the camera before exit dismisses the panel; onDestroy
 * then uses isCameraOpened to choose between posting a window reload and stopping the preview.
 */
package cn.jalvilia.component.beauty.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager

import cn.jalvilia.component.beauty.base.FcrBindingBeautyFragment
import cn.jalvilia.component.beauty.viewmodel.FcrBeautyBackgroundViewModel
import cn.jalvilia.component.dialog.FcrUIFragmentDialog
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiBeatutyBackgroundFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.utils.hasLocalVideoStream

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlin.properties.Delegates

class FcrUIBeautyBackgroundFragment : FcrBindingBeautyFragment<FcrUiBeatutyBackgroundFragmentBinding>(), FcrBackPressed {

    companion object {
        private const val TAG = "FcrUIBeautyBackgroundFragment"

        /**
         * Keys for the only two values passed through the arguments bundle; onCreate reads them
         * back.
         */
        private const val KEY_IS_JOIN_ROOM = "is_join_room"
        private const val KEY_ROOM_ID = "room_id"

        /**
         * Only isJoinMainRoom and roomId survive in arguments. The engine, host manager, tab
         * position and close callback are set as plain fields, so the panel must be created
         * through this method. The caller's childFragmentManager both hosts the transaction and is
         * stored as hostFragmentManager, so exit dismisses from the same manager.
         */
        fun show(context: Context, fragment: Fragment, @IdRes containerViewId: Int,
            coreEngine: FcrCoreEngine, isJoinMainRoom: Boolean = true,
            roomId: String, showTabPosition: Int = 0, onClose: (() -> Unit)? = null ) {
            val parentFragmentManager = fragment.childFragmentManager
            LogX.i("FcrUIBeautyBackgroundFragment_coreEngine", "coreEngine:${coreEngine.hashCode()}")

            // Both requirement checks must pass. For example, if only the beauty check passes, the
            // reminder dialog is shown instead. Its cancel handler adds nothing, so the panel
            // appears only through the confirm button.
            val showContent = coreEngine.mobileMediaControl.videoEffectEnhancer.checkSatisfyBeautyRequirements() &&
                    coreEngine.mobileMediaControl.videoEffectEnhancer.checkSatisfyVirtualBackgroundRequirements()

            if (showContent) {
                FcrUIBeautyBackgroundFragment().apply {
                    this.coreEngine = coreEngine
                    arguments = Bundle().apply {
                        putBoolean(KEY_IS_JOIN_ROOM, isJoinMainRoom)
                        putString(KEY_ROOM_ID,roomId)
                    }
                    this.hostFragmentManager = parentFragmentManager
                    this.showTabPosition = showTabPosition
                    this.onClose = onClose
                }.let {
                    FcrFragmentHelper.show(parentFragmentManager.beginTransaction(), containerViewId, it)
                }
            } else {
                FcrUIFragmentDialog().title(context.getString(R.string.fmt_device_remind_property_title))
                    .message(context.getString(R.string.fmt_device_remind_property_content))
                    .secondButtonText(context.getString(R.string.fmt_device_confirm_enable))
                    .firstButtonText(context.getString(R.string.fmt_popup_button_cancel))
                    .firstButtonClick {

                    }
                    .secondButtonClick {
                        // The same construction as the direct path above, run only after the user
                        // confirms.
                        FcrUIBeautyBackgroundFragment().apply {
                            this.coreEngine = coreEngine
                            arguments = Bundle().apply {
                                putBoolean(KEY_IS_JOIN_ROOM, isJoinMainRoom)
                                putString(KEY_ROOM_ID,roomId)
                            }
                            this.hostFragmentManager = parentFragmentManager
                            this.showTabPosition = showTabPosition
                            this.onClose = onClose
                        }.let {
                            FcrFragmentHelper.show(parentFragmentManager.beginTransaction(), containerViewId, it)
                        }
                    }
                    .show(fragment.childFragmentManager, TAG)
            }
        }
    }

    /**
     * A lateinit field assigned only in show; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hostFragmentManager: FragmentManager

    private lateinit var coreEngine: FcrCoreEngine

    private var roomId = ""

    private var isJoinMainRoom = false

    /**
     * Delegates.notNull throws IllegalStateException if read before initView assigns it, and
     * onDestroy always reads it.
     */
    private var isCameraOpened by Delegates.notNull<Boolean>()

    /**
     * Caches the base class's binding on first access, so later reads return that same instance.
     */
    private val mBinding by lazy { binding }

    /**
     * The tab index handed to the settings fragment in setupView.
     */
    private var showTabPosition = 0

    private var onClose: (() -> Unit)? = null

    /**
     * 点击关闭按钮，处理摄像头状态提示信息
     */
    fun close() {
        // Returns early once the fragment is detached, because requireActivity and requireContext
        // below would throw.
        if (!isAdded) return
        val vm = ViewModelProvider(requireActivity()).get(FcrBeautyBackgroundViewModel::class.java)
        val camera = coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA)
        // The tip is needed when the camera is closed or the room has no local video stream, and
        // an effect is enabled. For example, camera CLOSE with the beauty filter on gives true;
        // camera OPEN with a local stream gives false even with effects on.
        val needShowTips = (camera == AgoraRteMediaSourceState.CLOSE || hasLocalVideoStream(roomId).not()) &&
                (vm.isEnableVirtualBackground() || vm.isEnabledBeautyFilter)
        // Outside the main room the tip is never shown and the panel exits directly.
        if (needShowTips && isJoinMainRoom) {
            FcrUIFragmentDialog().title(requireContext().getString(R.string.fmt_device_remind_beauty_open_camera_title))
                .message(requireActivity().getString(R.string.fmt_device_remind_beauty_open_camera_content))
                .firstButtonText(getString(R.string.fmt_device_not_yet))
                .secondButtonText(getString(R.string.fmt_modules_button_open))
                .firstButtonClick {
                    exit()
                }
                .secondButtonClick {
                    openCamera()
                }
                .show(childFragmentManager, TAG)
        } else {
            exit()
        }

    }

    /**
     * 停止摄像头测试，关闭界面
     */
    fun exit() {
        // Stops the camera test before dismissing, then runs onClose only after the dismissal has
        // been requested.
        mBinding.fcrUiBeautyBackgroundComponent.stopCameraTest()
        FcrFragmentHelper.dismiss(hostFragmentManager)
        onClose?.invoke()
    }

    private fun openCamera() {
        // 在主教室内时，先检查打开摄像头的权限
        if (isJoinMainRoom) {
            // The privilege check is asynchronous. If no provider is registered for roomId, the
            // safe call skips it and nothing below runs.
            FcrUIDevicePrivilegeProvider[roomId]?.hasOpenCameraPrivilege(object : FcrCallback<Boolean> {
                override fun onSuccess(res: Boolean?) {

                    if (res == true) {
                        FcrUIDeviceProvider.scope {
                            // The flag is set before exit, so onDestroy sees true and posts the
                            // reload rather than stopping the preview.
                            isCameraOpened = true
                            exit()
                            openDevice(FcrDeviceType.CAMERA)
                        }
                    } else {
                        // When opening is refused, the flag becomes false so onDestroy stops the
                        // preview camera.
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
                        isCameraOpened = false
                        exit()
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            })
        } else {
            // Outside the main room there is no privilege check, and the device is opened directly
            // through the engine.
            exit()
            coreEngine.mobileMediaControl.openDevice(FcrDeviceType.CAMERA)
            isCameraOpened = true
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Starting value for onDestroy's choice, taken from the engine's current camera state;
        // only the OPEN state counts as opened.
        isCameraOpened = coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN
        LogX.i(TAG, "mCameraOpenState: $isCameraOpened")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key falls back to false and an empty roomId.
        isJoinMainRoom = arguments?.getBoolean(KEY_IS_JOIN_ROOM) ?: false
        roomId = arguments?.getString(KEY_ROOM_ID) ?: ""
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrUiBeatutyBackgroundFragmentBinding {
        // attachToParent is false; the view is attached when it is returned to the fragment
        // machinery.
        return FcrUiBeatutyBackgroundFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        // The constraint layout is applied before the settings fragment is added into its
        // container.
        layoutForOrientation()
        setupView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // With the camera open, the mirror menu's visibility travels with the reload message.
        // Otherwise only the preview this panel started is stopped.
        if (isCameraOpened){
            FcrMessageBus.default.post(FcrMessage("msg_id_window_reload").apply {
                dataBool = mBinding.fcrUiBeautyBackgroundComponent.isMirrorMenuVisible()
            })
        }else{
            mBinding.fcrUiBeautyBackgroundComponent.stopPreviewCamera()
        }
    }

    private fun setupView() {
        mBinding.fcrUiBeautyBackgroundComponent.apply {
            // The component gets the engine's media control, and its back button is routed through
            // close so the camera tip still applies.
            initView(coreEngine.mobileMediaControl)
            backListener = {
                close()
            }
        }
       // The nested settings fragment goes into this fragment's own child manager and shares the
       // same engine, room and starting tab.
       FcrUIBeautyBackgroundSettingsWrapFragment().apply {
            showTabPosition = this@FcrUIBeautyBackgroundFragment.showTabPosition
            coreEngine = this@FcrUIBeautyBackgroundFragment.coreEngine
           roomId = this@FcrUIBeautyBackgroundFragment.roomId
        }.let {
           FcrFragmentHelper.show(childFragmentManager.beginTransaction(),mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id,it)
        }

    }

    /**
     * Re-applies the layout when a configuration change reaches this fragment without the view
     * being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        layoutForOrientation()
    }

    private fun layoutForOrientation() {
        // Portrait puts preview and settings one above the other; landscape puts them side by
        // side.
        if (FcrDeviceUtils.isPortrait(requireContext())){
            portraitLayout()
        }else{
            landscapeLayout()
        }
    }

    /**
     * Preview fills the top half down to the horizontal guideline, with a top margin of the status
     * bar height; settings fill the half below the guideline.
     */
    private fun portraitLayout(){
        LogX.i(TAG, "portraitLayout")
        mBinding.bgBoard.visibility = View.VISIBLE

        mBinding.rootConstraintView.setBackgroundColor(ContextCompat.getColor(requireContext(),
            R.color.fcr_ui_scene_titlebackground));
        ConstraintSet().apply {
            clone(mBinding.root)

            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.LEFT,mBinding.root.id, ConstraintSet.LEFT)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.TOP,mBinding.root.id, ConstraintSet.TOP)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.BOTTOM,mBinding.guidelineHorizontalCenter.id,
                ConstraintSet.TOP)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.RIGHT, mBinding.root.id, ConstraintSet.RIGHT)

            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.TOP, FcrDeviceUtils.getStatusBarHeight(requireContext()))

            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id,ConstraintSet.LEFT, resources.getDimensionPixelSize(R.dimen.dp_10))
            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id,ConstraintSet.RIGHT, resources.getDimensionPixelSize(R.dimen.dp_10))
            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.BOTTOM,0)


            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.TOP, mBinding.guidelineHorizontalCenter.id, ConstraintSet.BOTTOM)
            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.BOTTOM, mBinding.root.id, ConstraintSet.BOTTOM)
            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.RIGHT, mBinding.root.id, ConstraintSet.RIGHT)
            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.LEFT,mBinding.root.id, ConstraintSet.LEFT)

            // Starting the delayed transition before applyTo animates the move between the two
            // arrangements.
            TransitionManager.beginDelayedTransition(mBinding.root)
            applyTo(mBinding.root)
        }
    }

    /**
     * Hides the board and places the preview left of the vertical center guideline and the
     * settings to its right.
     */
    private fun landscapeLayout(){
        ConstraintSet().apply {
            mBinding.bgBoard.visibility = View.GONE
            mBinding.rootConstraintView.setBackgroundColor(ContextCompat.getColor(requireContext(),
                R.color.fcr_mobile_ui_scene_color_popup_fill1));

            clone(mBinding.root)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.LEFT,mBinding.root.id, ConstraintSet.LEFT)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.TOP,mBinding.root.id, ConstraintSet.TOP)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.BOTTOM,mBinding.root.id, ConstraintSet.BOTTOM)
            connect(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.RIGHT, mBinding.guidelineVerticalCenter.id, ConstraintSet.LEFT)

            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.TOP,resources.getDimensionPixelSize(R.dimen.dp_10))
            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.BOTTOM,resources.getDimensionPixelSize(R.dimen.dp_10))
            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.LEFT,resources.getDimensionPixelSize(R.dimen.dp_20))
            setMargin(mBinding.fcrUiBeautyBackgroundComponent.id, ConstraintSet.RIGHT,0)


            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.TOP, mBinding.root.id, ConstraintSet.TOP)
            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.BOTTOM, mBinding.root.id, ConstraintSet.BOTTOM)
            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.RIGHT, mBinding.root.id, ConstraintSet.RIGHT)
            connect(mBinding.fcrUiBeautyBackgroundSettingsFragmentContainer.id, ConstraintSet.LEFT,
                mBinding.guidelineVerticalCenter.id, ConstraintSet.RIGHT)
            TransitionManager.beginDelayedTransition(mBinding.root)
            applyTo(mBinding.root)
        }
    }

    /**
     * Always returns true, so the back press is consumed and close decides whether to prompt or
     * exit.
     */
    override fun onBackPressed(): Boolean {
        close()
        return true
    }
}

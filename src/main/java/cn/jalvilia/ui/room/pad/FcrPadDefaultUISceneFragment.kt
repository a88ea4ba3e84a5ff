/*
 * Tablet room scene fragment that shows a phone-audio tip when local audio drops and hides it when
 * audio reconnects. In initAudioTips, local audio state changes become messages on the room's bus
 * under "key_audio_tips_show_or_hidden", and audioTipsMessageObserver turns them into a delayed
 * show or an immediate hide. isShowTips is shared with roomWindow through setShowTipsVariant.
 * initIMChat must run before onConfigurationChanged and onDestroy, because both use the lateinit
 * chat use case it creates.
 */
package cn.jalvilia.ui.room.pad

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrBaseDefaultUISceneFragment
import cn.jalvilia.ui.room.FcrWaitingRoomViewModel
import cn.jalvilia.component.audio.data.FcrAudioVideoState

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrPadDefaultUISceneFragment : FcrBaseDefaultUISceneFragment() {

    companion object {
        const val TAG = "FcrPadDefaultUISceneFragment"
    }

    /**
     * Gates showAudioTips, and setShowTipsVariant mirrors it into roomWindow so both views agree.
     */
    private var isShowTips = true

    private lateinit var mFcrMainRoomTabletChatUseCase : FcrPadRoomFragmentChatUseCase

    /**
     * The pending 10s tip timer; the observer cancels any running one before starting another, so
     * at most one is active.
     */
    private var job: Job? = null

    /**
     * Skips the first DISCONNECTED state so the initial audio state does not start the tip timer;
     * every later DISCONNECTED posts true.
     */
    internal var isNotFirstDispatcherEvent = false

    private val mBinding by lazy { binding }

    /**
     * For example, DISCONNECTED at 0s posts true and starts the timer; CONNECTED at 4s posts
     * false, cancelling it, so the tip never appears. Without a reconnect, the tip shows at 10s.
     */
    private val audioTipsMessageObserver = FcrMessageObserver {
        if (it.dataBool == true) {
            // 取消原来的任务
            if (job?.isActive == true) {
                job?.cancel()
                job = null
            }
            // 创建10s计时任务，到了之后回调展示音频弹窗，然后刷新 isShowTips = true
            job = lifecycleScope.launch {
                // The timer sets isShowTips to true just before calling showAudioTips, so this
                // path always makes the tip visible.
                delay(10 * 1000L)
                setShowTipsVariant(true)
                showAudioTips()
            }
        } else {
            if (job?.isActive == true) {
                job?.cancel()
                job = null
            }
            setShowTipsVariant(false)
            binding.rlAudioTipsPad?.visibility = View.GONE
        }
    }

    override fun getFcrFragmentTag(): String {
        return TAG
    }

    override fun getAudioTipsDialogSecondText(): String {
        return resources.getString(R.string.fmt_settings_popup_label_use_phone_audio)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.initView(inflater, container, savedInstanceState)
        // 语音提示初始化
        binding.rlAudioTipsPad?.initView(uiProvider)

        // portrait
        binding.rlAudioTipsPortrait?.initView(uiProvider)

        // The view model comes from uiProvider's store owner, so it outlives this fragment's view;
        // waiting-room member changes are shown in fnlNotify.
        ViewModelProvider(uiProvider.viewModelStoreOwner)[FcrWaitingRoomViewModel::class.java].initWaitingRoomMemberChangeObserver(
            uiProvider,
            binding.fnlNotify,
            parentFragmentManager
        )
    }

    internal fun showAudioTips() {
        // Other callers only get a visible tip while isShowTips is still true.
        if (isShowTips) {
            binding.rlAudioTipsPad?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initAudioTips()
    }

    private fun initView() {
        mBinding.fcrChatFloating.initView(uiProvider)
    }

    override fun onBeforeCreateView() {
        // empty implement
    }

    private fun initAudioTips() {
        binding.roomWindow.setRoomId(roomId)
        binding.roomWindow.setHostFragment(this)
        // Observation is tied to viewLifecycleOwner, so it stops when the view is destroyed even
        // though the bus observer stays until onDestroy.
        FcrUIDeviceProvider.scope {
            getAudioLocalStateLiveData().observe(viewLifecycleOwner) { it ->
                if (it == FcrAudioVideoState.CONNECTED) {
                    // 发送事件，隐藏语音提示
                    FcrMessageBus.get(roomId).post(FcrMessage("key_audio_tips_show_or_hidden").apply { this.dataBool = false })
                } else if (it == FcrAudioVideoState.DISCONNECTED) {
                    // 发送事件，显示语音提示
                    if (isNotFirstDispatcherEvent) {
                        FcrMessageBus.get(roomId).post(FcrMessage("key_audio_tips_show_or_hidden").apply { this.dataBool = true })
                    }
                    isNotFirstDispatcherEvent = true
                }
            }
        }
        // Registered on the room-scoped bus and removed in onDestroy with the same key and
        // instance.
        FcrMessageBus.get(roomId).addObserver("key_audio_tips_show_or_hidden", audioTipsMessageObserver)
    }

    override fun initIMChat(){
        super.initIMChat()
        mFcrMainRoomTabletChatUseCase = FcrPadRoomFragmentChatUseCase(mBinding,roomId)
        mFcrMainRoomTabletChatUseCase.init(roomId,this,coreEngine)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mFcrMainRoomTabletChatUseCase.onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending timer from showing the tip after the fragment is destroyed.
        job?.cancel()
        FcrMessageBus.get(roomId).removeObserver("key_audio_tips_show_or_hidden", audioTipsMessageObserver)
        mFcrMainRoomTabletChatUseCase.release()
    }

    fun setShowTipsVariant(isTrue: Boolean) {
        isShowTips = isTrue
        binding.roomWindow.setShowAudioTips(isShowTips)
    }
}

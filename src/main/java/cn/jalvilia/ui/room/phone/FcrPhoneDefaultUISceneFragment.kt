/*
 * Shows an audio-connection tip on the phone room screen, in a portrait or a landscape variant
 * chosen by the current orientation. Local audio state changes from the device provider are turned
 * into show or hide messages posted on the room's message bus under one key. This fragment's own
 * observer on that key handles them: a show message waits ten seconds in a coroutine job before
 * revealing the tip, and a hide message cancels that job and hides both views at once. The
 * isShowTips flag is shared state that gates visibility and is mirrored into roomWindow.
 * initAudioTips registers the observer in onViewCreated, and onDestroy removes it.
 */
package cn.jalvilia.ui.room.phone

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomMainFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrBaseDefaultUISceneFragment
import cn.jalvilia.ui.room.FcrWaitingRoomViewModel

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import cn.jalvilia.component.audio.data.FcrAudioVideoState

/**
 * @description default ui scene phone fragment
 *
 */
class FcrPhoneDefaultUISceneFragment : FcrBaseDefaultUISceneFragment() {

    companion object {
        const val TAG = "FcrPhoneRoomFragment"
    }

    /**
     * Gates whether either tip view may become visible; change it only through setShowTipsVariant
     * so roomWindow stays in step.
     */
    private var isShowTips = false  // 记录用户是否禁止接下来再展现音频提示

    /**
     * The pending delayed show, if any; at most one is kept, and it is cancelled by a hide
     * message, by a newer show message and in onDestroy.
     */
    private var job : Job?= null


    override fun getFcrFragmentTag(): String = TAG

    override fun onBeforeCreateView() {
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.initView(inflater, container, savedInstanceState)
        // Both tip views are nullable bindings, so each is initialised only if the current layout
        // contains it.
        binding.rlAudioTipsLandscape?.initView(uiProvider)
        binding.rlAudioTipsPortrait?.initView(uiProvider)

        ViewModelProvider(uiProvider.viewModelStoreOwner)[FcrWaitingRoomViewModel::class.java]
                .initWaitingRoomMemberChangeObserver(uiProvider, binding.fnlNotify, parentFragmentManager)
    }

    override fun getAudioTipsDialogSecondText(): String {
        return resources.getString(R.string.fmt_settings_popup_label_use_phone_audio)
    }

    private var isNotFirstDispatcherEvent = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAudioTips()
    }


    /**
     * A true message restarts the timer, so two true messages four seconds apart make the tip
     * appear ten seconds after the second one.
     */
    private val audioTipsMessageObserver = FcrMessageObserver{
        if(it.dataBool == true){

            if (job?.isActive == true) {
                job?.cancel()
                job = null
            }

            //展现音频提示
            job = lifecycleScope.launch {
                // 10 * 1000L is a ten-second wait, in milliseconds.
                delay(10 * 1000L)
                setShowTipsVariant(true)
                portraitOrLandscapeTipsShow()
            }
        }else{

            //不用展现音频提示
            if (job?.isActive == true) {
                job?.cancel()
                job = null
            }

            // Clearing the flag first means a later rotation cannot bring the tip back until a new
            // show message sets it again.
            setShowTipsVariant(false)

            binding.rlAudioTipsPortrait?.visibility = View.GONE
            binding.rlAudioTipsLandscape?.visibility = View.GONE
        }
    }

    private fun initAudioTips(){

        binding.roomWindow.setRoomId(
            roomId
        )

        binding.roomWindow.setHostFragment(this)

        FcrUIDeviceProvider.scope {
            // The observer is bound to viewLifecycleOwner, so state updates stop when the view is
            // destroyed.
            getAudioLocalStateLiveData().observe(viewLifecycleOwner){
                    //连接完成
                if (it == FcrAudioVideoState.CONNECTED) {

                    //连接成功, 不展示音频提示弹窗
                    FcrMessageBus.get(roomId)
                        .post(FcrMessage(
                            "key_audio_tips_show_or_hidden").apply{
                            dataBool = false
                        })
                }else if( it == FcrAudioVideoState.DISCONNECTED){
                    //断开连接
                    if(isNotFirstDispatcherEvent){
                        //不是第一次监听该事件
                        FcrMessageBus.get(roomId)
                            .post(FcrMessage(
                                "key_audio_tips_show_or_hidden").apply{
                                dataBool = true
                            })
                    }
                }
                // The first state comes at join (connected, or disconnected with the join dialog
                // offering audio); every disconnect after it brings the tip.
                isNotFirstDispatcherEvent = true
            }
        }

        FcrMessageBus.get(roomId).addObserver("key_audio_tips_show_or_hidden",audioTipsMessageObserver)
    }

    override fun onDestroy() {
        super.onDestroy()

        job?.cancel()

        FcrMessageBus.get(roomId).removeObserver("key_audio_tips_show_or_hidden",audioTipsMessageObserver)
    }

    /**
     * The tip for the other orientation is always hidden, and the one for the current orientation
     * is shown only when isShowTips is set; this method never hides the current one itself.
     */
    internal fun portraitOrLandscapeTipsShow(){
        if(FcrDeviceUtils.isPortrait(requireContext())){

            //竖屏模式
            binding.rlAudioTipsLandscape?.visibility = View.GONE

            if(isShowTips){
                binding.rlAudioTipsPortrait?.visibility = View.VISIBLE
            }
            return
        }


        //横屏模式
        binding.rlAudioTipsPortrait?.visibility = View.GONE

        if(isShowTips){
            binding.rlAudioTipsLandscape?.visibility = View.VISIBLE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // This is re-run on rotation so a visible tip moves to the variant that matches the new
        // orientation.
        portraitOrLandscapeTipsShow()
    }

    /**
     * Updates the local flag and passes the same value to roomWindow, keeping the two consistent.
     */
    fun setShowTipsVariant(isTrue : Boolean){
        isShowTips = isTrue
        binding.roomWindow.setShowAudioTips(isShowTips)
    }
}

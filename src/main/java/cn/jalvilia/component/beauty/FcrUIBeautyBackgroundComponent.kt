/*
 * Hosts a camera test screen that shows the local camera preview and lets the user switch cameras
 * and choose mirrored or unmirrored preview. It calls a FcrMobileMediaControl to start and stop
 * the camera test and preview. The isMirror flag is the single source of truth: every change to it
 * goes through switchMirror, which restarts the preview with that flag and restyles the two choice
 * buttons. initView must run first because it sets the lateinit control and wires all listeners.
 */
package cn.jalvilia.component.beauty

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible

import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiBeautyBackgroundComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig
import io.agora.agoracore.rte2.pub.bean.AgoraVideoRenderMode

class FcrUIBeautyBackgroundComponent @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : FcrCommonComponent(context, attrs, defStyleAttr) {
    companion object{
        private const val TAG = "FcrUIBeautyBackgroundComponent"
    }

    /**
     * The layout is inflated and attached to this view on first access, which happens inside
     * initView.
     */
    private val mBinding by lazy {
        FcrUiBeautyBackgroundComponentBinding.inflate(
                LayoutInflater.from(context),
                this, true
        )
    }
    /**
     * Starts as true, so initView shows the mirror menu, shows the enable toast and starts a
     * mirrored preview.
     */
    private var isMirror = true
    private lateinit var mobileMediaControl: FcrMobileMediaControl

    var backListener: (()->Unit)? = null
    private var lastTurnCameraClickTime = 0L

    /**
     * Calling stopCameraTest or stopPreviewCamera before this throws, because mobileMediaControl
     * is still uninitialized.
     */
    fun initView(mobileMediaControl: FcrMobileMediaControl) {
        this.mobileMediaControl = mobileMediaControl

        setMirrorButtonStyle()

        // The camera test starts before showOrHiddenMirrorMenuButtons, which starts the preview on
        // it.
        mobileMediaControl.startCameraTest()

        // 显示或者隐藏镜像菜单的按钮
        showOrHiddenMirrorMenuButtons()

        mBinding.turnCamera.setOnClickListener{
            val now = System.currentTimeMillis()
            // Only accepted clicks update the timestamp. With a click at 0 ms accepted, a click at
            // 1500 ms is ignored and a click at 2000 ms is accepted, since 2000 is not below 2000.
            if ((now - lastTurnCameraClickTime) < 2_000L) {
                // 2秒内不能继续点击
                return@setOnClickListener
            }

            lastTurnCameraClickTime = now
            // 切换摄像头
            if (it.isVisible) {
                mobileMediaControl.switchCamera()
                // 切换完摄像头，镜像菜单按钮的显示或者隐藏
                post {
                    // isMirror is kept on the back camera. Switching back to the front camera then
                    // restores the mirrored preview and the menu.
                    if (mobileMediaControl.getCameraPosition() == AgoraRtcCameraPosition.BACK){
                        this.mBinding.mirrorCamera.visibility = INVISIBLE
                        this.mBinding.mirrorImage.visibility = INVISIBLE
                        this.mBinding.mirrorMenuLayout.visibility = INVISIBLE
                        if (isMirror) {
                            startPreview(false)
                        }
                    }else{
                        if (isMirror) {
                            startPreview(true)
                            this.mBinding.mirrorMenuLayout.visibility = VISIBLE
                        }
                        this.mBinding.mirrorCamera.visibility = VISIBLE
                        this.mBinding.mirrorImage.visibility = VISIBLE
                    }
                }
            }
        }

        mBinding.mirrorCamera.setOnClickListener {
            if (it.isVisible) {
                // 菜单可见时关闭镜像，不可见时开启镜像
                isMirror = mBinding.mirrorMenuLayout.visibility !=  VISIBLE
                // 镜像菜单按钮的显示或者隐藏
                showOrHiddenMirrorMenuButtons()
            }
        }

        mBinding.backButton.setOnClickListener {
            backListener?.invoke()
        }

        mBinding.otherWatchMe.setTextMaxOneLinesStyle(TextUtils.TruncateAt.END)
        mBinding.otherWatchMe.setOnClickListener {
            // This acts only when the choice actually changes, which avoids restarting the preview
            // for nothing.
            if (mBinding.mirrorMenuLayout.isVisible && isMirror) {
                isMirror = false
                switchMirror()
            }
        }
        mBinding.watchSelf.setTextMaxOneLinesStyle(TextUtils.TruncateAt.END)
        mBinding.watchSelf.setOnClickListener {
            if (mBinding.mirrorMenuLayout.isVisible && !isMirror) {
                isMirror = true
                switchMirror()
            }
        }
    }

    /**
     * Both branches call switchMirror, so the preview always restarts with the current isMirror.
     * The toast appears only when mirroring is enabled.
     */
    private fun showOrHiddenMirrorMenuButtons() {
        if (isMirror) {
            mBinding.mirrorMenuLayout.visibility = VISIBLE
            FcrToast.normal(resources.getString(R.string.fmt_device_mirroring_enable))
            switchMirror()
        } else {
            mBinding.mirrorMenuLayout.visibility = INVISIBLE
            switchMirror()
        }
        // The left-mirror icon is used when the menu is visible. Otherwise the off icon is used.
        if (mBinding.mirrorMenuLayout.visibility == VISIBLE) {
            mBinding.mirrorImage.setImageResource(R.mipmap.fcr_mirrorimage_left)
        } else {
            mBinding.mirrorImage.setImageResource(R.mipmap.fcr_mirrorimage_off)
        }
    }

    /**
     * This renders into flVideo in HIDDEN mode. It is called again on every mirror change and
     * camera switch.
     */
    private fun startPreview( mMirrorMode:Boolean) {
        mobileMediaControl.startCameraPreview(
                mBinding.flVideo,
                renderConfig = AgoraRteVideoRenderConfig(
                        AgoraVideoRenderMode.HIDDEN,
                        mMirrorMode
                )
        )
    }

    private fun switchMirror() {
        startPreview(isMirror)
        setMirrorButtonStyle()
    }

    /**
     * The selected option gets bg1 and black9_5 text, and the other option gets bg2 and icontext1
     * text.
     */
    private fun setMirrorButtonStyle() {
        if (isMirror) {
            mBinding.watchSelf.setBg(R.drawable.fcr_button_mirror_bg1)
            mBinding.watchSelf.setTextColor(resources.getColor(R.color.fcr_ui_scene_black9_5))
            mBinding.otherWatchMe.setBg(R.drawable.fcr_button_mirror_bg2)
            mBinding.otherWatchMe.setTextColor(resources.getColor(R.color.fcr_ui_scene_icontext1))
        } else {
            mBinding.otherWatchMe.setBg(R.drawable.fcr_button_mirror_bg1)
            mBinding.otherWatchMe.setTextColor(resources.getColor(R.color.fcr_ui_scene_black9_5))
            mBinding.watchSelf.setBg(R.drawable.fcr_button_mirror_bg2)
            mBinding.watchSelf.setTextColor(resources.getColor(R.color.fcr_ui_scene_icontext1))
        }
    }

    /**
     * This stops the test that initView started.
     */
    fun stopCameraTest(){
        mobileMediaControl.stopCameraTest()
    }

    /**
     * 仅仅是停止预览画面
     */
    fun stopPreviewCamera() {
        mobileMediaControl.stopCameraPreviewOnAllCanvas()
    }

    fun isMirrorMenuVisible(): Boolean {
        return mBinding.mirrorMenuLayout.isVisible
    }
}

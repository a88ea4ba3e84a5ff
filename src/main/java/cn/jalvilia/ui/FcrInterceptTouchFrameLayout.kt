/*
 * Wraps room UI content so that each finger lift hides the hosting scene fragment's audio tips
 * banner. The host fragment and the flag are supplied through setters. Until setHostFragment runs,
 * or while showAudioTips is false, touches pass through unchanged. Hiding the banner also clears
 * the fragment's tips state through setShowTipsVariant(false).
 */
package cn.jalvilia.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import cn.jalvilia.ui.room.FcrBaseDefaultUISceneFragment
import cn.jalvilia.ui.room.pad.FcrPadDefaultUISceneFragment
import cn.jalvilia.ui.room.phone.FcrPhoneDefaultUISceneFragment

class FcrInterceptTouchFrameLayout @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    private var showAudioTips = false
    private var mRoomId: String = ""
    private var mHostFragment: FcrBaseDefaultUISceneFragment? = null

    // 抬起手指时隐藏音频提示条
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This runs before delegating, and the method always returns the super result, so children
        // still receive the same ACTION_UP.
        if (ev?.action == MotionEvent.ACTION_UP) {
            if (showAudioTips) {
                mHostFragment?.let {
                    // Phone layouts have separate portrait and landscape banners while the pad
                    // layout has one; binding views that are null are skipped.
                    if (it is FcrPhoneDefaultUISceneFragment) {
                        it.setShowTipsVariant(false)
                        it.binding.rlAudioTipsPortrait?.visibility = View.GONE
                        it.binding.rlAudioTipsLandscape?.visibility = View.GONE
                    } else if (it is FcrPadDefaultUISceneFragment) {
                        it.binding.rlAudioTipsPad?.visibility = View.GONE
                        it.setShowTipsVariant(false)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setShowAudioTips(isShow: Boolean) {
        showAudioTips = isShow
    }

    fun setRoomId(roomId: String) {
        mRoomId = roomId
    }

    fun setHostFragment(hostFragment: FcrBaseDefaultUISceneFragment) {
        mHostFragment = hostFragment
    }
}

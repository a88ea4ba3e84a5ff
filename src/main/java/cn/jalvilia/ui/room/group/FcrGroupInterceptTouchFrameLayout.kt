/*
 * Frame layout that sees every touch passing through it. When a gesture ends while audio tips are
 * flagged as shown, it tells the group scene fragment to hide both the portrait and the landscape
 * tip views. The host fragment and the tip flag are set from outside. Every event is still passed
 * to super, so child views get their touches unchanged.
 */
package cn.jalvilia.ui.room.group

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import cn.jalvilia.ui.databinding.FcrRoomGroupFragmentBinding
import cn.jalvilia.ui.room.base.FcrBaseUISceneFragment
import cn.jalvilia.ui.room.phone.FcrGroupUISceneFragment

class FcrGroupInterceptTouchFrameLayout : FrameLayout {

    private var mHostFragment: FcrBaseUISceneFragment<FcrRoomGroupFragmentBinding>? = null
    private var showAudioTips: Boolean = false
    private var mRoomId: String = ""

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Hides the audio tips once a touch ends while they are shown
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            // The flag is not cleared here. It stays true until setShowAudioTips(false) is called,
            // so each later gesture end repeats the hide.
            if (showAudioTips) {
                mHostFragment?.let {
                    // Only a FcrGroupUISceneFragment host is acted on, and other hosts are
                    // ignored. The safe calls on the tip views let a layout lack the view for one
                    // orientation.
                    if (it is FcrGroupUISceneFragment) {
                        it.setShowTipsVariant(false)
                        it.binding.rlAudioTipsPortrait?.visibility = View.GONE
                        it.binding.rlAudioTipsLandscape?.visibility = View.GONE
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

    fun setHostFragment(hostFragment: FcrBaseUISceneFragment<FcrRoomGroupFragmentBinding>) {
        mHostFragment = hostFragment
    }
}

/*
 * Publishes a share view's on-screen position and size, plus a bar height and direction, through
 * LiveData so observers can place a share button. setShareViewAndBarView measures at once when the
 * view is already laid out, and otherwise waits for a one-shot layout listener. Both paths end in
 * setShareView, which posts a single FcrShareButtonData.
 */
package cn.jalvilia.component.bars.actionbar

import android.view.View

import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.agora.core.common.log.LogX

class FcrActionBarViewModel : ViewModel() {
    /**
     * Filled with postValue, so observers get values on the main thread, and only the latest of
     * several quick posts is delivered.
     */
    val shareButtonLiveData = MutableLiveData<FcrShareButtonData>()

    fun setShareViewAndBarView(view: View, barView: View, direction: FcrShareButtonDirection) {
        // Wait for the next layout pass if the view has not been laid out yet
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            // A pending layout counts as not ready, because width, height and screen position read
            // now could be stale or zero.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    layoutView: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes it fire only once; left attached, it would
                    // post again on every later layout.
                    layoutView.removeOnLayoutChangeListener(this)

                    val array = IntArray(2) { 0 }
                    // Index 0 receives x and index 1 receives y in screen pixels. For example, a
                    // view at the left edge 200 px down gives [0, 200].
                    layoutView.getLocationOnScreen(array)
                    LogX.i("setShareViewData    ${array[0]}  ${array[1]}  ")
                    // The bar height is read at this moment, so a barView that has not been laid
                    // out yet contributes 0.
                    setShareView(
                        array[0],
                        array[1],
                        view.width,
                        view.height,
                        barView.height,
                        direction
                    )
                }
            })
        } else {
            // The view is already laid out, so the values are read synchronously on the caller's
            // thread.
            val array = IntArray(2) { 0 }
            view.getLocationOnScreen(array)
            LogX.i("setShareViewData    ${array[0]}  ${array[1]}  ")
            setShareView(
                array[0],
                array[1],
                view.width,
                view.height,
                barView.height,
                direction
            )
        }

    }

    /**
     * Packs the values unchanged into one FcrShareButtonData, with no offsets applied.
     */
    private fun setShareView(
        x: Int,
        y: Int,
        shareViewWidth: Int,
        shareViewHeight: Int,
        barHeight: Int,
        direction: FcrShareButtonDirection
    ) {
        shareButtonLiveData.postValue(
            FcrShareButtonData(
                x,
                y,
                shareViewWidth,
                shareViewHeight,
                barHeight,
                direction
            )
        )
    }
}

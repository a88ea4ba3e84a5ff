/*
 * Gives board control views a shared touch check: on each touch-down it tests every visible layout
 * variant (phonePortLayout, phoneLoadLayout, tabletLayout) against its color picker and tool box
 * and asks the subclass to refresh through updateLayouts. Subclasses supply the binding and the
 * refresh logic; the check runs before normal dispatch, so child views still get the event.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.databinding.FcrBoardControlComponentBinding
import cn.jalvilia.utils.isTouchInsideAllViews

abstract class FcrBaseBoardControlComponent : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Supplies the three layout variants checked on touch-down; it is read once per down event.
     */
    abstract val baseBinding: FcrBoardControlComponentBinding
    /**
     * Called from dispatchTouchEvent once for each visible variant whose check fails, so a single
     * down event can trigger it up to three times.
     */
    abstract fun updateLayouts()

    /**
     * On touch down, refreshes the layouts when the touch falls outside the color picker
     * and tool box of any visible board control layout.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event skips all checks and goes straight to the superclass.
        ev ?: return super.dispatchTouchEvent(ev)
        // Only the first touch-down is checked, so moves and lifts never trigger a refresh.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val binding = baseBinding
            run {
                val rootView = binding.phonePortLayout.root
                if (rootView.isVisible) {
                    val targetViews = arrayOf<View>(
                        binding.phonePortLayout.boardColorPickLayout,
                        binding.phonePortLayout.boardToolBox
                    )
                    // The outcome depends only on isTouchInsideAllViews over this variant's picker
                    // and tool box.
                    val isTouchInsideTargetView = ev.isTouchInsideAllViews(targetViews)
                    if (!isTouchInsideTargetView) {
                        updateLayouts()
                    }
                }
            }
            run {
                val rootView = binding.phoneLoadLayout.root
                if (rootView.isVisible) {
                    val targetViews = arrayOf<View>(
                        binding.phoneLoadLayout.boardColorPickLayout,
                        binding.phoneLoadLayout.boardToolBox
                    )
                    val isTouchInsideTargetView = ev.isTouchInsideAllViews(targetViews)
                    if (!isTouchInsideTargetView) {
                        updateLayouts()
                    }
                }
            }
            run {
                val rootView = binding.tabletLayout.root
                if (rootView.isVisible) {
                    val targetViews = arrayOf<View>(
                        binding.tabletLayout.boardColorPickLayout,
                        binding.tabletLayout.boardToolBox
                    )
                    val isTouchInsideTargetView = ev.isTouchInsideAllViews(targetViews)
                    if (!isTouchInsideTargetView) {
                        updateLayouts()
                    }
                }
            }
        }
        // Always forwards the event and returns the superclass result, so the check never consumes
        // a touch.
        return super.dispatchTouchEvent(ev)
    }
}

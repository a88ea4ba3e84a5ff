/*
 * Shows a draggable row of language tabs and reports which output language the user taps. Tab
 * indices from FcrLanguageTabLayout are mapped back to languages through modules, so
 * notifyDataSetChanged must fill it before any tab can be clicked. While a switch is in progress,
 * switchLoading shows an overlay, and switchSuccess or switchFail hides it; on success the tab of
 * the matching language is also highlighted. A long press vibrates and turns on drag mode. After
 * that, onInterceptTouchEvent takes the remaining moves from the child tabs.
 */
package cn.jalvilia.interpreter.component

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChangeLanguageComponentBinding
import cn.jalvilia.ui.foundation.component.FcrDragLayout
import io.agora.agoracore.core2.bean.FcrLanguage

@SuppressLint("ClickableViewAccessibility")
class FcrChangeLanguageComponent constructor(context: Context, attr: AttributeSet) :
    FcrDragLayout(context, attr) {

    private val binding: FcrChangeLanguageComponentBinding

    /**
     * Kept in the same order as the tabs, so a tab index looks up its language here; only
     * notifyDataSetChanged replaces its contents.
     */
    private val modules = arrayListOf<FcrLanguage>()

    private var listener: FcrOnChangeLanguageListener? = null

    private val vibrator: Vibrator

    private val vibrateMilliseconds = 60L

    /**
     * Set only by a long press and cleared on every down, up or cancel, so drag mode lasts for one
     * gesture at most.
     */
    private var isDragging = false

    private var gestureDetector: GestureDetector


    init {
        binding = FcrChangeLanguageComponentBinding.inflate(LayoutInflater.from(context), this, true)

        vibrator = ContextCompat.getSystemService(
            context,
            Vibrator::class.java
        ) as Vibrator

        binding.fcrTip.cvClose.setOnClickListener {
            binding.fcrTip.root.visibility = GONE
        }
        binding.llChangeLanguage.setOnFcrLanguageTabLayoutListener( object: FcrLanguageTabLayout.OnFcrLanguageTabLayoutListener{
            override fun onItemClick(index: Int) {
                // The index comes from tabs built out of the same list that filled modules, so it
                // stays in range as long as both are refreshed together.
                listener?.onOutputLanguageClick(modules[index])
            }
        })
        // Receives every intercepted event, so the long-press timer starts at ACTION_DOWN without
        // any child having to pass events up.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                isDragging = true
                performShock()
            }
        })
    }
    private fun performShock(): Boolean {

        // API 26 and later need a VibrationEffect; -1 is VibrationEffect.DEFAULT_AMPLITUDE. Older
        // versions take the duration alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateMilliseconds, -1))
        } else {
            vibrator.vibrate(vibrateMilliseconds)
        }
        return true
    }
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The detector is fed before the switch, so a long press that fires mid-gesture is already
        // reflected in isDragging when the next move arrives.
        gestureDetector.onTouchEvent(event)
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isDragging = false
                super.onInterceptTouchEvent(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                super.onInterceptTouchEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    // Returning true steals the rest of the gesture from the tabs and sends it to
                    // this layout's own touch handling.
                    return true
                } else {
                    // Until a long press happens, the stored touch origin follows the finger, so a
                    // later drag starts from where the press was held.
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    super.onInterceptTouchEvent(event)
                }

            }

            else -> super.onInterceptTouchEvent(event)
        }
    }
    /**
     * selectIndex only sets the initial highlight, and an unknown language falls back to the
     * fcr_cn icon.
     */
    fun notifyDataSetChanged(languages: List<FcrLanguage>, selectIndex: Int) {
        modules.clear()
        modules.addAll(languages)

        binding.llChangeLanguage.notifyDataSetChanged(languages.map {
            FcrLanguageTabLayout.FcrLanguageTab(
                FcrInterpreterConstants.asIconId(it) ?: R.mipmap.fcr_cn,
                FcrInterpreterConstants.asAbbreviation(it, resources)
            )
        }, selectIndex)
    }

    fun showTip() {
        binding.fcrTip.root.visibility = VISIBLE
    }

    fun setOnChangeLanguageListener(listener: FcrOnChangeLanguageListener) {
        this.listener = listener
    }

    /**
     * Left empty, so calls to moveToEdge on this component do nothing.
     */
    override fun moveToEdge() {

    }

    fun switchLoading(){
        binding.llChangeLoading.isVisible =true
        // The empty listener makes the overlay clickable, so taps land on it rather than on the
        // tabs underneath while loading.
        binding.llChangeLoading.setOnClickListener {
        }
    }

    fun switchSuccess(data: FcrLanguage){

        // Matches by identity, so data must be the same instance passed to notifyDataSetChanged;
        // an equal copy gives -1 and the highlight stays put, though loading still hides.
        val index = modules.indexOfFirst { it === data }
        if (index >= 0){
            binding.llChangeLanguage.select(index)
        }
        binding.llChangeLoading.isVisible =false
    }

    fun switchFail(){
        binding.llChangeLoading.isVisible =false
    }


    interface FcrOnChangeLanguageListener {
        fun onOutputLanguageClick(language: FcrLanguage)
    }
}

/*
 * A search bar view whose input panel slides in from the right. Typed text goes to a listener that
 * returns the current match position and the total. Once there are matches, the view shows a
 * counter and previous/next buttons. Text edits, the delete button and the turner buttons all
 * update index and count and then call setup, which redraws the counter and turner. Separately,
 * three endlessly repeating animators change the heights of four bars together through one
 * AnimatorSet until stopAnimation is called or the slide-in finishes.
 */
package cn.jalvilia.component.transcription

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrSearchAndTurnerComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.setTintColor

/**
 * FcrSearchAndTurnerComponent
 *
 * @description: Search box with a result counter and previous/next buttons:[FcrSearchAndTurnerComponent]
 */
class FcrSearchAndTurnerComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : FcrCommonComponent(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this view, so the layout's children become children of the
     * component.
     */
    private val binding: FcrSearchAndTurnerComponentBinding = FcrSearchAndTurnerComponentBinding.inflate(LayoutInflater.from(context), this@FcrSearchAndTurnerComponent, true)
    private var textChangedListener: FcrSearchTextChangedListener? = null
    private var buttonClickListener: FcrButtonClickListener? = null

    /**
     * Current match position as returned by the listeners, treated as 1-based by updateBottom; it
     * falls back to 0 when no listener is set.
     */
    private var index = 0
    private var count = 0
    private var isSearchVisible = false

    /**
     * Lazy, so the start offset is the root width at the moment showSearch first runs.
     */
    private val slideInAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(binding.llSearch, "translationX", binding.root.width.toFloat(), 0f).apply {
            duration = 300 // Animation duration in milliseconds
        }
    }
    /**
     * Moves vLine2's height between 18dp and 3dp, reversing every 500 ms without end; the other
     * bars use 400 ms and 200 ms so they move out of step.
     */
    private val animation1: ValueAnimator by lazy {
         ValueAnimator.ofInt(18.dp.toInt(), 3.dp.toInt()).apply {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                binding.vLine2.apply {
                    layoutParams.height = it.animatedValue as Int
                    requestLayout()
                }
            }
        }
    }

    private val animation2: ValueAnimator by lazy {
         ValueAnimator.ofInt(18.dp.toInt(), 3.dp.toInt()).apply {
            duration = 400
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                binding.vLine4.apply {
                    layoutParams.height = it.animatedValue as Int
                    requestLayout()
                }
            }
        }
    }
    /**
     * Drives vLine1 and vLine3 from the same value, so those two bars always have the same height.
     */
    private val animation3: ValueAnimator by lazy {
         ValueAnimator.ofInt(18.dp.toInt(), 3.dp.toInt()).apply {
            duration = 200
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                binding.vLine1.apply {
                        layoutParams.height = it.animatedValue as Int
                        requestLayout()
                }
                binding.vLine3.apply {
                        layoutParams.height = it.animatedValue as Int
                        requestLayout()
                }

            }
        }
    }
    private val animatorSet: AnimatorSet by lazy {
        AnimatorSet()
    }

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attr: AttributeSet) {
        // Reads the FcrSearch text and hint attributes and recycles the typed array before using
        // the values.
        val array = context.obtainStyledAttributes(attr, R.styleable.FcrSearch)
        val text = array.getString(R.styleable.FcrSearch_text)
        val hint = array.getString(R.styleable.FcrSearch_hint)
        array.recycle()
        // Without a hint attribute the field keeps the layout's own hint.
        hint?.let { binding.inputEditText.setHint(it) }
        binding.inputEditText.setText(text)
        // Before layout the root width is 0, so at construction this leaves the panel at its
        // resting position.
        binding.llSearch.translationX = binding.root.width.toFloat()
        // Clearing the text already fires afterTextChanged; count is then forced to 0, so the
        // counter and turner hide whatever the listener returned.
        binding.delete.setOnClickListener {
            binding.inputEditText.text.clear()
            count = 0
            setup()
        }
        binding.ivSearch.setOnClickListener {
            showSearch()
        }
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            // The listener is called twice per edit, once for the index and once for the count, so
            // it must return the same pair both times. For example, (2, 5) shows the counter with
            // both arrows active.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    binding.delete.visibility = if (it.isNotEmpty()) VISIBLE else INVISIBLE
                    index= textChangedListener?.onChanged(it.toString())?.first?:0
                    count= textChangedListener?.onChanged(it.toString())?.second?:0
                    setup()
                }
            }
        })
        // The listener supplies the new index after moving back; count is unchanged, so only the
        // counter text and arrow tints change.
        binding.cvLast.setOnClickListener {
            index = buttonClickListener?.onLast()?:0
            setup()
        }
        binding.cvNext.setOnClickListener {
            index= buttonClickListener?.onNext()?:0
            setup()
        }
    }

    /**
     * When the slide-in ends, any running bar animation is stopped and the search is marked
     * visible.
     */
    private fun showSearch() {
        binding.llSearch.visibility = VISIBLE
        slideInAnimator.start()
        slideInAnimator.removeAllListeners()
        slideInAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (animatorSet.isRunning) stopAnimation()
                isSearchVisible = true
            }
        })

    }

    fun setHint(hint: String) {
        binding.inputEditText.hint = hint
    }

    fun setTranscriptionState(state: Boolean) {
        binding.tvTranscriptionState.text = if (state) resources.getString(R.string.transcription_enable)
            else resources.getString(R.string.transcription_disable)
    }

    fun setText(text: String) {
        binding.inputEditText.setText(text)
    }
    fun setTextChangedListener(textChangedListener: FcrSearchTextChangedListener) {
        this.textChangedListener = textChangedListener
    }

    fun getText(): String {
        return binding.inputEditText.text.toString()
    }

    fun setButtonClickListener(listener: FcrButtonClickListener) {
        this.buttonClickListener=listener
    }



    /**
     * Zero matches restore the plain white background and hide the turner and counter. Otherwise
     * the left-shaped background is used and the arrows are refreshed.
     */
    private fun setup() {
        if (this.count == 0) {
            binding.clSearch.setBackgroundResource(R.drawable.fcr_ui_search_white_bg)
            binding.clPageTurner.visibility = GONE
            binding.tvCounter.visibility = GONE
        } else {
            binding.clSearch.setBackgroundResource(R.drawable.fcr_search_left)
            binding.clPageTurner.visibility = VISIBLE
            binding.tvCounter.visibility = VISIBLE
            binding.tvCounter.text = getCountSearchText()
            updateBottom()
        }
    }

    private fun getCountSearchText(): String {
        return String.format(context.getString(R.string.fcr_members_count_search), index.toString(), count.toString())
    }

    /**
     * Both arrows are reset to the active tint first, then dimmed at each end. With index 1 and
     * count 1, both arrows are dimmed.
     */
    private fun updateBottom() {
        binding.ivLast.setTintColor(R.color.fcr_ui_scene_icontext1)
        binding.ivNext.setTintColor(R.color.fcr_ui_scene_icontext1)
        if (index == 1) {
            binding.ivLast.setTintColor(R.color.fcr_ui_scene_icontext3)
        }
        if (index == count) {
            binding.ivNext.setTintColor(R.color.fcr_ui_scene_icontext3)
        }
    }
    /**
     * playTogether is applied on every call before the set starts.
     */
    fun startAnimation() {
        animatorSet.playTogether(animation1, animation2, animation3)
        animatorSet.start()
    }

    /**
     * Ending the set stops all three bar animators together.
     */
    fun stopAnimation() {
        animatorSet.end()
    }

    /**
     * Returns the pair (current match index, total match count) for the given search text.
     */
    interface FcrSearchTextChangedListener {
        fun onChanged(str: String): Pair<Int, Int>
    }
    /**
     * Each method moves to the previous or next match and returns the new index.
     */
    interface FcrButtonClickListener {
        fun onLast():Int
        fun onNext():Int
    }


}

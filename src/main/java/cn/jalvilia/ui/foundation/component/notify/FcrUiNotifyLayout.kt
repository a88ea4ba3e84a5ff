/*
 * Shows the room's notice cards in a column under the status bar. init gives the layout config
 * and the controller that turns room events into cards (reached as controller). A card's first
 * and second actions run their blocks and close the card; the third action and the close icon
 * just close it; a card with a duration closes itself. The layout hides when no card is left.
 */
package cn.jalvilia.ui.foundation.component.notify

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

/**
 * The cards are stacked top to bottom in adapter order, and nothing is shown until a card is
 * added.
 */
class FcrUiNotifyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by init and null before it; the layout stores it but never calls it itself.
     */
    var controller: FcrUINotifyController? = null
        private set

    /**
     * Created by init or by the first addNewNotify, whichever runs first, and kept afterwards, so
     * cards added before init survive it.
     */
    var adapter: FcrUINotifyAdapter? = null
        private set

    /**
     * Used until init: two cards at most, a gap of 2% of the screen height and side margins of 8%
     * of the screen width.
     */
    private var config = FcrCardLayoutConfig(2, 0.02f, 0.08f)
    /**
     * Pending self-close runnable per card id; there is at most one per id, because adding or
     * removing an id cancels the one before.
     */
    private val expiries = mutableMapOf<Int, Runnable>()

    init {
        orientation = VERTICAL
    }

    fun init(config: FcrCardLayoutConfig, controller: FcrUINotifyController) {
        this.config = config
        this.controller = controller
        // An existing adapter is kept, so calling init again does not drop the queued cards.
        if (adapter == null) {
            adapter = FcrUINotifyAdapter()
        }
        // Applies the new config's padding and draws any cards already queued.
        initNotify()
    }

    fun addNewNotify(bean: FcrUINotifyBean) {
        val adapter = adapter ?: FcrUINotifyAdapter().also { adapter = it }
        adapter.add(bean)
        // A replaced card's old timer is cancelled first; otherwise it could close the new card
        // before its own duration ends.
        expiries.remove(bean.id)?.let { removeCallbacks(it) }
        if (bean.duration > 0) {
            val expiry = Runnable { removeNotify(bean.id) }
            expiries[bean.id] = expiry
            // duration is in seconds, and the Long multiply keeps large values from overflowing
            // Int; for example, 5 gives a 5000 ms delay.
            postDelayed(expiry, bean.duration * 1000L)
        }
        render()
    }

    fun removeNotify(id: Int) {
        expiries.remove(id)?.let { removeCallbacks(it) }
        // Re-renders only when a card was actually removed; an unknown id or a null adapter just
        // cancels any timer.
        if (adapter?.remove(id) == true) {
            render()
        }
    }

    /**
     * Lays the cards out again for the current orientation and screen size.
     */
    fun initNotify() {
        val screenWidth = FcrDeviceUtils.getScreenWidth(context)
        // Example: a 1080 px wide portrait screen with ratio 0.08 gives 86 px of padding on each
        // side.
        val margin = (screenWidth * config.horizontalMarginRatio).toInt()
        if (FcrDeviceUtils.isPortrait(context)) {
            setPadding(margin, 0, margin, 0)
        } else {
            // The card is as wide as the smaller of the screen height and half the screen width,
            // which keeps it near a portrait-phone width.
            val cardWidth = minOf(FcrDeviceUtils.getScreenHeight(context), screenWidth / 2)
            // Example: a 2000x1000 landscape screen with margin 160 gives a 1000 px card and end
            // padding 2000-160-1000=840; if the card would be wider, coerceAtLeast keeps the end
            // padding at least the margin.
            setPadding(margin, 0, (screenWidth - margin - cardWidth).coerceAtLeast(margin), 0)
        }
        render()
    }

    private fun render() {
        // Every add, remove or relayout rebuilds all cards from the adapter rather than updating
        // them in place.
        removeAllViews()
        // The first maxVisibleCount cards in adapter order are shown; a count of 0 or less still
        // shows one card.
        val notifies = adapter?.notifies.orEmpty().take(config.maxVisibleCount.coerceAtLeast(1))
        val spacing = (FcrDeviceUtils.getScreenHeight(context) * config.spacingRatio).toInt()
        notifies.forEachIndexed { index, bean ->
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // The gap goes only between cards, so the first card sits flush at the top; a 2400 px
            // tall screen at 0.02 gives 48 px.
            if (index > 0) {
                params.topMargin = spacing
            }
            addView(createCard(bean), params)
        }
        visibility = if (notifies.isEmpty()) GONE else VISIBLE
    }

    private fun createCard(bean: FcrUINotifyBean): View {
        // The card is inflated against this layout without attaching, and render adds it with its
        // own params.
        val card = LayoutInflater.from(context).inflate(R.layout.fcr_foundation_notify_card, this, false)
        card.findViewById<ImageView>(R.id.fcr_foundation_notify_icon).apply {
            // Resource id 0 means none, so the layout's own image is left in place.
            if (bean.icon != 0) setImageResource(bean.icon)
            if (bean.iconBackgroundColor != 0) {
                // Draws the coloured disc behind the icon, and only when a colour was given.
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ContextCompat.getColor(context, bean.iconBackgroundColor))
                }
            }
        }
        card.findViewById<TextView>(R.id.fcr_foundation_notify_title).apply {
            text = bean.title
            // A null or empty title is hidden, so the card leaves no blank line.
            visibility = if (!bean.title.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        card.findViewById<TextView>(R.id.fcr_foundation_notify_description).apply {
            text = bean.description
            visibility = if (!bean.description.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        bindAction(card.findViewById(R.id.fcr_foundation_notify_action1), bean.actionText1, bean.id, bean.firstListener)
        bindAction(card.findViewById(R.id.fcr_foundation_notify_action2), bean.actionText2, bean.id, bean.secondListener)
        // The third action has no block; tapping it only closes the card.
        bindAction(card.findViewById(R.id.fcr_foundation_notify_action3), bean.actionText3, bean.id, null)
        card.findViewById<View>(R.id.fcr_foundation_notify_close).setOnClickListener { removeNotify(bean.id) }
        return card
    }

    private fun bindAction(view: TextView, text: String?, id: Int, action: (() -> Unit)?) {
        view.text = text
        view.visibility = if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // The card is removed before the block runs, so a block that adds a card with the same
            // id keeps that new card.
            removeNotify(id)
            action?.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels every pending expiry so that none fires after the view leaves the window; the
        // cards stay in the adapter.
        expiries.values.forEach { removeCallbacks(it) }
        expiries.clear()
        super.onDetachedFromWindow()
    }
}

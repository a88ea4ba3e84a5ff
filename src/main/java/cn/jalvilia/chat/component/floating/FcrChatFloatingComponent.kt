/*
 * Provides a floating chat entry view that the user drags around its parent; on release it snaps
 * to the left or right edge, or parks mostly off-screen with only an arrow showing. Once its first
 * layout is done, it sizes the background skin (mcChatBg) around the chat card and docks at the
 * left. During a drag the skin becomes visible and the card slides inside it. Taps are found by
 * testing the raw touch point against the global rects of the emoji, the arrows and the whole
 * view. The message text follows the chat room's privilege flow once initView has been called.
 */
package cn.jalvilia.chat.component.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat

import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatFloatingComponentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import kotlin.math.max
import kotlin.math.min

/**
 * All touch handling happens in the touch listener set up in init, and performClick is called only
 * for taps that none of the hit tests claim, so the accessibility lint is suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
class FcrChatFloatingComponent : FcrBaseComponent {

    companion object {
        private const val TAG = "FcrChatFloatingComponent"
    }

    /**
     * Used only by performShock, to give a haptic pulse when a drag starts.
     */
    private val vibrator: Vibrator
    /**
     * originX and originY are the home position restored by resetPosition; originX is set once, on
     * the first layout.
     */
    private var originX: Float = 0f
    private var originY: Float = 0f
    /**
     * View position and raw touch point captured on ACTION_DOWN; every ACTION_MOVE offsets from
     * these instead of adding up deltas.
     */
    private var initialX: Float = 0f
    private var initialY: Float = 0f
    private var initialTouchX: Float = 0f
    private var initialTouchY: Float = 0f
    /**
     * Set at most once per gesture, so the vibration and the card sliding start only after the
     * finger has clearly moved.
     */
    private var isMoved: Boolean = false

    private var binding: FcrChatFloatingComponentBinding? = null

    /**
     * Compared with dx*dx + dy*dy, so 25 stands for a radius of 5 pixels.
     */
    private val clickThreshold = 25
    private val vibrateMilliseconds = 60L
    /**
     * Subtracted from raw X in getRawX, only on landscape phones when isLeft is true.
     */
    private var statusHeight: Int = 0
    /**
     * A null value turns the raw-X adjustment in getRawX off.
     */
    private var isLeft: Boolean? = false
    private var onTextClickListener: ((View) -> Unit)? = null
    private var onImageClickListener: ((View) -> Unit)? = null
    /**
     * Both edge distances limit y during a drag and in notifyLayoutChanged.
     */
    private var topEdgeDistance: Float = 0f
    private var bottomEdgeDistance: Float = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    )

    init {
        // The cast assumes the system returns a Vibrator; a null here would throw while the view
        // is being built.
        vibrator = ContextCompat.getSystemService(context, Vibrator::class.java) as Vibrator
        binding =
            FcrChatFloatingComponentBinding.inflate(LayoutInflater.from(context), this, true)

        // 首次布局完成后：根据子view宽度调整mcChatBg的宽高，并停靠到左边
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs once: the real child widths are only known after layout, so the skin must be
            // resized before the view docks.
            override fun onGlobalLayout() {
                resizeChatBgByChatCard()
                // Docking at minus the emoji start margin moves the view left by that margin, so
                // it sits against the parent's left edge.
                setStartPosition(0f - getChatCardRadiusPadding(), originY)
                showOnlyChatCardView(0f)
                // Removed after the first call, so later layouts never reset the position.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // 悬浮窗 左右吸边
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = v.x
                    initialY = v.y
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    // Reset the move flag
                    isMoved = false
                    // Consuming DOWN is required for the listener to receive the MOVE and UP
                    // events that follow.
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val dx = (event.rawX - initialTouchX)
                    val dy = (event.rawY - initialTouchY)
                    // Check if the touch was a click rather than a drag or move
                    if (dx * dx + dy * dy < clickThreshold) {
                        // 处理点击Emo区域事件
                        if (handleEmoClick(event)) return@setOnTouchListener true
                        // 处理点击left箭头区域事件：移动到右边去
                        if (handleArrowLeftClick(v, event)) return@setOnTouchListener true
                        // 处理点击right箭头区域事件：移动到左边去
                        if (handleArrowRightClick(v, event)) return@setOnTouchListener true
                        // 处理点击文字区域事件
                        if (handleMessageClick(event)) return@setOnTouchListener true
                        v.performClick()
                    }
                    // The view must have a parent here; the non-null assertion throws otherwise.
                    val parentView = (v.parent as View?)!!
                    val halfWidthOfParent = parentView.width / 2

                    // The choice uses the view's centre. With parent 1000 and view 400, x = -250
                    // gives centre -50, so it parks left showing only the arrow; x = 300 gives
                    // centre 500, which is not below 500, so it snaps right.
                    if (v.x + v.width / 2 < 0) {
                        // 移动过头了：则停靠在左边，只看到箭头
                        moveToStartEdgeOnlyShowArrow(v)
                    } else if (v.x + v.width / 2 > parentView.width) {
                        // 移动过头了：则停靠在右边，只看到箭头
                        moveToEndEdgeOnlyShowArrow(v)
                    } else if (v.x + v.width / 2 < halfWidthOfParent) {
                        moveToStartEdge(v)
                    } else {
                        moveToEndEdge(v)
                    }

                    true
                }

                // Handle touch move (dragging)
                MotionEvent.ACTION_MOVE -> {
                    // The new position is the DOWN position plus the finger's total offset, so the
                    // view follows the finger exactly.
                    val newX = initialX + (event.rawX - initialTouchX)
                    val newY = initialY + (event.rawY - initialTouchY)
                    val dx = (event.rawX - initialTouchX)
                    val dy = (event.rawY - initialTouchY)
                    // Mark as moved if the finger moved more than a threshold
                    if (!isMoved && dx * dx + dy * dy > clickThreshold) {
                        isMoved = true
                        // Vibrates only at the moment the drag threshold is first crossed.
                        performShock()
                    }

                    val parentView = (v.parent as View?)!!
                    var leftOfLeftArrow = 0
                    var rightOfParent = parentView.width - v.width
                    // 左右拖出屏幕时，至少保留一个箭头宽度可见
                    binding?.ivChatArrowRight?.width?.let {
                        leftOfLeftArrow = it - v.width
                        rightOfParent = parentView.width - it
                    }
                    // v.height,当消息滚动时，高度可能不固定，存在时大时小
                    val maxY = parentView.height - v.height - bottomEdgeDistance

                    v.x = max(
                        leftOfLeftArrow.toFloat(),
                        min(newX, rightOfParent.toFloat())
                    )

                    // topEdgeDistance wins when maxY falls below it, because max is applied last.
                    v.y = max(topEdgeDistance, min(newY, maxY))

                    if (isMoved) {
                        // The skin and card offset change only after the threshold, so a tap never
                        // shows the skin.
                        moveChatCardView(v, parentView)
                    }

                    true
                }

                else -> {
                    // Other actions are not consumed.
                    false
                }
            }
        }
    }

    fun getOnTextClickListener(): ((View) -> Unit)? {
        return onTextClickListener
    }

    fun setOnTextClickListener(listener: ((View) -> Unit)?) {
        this.onTextClickListener = listener
    }

    fun getOnImageClickListener(): ((View) -> Unit)? {
        return onImageClickListener
    }

    fun setOnImageClickListener(listener: ((View) -> Unit)?) {
        this.onImageClickListener = listener
    }

    fun getTopEdgeDistance(): Float {
        return topEdgeDistance
    }

    fun setTopEdgeDistance(distance: Float) {
        this.topEdgeDistance = distance
    }

    fun getBottomEdgeDistance(): Float {
        return bottomEdgeDistance
    }

    fun setBottomEdgeDistance(distance: Float) {
        this.bottomEdgeDistance = distance
    }

    /**
     * Calls the base setup first, because initTextContent needs the provider it stores.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        initTextContent()
    }

    // 重置mcChatBg皮肤，防止ivChatArrowLeft/ivChatArrowRight被隐藏掉
    private fun resizeChatBgByChatCard() {
        val width = binding?.mcChatCardView?.width ?: 0
        val height = binding?.mcChatCardView?.height ?: 0
        val marginStartOfLeftArrow = binding?.flChatArrowLeft?.width ?: 0
        val marginEndOfRightArrow = binding?.flChatArrowRight?.width ?: 0
        val arrowLeftWidth = binding?.ivChatArrowLeft?.width ?: 0
        val arrowRightWidth = binding?.ivChatArrowRight?.width ?: 0
        val arrowSpace =
            ((marginStartOfLeftArrow - arrowLeftWidth).coerceAtLeast(
                marginEndOfRightArrow - arrowRightWidth
            ))
        val newWidth =
            (width + marginStartOfLeftArrow.coerceAtLeast(marginEndOfRightArrow) + arrowSpace)
        val newHeight = (height + arrowSpace * 2)
        binding?.mcChatBg?.layoutParams?.width = newWidth
        binding?.mcChatBg?.layoutParams?.height = newHeight
        binding?.mcChatBg?.requestLayout()
    }

    // 根据View中心相对父布局中线的位置，移动mcChatCardView在皮肤区域中的位置
    private fun moveChatCardView(v: View, parent: View) {
        val marginStartOfLeftArrow = binding?.flChatArrowLeft?.width ?: 0
        val marginEndOfRightArrow = binding?.flChatArrowRight?.width ?: 0
        val skinWidth = binding?.mcChatBg?.width?.toFloat() ?: 0f
        val cardWidth = binding?.mcChatCardView?.width?.toFloat() ?: 0f
        val ivChatArrowSingleWidthLeft = binding?.ivChatArrowLeft?.width?.toFloat() ?: 0f
        val ivChatArrowSingleWidthRight = binding?.ivChatArrowRight?.width?.toFloat() ?: 0f
        val spaceWidthLeft = marginStartOfLeftArrow - ivChatArrowSingleWidthLeft
        val spaceWidthRight = marginEndOfRightArrow - ivChatArrowSingleWidthRight
        val spaceWidth = min(marginStartOfLeftArrow, marginEndOfRightArrow)
        // Reset rotation due to onTouch multiple times
        binding?.ivChatArrowLeft?.rotation = 180f
        binding?.ivChatArrowRight?.rotation = 0f

        if (v.x + v.width / 2 < parent.width / 2) {
            val translateX = spaceWidthLeft
            overlayChatCardViewOnMove(translateX)
        } else if (v.x + v.width / 2 >= parent.width / 2 && v.x + v.width / 2 < parent.width / 2 + spaceWidth) {
            // 越过中线时按比例移动
            val translateX =
                (v.x + v.width / 2 - parent.width / 2) / spaceWidth * spaceWidth
            // 获取限制最小、最大的值中间的值
            val constrainedValue = max(spaceWidthLeft,
                min(spaceWidthLeft + translateX, skinWidth - cardWidth - spaceWidthRight)
            )
            overlayChatCardViewOnMove(constrainedValue)
        } else if (v.x + v.width / 2 >= parent.width / 2 + spaceWidth) {
            val translateX = skinWidth - cardWidth - spaceWidthRight
            overlayChatCardViewOnMove(translateX)
        }
    }

    /**
     * Uses the whole component's rect, so any tap inside the view that the earlier tests did not
     * take opens the text listener.
     */
    private fun handleMessageClick(event: MotionEvent): Boolean {
        val fccRect = Rect()
        this.getGlobalVisibleRect(fccRect)
        if (fccRect.contains(getRawX(event), event.rawY.toInt())) {
            onTextClickListener?.invoke(this)
            return true
        }
        return false
    }

    /**
     * Passes the emoji view, not the component, to the image listener.
     */
    private fun handleEmoClick(event: MotionEvent): Boolean {
        val view = binding?.ivChatEmo ?: return false
        val fivChatEmoRect = Rect()
        view.getGlobalVisibleRect(fivChatEmoRect)
        if (fivChatEmoRect.contains(getRawX(event), event.rawY.toInt())) {
            onImageClickListener?.invoke(view)
            return true
        }
        return false
    }

    private fun handleArrowLeftClick(v: View, event: MotionEvent): Boolean {
        val view = binding?.flChatArrowLeft ?: return false
        // Arrow taps act only while the skin's alpha is above 0. The arrow-only docks leave the
        // skin visible, while the normal docks set its alpha to 0.
        val isChatCardBgVisible = (binding?.mcChatBg?.alpha ?: 0f) > 0
        val flChatArrowLeftRect = Rect()
        view.getGlobalVisibleRect(flChatArrowLeftRect)
        if (flChatArrowLeftRect.contains(getRawX(event), event.rawY.toInt()) && isChatCardBgVisible) {
            //从左边移动到右边
            moveToEndEdge(v)
            return true
        }
        return false
    }

    private fun handleArrowRightClick(v: View, event: MotionEvent): Boolean {
        val view = binding?.flChatArrowRight ?: return false
        val isChatCardBgVisible = (binding?.mcChatBg?.alpha ?: 0f) > 0
        val flChatArrowRightRect = Rect()
        view.getGlobalVisibleRect(flChatArrowRightRect)
        if (flChatArrowRightRect.contains(getRawX(event), event.rawY.toInt()) && isChatCardBgVisible) {
            //从右边移动到左边
            moveToStartEdge(v)
            return true
        }
        return false
    }

    // 移动到【左边】
    private fun moveToStartEdge(v: View) {
        // The card goes back to x 0 and the skin is hidden before the container is animated.
        showOnlyChatCardView(0f)
        v.animate().x(0 - getChatCardRadiusPadding()).start()
    }

    // 移动到【左边】：只露出右箭头区域；用于拖动超出父布局左边界
    private fun moveToStartEdgeOnlyShowArrow(v: View) {
        // Flips the right arrow and leaves exactly the right arrow frame's width on screen; the
        // skin stays visible, so an arrow tap can bring the view back.
        val marginStartOfRightArrow = binding?.flChatArrowRight?.width ?: 0
        binding?.ivChatArrowRight?.rotation = 180f
        v.animate().x((marginStartOfRightArrow - v.width).toFloat()).start()
    }

    // 移动到【右边】：只露出左箭头区域；用于拖动超出父布局右边界
    private fun moveToEndEdgeOnlyShowArrow(v: View) {
        // Mirror of the left case: the view starts where only the left arrow frame's width fits
        // inside the parent.
        val parentView = (v.parent as View?)!!
        val marginEndOfLeftArrow = binding?.flChatArrowLeft?.width ?: 0
        binding?.ivChatArrowLeft?.rotation = 0f
        v.animate().x((parentView.width - marginEndOfLeftArrow).toFloat()).start()
    }

    // 移动到【右边】
    private fun moveToEndEdge(v: View) {
        val chatCardView = binding?.mcChatCardView?.width?.toFloat() ?: 0f
        // Places the card at the container's right end, so with the skin hidden the visible card
        // meets the right edge.
        showOnlyChatCardView(v.width - chatCardView)
        val parentView = (v.parent as View?)!!
        // Adds the emoji margin so the card sits against the parent's right edge, matching the
        // left dock's negative offset.
        val localLeft = parentView.width - v.width + getChatCardRadiusPadding()
        v.animate().x(localLeft).start()
    }

    private fun performShock(): Boolean {
        // VibrationEffect needs API 26; older versions fall back to the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    vibrateMilliseconds, VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(vibrateMilliseconds)
        }
        return true
    }

    /**
     * Changes only the vertical home; originX keeps the value set at first layout.
     */
    fun setStartPosition(y: Float) {
        originY = y
        setY(originY)
    }

    private fun setStartPosition(x: Float, y: Float) {
        originX = x
        originY = y
        setX(originX)
        setY(originY)
    }

    /**
     * Restores the home position and the plain card look, but does not animate.
     */
    fun resetPosition() {
        setX(originX)
        setY(originY)
        showOnlyChatCardView(0f)
    }

    // 隐藏皮肤，只显示chatcard区域
    private fun showOnlyChatCardView(diffX: Float) {
        binding?.apply {
            mcChatBg.alpha = 0f
            mcChatCardView.x = diffX
            mcChatCardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.fcr_mobile_ui_scene_bottomnavigation1
                )
            )
        }
    }

    // 拖动时显示皮肤，chatcard区域显示在上层
    private fun overlayChatCardViewOnMove(dx: Float) {
        binding?.apply {
            mcChatBg.alpha = 1f
            mcChatCardView.x = dx
            mcChatCardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.fcr_mobile_ui_scene_guide
                )
            )
        }
    }

    /**
     * The emoji's start margin, or 0 if there is no binding or the params carry no margins; both
     * docks use it as the edge offset.
     */
    private fun getChatCardRadiusPadding(): Float {
        val view = binding?.ivChatEmo ?: return 0f
        val lp = view.layoutParams
        return if (lp is ViewGroup.MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginStart(lp).toFloat()
        } else {
            0f
        }
    }

    /**
     * Hit rects are in screen coordinates; on landscape phones with isLeft true the raw X is moved
     * by the status bar height before testing.
     */
    private fun getRawX(event: MotionEvent): Int {
        var rawX = event.rawX.toInt()
        isLeft?.let {
            if (!FcrDeviceUtils.isPortrait(context) && !FcrDeviceUtils.isTablet(context) && it) {
                rawX = (event.rawX - statusHeight).toInt()
            }
        }
        return rawX
    }

    // 父布局变化后，保持悬浮窗在上下边距范围内
    fun notifyLayoutChanged() {
        if (y < topEdgeDistance) {
            y = topEdgeDistance
        } else if ((parent as View).height - height - y < bottomEdgeDistance) {
            y = (parent as View).height - height - bottomEdgeDistance
        }
    }

    fun setStatusBarHeight(height: Int) {
        statusHeight = height
    }

    fun isLeft(isLeft: Boolean?) {
        this.isLeft = isLeft
    }

    /**
     * Collection runs in the main coroutine scope and so lasts as long as that scope; nothing
     * happens if the room has no controller or flow.
     */
    private fun initTextContent() {
        val chatRoomId = provider.roomInfo?.roomId ?: ""
        FcrChatManager.getInstance().getChatRoomController(chatRoomId)?.let{ chatroom ->
            chatroom.privilegeTypeStateFlow?.apply {
                this.onEach {
                    setTextContext(it)
                }.launchIn(mainCoroutineScope)
            }
        }
    }

    /**
     * Every privilege value other than the two listed ones shows the limit string.
     */
    private fun setTextContext(privateType: FcrChatPrivilegeType) {
        LogX.d(TAG, "privateType:$privateType")
        binding?.tvChatMessage?.apply {
            val text = when(privateType) {
                FcrChatPrivilegeType.ALLOW_SEND_MESSAGE -> {
                    context.resources.getString(R.string.fmt_chat_say_something)
                }
                FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER -> {
                    context.resources.getString(R.string.fmt_chat_toast_muted_in_chat)
                }
                else -> {
                    context.resources.getString(R.string.fmt_chat_enable_limit)
                }
            }
            this.text = text
        }
    }
}

/*
 * Implements a floating, draggable option bar for the annotation board, positioned by passing the
 * container's WindowManager.LayoutParams to the manager's updateViewLayout. Touch handling has two
 * stages. onInterceptTouchEvent lets taps reach the child buttons until a long press fires, then
 * onTouchEvent moves the window and snaps the inner arrow strip toward one side. The collapse
 * arrows slide the window mostly off screen at the left or right edge and back, and inEdge records
 * whether it is docked. Tapping the mark button asks the room's annotation main window to become
 * writable and opens the board on success, while a view model flow toggles a loading view during
 * the request. initManager must run first, since it sets the manager and container and attaches
 * every click listener.
 */
package cn.jalvilia.video.window.mark

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMarkBoardOptionComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingListener
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingWindow
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Serves as both the board window provider and the location mode source; getView and
 * getLocationView both return this view.
 */
class FcrMarkBoardOptionComponent : FrameLayout, IFcrMarkBoardWindowProvider, IFcrMarkBoardLocationMode {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    private val TAG = "FcrMarkBoardOptionComponent_tag"

    init {
        setBackgroundResource(R.drawable.fcr_mark_board_option_background)
    }

    override val view: View
        get() = this

    /**
     * All click listeners and the request-state collection are attached only here, so the bar does
     * not react to taps until this is called.
     */
    override fun initManager(
        manager: IFcrMarkWhiteBoardManager,
        roomId: String?,
        whiteboardViewModel: FcrWhiteboardViewModel?
    ) {
        init(manager,roomId,whiteboardViewModel)
    }
    /**
     * Only IN_USER_OPTION shows the bar; every other mode uses GONE, so the bar takes no space.
     */
    override fun updateState(mode: FcrMarkWhiteBoardManagerMode) {
        if(mode == FcrMarkWhiteBoardManagerMode.IN_USER_OPTION){
            visibility = VISIBLE
        }else{
            visibility = GONE
        }
    }

    /**
     * Runs on the main dispatcher with a SupervisorJob, so one failing launch does not cancel the
     * flow collection or later launches; only release cancels it.
     */
    internal val mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Inflated with this view as parent while properties initialize, so the child views already
     * exist when init wires their listeners.
     */
    private var binding: FcrMarkBoardOptionComponentBinding = FcrMarkBoardOptionComponentBinding.inflate(LayoutInflater.from(context),this)

    private var roomId : String? = null

    private fun init(manager: IFcrMarkWhiteBoardManager, roomId: String?, whiteboardViewModel:FcrWhiteboardViewModel?) {
        this.manager = manager
        this.roomId = roomId
        // While the state is REQUESTING the mark button turns INVISIBLE, keeping its space, and
        // the loading view replaces it; any other state restores the button. Nothing is collected
        // if the view model is null.
        whiteboardViewModel?.annotationBoardEditUIStateFlow()?.onEach {
            if(it == FcrRequestState.REQUESTING){
                binding.llMark.visibility = INVISIBLE
                binding.llMarkLoading.visibility = VISIBLE
            }else{
                binding.llMark.visibility = VISIBLE
                binding.llMarkLoading.visibility = GONE
            }
        }?.launchIn(mCoroutineScope)

        container = manager.getOptionContainer()
        binding.ivCollapseRight.setOnClickListener{
            // canTap is set on every ACTION_DOWN and cleared when a long press starts, so
            // releasing a drag does not also toggle docking.
            if(canTap){
                if(inEdge){ leaveEdge() }else{ moveToEdge() }
            }
        }
        binding.ivCollapseLeft.setOnClickListener{
            if(canTap){
                if(inEdge){ leaveEdge() }else{ moveToEdge() }
            }
        }
        binding.llMark.setOnClickListener{
            LogX.i(TAG,"canTap: $canTap; roomId: ${uiProvider?.roomInfo?.roomId}")
            if(canTap){
                whiteboardViewModel?.let{
                    // The state is set to REQUESTING before the call, so the loading view hides
                    // the button until a result arrives.
                    whiteboardViewModel.setAnnotationBoardEditUIState(FcrRequestState.REQUESTING)
                }
                // A null roomId is looked up as an empty key; if any step of the control chain is
                // null, setWritable is not called and the state returns to REQUEST_NORMAL.
                val roomControl = FcrRoomControlManager.getRoomControl(roomId ?: "")
                val mainWindow = roomControl?.sharingControl?.annotationControl?.mainWindow
                if (mainWindow == null) {
                    whiteboardViewModel?.setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                }
                mainWindow?.setWritable(true, object: FcrCallback<Boolean>{
                        override fun onSuccess(res: Boolean?) {
                            // Both callbacks launch into the main-dispatcher scope, so the view
                            // model and manager are touched on the main thread. The state returns
                            // to REQUEST_NORMAL before the board window opens.
                            mCoroutineScope.launch {
                                whiteboardViewModel?.let{
                                    whiteboardViewModel.setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                                }
                                manager.openMarkBoardWindow()
                            }
                        }

                        override fun onFailure(error: AgoraRteError) {
                            super.onFailure(error)
                            mCoroutineScope.launch {
                                whiteboardViewModel?.let {
                                    it.setAnnotationBoardEditUIState(FcrRequestState.REQUEST_NORMAL)
                                }
                                // This one error code shows a localized alarm string; every other
                                // failure shows the raw code and message.
                                if(error.code == 730419500){
                                    FcrToast.alarm(R.string.fmt_webinar_whiteboard_editor_limit_reached)
                                }else{
                                    FcrToast.alarm("${error.code} ${error.message}")
                                }
                                LogX.i(TAG, "error : $error")
                            }
                        }
                    })
            }
        }
        binding.llSetting.setOnClickListener{
            if(canTap){
                // The setting window is created on the first tap and then reused, so later
                // permission updates reach the instance that is showing.
                if(settingWindow == null){
                    settingWindow = FcrMarkBoardSettingWindow(context)
                }
                settingWindow?.show(this,permission,settingListener)
            }
        }
    }

    var settingWindow: FcrMarkBoardSettingWindow? = null

    private var manager: IFcrMarkWhiteBoardManager? = null

    private var uiProvider: IUIProvider? = null

    private var container: FcrMarkWhiteBoardContainer? = null

    private val vibrateMilliseconds = 60L
    private val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java) as Vibrator

    /**
     * Last raw pointer position. Each move updates it, so moveOption receives only the delta since
     * the previous event.
     */
    private var rawX = 0
    private var rawY = 0
    private var longPress = false
    /**
     * 长按时间
     */
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()

    private var canTap = false
    private var inEdge = false
    /**
     * Widest nonzero size seen by onSizeChanged, used for the edge bounds and the docking indent.
     */
    private var componentWidth = 0
    private var halfComponentWidth = 0

    private var rotateAnimationTime : Long = 200
    /**
     * 吸边动画时间
     */
    private var inEdgeAnimationTime : Long = 400

    private var settingListener : FcrMarkBoardSettingListener? = null

    /**
     * Posted on ACTION_DOWN with the system long-press timeout. It is removed once the pointer
     * passes touch slop or the gesture ends, so only a still press of that length starts a drag.
     */
    private val longPressRunnable = Runnable {
        startDragging()
    }

    /**
     * Stored for the next time the setting window is shown, and pushed to the window if it already
     * exists.
     */
    override fun updatePermission(data: FcrUIMarkBoardPermissionData) {
        permission = data
        settingWindow?.updatePermission(data)
    }

    override fun setSettingListener(listener: FcrMarkBoardSettingListener?) {
        this.settingListener = listener
    }

    private var currentOrientation = Configuration.ORIENTATION_PORTRAIT

    private val screenWidth : Int
        get() = FcrMarkShareDeviceUtil.getScreenWidth(context)
    private val halfScreenWidth : Int
        get() = screenWidth/2

    private var permission: FcrUIMarkBoardPermissionData? = null

    /**
     * componentWidth only grows: widths 0, 300 and then 250 leave it at 300.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != 0 && w > componentWidth) {
            componentWidth = w
            halfComponentWidth = w/2
        }
    }

    /**
     * ACTION_DOWN returns false so the children still get it and can handle clicks. The gesture is
     * taken only on a move, after a long press has fired, the pointer has passed slop and the bar
     * is not docked. Returning true then sends later moves to onTouchEvent.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                canTap = true
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                if (!inEdge) {
                    postDelayed(longPressRunnable, longPressTimeout)
                }
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                if (shouldStartDrag(event)) {
                    // 取消长按事件
                    removeCallbacks(longPressRunnable)
                }
                if (longPress && shouldStartDrag(event) && !inEdge) return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                stopDragging()
                removeCallbacks(longPressRunnable)
                return longPress
            }
        }
        return super.onInterceptTouchEvent(event)
    }


    /**
     * Returning true on ACTION_DOWN keeps this view in the gesture when no child took it. Moves
     * shift the window only while longPress is set.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                rawX = motionEvent.rawX.toInt()
                rawY = motionEvent.rawY.toInt()

                return true
            }

            MotionEvent.ACTION_MOVE ->{
                if(longPress){
                    val nowX = motionEvent.rawX.toInt()
                    val nowY = motionEvent.rawY.toInt()
                    val movedX = nowX - rawX
                    val movedY = nowY - rawY
                    rawX = nowX
                    rawY = nowY

                    moveOption(movedX, movedY)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if(longPress){
                    // On release after a drag, the strip snaps to the side chosen by
                    // currentDirection, and then dragging stops.
                    toSide()
                }
                stopDragging()
                removeCallbacks(longPressRunnable)
            }
        }
        return longPress
    }

    /**
     * Drops the whole move if it would cross a bound. Otherwise it adds movedX to lp.x and
     * subtracts movedY from lp.y, then recomputes the strip offset.
     */
    private fun moveOption(movedX: Int, movedY: Int) {
        val manager = manager
        val container = manager?.getOptionContainer()

        if(crossedTheEdge(movedX, movedY,container?.layoutParams)){
            LogX.d(TAG,"超过边界了")
            return
        }
        container?.apply {
            this.manager?.let { manager ->
                layoutParams?.let { lp ->

                    lp.x += movedX
                    lp.y -= movedY
                    manager.updateViewLayout(this@FcrMarkBoardOptionComponent, lp)
                }
            }
        }
        val center = halfScreenWidth

        // How far the bar's center lies right of the screen center. For a 1080 screen,
        // componentWidth 200 and x 500: 500 + 100 - 540 = 60.
        val rightSpace = (container?.layoutParams?.x ?: 0) + halfComponentWidth - center

        moveIt(rightSpace)

    }

    /**
     * The clamped offset slides the center strip and cross-fades the arrows. The left pair gets
     * alpha and the right pair gets 1 - alpha, so the two always sum to 1.
     */
    private fun moveIt(rightSpace: Int) {
        val n = surplusMoveX(rightSpace)
        val alpha = correctAlpha(n)
        binding.apply {
            ivCollapseRight.alpha = 1 - alpha
            lineCollapseRight.alpha = 1 - alpha
            ivCollapseLeft.alpha = alpha
            lineCollapseLeft.alpha = alpha
            llCenter.translationX = n.toFloat()
        }
    }

    /**
     * Clamps to 0..canScrollWidth. With canScrollWidth 40, 60 becomes 40 and -15 becomes 0.
     */
    private fun surplusMoveX(rightSpace: Int): Int {
        var n = rightSpace
        val canScrollWidth = canScrollWidth
        if (n > canScrollWidth) {
            n = canScrollWidth
        }
        if (n < 0) {
            n = 0
        }
        return n
    }

    /**
     * Reaches full alpha at half the scroll width, using integer division. With canScrollWidth 40,
     * n 10 gives 10/20 = 0.5 and n 30 gives 1.5, which is clamped to 1.
     */
    private fun correctAlpha(n: Int): Float {
        var alpha = n.toFloat() / (canScrollWidth / 2)
        if (alpha > 1) {
            alpha = 1f
        }
        if (alpha < 0) {
            alpha = 0f
        }
        return alpha
    }

    /**
     * Animates the strip from its current translation to 0 or canScrollWidth over 50 ms. Each
     * value passes through moveIt so the arrows fade with it. Nothing runs if the strip is already
     * there.
     */
    private fun toSide() {
        val movedX = binding.llCenter.translationX
        val finalX = currentDirection()
        if(movedX == finalX)return
        getAnimator(50, movedX, finalX)?.apply {
            addUpdateListener {
                val v = it.animatedValue as Float
                moveIt(v.toInt())
            }
        }?.start()
    }

    private fun getAnimator(duration: Long = 50, vararg f: Float) : ValueAnimator? {
        val valueAnimator = ValueAnimator.ofFloat(*f)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = duration
        valueAnimator.repeatCount = 0
        return valueAnimator
    }

    /**
     * 可滑动的宽度，也就是提示到可点击的宽度
     */
    private val canScrollWidth : Int = resources.getDimensionPixelSize(R.dimen.fcr_v_divider_thin) + resources.getDimensionPixelSize(R.dimen.dp_8) + resources.getDimensionPixelSize(R.dimen.dp_24)


    /**
     * Both configuration callbacks put the bar back at its default spot and undock it.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        reset()

    }

    override fun onConfigurationChanged(orientation: Int) {
        reset()
    }

    /**
     * A strip at 0 docks left, with x ending at minus the indent. Otherwise x ends at screenWidth
     * - componentWidth + indent. For componentWidth 200 and an indent of 120, left docking ends at
     * -120 and leaves 80 pixels visible.
     */
    fun moveToEdge() {
        val toLeft = currentDirection() == 0f
        if(toLeft){
            getAnimator(
                inEdgeAnimationTime,
                (container?.layoutParams?.x ?: 0).toFloat(),
                -getIndentWidth())
        }else{
            getAnimator(
                inEdgeAnimationTime,
                (container?.layoutParams?.x ?: 0).toFloat(),
                FcrMarkShareDeviceUtil.getScreenWidth(context) - componentWidth + getIndentWidth())
        }?.apply {
            interpolator = OvershootInterpolator()
            addUpdateListener {
                val f = it.animatedValue as Float
                container?.manager?.let { manager ->
                    container?.layoutParams?.let { lp ->
                        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        lp.x = f.toInt()
                        manager.updateViewLayout(this@FcrMarkBoardOptionComponent, lp)
                    }
                }

            }
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                    inEdge = false
                }

                // inEdge becomes true only when the slide ends; then the arrow on the docked side
                // turns to point back inward.
                override fun onAnimationEnd(p0: Animator) {
                    inEdge = true
                    if(toLeft){
                        rotateArrow(binding.ivCollapseRight, 180f)

                    }else{
                        rotateArrow(binding.ivCollapseLeft, 0f)
                    }
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })

        }?.start()
    }

    /**
     * 离开边缘
     */
    private fun leaveEdge(){

        val start = (container?.layoutParams?.x ?: 0).toFloat()

        // A negative x means the bar is docked left, so it slides back to 0; otherwise it slides
        // to screenWidth - componentWidth.
        val dockedLeft = start < 0
        if(dockedLeft){
            getAnimator(inEdgeAnimationTime, start,0f)
        }else{
            getAnimator(inEdgeAnimationTime, start, FcrMarkShareDeviceUtil.getScreenWidth(context) - componentWidth.toFloat())
        }?.apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val f = it.animatedValue as Float
                container?.manager?.let { manager ->
                    container?.layoutParams?.let { lp ->
                        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        lp.x = f.toInt()
                        manager.updateViewLayout(this@FcrMarkBoardOptionComponent, lp)
                    }
                }

            }
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                    inEdge = true
                }

                override fun onAnimationEnd(p0: Animator) {
                    inEdge = false
                    container?.manager?.let { manager ->
                        container?.layoutParams?.let { lp ->
                            lp.flags = FcrMarkWhiteBoardManagerMode.OPTION.mode
                            manager.updateViewLayout(this@FcrMarkBoardOptionComponent, lp)
                        }
                    }
                    if(dockedLeft){
                        rotateArrow(binding.ivCollapseRight, 0f)
                    }else{
                        rotateArrow(binding.ivCollapseLeft, -180f)
                    }
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })

        }?.start()
    }

    /**
     * Rejects a move that would push the right edge past the screen width, x to 0 or below, or y
     * minus movedY to 0 or below. For a 1080 screen, width 200, x 870 and movedX 20: 1090 > 1080,
     * so the move is rejected.
     */
    fun crossedTheEdge(movedX: Int, movedY: Int, layoutParams: WindowManager.LayoutParams?) : Boolean {
         val x = layoutParams?.x ?: 0
         val y = layoutParams?.y ?: 0
        val end = (x + movedX + componentWidth) > FcrMarkShareDeviceUtil.getScreenWidth(context)
        val start = x + movedX <= 0
        val top = false
        val bottom = (y - movedY) <=0
        return (end || start || bottom)
    }

    /**
     * Chooses the right side only when the strip is past half of canScrollWidth. For 40, a
     * translation of 21 returns 40f and 20 returns 0f.
     */
    fun currentDirection() : Float{
        val movedX = binding.llCenter.translationX
        // 默认向左
        return if(movedX > (canScrollWidth/2)) canScrollWidth.toFloat() else 0f
    }

    // 震动
    private fun performShock(): Boolean {
        // VibrationEffect needs API 26; older releases use the millisecond overload. Both branches
        // return true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect =
                VibrationEffect.createOneShot(vibrateMilliseconds, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(vibrationEffect)
            true
        } else {
            vibrator.vibrate(vibrateMilliseconds)
            true
        }
    }
    // 判断拖动开始条件
    private fun shouldStartDrag(event: MotionEvent): Boolean {
        // Each axis is checked on its own against the system touch slop, measured from the last
        // recorded raw position.
        val dx = Math.abs(event.rawX - rawX)
        val dy = Math.abs(event.rawY - rawY)
        return dx > ViewConfiguration.get(context).scaledTouchSlop || dy > ViewConfiguration.get(context).scaledTouchSlop
    }


    // 开始拖动
    private fun startDragging() {
        // Setting longPress lets the next slop-passing move be intercepted, and clearing canTap
        // stops the release from acting as a click.
        longPress = true
        canTap = false
        performShock()
    }

    private fun rotateArrow(arrow: ImageView, rotation: Float = 180f){
         arrow.animate()
            .rotation(rotation)
            .setDuration(rotateAnimationTime)
            .start()

    }

    // 停止拖动
    private fun stopDragging() {
        longPress = false
    }

    /**
     * Puts the window at fixed 17dp and 18dp offsets, sets both arrows to their resting rotations
     * and marks the bar undocked. The strip translation is left as it is.
     */
    private fun reset() {
        container?.apply {
            manager?.let {
                layoutParams?.let { lp ->
                    run {
                        lp.x = resources.getDimensionPixelSize(R.dimen.dp_17)
                        lp.y = resources.getDimensionPixelSize(R.dimen.dp_18)
                    }
                    it.updateViewLayout(this@FcrMarkBoardOptionComponent, lp)
                }
            }
        }
        rotateArrow(binding.ivCollapseRight,0f)
        rotateArrow(binding.ivCollapseLeft, -180f)
        inEdge = false
    }

    override fun release(){
        // Stops the request-state collection and any pending launch from the request callbacks; a
        // cancelled scope accepts no new launches.
        mCoroutineScope.cancel()
    }

    /**
     * The part of the bar hidden off screen when docked: all but the last 33dp.
     */
    private fun getIndentWidth() : Float{
        return (componentWidth - resources.getDimensionPixelSize(R.dimen.dp_33)).toFloat()
    }

    private var indentWidth = 0f

    override fun getLocationView(): View {
        return this
    }

    /**
     * Returns 0 on tablets or in portrait, and 1 for a phone in landscape.
     */
    override fun screenMode(): Int {
        if (FcrMarkShareDeviceUtil.isTablet(context) || FcrMarkShareDeviceUtil.isPortrait(context)) {
            return 0
        } else {
            return 1
        }
    }

    override fun render(data: FcrUIBoardWindowData?) {
        super.render(data)
    }
}

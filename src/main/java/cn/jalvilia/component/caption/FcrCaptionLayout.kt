/*
 * Shows live speech-to-text captions in a floating, draggable panel, and runs a turning-on,
 * listening and no-content prompt while captions start. Open and close requests arrive on a
 * message-bus channel keyed by the room id, while STT and privilege observers on the room control
 * either move the prompt forward or close captions. Each transcription passed to fillCaption swaps
 * the prompt for the caption content and restarts a timer that hides the panel 3 seconds after the
 * last caption. initObserver must run before any caption traffic is handled, and
 * onDetachedFromWindow removes every observer and releases the animators. The panel narrows when
 * its bottom edge reaches a menu whose top and width are posted on a separate bus channel.
 */
package cn.jalvilia.component.caption

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.jalvilia.common.FcrLongDragLayout
import cn.jalvilia.component.transcription.FcrRealtimeTranscription
import com.bumptech.glide.Glide
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrCaptionLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.dp
import io.agora.agoracore.core2.bean.FcrSttEvent
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrSttObserver
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.obs.FcrCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrCaptionLayout(
    context: Context, attr: AttributeSet
) : FcrLongDragLayout(context, attr) {

    /**
     * Main-dispatcher scope used only for the hide timer; the SupervisorJob means a cancelled or
     * failed timer job does not cancel the scope, so later timers can still launch.
     */
    private var mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val binding: FcrCaptionLayoutBinding = FcrCaptionLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    /**
     * Set once a transcription has arrived; the delayed steps queued by started() and listening()
     * check it and do nothing after captions have begun, and closeCaption clears it.
     */
    private var isReceived = false
    private var viewModel: FcrTranscriptionSettingViewModel? = null
    private var roomControl: FcrBaseRoomControl<*>? = null

    private var clickListener: (() -> Unit)? = null

    // 动画相关变量
    private var objectAnimator: ObjectAnimator? = null
    private var ellipsisAnimator: ValueAnimator? = null
    private var isAnimatorInitialized = false


    // 优化的省略号动画 - 使用SpannableString避免重复创建
    private var currentSpannableString: SpannableString? = null
    /**
     * Offset of the "..." in the loading text, or -1 when there is none; starting() and
     * listening() recompute it because each of them replaces the text.
     */
    private var dotsStartIndex = -1
    /**
     * Last highlighted dot (0 to 2), so spans are only rebuilt when the highlight moves rather
     * than on every animation frame; -1 forces a rebuild on the first frame.
     */
    private var lastDotIndex = -1

    /**
     * Y position of the menu's top edge; it starts at the screen height, so the width is not
     * narrowed until the menu posts its real position.
     */
    private var menuTopLocation =
        FcrDeviceUtils.getScreenHeight(context)
    private var menuWidth = 0

    private var mRoomId = ""

    private var hideViewAfterNoInput: Job? = null

    /**
     * Cancels any pending timer before launching a new one, so repeated calls keep a single
     * countdown that always runs from the latest call.
     */
    private fun startNoInputJob() {
        stopNoInputJob()
        hideViewAfterNoInput = mainCoroutineScope.launch {
            delay(3 * 1000L)
            this@FcrCaptionLayout.visibility = GONE
        }
    }

    private fun stopNoInputJob() {
        hideViewAfterNoInput?.cancel()
    }

    /**
     * Expects dataList[0] to hold the menu top and dataList[1] the menu width, both as numbers,
     * and then rechecks the width using the panel's current bottom edge (y + height).
     */
    private val messageObserver = FcrMessageObserver{
        it.dataList?.let {
            menuTopLocation = (it[0] as Number).toInt()
            menuWidth = (it[1] as Number).toInt()
        }
        updateWidth(y + height)
    }

    init {
        // Registered at construction rather than in initObserver, so width updates are handled
        // even before a room is bound; onDetachedFromWindow removes it.
        FcrMessageBus.get("msg_id_room_main_tag").addObserver("update_subtitle_width",messageObserver)
        binding.clCaptionContent.setOnClickListener {
            clickListener?.invoke()
        }
        binding.clCaptionLoading.setOnClickListener {
            clickListener?.invoke()
        }
        binding.vCaptionClose.setOnClickListener {
            closeCaption()
        }
        // The close button on the no-content prompt hides the panel at once, before the stop
        // request completes, whereas the other close paths hide it only after stopCaption
        // succeeds.
        binding.flCaptionLoadingClose.setOnClickListener {
            visibility = GONE
            closeCaption()
        }

    }

    /**
     * Keeps the view model and room control for later use and subscribes to the bus channel keyed
     * by this room's id; the same id is used to unsubscribe in onDetachedFromWindow.
     */
    fun initObserver(roomControl: FcrBaseRoomControl<*>,viewModel: FcrTranscriptionSettingViewModel){
        this.viewModel = viewModel
        this.roomControl = roomControl
        mRoomId = roomControl.roomInfo.roomId ?: ""
        FcrMessageBus.get(mRoomId).addObserver("open_or_close_caption", captionObserver)
        roomControl.sttControl?.addObserver(sttObserver)
        roomControl.privilegeControl?.addObserver(privilegeObserver)
    }

    /**
     * A dataBool of true opens captions; false or null closes them.
     */
    private val captionObserver = FcrMessageObserver { data ->
        if (data.dataBool == true){
            openCaption()
        }else{
            closeCaption()
        }
    }

    private val privilegeObserver = object : FcrPrivilegeObserver{
        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            // Only the caption action being disabled matters here; security changes for other
            // actions, and enabling captions, are ignored.
            if(event.securityInfo.info.action == FcrSecurityAction.CAPTION && !event.securityInfo.enable){
                closeCaption()
            }
        }
    }

    /**
     * The loading prompt always appears, but if the state is already STARTED no second start
     * request is sent and the prompt moves on at once. When a request is sent, its callback is
     * empty and the prompt moves on only when the STT observer reports STARTED.
     */
    private fun openCaption(){
        visibility = VISIBLE
        starting()
        if(viewModel?.getCaptionStateValue() === FcrSttSate.STARTED) {
            started()
            return
        }
        viewModel?.startCaption(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
            }
        })
    }

    private fun closeCaption(){
        // Skips the request when captions are already stopped, so no duplicate toast appears.
        if(viewModel?.getCaptionStateValue() === FcrSttSate.STOPPED) return
        viewModel?.stopCaption(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                stopNoInputJob()
                visibility = GONE
                isReceived = false
                FcrToast.normal(R.string.fmt_ai_subtitles_toast_you_turned_off_subtitles)
            }

        })
    }

    private val sttObserver = object :FcrSttObserver{

        override fun onSttEventReceived(
            roomId: String,
            event: FcrSttEvent
        ) {

        }

        // Only the STARTED transition is handled; the layout's own started() is called here
        // because the prompt flow continues from it.
        override fun onLocalCaptionStateUpdated(
            roomId: String,
            state: FcrSttSate,
            operatorUser: AgoraBaseUserInfo?
        ) {
            if (state == FcrSttSate.STARTED){
                this@FcrCaptionLayout.started()
            }
        }

        override fun onSourceLanguageUpdated(
            roomId: String,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // Shows the toast only when someone other than the local user changed the source
            // language, so a user is not told about their own change; the name falls back to an
            // empty string when it is missing.
            if(operatorUser?.userId != FcrRoomControlManager.getRoomControl(mRoomId)?.userControl?.localUser?.userId){
                val language = viewModel?.getSourceLanguage()?.let{
                    FcrInterpreterConstants.originalStr(it)
                }
                val username = operatorUser?.userName ?: ""
                FcrToast.normal(
                    context.getString(
                    R.string.fmt_ai_subtitles_toast_change_language_attendees,
                        username, language
                ))
            }
        }
    }
    /**
     * 开启中
     * */
    private fun starting() {
        // Hides the caption content and shows the loading row with the spinner icon and the
        // turning-on text.
        binding.clCaption.visibility = GONE
        binding.clCaptionLoading.visibility = VISIBLE
        binding.ivCaptionLoading.visibility = VISIBLE
        binding.ivCaptionLoading.setImageResource(R.mipmap.fcr_loading)
        binding.tvCaptionLoading.text =
            context.resources.getString(R.string.fmt_ai_subtitles_setting_label_turnon_subtitles)

        // The animators are built only once, from whatever loading text is shown on the first
        // call; cleanupAnimations clears this flag so that they are rebuilt later.
        if (!isAnimatorInitialized) {
            initAnimator()
            isAnimatorInitialized = true
        }

        val text = binding.tvCaptionLoading.text.toString()
        dotsStartIndex = text.indexOf("...")
        // A new SpannableString is needed because the old one belongs to the previous text; if the
        // new text has no "...", the previous spannable is kept.
        if (dotsStartIndex != -1) {
            currentSpannableString = SpannableString(text)
        }

        objectAnimator?.start()
        ellipsisAnimator?.start()
    }

    /**
     * 起来了
     * */
    private fun started() {
        // Stops the spinner and resets its rotation to 0 so the icon is not left tilted partway
        // through a turn.
        objectAnimator?.cancel()
        ellipsisAnimator?.cancel()
        binding.ivCaptionLoading.rotation = 0f
        binding.ivCaptionLoading.visibility = GONE
        binding.tvCaptionLoading.visibility = VISIBLE
        binding.tvCaptionLoading.text =
            context.resources.getString(R.string.fmt_ai_subtitles_setting_label_click_to_setup)

        // Timeline when no caption arrives: STARTED at t, listening at t+1s, no-content at t+2.5s,
        // and hidden at t+5.5s by the no-input timer. A caption at any point sets isReceived,
        // which stops the remaining steps.
        binding.tvCaptionLoading.postDelayed({
            if (!isReceived) {
                listening()
            }
        }, 1000)
    }

    /**
     * 开始在听了
     * */
    private fun listening() {
        binding.ivCaptionLoading.visibility = VISIBLE
        binding.tvCaptionLoading.visibility = VISIBLE
        binding.ivCaptionLoading.setImageResource(R.mipmap.fcr_volume_hear)
        binding.tvCaptionLoading.text =
            context.resources.getString(R.string.fmt_ai_subtitles_setting_label_listening)

        val text = binding.tvCaptionLoading.text.toString()
        dotsStartIndex = text.indexOf("...")
        if (dotsStartIndex != -1) {
            currentSpannableString = SpannableString(text)
        }

        // Restarts only the dot animation; the spinner stays stopped because the icon is now the
        // listening image.
        ellipsisAnimator?.start()

        binding.ivCaptionLoading.postDelayed({
            if (!isReceived) {
                showNoData()
                // Starts the 3 second hide timer, so a panel still showing no content disappears
                // on its own.
                startNoInputJob()
            }
        }, 1500) // 1.5秒后显示无数据
    }

    /**
     * 无数据
     * */
    private fun showNoData() {
        binding.tvCaptionLoading.text =
            context.resources.getString(R.string.fmt_ai_subtitles_setting_label_listening_no_content)
        // Shows the close button, which is needed to turn captions off from this state, and stops
        // the dot animation so the no-content text is left unchanged.
        binding.flCaptionLoadingClose.visibility = VISIBLE
        binding.ivCaptionLoading.isVisible = false
        ellipsisAnimator?.cancel()
    }

    /**
     * 开始有数据了 移除开启时动画
     * */
    private fun hidePrompt() {
        // Makes the panel visible again in case the hide timer had already hidden it, then swaps
        // the loading row for the caption content and stops both animations.
        visibility = VISIBLE
        binding.clCaption.visibility = VISIBLE
        binding.clCaptionLoading.visibility = GONE
        objectAnimator?.cancel()
        ellipsisAnimator?.cancel()
    }

    private fun initAnimator() {
        objectAnimator = ObjectAnimator.ofFloat(
            binding.ivCaptionLoading, "rotation", 0f, 360f
        ).apply {
            // Spins the loading icon one full turn every 800 ms, without end, at constant speed.
            duration = 800L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }

        initEllipsisAnimator()
    }

    private fun initEllipsisAnimator() {
        val text = binding.tvCaptionLoading.text.toString()
        dotsStartIndex = text.indexOf("...")
        // Without a "..." there is nothing to animate, so the animator stays null and later start
        // and cancel calls do nothing until cleanupAnimations resets the flag.
        if (dotsStartIndex == -1) {
            ellipsisAnimator = null
            return
        }

        currentSpannableString = SpannableString(text)

        // The animated value runs from 0 to 3 over 1200 ms, so each dot is highlighted for about
        // 400 ms; for example, 1.7 gives dot 1. Taking progress % 3 maps the final value 3.0 back
        // to dot 0.
        ellipsisAnimator = ValueAnimator.ofFloat(0f, 3f).apply {
            duration = 1200L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val currentDot = (progress % 3).toInt()
                if (currentDot != lastDotIndex) {
                    updateDotsAnimationOptimized(currentDot)
                    lastDotIndex = currentDot
                }
            }
        }
    }

    private fun updateDotsAnimationOptimized(currentDot: Int) {
        val spannable = currentSpannableString ?: return

        // Removes the previous size spans first so that they do not pile up on the same characters
        // each time the highlight moves.
        val spans = spannable.getSpans(0, spannable.length, AbsoluteSizeSpan::class.java)
        for (span in spans) {
            spannable.removeSpan(span)
        }

        for (i in 0 until 3) {
            val dotIndex = dotsStartIndex + i
            val sizeMultiplier = if (i == currentDot) 1.5f else 1.0f
            // Sizes are absolute pixels: 20 × 1.5 = 30 px for normal dots and 20 × 1.5 × 1.5 = 45
            // px for the highlighted one.
            val dotSize = (20 * 1.5f * sizeMultiplier).toInt()

            spannable.setSpan(
                AbsoluteSizeSpan(dotSize),
                dotIndex,
                dotIndex + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Reassigns the text only when the TextView is not already showing this spannable
        // instance.
        if (binding.tvCaptionLoading.text != spannable) {
            binding.tvCaptionLoading.text = spannable
        }
    }

    private fun cleanupAnimations() {
        objectAnimator?.cancel()
        ellipsisAnimator?.cancel()
        objectAnimator = null
        ellipsisAnimator = null
        currentSpannableString = null
        // Clearing the flag and lastDotIndex lets the next starting() rebuild both animators from
        // fresh text and redraw the dots on their first frame.
        isAnimatorInitialized = false
        lastDotIndex = -1
    }

    /**
     * Left empty, so a drag released inside the parent leaves the panel where it was dropped; only
     * the collapse cases in onTouchEvent move it.
     */
    override fun moveToEdge() {
    }

    /**
     * Undoes every registration made in init and initObserver, and cancels the hide timer so it
     * cannot change visibility after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopNoInputJob()
        FcrMessageBus.get("msg_id_room_main_tag").removeObserver("update_subtitle_width",messageObserver)
        FcrMessageBus.get(mRoomId).removeObserver("open_or_close_caption", captionObserver)
        roomControl?.sttControl?.removeObserver(sttObserver)
        roomControl?.privilegeControl?.removeObserver(privilegeObserver)
        cleanupAnimations()
    }

    /**
     * Restarts the hide timer first, so the panel hides 3 seconds after the most recent caption;
     * setting isReceived then cancels any pending listening or no-content step.
     */
    fun fillCaption(transcription: FcrRealtimeTranscription.FcrTranscription) {
        startNoInputJob()
        isReceived = true
        hidePrompt()
        val user = roomControl?.userControl?.getUser(transcription.userId)
        // With no avatar URL, the panel shows initials on a color card derived from the user name;
        // otherwise Glide loads the image and the initials card is hidden.
        if (user == null || user.avatar.isNullOrEmpty()) {
            binding.ivAvatar.visibility = GONE
            binding.cvCaptionAvatarIcon.visibility = VISIBLE
            user?.userName?.let {
                it.generateAvatarColor(resources)?.let { color ->
                    binding.cvCaptionAvatarIcon.setCardBackgroundColor(
                        Color.parseColor(color)
                    )
                }
            }
            binding.tvCaptionAvatar.text = user?.userName?.let {
                it.generateAvatar()
            }
        } else {
            binding.cvCaptionAvatarIcon.visibility = GONE
            binding.ivAvatar.visibility = VISIBLE
            Glide.with(context).load(user.avatar).into(binding.ivAvatar)
        }
        binding.tvAvatarName.text = user?.userName
        binding.tvCaptionContext.text = transcription.sourceText
        binding.tvCaptionContextTranslate.text = transcription.translationText
        // Translation on and bilingual shows both lines. Translation on but not bilingual shows a
        // single line in the translation view, filled with sourceText. Translation off shows only
        // the source line.
        if(viewModel?.isCaptionTranslationEnabled() == true){
            if(viewModel?.getCaptionBilingualism() == true){
                binding.tvCaptionContextTranslate.isVisible = true
                binding.tvCaptionContext.isVisible = true
            }else{
                binding.tvCaptionContextTranslate.text = transcription.sourceText
                binding.tvCaptionContextTranslate.isVisible = true
                binding.tvCaptionContext.isVisible = false
            }
        }else{
            binding.tvCaptionContextTranslate.isVisible = false
            binding.tvCaptionContext.isVisible = true
        }
    }

    fun initCaption() {
        LogX.i("FcrCaptionLayout  initCaption")
        // Both orientations keep the existing bottom margin and set no top margin; only the side
        // margins differ, 10 dp in portrait and 100 dp in landscape.
        val params = layoutParams as MarginLayoutParams
        if (FcrDeviceUtils.isPortrait(context)) {
            params.setMargins(10.dp.toInt(), 0, 10.dp.toInt(), params.bottomMargin)
            updateWidth(y + height)
        } else {
            params.setMargins(100.dp.toInt(), 0, 100.dp.toInt(), params.bottomMargin)
            // A place of 0 is always above the menu unless menuTopLocation is 0 or less, so in
            // landscape the width normally goes back to MATCH_PARENT.
            updateWidth(0F)
        }
        layoutParams = params
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        initCaption()
    }

    /*字幕与菜单重叠时，收窄字幕框宽度*/
    private fun updateWidth(place: Float) {
        // The cast assumes a ConstraintLayout parent. place is the panel's bottom edge; narrowing
        // applies only when that edge is at or below the menu's top. Example: on a 1080 px screen
        // with width 1060 and menuWidth 200, 1260 > 1080, so the width becomes 860.
        val params = layoutParams as ConstraintLayout.LayoutParams
        if (place.toInt() >= menuTopLocation){
            if (width + menuWidth > FcrDeviceUtils.getScreenWidth(context)){
                params.width = width - menuWidth
            }

        }else{
            params.width = LayoutParams.MATCH_PARENT
        }
        layoutParams = params
    }

    fun setClickListener(listener: () -> Unit) {
        this.clickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The gesture detector sees every event before the branches below, which read the start
        // point and the drag flags.
        gestureDetector.onTouchEvent(event)

        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isMoved = false
                isDragging = false
                // Stops the parent from taking over the gesture while the panel is being pressed
                // or dragged.
                parent.requestDisallowInterceptTouchEvent(true)
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val deltaX = event.rawX - initialTouchX
                val deltaY = event.rawY - initialTouchY
                // This is a squared distance, compared with clickThreshold without taking a square
                // root.
                val distance = deltaX * deltaX + deltaY * deltaY

                isDragging = false

                // Counts as a tap only on a release when the drag never passed the threshold and the final
                // offset is small; in that case the method returns early and the edge snapping
                // below is skipped.
                if (event.action == MotionEvent.ACTION_UP && !isMoved && distance < clickThreshold) {
                    performClick()
                    return true
                }

                parent.requestDisallowInterceptTouchEvent(false)

                // 边缘判断逻辑
                val parentView = parent as View
                // Collapses to the start edge when more than collapsedBoundaryDistance of the
                // panel lies past the parent's left side, and to the end edge likewise past its
                // right side.
                if (x + collapsedBoundaryDistance < 0) {
                    moveToStartEdgeCollapsed()
                } else if (x + width - collapsedBoundaryDistance > parentView.width) {
                    moveToEndEdgeCollapsed()
                } else {
                    moveToEdge()
                }

                true
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - initialTouchX
                val deltaY = event.rawY - initialTouchY

                // This method only ever clears isDragging; while it is false, a MOVE past the click
                // threshold marks the touch as moved, re-bases the start point from then on and
                // returns false.
                if (isDragging) {
                    if (!isMoved) {
                        val distance = deltaX * deltaX + deltaY * deltaY
                        if (distance > clickThreshold) {
                            isMoved = true
                        }
                    }

                    if (isMoved) {
                        updateWidth(y + height)
                        // Re-basing the start point after each move makes each deltaX and deltaY
                        // step relative to the previous event, not to the original touch-down.
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                        drag(deltaX, deltaY)
                    }

                    true
                } else {
                    if (!isMoved && (deltaX * deltaX + deltaY * deltaY > clickThreshold)) {
                        isMoved = true
                    }
                    if (isMoved) {
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                    }
                    false
                }
            }

            else -> false
        }
    }


}

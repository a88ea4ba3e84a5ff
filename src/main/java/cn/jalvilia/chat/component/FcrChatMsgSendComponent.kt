/*
 * Runs a room's chat input bar: a text editor with a live character counter, a send button guarded
 * by several room and target checks, a muted banner, a private-chat target strip with leave tips,
 * and a copy-to-clipboard bar for multi-select. Everything is driven by the chat room controller
 * that FcrChatManager returns for roomId. setRoomId, called from initView, subscribes to that
 * controller's state flows on mainCoroutineScope and restores its pending draft. The flows then
 * toggle views through setSendEnabled, setInputEnabled, setCopyToClipboardVisible,
 * setHidShowCopyView and changeUserLeaveTips, while edits write the draft back to the controller
 * and sends go through sendMessage.
 */
package cn.jalvilia.chat.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import cn.jalvilia.chat.FcrChatMemberListDialog
import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.data.FcrUserOffLineTipsLevel
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.chat.manager.IFcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatMsgSendComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager


import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 房间消息发送组件
 */
class FcrChatMsgSendComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
) : FcrBaseComponent(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this component
     * as soon as the instance is built.
     */
    private val binding = FcrChatMsgSendComponentBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Receives the tapped tvChatContent view and is invoked only from its click listener.
     */
    var onChatTextClickListener: ((View) -> Unit)? = null
    /**
     * Invoked with null right after a message has been handed to the controller and the editor
     * cleared.
     */
    var onSendMsgNotifier: ((Unit?) -> Unit)? = null
    /**
     * Used instead of the member list dialog when isShowBackUp is true.
     */
    var onChooseChatUserClickListener: (() -> Unit)? = null

    /**
     * Chooses the llChatToInfo click path and is set only through setIsShowBackUp.
     */
    private var isShowBackUp = false //是否显示回到群聊选项
    private var isShowMaxTxtTips = false //是否显示TxT长度校验错误 Tips
    private var isShowLeaveEnterTips = false //是否显示私聊对象进入或则离开TIPS

    /**
     * Latest selection from selectListStateFlow; its items are joined for the clipboard.
     */
    private var copyMsgList: List<FcrChatItemData>? = null

    /**
     * Key for every getChatRoomController lookup; it stays empty until setRoomId or initView
     * assigns it.
     */
    private var roomId = ""

    /**
     * One job per collected flow, so setRoomId can cancel the old collector before subscribing to
     * another room's controller.
     */
    private var toSomebodyTextJob: Job? = null
    private var privilegeTypeJob: Job? = null
    private var multiSelectJob: Job? = null
    private var selectListState: Job? = null
    private var offlineTipsJob: Job? = null

    /**
     * Resolved on first use rather than at construction.
     */
    private val chatManager: IFcrChatManager by lazy { FcrChatManager.getInstance() }

    /**
     * Assigned at the end of init and read by the keyboard helpers.
     */
    val imm: InputMethodManager

    init {
        // Sets the editor's max lines from the starting orientation; onConfigurationChanged
        // repeats this on rotation.
        adjustContentMaxLines(context.resources.configuration.orientation)

        // line input change listener
        binding.tvChatContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // This watcher can only reveal the send button, never hide it. Any length up to and
            // including MAX_LENGTH clears the error tip, so 200 characters clear it while 201
            // leave it.
            override fun afterTextChanged(editable: Editable?) {
                if (!editable.isNullOrEmpty()) {
                    binding.ivSend.visibility = View.VISIBLE
                }
                if (editable?.toString()?.length ?: 0 <= MAX_LENGTH) {
                    hideErrorTips()
                }
            }
        })

        binding.etChatContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Runs on every edit, including the setText from setRoomId and the clear after
            // sending.
            override fun afterTextChanged(s: Editable) {
                // Blank means empty or whitespace only, so a message of spaces keeps the send
                // button invisible; INVISIBLE keeps its space in the layout.
                if (s.isNotBlank()) {
                    binding.ivSend.visibility = View.VISIBLE
                } else {
                    binding.ivSend.visibility = View.INVISIBLE
                }
                updateCounterAndColor(s.length)
                // Line count at which the counter appears: 3 in portrait, 2 otherwise.
                val visibleLine = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    VISIBLE_LINE_PORTRAIT
                } else {
                    VISIBLE_LINE_LANDSCAPE
                }
                // layout is null before the first layout pass and then counts as zero lines.
                // Example: in portrait, a two-line text of 150 characters hides the counter, while
                // a third line or reaching 200 characters shows it.
                binding.tvChatMessageCount.visibility = if ((binding.etChatContent.layout?.lineCount ?: 0) >= visibleLine || s.length >= MAX_LENGTH) View.VISIBLE else View.GONE
                // Strictly below MAX_LENGTH here, unlike the tvChatContent watcher.
                if (s.length < MAX_LENGTH) {
                    hideErrorTips()
                }

                // Stores the draft on the room's controller so setRoomId can restore it; if no
                // controller exists for roomId, the store is skipped.
                chatManager.getChatRoomController(roomId)?.setPendingMessage(s.toString())
            }
        })

        // Checks run in order and each failing one returns before anything is sent: length, target
        // online, waiting-room group chat, connection, then target presence.
        binding.ivSend.setOnClickListener {
            val etContent = binding.etChatContent.text.toString()
            // Only the editor's text is sent, so only it is checked against the limit.
            if (etContent.length > MAX_LENGTH) {
                showErrorTips()
                return@setOnClickListener
            }

            // A missing controller or a value that is not a Boolean counts as offline, so the tap
            // only asks the controller to update its offline tips.
            val online = chatManager.getChatRoomController(roomId)?.chatTargetUserOnlineStateFlow?.value ?: false
            if (!online) {
                chatManager.getChatRoomController(roomId)?.updateOfflineTips()
                return@setOnClickListener
            }

            // 教室处于候课状态下选择大班群聊后不能发送消息，需要引导使用者切换私聊用户再进行发送
            if (FcrRoomControlManager.currentRoomMode == FcrRoomMode.ROOM_MODE_WAITING &&
                chatManager.getChatRoomController(roomId)?.chatTargetUserStateFlow?.value == null
            ) {
                FcrToast.normal(R.string.fmt_chat_private_hosts)
                return@setOnClickListener
            }

            // Only an explicit false blocks; a null value or a missing controller lets the tap
            // continue.
            if (chatManager.getChatRoomController(roomId)?.chatConnectionStateFlow?.value == false) {
                FcrToast.alarm(R.string.fmt_chat_tips_Networkconnect)
                return@setOnClickListener
            }

            // Inside apply, toString reads the Editable itself, so the message is captured before
            // clearChatContent empties it.
            binding.etChatContent.text?.apply {
                val msg = toString()
                val noTarget = chatManager.getChatRoomController(roomId)?.localUserNoTargetUserStateFlow?.value ?: false
                if (noTarget) {
                    LogX.i(TAG, "No target user!")
                } else {
                    chatManager.getChatRoomController(roomId)?.sendMessage(msg)
                    // Clearing goes through the editor watcher, which hides the send button,
                    // resets the counter and stores an empty draft.
                    clearChatContent()
                    onSendMsgNotifier?.invoke(null)
                }
            }
        }

        binding.tvChatContent.setOnClickListener {
            onChatTextClickListener?.invoke(it)
        }

        // When isShowBackUp is true, the tap goes to onChooseChatUserClickListener; otherwise a
        // member list dialog is built from the current provider and shown.
        binding.llChatToInfo.setOnClickListener {
            if (isShowBackUp) {
                onChooseChatUserClickListener?.invoke()
            } else {
                FcrChatMemberListDialog(context, provider).apply {
                    init()
                    show()
                }
            }
        }

        // Setting any click listener marks the view clickable, so taps on the muted banner are
        // consumed here and do not reach views below.
        binding.clChatForbiddenComponent.setOnClickListener {

        }

        binding.clChatCopyMsg.setOnClickListener {
            // Only an empty list returns here. Each item is written as its toString plus a
            // newline, and then multi-select is turned off on the controller.
            if (copyMsgList?.isEmpty() == true) return@setOnClickListener
            val copyList = StringBuilder()
            copyMsgList?.forEach {
                copyList.append("$it\n")
            }
            copyToClipboard(copyList.toString())
            chatManager.getChatRoomController(roomId)?.switchMultiSelectEnabled(false)
            FcrToast.normal(R.string.fmt_statusbar_status_coppied)
        }

        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Can be called repeatedly; each call rebinds all collectors to the controller for the new id.
     */
    fun setRoomId(roomId: String) {
        LogX.d(TAG, "set roomId :$roomId")
        this.roomId = roomId
        val chatRoomController = chatManager.getChatRoomController(roomId)

        toSomebodyTextJob?.cancel()
        // Pair of label text and a flag for whether the private-chat card is shown.
        toSomebodyTextJob = chatRoomController?.toSomebodyTextStateFlow?.onEach {
            binding.tvChatUser.text = it.first
            binding.cvChatPrivate.visibility = if (it.second) View.VISIBLE else View.GONE
        }?.launchIn(mainCoroutineScope)

        privilegeTypeJob?.cancel()
        privilegeTypeJob = chatRoomController?.privilegeTypeStateFlow?.onEach {
            setSendEnabled(it)
        }?.launchIn(mainCoroutineScope)

        multiSelectJob?.cancel()
        // Turning multi-select on disables typing and shows the copy bar; turning it off does the
        // opposite.
        multiSelectJob = chatRoomController?.isMultiSelectEnabledFlow()?.onEach {
            setInputEnabled(!it)
            setCopyToClipboardVisible(it)
        }?.launchIn(mainCoroutineScope)

        selectListState?.cancel()
        selectListState = chatRoomController?.selectListStateFlow?.onEach {
            copyMsgList = it.data
            setHidShowCopyView(it.data)
        }?.launchIn(mainCoroutineScope)

        offlineTipsJob?.cancel()
        // Pair of enable flag and tip level, passed straight to changeUserLeaveTips.
        offlineTipsJob = chatManager.getChatRoomController(roomId)?.chatTargetUserOfflineTipsStateFlow?.onEach {
            changeUserLeaveTips(it.first, it.second)
        }?.launchIn(mainCoroutineScope)

        // Restores the saved draft into both text views. Setting the editor text re-runs its
        // watcher, which writes the same draft back.
        chatManager.getChatRoomController(roomId)?.getPendingMessage()?.let {
            binding.etChatContent.setText(it)
            binding.tvChatContent.text = it
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        adjustContentMaxLines(newConfig?.orientation)
    }

    /**
     * A null or non-portrait orientation gets MAX_HORIZON_LINE (2 lines); portrait gets 8.
     */
    private fun adjustContentMaxLines(orientation: Int?) {
        if (orientation == null || orientation != Configuration.ORIENTATION_PORTRAIT) {
            binding.etChatContent.maxLines = MAX_HORIZON_LINE
        } else {
            binding.etChatContent.maxLines = MAX_VERTICAL_LINE
        }
    }

    /**
     * setRoomId always runs afterwards; a null room id is only logged, and the previous roomId is
     * reused.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        provider.roomInfo?.roomId?.let {
            roomId = it
        } ?: kotlin.run {
            LogX.e(TAG, "initView: roomId is null")
        }
        setRoomId(roomId)
    }

    /**
     * 根据输入内容更新字符计数和颜色
     * @param currentLength 当前输入框中的字符长度
     */
    private fun updateCounterAndColor(currentLength: Int) {
        // Builds "<length> / 200"; for example, 45 gives "45 / 200", with the digits at indices 0
        // to 2 exclusive.
        val maxLengthText = "/ $MAX_LENGTH" // 注意增加了一个空格用于分隔
        val currentLengthText = SpannableString("$currentLength $maxLengthText")

        // 当输入长度超过或等于最大长度时，改变部分文本颜色和样式
        if (currentLength >= MAX_LENGTH) {
            // From MAX_LENGTH up, the digits turn red and bold; for 200 the spans cover indices 0
            // to 3 of "200 / 200".
            currentLengthText.apply {
                // 设置当前输入长度部分的颜色为红色
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_red6)),
                    0,
                    currentLength.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 设置当前输入长度部分为加粗
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    currentLength.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // 确保 "/ 200" 部分始终为原始颜色
        currentLengthText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext1)),
            currentLength.toString().length,
            currentLengthText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvChatMessageCount.text = currentLengthText
    }

    /**
     * set line input error tips show
     */
    private fun showErrorTips() {
        // Paints the shared tip container red and slides the length error in; it is called only
        // from the send click when content exceeds MAX_LENGTH.
        binding.clChatLeaveTips.setBackgroundColor(ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_red5))
        val animation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.fcr_members_fragment_in)
        binding.tvChatTips.startAnimation(animation)
        binding.tvChatTips.visibility = VISIBLE
        isShowMaxTxtTips = true
    }

    /**
     * set line input error tips hide
     */
    private fun hideErrorTips() {
        // Resets the shared tip container to transparent and slides the text out. It runs on many
        // edits, so the out animation replays even when the tip is already hidden.
        binding.clChatLeaveTips.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        val animation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.fcr_members_fragment_out)
        binding.tvChatTips.startAnimation(animation)
        binding.tvChatTips.visibility = GONE
        isShowMaxTxtTips = false
    }

    /**
     * 回到群聊，用户离开私聊对象提示接口
     */
    private fun changeUserLeaveTips(enable: Boolean, typeLevel: FcrUserOffLineTipsLevel) {
        // Shown tips slide in and pick a background by level. textColor is always the white
        // colour, and a level outside the three listed keeps the previous background.
        if (enable) {
            val animation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.fcr_members_fragment_in)
            binding.clChatLeaveTips.startAnimation(animation)
            binding.clChatLeaveTips.visibility = VISIBLE

            binding.tvChatCopyMsg.setTextColor(context.resources.getColor(R.color.fcr_ui_scene_white10))
            binding.ivChatLeave.imageTintList = ColorStateList.valueOf(context.resources.getColor(R.color.fcr_ui_scene_white10))
            var textColor = context.resources.getColor(R.color.fcr_ui_scene_white10)
            when (typeLevel) {
                FcrUserOffLineTipsLevel.TIPS_NORMAL -> {
                    binding.llChatPrivateTips.background = AppCompatResources.getDrawable(context, R.drawable.fcr_chat_private_notice)
                }

                FcrUserOffLineTipsLevel.TIPS_YELLOW -> {
                    binding.llChatPrivateTips.background = AppCompatResources.getDrawable(context, R.drawable.fcr_chat_private_yello)
                }

                FcrUserOffLineTipsLevel.TIPS_RED -> {
                    binding.llChatPrivateTips.background = AppCompatResources.getDrawable(context, R.drawable.fcr_chat_send_tips_bg)
                }

                else -> {}
            }

            // An absent target, or one that is not AgoraBaseUserInfo, yields an empty name and a
            // zero-length span.
            val userName = chatManager.getChatRoomController(roomId)?.chatTargetUserStateFlow?.value?.userName ?: ""
            var subStringLast = 0
            // Names whose trimmed length exceeds 10 are cut to 9 characters plus "...", and the
            // bold span covers those 9. For example, "Christopher" (11) becomes "Christoph..."
            // with indices 0 to 9 bold, while "Li Lei" (6) stays whole with 0 to 6 bold.
            val name = if (userName.trim().length > USER_NAME_SUBSTRING_LENGTH) {
                subStringLast = USER_NAME_SUBSTRING_LAST_LENGTH
                "${userName.trim().substring(0, USER_NAME_SUBSTRING_LAST_LENGTH)}..."
            } else {
                subStringLast = userName.trim().length
                userName
            }
            val tips = context.resources.getString(R.string.fmt_chat_private_tips)
            // The name and the localized tip are joined with one space.
            val tipsValue = "$name $tips"

            val spannable = SpannableString(tipsValue) // 创建可变文本
            // 设置字体，大小，颜色
            val span = TextAppearanceSpan(
                null, // 字体族
                Typeface.BOLD,
                context.resources.getDimensionPixelOffset(R.dimen.sp_13),
                ColorStateList.valueOf(context.resources.getColor(R.color.fcr_ui_scene_white10)),
                null // 链接颜色
            )
            // Exclusive on both ends, so text inserted at the span edges would not take the bold
            // style.
            spannable.setSpan(span, 0, subStringLast, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvChatPrivateTipes.text = spannable
            binding.tvChatPrivateTipes.setTextColor(textColor)
        } else {
            // Disabling slides the strip out and hides it, leaving the last styling in place for
            // the next show.
            val animation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.fcr_members_fragment_out)
            binding.clChatLeaveTips.startAnimation(animation)
            binding.clChatLeaveTips.visibility = GONE
        }
    }

    /**
     * 显示私聊对象进入提示
     */
    private fun showEnterTips() {
        // Uses the same name formatting as changeUserLeaveTips, but in the dark text colour with a
        // fixed yellow background and tint.
        chatManager.getChatRoomController(roomId)?.chatTargetUserStateFlow?.value?.let {
            it.userName?.let { name ->
                setTipValue(name, ContextCompat.getColor(context, R.color.fcr_ui_scene_black8))
            }
        }

        binding.viewChatSend.setBackgroundColor(ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_yellow6))
        binding.llChatPrivateTips.background = AppCompatResources.getDrawable(context, R.drawable.fcr_chat_private_yello)
        binding.ivChatLeave.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_yellow6))

        isShowLeaveEnterTips = true
    }

    /**
     * Shares the truncation rule with changeUserLeaveTips: a trimmed length above 10 becomes 9
     * characters plus "...", with the bold span over those 9. The caller chooses the colour for
     * both the span and the whole text.
     */
    private fun setTipValue(value: String, textColor: Int) {
        LogX.i(TAG, "$roomId  ")
        var subStringLast = 0
        val name = if (value.trim().length > USER_NAME_SUBSTRING_LENGTH) {
            subStringLast = USER_NAME_SUBSTRING_LAST_LENGTH
            "${value.trim().substring(0, USER_NAME_SUBSTRING_LAST_LENGTH)}..."
        } else {
            subStringLast = value.trim().length
            value
        }
        val tips = context.resources.getString(R.string.fmt_chat_private_tips)
        val tipsValue = "$name $tips"

        val spannable = SpannableString(tipsValue) // 创建可变文本
        // 设置字体，大小，颜色
        val span = TextAppearanceSpan(
            null, // 字体族
            Typeface.BOLD,
            context.resources.getDimensionPixelOffset(R.dimen.sp_13),
            ColorStateList.valueOf(textColor),
            null // 链接颜色
        )
        spannable.setSpan(span, 0, subStringLast, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvChatPrivateTipes.text = spannable
        binding.tvChatPrivateTipes.setTextColor(textColor)
    }

    /**
     * 修改发送消息的位置和按钮状态(1.修改“文字输入框”，“点击键盘框”显示隐藏；2.修改“禁言框”，显示隐藏)
     * @param chatPermission 禁言状态类型
     */
    private fun setSendEnabled(chatPermission: FcrChatPrivilegeType) {
        // Only ALLOW_SEND_MESSAGE enables the input row; every other type shows the muted banner
        // instead.
        val enable =
            chatPermission == FcrChatPrivilegeType.ALLOW_SEND_MESSAGE
        binding.clChatSendComponent.visibility = if (enable) View.VISIBLE else View.GONE
        binding.clChatForbiddenComponent.visibility = if (!enable) View.VISIBLE else View.GONE

        if (!enable) {
            // Room-wide muting gets the mute-all text; any other disallowed type gets the
            // individual muted text.
            val tips = if (chatPermission == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM) {
                R.string.fmt_chat_button_muteall
            } else {
                R.string.fmt_chat_toast_muted_in_chat
            }
            binding.tvChatForbidden.text = context.resources.getString(tips)
        }
        setKeyboardVisible(binding.etChatContent, enable)
    }

    /**
     * After a 300 ms delay the keyboard is hidden if visible is false; a true value launches the
     * coroutine but does nothing.
     */
    private fun setKeyboardVisible(view: EditText, visible: Boolean) {
        mainCoroutineScope.launch {
            delay(300)
            if (!visible) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * 修改文本输入框“输入内容”的状态
     */
    fun setInputEnabled(enabled: Boolean) {
        // Disabled mode shows tvChatContent in place of the editor. INVISIBLE keeps the editor's
        // space, and focus and keyboard are dropped.
        binding.etChatContent.isEnabled = enabled
        binding.tvChatContent.visibility = if (!enabled) View.VISIBLE else View.GONE
        if (enabled) {
            binding.etChatContent.visibility = View.VISIBLE
            // Re-enabling puts the cursor after the last character.
            binding.etChatContent.setSelection(binding.etChatContent.text?.length ?: 0)
        } else {
            binding.tvChatContent.text = binding.etChatContent.text?.toString()
            binding.etChatContent.visibility = View.INVISIBLE
            binding.etChatContent.clearFocus()
            hideKeyboard()
        }
    }

    /**
     * 文本输入框获取焦点,同时手动拉起键盘
     */
    fun requestEditorFocus() {
        // Focus comes first because showSoftInput targets the focused editor.
        binding.etChatContent.requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        imm.showSoftInput(binding.etChatContent, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        imm.hideSoftInputFromWindow(binding.etChatContent.windowToken, 0)
    }

    /**
     * 设置点击私聊对象区域时的行为
     * @param back true:回调选择聊天用户监听，false:弹出成员列表
     */
    fun setIsShowBackUp(back: Boolean) {
        this.isShowBackUp = back
    }

    /**
     * 清空文本输入框的内容
     */
    private fun clearChatContent() {
        binding.etChatContent.setText("") // 清空整个EditText的内容
    }


    /**
     * 根据消息列表控制复制到剪切板视图
     */
    private fun setHidShowCopyView(list: List<FcrChatItemData>?) {
        // A null list changes no views. 50 or more items show the formatted limit text at full
        // opacity, an empty list shows the default text at half opacity, and 1 to 49 items show
        // the default text at full opacity.
        this.copyMsgList = list
        val defaultCopyText = context.resources.getString(R.string.fmt_chat_copy_to_clipboard)
        when {
            // 消息列表不为空
            copyMsgList != null -> {
                // 消息列表大于等于50条
                if (copyMsgList!!.size >= MAX_COPY_MSG) {
                    val copyTips = context.resources.getString(R.string.fmt_send_msg_max_length)
                    // The format string receives MAX_COPY_MSG, so the label states the limit of
                    // 50.
                    binding.tvChatCopyMsg.text = String.format(copyTips, MAX_COPY_MSG)
                    binding.cvChatMsgCopy.alpha = 1.0f
                }
                // 消息列表为空（0条）
                else if (copyMsgList!!.isEmpty()) {
                    binding.tvChatCopyMsg.text = defaultCopyText
                    binding.cvChatMsgCopy.alpha = 0.5f
                }
                // 消息列表在 0 和 50 条之间
                else {
                    binding.tvChatCopyMsg.text = defaultCopyText
                    binding.cvChatMsgCopy.alpha = 1.0f
                }
            }
        }
    }

    /**
     * 控制“复制到剪切板”按钮显示和隐藏
     * @param isVisible true:显示，false:隐藏
     */
    fun setCopyToClipboardVisible(isVisible: Boolean) {
        // Hiding also resets the label, so the next showing starts from the default text until a
        // selection update arrives.
        if (isVisible) {
            binding.clChatCopyMsg.visibility = View.VISIBLE
        } else {
            binding.clChatCopyMsg.visibility = View.GONE
            binding.tvChatCopyMsg.text = context.resources.getString(R.string.fmt_chat_copy_to_clipboard)
        }
    }

    /**
     * 复制文本到剪切板
     * @param text 需要复制的内容
     * @param label 剪辑板的标签,一般用来描述被复制内容/来源
     */
    private fun copyToClipboard(text: String, label: String = "copy_msg") {
        // Replaces the primary clip with a plain-text item carrying the given label.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建一个新的纯文本数据类，将文本放进去。第一个参数的label是数据的一个简单描述
        val clip = ClipData.newPlainText(label, text)
        // 将剪辑数据对象放进剪辑板中
        clipboard.setPrimaryClip(clip)
    }

    companion object {
        /**
         * Limit used by the counter, the error tip and the send check.
         */
        private const val MAX_LENGTH = 200 // 最大字符串长度
        /**
         * Selection size at which the copy bar switches to the limit text; it also fills that
         * text's format string.
         */
        const val MAX_COPY_MSG = 50 // 复制消息最大条数
        /**
         * Editor max lines in portrait versus any other orientation.
         */
        private const val MAX_VERTICAL_LINE = 8
        private const val MAX_HORIZON_LINE = 2
        /**
         * Line counts at which the counter becomes visible.
         */
        private const val VISIBLE_LINE_PORTRAIT = 3
        private const val VISIBLE_LINE_LANDSCAPE = 2
        /**
         * Names longer than the first value are cut to the second value plus "...".
         */
        private const val USER_NAME_SUBSTRING_LENGTH = 10
        private const val USER_NAME_SUBSTRING_LAST_LENGTH = 9
        private const val TAG = "FcrChatMsgSendComponent"
    }
}

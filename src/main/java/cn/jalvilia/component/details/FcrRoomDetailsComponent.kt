/*
 * Shows a room's details panel: ID, name, password, invite link, lock, live-streaming and
 * local-recording rows, and elapsed meeting time. initView reads the room state once through the
 * provider and registers three observers that re-read that state when the lock, live-streaming or
 * client-recording status changes. Copy buttons put single values, or a whole invitation text, on
 * the system clipboard and show a toast. A one-second timer refreshes the elapsed time. release
 * cancels the timer and removes the same observer instances, so it must come after initView.
 */
package cn.jalvilia.component.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.scene.provider.FcrUILiveProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomDetailsComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.utils.FcrTimeUtils
import cn.jalvilia.utils.FcrTimerTask
import cn.jalvilia.utils.TimeFormatUtils

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.observer.FcrMainRoomObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class FcrRoomDetailsComponent : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle)

    /**
     * Inflating with attachToParent true makes the layout a child of this view as soon as the
     * component is constructed, before initView runs.
     */
    internal val binding: FcrRoomDetailsComponentBinding =
        FcrRoomDetailsComponentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Created by startTicker and cancelled in release; it stays null if initView never ran.
     */
    private var timerTask: FcrTimerTask? = null
    /**
     * Built at the end of initRoomLocked; until then onRoomLockedUpdate calls do nothing because
     * of the safe calls.
     */
    private var lockAnimator: LayoutHeightAnimator? = null

    /**
     * Set once in addObservers; release must remove the room event listener under this same key.
     */
    private var roomId = ""

    /**
     * addObservers runs first because it sets roomId, which setRoomDetails and the room-ID
     * fallback in getCopyRoomId read later.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        addObservers()
        initRoomLocked()
        updateLiveStreamState()
        updateLocalRecordingState()
        startTicker()
        setRoomDetails()
        setOnClickListeners()
    }


    // 1. 会议号复制：优先从房间属性中获取会议号，获取不到使用房间号
    private fun getCopyRoomId(): String {
        // A "meetingId" room property such as 987654321 is returned as its string; with no
        // property, or no room control, the plain roomId is used.
        return provider.baseRoomControl?.roomProperties?.get("meetingId")?.toString() ?: roomId
    }

    private fun addObservers() {
        // An empty string is used when roomInfo is missing, and that empty key is also used for
        // the event listener.
        roomId = provider.roomInfo?.roomId ?: ""
        provider.baseRoomControl?.privilegeControl?.addObserver(privilegeControlObserver)
        provider.baseRoomControl?.addObserver(roomObserver)
        FcrRoomEventManager.addListener(roomId, roomEventListener)
    }

    override fun release() {
        super.release()
        // Observers are removed as the same object instances that addObservers registered;
        // removing fresh instances would not match them.
        timerTask?.cancel()
        provider.baseRoomControl?.privilegeControl?.removeObserver(privilegeControlObserver)
        provider.baseRoomControl?.removeObserver(roomObserver)
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
    }

    // 定时刷新入会时间
    private fun startTicker() {
        // Each tick runs setTime on mainCoroutineScope, so the duration label is updated on the scope's
        // thread every second.
        timerTask = FcrTimerTask.startTimerTask(
            period = 1.toDuration(DurationUnit.SECONDS),
            coroutineScope = mainCoroutineScope
        ) {
            setTime()
        }
    }

    private fun setRoomDetails() {
        // chunked(3) groups digits for reading: "123456789" becomes "123 456 789" and "1234"
        // becomes "123 4". A meetingId property then overwrites this text without grouping.
        binding.tvRoomId.text = roomId.chunked(3).joinToString(" ") // 房间ID

        // 会议号：优先使用会议号，获取不到使用房间号
        provider.baseRoomControl?.roomProperties?.get("meetingId")?.let {
            binding.tvRoomId.text = it.toString()
        }
        // realName shortens names longer than 20 characters.
        binding.tvRoomName.text = realName(provider.roomInfo?.roomName) // 房间名称
        val password = provider.roomInfo?.password
        // The password row and its divider are only made visible here and never hidden, so a room
        // without a password keeps the layout's own visibility.
        if (!password.isNullOrEmpty()) {
            binding.tvRoomPassword.text = password                          // 房间密码
            binding.llMeetingPassword.isVisible = true
            binding.viewPasswordLine.isVisible = true                       // 密码分割线
        }

        binding.llInvitedLink.isVisible = getInvitedLink().isNotEmpty() // 邀请链接
        binding.tvInvitedLink.text = getInvitedLink()                   // 邀请链接
    }

    private fun getInvitedLink(): String {
        return provider.roomInfo?.inviteLink ?: ""
    }

    // 初始化全体锁定
    private fun initRoomLocked() {
        val isMeetingLocked = isMeetingLocked()
        // Unlock is allowed if any local permission entry carries the ROOM_UNLOCK action; a
        // missing control or list counts as not allowed.
        val unlockAllowed = provider.baseRoomControl?.privilegeControl?.allLocalUserPermissionInfo?.any {
            it.info?.action == FcrPermissionAction.ROOM_UNLOCK
        } ?: false
        // 全体锁定
        binding.flRoomLock.isVisible = isMeetingLocked

        if (unlockAllowed) {
            // 有解锁权限
            binding.tvUnlock.isVisible = true
            binding.ivLocked.isVisible = false
        } else {
            // 无解锁权限
            binding.tvUnlock.isVisible = false
            binding.ivLocked.isVisible = true
        }

        binding.tvUnlock.setOnClickListener {
            onClickUnlock()
        }

        // The expanded height is a fixed dimension resource, so expand always animates to this
        // height and not to the content's measured height.
        lockAnimator = LayoutHeightAnimator(
            binding.flRoomLock,
            context.resources.getDimensionPixelSize(R.dimen.fcr_room_details_unlock_layout_wrapper_h)
        )
    }

    // 本地录制状态展示
    private fun updateLocalRecordingState() {
        // With no room control the flag defaults to false, so the recording row is hidden.
        val started = provider.baseRoomControl?.isClientRecordingInUse ?: false
        binding.flLocalRecording.isVisible = started
    }

    // 直播时，显示正在直播，有权限时显示停止直播
    private fun updateLiveStreamState() {
        // A missing ability control counts as supported; only an explicit false hides the live row
        // and skips the permission checks.
        val isSupport = provider.roomControl?.abilityControl?.isAbilitySupported(FcrAbility.LIVE) ?: true
        if (!isSupport) {
            binding.flLiveLock.isVisible = false
            return
        }
        // Both permission flags default to false when the control or entry is absent, so the stop
        // and copy buttons stay hidden.
        val isStopLive = provider.roomControl
            ?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.LIVE_STOP)
            ?.enable ?: false
        binding.tvStopLive.isVisible = isStopLive

        // 是否允许复制直播链接
        val isCopyLive = provider.roomControl
            ?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.LIVE_GET_LINK)
            ?.enable ?: false
        binding.ivLiveCopyId.isVisible = isCopyLive

        val state = provider.baseRoomControl?.liveStreamingState
        // Only STARTED shows the row; every other state, or a null state, hides it whatever the
        // permissions.
        if (state == FcrLiveStreamingState.STARTED) {
            binding.flLiveLock.isVisible = true
            binding.tvLiveValue.text = resources.getString(R.string.fmt_broadcast_text_copyurl)
        } else {
            binding.flLiveLock.isVisible = false
        }
    }

    // 将全体锁定状态更新到 UI
    private fun onRoomLockedUpdate() {
        // The current security info is read again instead of using the event's payload, so the
        // animation always follows the stored lock state.
        val locked = isMeetingLocked()
        if (locked) {
            lockAnimator?.expand()
        } else {
            lockAnimator?.collapse()
        }
    }

    private fun isMeetingLocked(): Boolean {
        // With no privilege control or no LOCKED_ROOM entry, the room counts as unlocked.
        return provider.baseRoomControl?.privilegeControl
            ?.getSecurityInfo(FcrSecurityAction.LOCKED_ROOM)
            ?.enable ?: false
    }

    private fun setOnClickListeners() {
        binding.ivLiveCopyId.setOnClickListener { copyLiveLink() }
        binding.ivCopyRoomId.setOnClickListener { copyRoomId() }
        binding.ivCopyRoomPassword.setOnClickListener { copyRoomPassword() }
        binding.ivCopyInvitedLink.setOnClickListener { copyInvitedLink() }
        binding.tvCopyDetails.setOnClickListener { copyRoomDetails() }
        binding.tvShareToOthers.setOnClickListener { /*Not implemented*/ }
        binding.tvStopLive.setOnClickListener {
            // The row is hidden only through this callback, and roomObserver may also refresh it
            // when the streaming state changes.
            FcrUILiveProvider.stopLive(context, provider) {
                binding.flLiveLock.isVisible = false
            }
        }
    }

    private fun copyLiveLink() {
        val liveLink = provider.baseRoomControl?.liveStreamingConfig?.pullStreamingUrl
        // With no pull URL nothing is copied and no toast appears.
        if (liveLink != null) {
            copyToClipboard(liveLink, "liveLink")
            FcrToast.normal(R.string.fmt_statusbar_status_coppied)
        }
    }

    private fun copyRoomId() {
        copyToClipboard(getCopyRoomId(), "roomId")
        FcrToast.normal(R.string.fmt_information_tips_beencopied)
    }

    private fun copyRoomPassword() {
        // A null password copies an empty string but still shows the copied toast.
        val roomPassword = provider.roomInfo?.password ?: ""
        copyToClipboard(roomPassword, "roomPassword")
        FcrToast.normal(R.string.fmt_uimanager_tips_passwordcopied)
    }

    private fun copyInvitedLink() {
        copyToClipboard(getInvitedLink(), "invitedLink")
        FcrToast.normal(R.string.fmt_statusbar_status_coppied)
    }

    private fun copyRoomDetails() {
        val userName = provider.baseRoomControl?.userControl?.localUser?.userName
        val roomName = provider.roomInfo?.roomName
        val inviteLink = provider.roomInfo?.inviteLink
        val roomPassword = provider.roomControl?.roomInfo?.password

        // Each part is built from a format resource; invitation, topic, link and password parts
        // end in "\n", while empty optional parts add no line at all.
        val invitation = "${String.format(resources.getString(R.string.fmt_link_invitation), userName)}\n"
        val topic = "${String.format(resources.getString(R.string.fmt_link_invitation_topic), roomName)}\n"

        // 有邀请链接时，显示文案
        val link = if (inviteLink.isNullOrEmpty()) {
            ""
        } else {
            "${String.format(resources.getString(R.string.fmt_link_invitation_link), inviteLink)}\n"
        }
        // 1. 会议号复制：优先从房间属性中获取会议号，获取不到使用房间号
        val id = String.format(resources.getString(R.string.fmt_link_invitation_id), getCopyRoomId())

        // 有密码时，显示文案
        val pwd = if (roomPassword.isNullOrEmpty()) {
            ""
        } else {
            "${String.format(resources.getString(R.string.fmt_link_invitation_password), roomPassword)}\n"
        }

        // 有开始结束时间时，显示文案
        val time = if (getRoomTime().isEmpty()) {
            ""
        } else {
            String.format(resources.getString(R.string.fmt_link_invitation_time), getRoomTime())
        }

        // The ID part gets its newline here because its formatted string has none, and the time
        // part comes last with no trailing newline.
        val expectedString = invitation + topic + link + id + "\n" + pwd + time
        copyToClipboard(expectedString, "roomDetails")
        FcrToast.normal(R.string.fmt_statusbar_status_coppied)
    }

    private fun copyToClipboard(text: String, label: String? = null) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboardManager.setPrimaryClip(clip)
    }

    private fun onClickUnlock() {
        // Passing false lifts the lock for participants; only the success callback shows a toast.
        provider.baseRoomControl?.privilegeControl?.enableLockedRoom(
            false,
            arrayOf(FcrTargetUserType.PARTICIPANT),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    FcrToast.normal(R.string.fmt_toolbar_tips_details_unlock_meeting)
                }
            }
        )
    }

    @SuppressLint("SimpleDateFormat")
    private fun getRoomTime(): String {
        // An empty result means "no schedule line". It is returned when the schedule, start time
        // or duration is missing, or when the duration is zero.
        val schedule = provider.baseRoomControl?.roomSchedule ?: return ""
        val dateSdf = SimpleDateFormat("yyyy/MM/dd")
        val timeSdf = SimpleDateFormat("HH:mm")

        // The start time and the duration are both in seconds and are multiplied by 1000 to get
        // the milliseconds that SimpleDateFormat expects.
        val startTime = (schedule.startTime ?: return "") * 1000
        val duration = schedule.duration ?: return ""
        if (duration == 0L) return ""

        val startDate = dateSdf.format(startTime)
        val startTimeStr = timeSdf.format(startTime)
        val endTime = startTime + duration * 1000
        val endDate = dateSdf.format(endTime)
        val endTimeStr = timeSdf.format(endTime)

        // Worked example: a 23:30 start with a duration of 1800 ends at 00:00 on the next day, so
        // the dates differ and both are printed. A 09:00 start with 3600 gives "date 09:00 -
        // 10:00".
        return if (startDate == endDate) {
            "$startDate $startTimeStr - $endTimeStr"
        } else {
            "$startDate $startTimeStr - $endDate $endTimeStr"
        }
    }

    /**
     * Only security updates are handled; permission changes leave the unlock button as
     * initRoomLocked set it.
     */
    private val privilegeControlObserver: FcrPrivilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {

        }

        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {

        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            // Other security actions are ignored, so only changes to the room lock trigger the
            // animation.
            if (event.securityInfo.info.action == FcrSecurityAction.LOCKED_ROOM) {
                onRoomLockedUpdate()
            }
        }
    }

    private val roomObserver = object : FcrMainRoomObserver {
        override fun onLiveStreamingStateUpdated(
            roomId: String,
            state: FcrLiveStreamingState,
            url: String,
            reason: FcrLiveStreamingStateUpdatedReason?
        ) {
            // The callback arguments are ignored; updateLiveStreamState reads the state and
            // permissions again from the room control.
            updateLiveStreamState()
        }
    }

    private val roomEventListener = object : FcrRoomEventListener {
        override fun onClientRecordingChanged(
            action: FcrRoomEventListener.ClientRecordingAction,
            data: FcrRoomEventListener.ClientRecordingEventData
        ) {
            // The action and data are ignored; the recording flag is read again from the room
            // control.
            updateLocalRecordingState()
        }
    }

    // 设置时间
    private fun setTime() {
        // 已入会时长
        val duration = System.currentTimeMillis() - FcrTimeUtils.getJoinRoomTime()
        binding.tvScheduleDuration.text = TimeFormatUtils.formatElapsedDuration(context, duration)
    }


    /**
     * Null passes through unchanged, and a text of exactly maxSize characters is kept whole. A
     * 25-character text keeps its first 20 characters plus "...", giving 23.
     */
    private fun realName(roomId: String?, maxSize: Int = 20): String? {
        return when {
            roomId == null -> roomId
            roomId.length > maxSize -> roomId.substring(0, maxSize) + "..."
            else -> roomId
        }
    }

    // 全体锁定动画
    class LayoutHeightAnimator(
        private val viewGroup: ViewGroup,
        private val height: Int,
        val duration: Long = 300
    ) {
        // 折叠
        fun collapse() {
            // The collapse always starts from the full configured height, whatever height the view
            // has at that moment.
            val anim = ValueAnimator.ofInt(height, 0)
            anim.duration = duration
            animateHeight(viewGroup, anim)
        }

        // 展开
        fun expand() {
            val anim = ValueAnimator.ofInt(0, height)
            anim.duration = duration
            animateHeight(viewGroup, anim)
        }

        /**
         * Each frame writes the animated value into layoutParams and assigns them back, which asks
         * for a new layout at that height. Every call adds listeners to a new animator.
         */
        private fun animateHeight(
            viewGroup: ViewGroup,
            anim: ValueAnimator
        ) {
            anim.addUpdateListener { valueAnimator -> // 因为高度的变化，重新布局了
                val value = valueAnimator.animatedValue as Int
                val layoutParams = viewGroup.layoutParams
                layoutParams.height = value
                viewGroup.layoutParams = layoutParams
            }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) { // 重新设置展开
                    // Forcing VISIBLE at the start lets an expand from GONE be seen while it grows
                    // from zero height.
                    viewGroup.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) { // 重新设置close状态
                    // This reads the height last written to layoutParams, so a collapse that ends at
                    // 0 leaves the view GONE and an expand leaves it VISIBLE.
                    viewGroup.visibility = if (viewGroup.layoutParams.height == 0) View.GONE else View.VISIBLE
                }
            })
            anim.start()
        }
    }
}

/*
 * Chat in the room as the user reaches it: the floating "Say something…" pill opens the send sheet,
 * a sent message reaches the other participants' engines, their messages show in the room as
 * bubbles that open the chat screen (whose settings sheet closes from its X), a private message
 * picked there reaches only its target, the host's chat limits and personal mute stop a sender at
 * the pill, an over-long message is refused (and a short one after it is sent), a webinar host
 * stops attendee chat from the chat settings, and a webinar attendee raises a hand from the action
 * bar unless the host has disabled it. The
 * screens' layout checks ride along: each panel on its own background, words on the screen and
 * none over another.
 */
package cn.jalvilia.chat

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import cn.jalvilia.SceneRobot
import cn.jalvilia.chat.component.floating.FcrChatFloatingComponent
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.pad.FcrTabletChatFragment
import cn.jalvilia.webinar.component.actionbar.FcrWebinarActionBar
import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrChatPrivilegePrivateConfig
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomControlObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomSendTextMessage
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FcrChatTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
    }

    @After
    fun tearDown() = SceneRobot.release()

    /** Every text message [room]'s engine receives, as "from: content". */
    private fun inbox(room: FcrBaseRoomControl<*>): MutableList<String> {
        val got = mutableListOf<String>()
        room.chatRoomControl.addObserver(object : FcrChatRoomControlObserver {
            override fun onTextMessageReceived(roomId: String, message: FcrChatRoomReceiveTextMessage) {
                got += "${message.from.userName}: ${message.content}"
            }
        })
        return got
    }

    /**
     * Taps the text of the floating pill. The pill sorts a tap by screen rectangles, which the
     * test window does not lay out on screen, so the text-tap listener it calls is invoked.
     */
    private fun tapPill(scene: FcrUISceneActivity) {
        val pill = scene.findViewById<FcrChatFloatingComponent>(R.id.fcr_chat_floating)
        pill.getOnTextClickListener()!!.invoke(pill)
        SceneRobot.idle()
    }

    /** Opens the send sheet from the pill, types [text] and taps send. */
    private fun sendFromPill(scene: FcrUISceneActivity, text: String) {
        tapPill(scene)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue("the send sheet did not open", sheet != null && sheet.isShowing)
        send(sheet.window!!.decorView, text)
        assertFalse("the sheet closes after a send", sheet.isShowing)
    }

    /** Types [text] into the visible chat editor under [root] and taps its send button. */
    private fun send(root: View, text: String) {
        // The chat screen's bar shows a placeholder until it is tapped.
        find(root) { it.id == R.id.tv_chat_content && it.isShown }?.performClick()
        val editor = find(root) { it.id == R.id.et_chat_content && it.isShown } as EditText
        editor.setText(text)
        var bar: View = editor
        while (bar.findViewById<View>(R.id.iv_send) == null) bar = bar.parent as View
        bar.findViewById<View>(R.id.iv_send).performClick()
        SceneRobot.idle()
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** Taps the shown row (or bubble) holding [text]: its nearest clickable ancestor. */
    private fun tapText(root: View, text: String) {
        var row: View? = find(root) {
            it is TextView && it.isShown && it.text.toString().contains(text) && clickableAncestor(it) != null
        }
        assertTrue("\"$text\" is not on screen: ${SceneRobot.texts(root)}", row != null)
        clickableAncestor(row!!)!!.performClick()
        SceneRobot.idle()
    }

    /** Where [view] lies on the screen, as left, top, right, bottom. */
    private fun box(view: View): IntArray {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        return intArrayOf(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    private fun clickableAncestor(view: View): View? {
        var row: View? = view
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        return row
    }

    /** Bob says [text]; Ada taps the bubble it makes in the room, which opens the chat screen. */
    private fun openChatFromBubble(scene: FcrUISceneActivity, bob: FcrBaseRoomControl<*>, text: String): View {
        bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = text))
        SceneRobot.idle()
        tapText(scene.findViewById(R.id.chatFloatingMsg), text)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun publicMessageFromThePillReachesTheOtherParticipant() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomType = FcrRoomType.INFINITY)
        val scene = SceneRobot.launch().get()
        val bobInbox = inbox(SceneRobot.join("user-bob", "Bob", AgoraRteRole.COHOST))
        // The pill shows its words on the phone screen and stays a small strip, so a tap on the
        // video elsewhere does not reach it.
        val pill = scene.findViewById<View>(R.id.fcr_chat_floating)
        val words = pill.findViewById<TextView>(R.id.tv_chat_message)
        assertTrue(SceneRobot.onScreen(words))
        assertEquals(scene.getString(R.string.fmt_chat_say_something), words.text.toString())
        assertTrue("the pill is ${pill.height} px high", pill.height < scene.resources.displayMetrics.heightPixels / 4)

        // In the send sheet "to Everyone" opens the receiver picker: an opaque sheet with no word
        // over another; picking Everyone closes it, and the message goes to all.
        tapPill(scene)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue("the send sheet did not open", sheet != null && sheet.isShowing)
        find(sheet.window!!.decorView) { it.id == R.id.ll_chat_to_info && it.isShown }!!.performClick()
        SceneRobot.idle()
        val picker = ShadowDialog.getLatestDialog()
        val panel = picker.findViewById<View>(R.id.ll_leave_select).parent as View
        assertTrue(SceneRobot.onScreen(panel))
        assertTrue(SceneRobot.opaque(panel))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
        tapText(panel, scene.getString(R.string.fmt_mobile_chat_label_sent_to_all))
        assertFalse(picker.isShowing)
        send(sheet.window!!.decorView, "Hello all")
        assertFalse("the sheet closes after a send", sheet.isShowing)

        assertEquals(listOf("Ada: Hello all"), bobInbox)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun messageFromAnotherParticipantShowsAsABubbleThatOpensTheChatScreen() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "Hello"))
        SceneRobot.idle()

        // The bubble lies on the screen on its own background, Bob's avatar beside his words.
        val words = find(scene.findViewById(R.id.chatFloatingMsg)) { it is TextView && it.isShown && it.text.contains("Hello") }!!
        val bubble = clickableAncestor(words)!!
        assertTrue(SceneRobot.onScreen(bubble) && SceneRobot.opaque(bubble))
        assertTrue(box(bubble.findViewById(R.id.fcr_avatar))[2] <= box(words)[0])
        assertEquals(emptyList<String>(), SceneRobot.overlaps(bubble))

        val chat = openChatFromBubble(scene, bob, "Hi Ada")

        assertEquals(scene.getString(R.string.fmt_chat_label_chat), chat.findViewById<TextView>(R.id.tv_chat_title).text.toString())
        // Its settings gear opens the chat settings sheet; the sheet's close X shows at a finger's
        // size, and a tap on it closes the sheet.
        chat.findViewById<View>(R.id.iv_chat_setting).performClick()
        SceneRobot.idle()
        val settings = ShadowDialog.getLatestDialog()
        val close = settings.findViewById<ViewGroup>(R.id.fl_window_close)
        val finger = 48 * scene.resources.displayMetrics.density
        assertTrue(SceneRobot.onScreen(close) && close.width >= finger && close.height >= finger && close.getChildAt(0).isShown)
        close.performClick()
        SceneRobot.idle()
        assertFalse("the chat settings sheet is still open", settings.isShowing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun privateMessageFromTheChatScreenReachesOnlyItsTarget() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val bobInbox = inbox(bob)
        val carolInbox = inbox(SceneRobot.join("user-carol", "Carol"))
        val chat = openChatFromBubble(scene, bob, "Hi Ada")

        // "To: everyone" opens the member list; picking Bob makes the message private.
        find(chat) { it.id == R.id.ll_chat_to_info && it.isShown }!!.performClick()
        SceneRobot.idle()
        // The picker covers the messages on its own background: its back button on screen (a tap
        // returns to the messages), Everyone, Bob and Carol one row each, no word over another.
        var picker = find(chat) { it.id == R.id.fl_chat_member_list && (it as ViewGroup).childCount > 0 }!!
        assertTrue(SceneRobot.onScreen(picker) && SceneRobot.opaque(picker))
        val back = picker.findViewById<View>(R.id.cv_chat_private)
        assertTrue(SceneRobot.onScreen(back))
        back.performClick()
        SceneRobot.idle()
        assertFalse(picker.isShown)
        find(chat) { it.id == R.id.ll_chat_to_info && it.isShown }!!.performClick()
        SceneRobot.idle()
        picker = find(chat) { it.id == R.id.fl_chat_member_list && (it as ViewGroup).childCount > 0 }!!
        assertTrue(SceneRobot.onScreen(picker))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(picker))
        val rows = picker.findViewById<RecyclerView>(R.id.rv_leave_list)
        val names = (0 until rows.childCount).map {
            (find(rows.getChildAt(it)) { v -> v.id == R.id.tv_leave_name } as TextView).text.toString()
        }
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals(listOf("Everyone", "Bob", "Carol").take(names.size), names)
        tapText(chat, "Bob")
        send(chat, "Just for Bob")

        assertEquals(listOf("Bob: Hi Ada", "Ada: Just for Bob"), bobInbox)
        assertEquals(listOf("Bob: Hi Ada"), carolInbox)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostTurnsTheChatToTheWaitingRoomFromThePickerTab() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, waitingRoom = true)
        // Rooms of a scene run earlier in this process stay registered; start from none, as a
        // fresh app does, so the host joins this room's waiting room.
        FcrRoomControlManager.clear()
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob", AgoraRteRole.COHOST)
        SceneRobot.join("user-carl", "Carl")
        val chat = openChatFromBubble(scene, bob, "Hi Ada")
        find(chat) { it.id == R.id.ll_chat_to_info && it.isShown }!!.performClick()
        SceneRobot.idle()

        // The picker's room tabs show their words on screen, none over another; the waiting
        // room's tab turns the chat screen to the waiting room's messages.
        val picker = find(chat) { it.id == R.id.fl_chat_member_list && (it as ViewGroup).childCount > 0 }!!
        val meeting = find(picker) { it is TextView && it.isShown && it.text.toString() == scene.getString(R.string.fmt_attendies_tab_meetingroom) }!!
        assertTrue(SceneRobot.onScreen(meeting))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(picker))
        var tab: View? = find(picker) { it is TextView && it.isShown && it.text.startsWith(scene.getString(R.string.fmt_attendies_tab_waitingroom)) }
        while (tab !is TabLayout.TabView) tab = tab!!.parent as View
        tab.performClick()
        SceneRobot.idle()
        assertEquals(1, chat.findViewById<TabLayout>(R.id.tl_chat_tab_layout).selectedTabPosition)
    }

    @Test
    fun participantCannotSendOnceTheHostLimitsChat() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)

        host.privilegeControl.allowSendChatByUserRole(
            FcrChatPrivilegeConfig(false, FcrChatPrivilegePrivateConfig(host = false, cohost = false, participant = false)),
            arrayOf(FcrTargetUserType.PARTICIPANT)
        )
        SceneRobot.idle()
        val sheetBefore = ShadowDialog.getLatestDialog()
        tapPill(scene)

        // The pill refuses with a toast and opens no send sheet.
        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), scene.getString(R.string.fmt_chat_room_chat_limit) in texts)
        assertTrue(ShadowDialog.getLatestDialog() === sheetBefore)
    }

    @Test
    fun overlongMessageIsRefusedAndAShortOneAfterItIsSent() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomType = FcrRoomType.INFINITY)
        val scene = SceneRobot.launch().get()
        val bobInbox = inbox(SceneRobot.join("user-bob", "Bob", AgoraRteRole.COHOST))

        tapPill(scene)
        val sheet = ShadowDialog.getLatestDialog()
        send(sheet.window!!.decorView, "x".repeat(201))

        assertTrue("the sheet stays open", sheet.isShowing)
        val tip = sheet.findViewById<TextView>(R.id.tv_chat_tips)
        assertTrue(tip.isShown)
        assertEquals(scene.getString(R.string.fcr_chat_tips_too_long), tip.text.toString())
        assertEquals(emptyList<String>(), bobInbox)
        // The abandoned draft comes back with the sheet; a short message typed over it is sent.
        sheet.dismiss()
        SceneRobot.idle()
        sendFromPill(scene, "Hi")
        assertEquals(listOf("Ada: Hi"), bobInbox)
    }

    @Test
    fun individuallyMutedParticipantIsStoppedAtThePill() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)

        host.privilegeControl.allowSendChatByUserId(
            FcrChatPrivilegeConfig(false, FcrChatPrivilegePrivateConfig(host = false, cohost = false, participant = false)),
            listOf("user-ada")
        )
        SceneRobot.idle()
        val sheetBefore = ShadowDialog.getLatestDialog()
        tapPill(scene)

        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), scene.getString(R.string.fmt_chat_toast_muted_in_chat) in texts)
        assertTrue(ShadowDialog.getLatestDialog() === sheetBefore)
    }

    @Test
    fun webinarAttendeeIsStoppedWhenTheHostLimitsAttendeeChat() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomType = FcrRoomType.INFINITY)
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()

        host.privilegeControl.allowSendChatByUserRole(
            FcrChatPrivilegeConfig(false, FcrChatPrivilegePrivateConfig(host = false, cohost = false, participant = false)),
            arrayOf(FcrTargetUserType.AUDIENCE)
        )
        SceneRobot.idle()
        val sheetBefore = ShadowDialog.getLatestDialog()
        tapPill(scene)

        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), scene.getString(R.string.fmt_chat_room_chat_limit) in texts)
        assertTrue(ShadowDialog.getLatestDialog() === sheetBefore)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun webinarHostStopsAttendeeChatFromTheChatSettings() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomType = FcrRoomType.INFINITY)
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob", AgoraRteRole.AUDIENCE)
        val chat = openChatFromBubble(scene, bob, "Hi Ada")

        chat.findViewById<View>(R.id.iv_chat_setting).performClick()
        SceneRobot.idle()

        // The settings lie on their own panel, one option a row, no word over another; "No chat"
        // under attendee chat is picked by a tap.
        val settings = ShadowDialog.getLatestDialog()
        val panel = settings.findViewById<View>(R.id.fl_window_close).parent as View
        val noChat = settings.findViewById<View>(R.id.cl_audience_forbid_chat)
        assertTrue(SceneRobot.onScreen(noChat) && SceneRobot.opaque(panel))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
        noChat.performClick()
        SceneRobot.idle()
        assertTrue(settings.findViewById<CompoundButton>(R.id.cb_audience_forbid_chat).isChecked)
    }

    @Test
    fun attendeeCannotRaiseHandOnceTheHostDisablesIt() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomType = FcrRoomType.INFINITY)
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()

        host.privilegeControl.allowHandsUp(false, arrayOf(FcrTargetUserType.AUDIENCE))
        SceneRobot.idle()
        scene.findViewById<View>(FcrWebinarActionBar.ACTION_HAND).performClick()
        SceneRobot.idle()

        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), scene.getString(R.string.fmt_webinar_host_disabled_raise_hand) in texts)
        assertEquals(emptyList<String>(), host.applicationControl.getApplicationUserList("handsUp").map { it.userId })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun messageFromAnotherParticipantShowsInTheChatScreenList() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val bobInbox = inbox(bob)

        val chat = openChatFromBubble(scene, bob, "Hi Ada")
        val list = chat.findViewById<View>(R.id.vp_chat_msg)

        // The input bar below leaves the message list room to show its rows.
        assertTrue("the message list has no height", list.height > 0)
        val row = find(list) { it is TextView && it.isShown && it.text.toString().contains("Hi Ada") }
        assertTrue(SceneRobot.texts(list).toString(), row != null)

        // Bob's row puts his avatar beside his name and bubble.
        val rows = find(list) { it is RecyclerView && it.isShown } as RecyclerView
        assertTrue(SceneRobot.onScreen(rows))
        val bobRow = rows.getChildAt(0)
        val avatar = box(bobRow.findViewById(R.id.fcr_avatar))
        val (name, bubble) = box(bobRow.findViewById(R.id.tv_chat_from)) to box(bobRow.findViewById(R.id.tv_chat_message))
        assertTrue(avatar[2] <= name[0] && avatar[2] <= bubble[0] && avatar[1] < bubble[3] && bubble[1] < avatar[3])

        // Ada types: the send button shows on screen with its word on it, and a tap sends; her
        // own row lies at the end side of the list.
        find(chat) { it.id == R.id.tv_chat_content && it.isShown }?.performClick()
        val editor = find(chat) { it.id == R.id.et_chat_content && it.isShown } as EditText
        editor.setText("Hello Bob")
        val sendButton = (editor.parent as View).findViewById<View>(R.id.iv_send)
        assertTrue(SceneRobot.onScreen(sendButton))
        val word = find(sendButton.parent as View) {
            it is TextView && it.isShown && it.text.toString() == scene.getString(R.string.fmt_ai_subtitles_window_button_send)
        }!!
        val (button, label) = box(sendButton) to box(word)
        assertTrue(label[0] >= button[0] && label[1] >= button[1] && label[2] <= button[2] && label[3] <= button[3])
        sendButton.performClick()
        SceneRobot.idle()
        assertEquals(listOf("Bob: Hi Ada", "Ada: Hello Bob"), bobInbox)
        SceneRobot.onScreen(rows)
        val own = find(rows) { it is TextView && it.isShown && it.text.toString() == "Hello Bob" }!!
        assertTrue(box(own)[0] > box(rows)[0] + rows.width / 2)

        // With the list full, the last message lies above the input box, and no word lies over
        // another.
        repeat(6) { bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "More $it")) }
        SceneRobot.idle()
        val input = find(chat) { it.id == R.id.fcr_chat_send_component && it.isShown }!!
        assertTrue(SceneRobot.onScreen(input))
        val last = find(list) { it is TextView && it.isShown && it.text.toString() == "More 5" }!!
        assertTrue(box(last)[3] <= box(input)[1])
        assertEquals(emptyList<String>(), SceneRobot.overlaps(chat))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tabletChatButtonOpensTheSideChatOnItsOwnPanel() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "Hi Ada"))
        SceneRobot.idle()

        scene.findViewById<View>(R.id.iv_chat).performClick()
        SceneRobot.idle()

        // The side panel paints its own background, shows Bob's message and its input bar, and
        // no stray counts or word over another.
        val panel = SceneRobot.fragments(scene).filterIsInstance<FcrTabletChatFragment>().single().requireView()
        assertTrue(SceneRobot.onScreen(panel) && SceneRobot.opaque(panel))
        val texts = SceneRobot.texts(panel)
        assertTrue(texts.toString(), "Hi Ada" in texts && "0" !in texts)
        assertTrue(SceneRobot.onScreen(panel.findViewById(R.id.iv_chat_close)))
        assertTrue(SceneRobot.onScreen(find(panel) { it.id == R.id.fcr_chat_send_component && it.isShown }!!))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
    }

    @Test
    fun chatAreaSitsAboveTheOpenKeyboard() {
        val scene = SceneRobot.launch().get()
        tapPill(scene)
        val chat = scene.findViewById<View>(R.id.cl_chat)

        // The send sheet reports the keyboard's height to the activity it is attached to.
        scene.onFcrChatMsgSendHeightChanged(800)

        assertEquals(800, (chat.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
    }
}

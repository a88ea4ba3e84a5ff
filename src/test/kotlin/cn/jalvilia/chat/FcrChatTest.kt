/*
 * Chat in the room as the user reaches it: the floating "Say something…" pill opens the send sheet,
 * a sent message reaches the other participants' engines, their messages show in the room as
 * bubbles that open the chat screen, a private message picked there reaches only its target, the
 * host's chat limits and personal mute stop a sender at the pill, an over-long message is refused
 * (and a short one after it is sent), and a webinar attendee raises a hand from the action bar
 * unless the host has disabled it.
 */
package cn.jalvilia.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.jalvilia.SceneRobot
import cn.jalvilia.chat.component.floating.FcrChatFloatingComponent
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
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

        sendFromPill(scene, "Hello all")

        assertEquals(listOf("Ada: Hello all"), bobInbox)
    }

    @Test
    fun messageFromAnotherParticipantShowsAsABubbleThatOpensTheChatScreen() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")

        val chat = openChatFromBubble(scene, bob, "Hi Ada")

        assertEquals(scene.getString(R.string.fmt_chat_label_chat), chat.findViewById<TextView>(R.id.tv_chat_title).text.toString())
    }

    @Test
    fun privateMessageFromTheChatScreenReachesOnlyItsTarget() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val bobInbox = inbox(bob)
        val carolInbox = inbox(SceneRobot.join("user-carol", "Carol"))
        val chat = openChatFromBubble(scene, bob, "Hi Ada")

        // "To: everyone" opens the member list; picking Bob makes the message private.
        find(chat) { it.id == R.id.ll_chat_to_info && it.isShown }!!.performClick()
        SceneRobot.idle()
        tapText(chat, "Bob")
        send(chat, "Just for Bob")

        assertEquals(listOf("Bob: Hi Ada", "Ada: Just for Bob"), bobInbox)
        assertEquals(listOf("Bob: Hi Ada"), carolInbox)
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
    fun messageFromAnotherParticipantShowsInTheChatScreenList() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")

        val list = openChatFromBubble(scene, bob, "Hi Ada").findViewById<View>(R.id.vp_chat_msg)

        // The input bar below leaves the message list room to show its rows.
        assertTrue("the message list has no height", list.height > 0)
        val row = find(list) { it is TextView && it.isShown && it.text.toString().contains("Hi Ada") }
        assertTrue(SceneRobot.texts(list).toString(), row != null)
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

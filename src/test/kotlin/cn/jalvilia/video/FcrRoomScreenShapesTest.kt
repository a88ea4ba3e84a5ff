/*
 * The main room on other screen shapes than a phone held upright. On a phone in landscape the
 * status bar is the only bar: mic, camera, camera switch, leave, people count and timer. On a
 * tablet the pad bars carry mic, camera, share, members, more and the room info, and the video
 * area shows the other participant by name. On both, the connect-audio entry and the audio output
 * picker. Each tap goes to a button that shows on the laid-out screen; what another participant
 * sees is read through that participant's own engine.
 */
package cn.jalvilia.video

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.details.FcrUIRoomDetailFragment
import cn.jalvilia.component.members.room.main.FcrUIMemberListWrapperFragment
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.pad.FcrTabletChatFragment
import cn.jalvilia.utils.getCurrentAudioOutputRouting
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomControlObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.observer.FcrPeerSessionObserver
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.server.FcrServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Books the room, clears what earlier tests leave behind, and acts on the screen as a user. */
abstract class FcrScreenShapeRobot {
    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        resetClickGuard()
        FcrRoomControlManager.clear()
        FcrRoomFullScreenManager.reset()
    }

    @After
    fun tearDown() = SceneRobot.release()

    /** Lays [root] out at the screen's size, without moving the clock (the bars hide after 4 s). */
    fun layout(root: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val metrics = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * True when [view] is on the laid-out screen: shown, and with a size a finger can find. The
     * bars hide themselves 4 s after a video shows; a tap on the big window brings them back.
     */
    fun onScreen(view: View): Boolean {
        val root = view.rootView
        val hiddenBar = listOf(R.id.status_bar, R.id.action_bar).mapNotNull { root.findViewById<View>(it) }
            .any { bar -> bar.visibility != View.VISIBLE && generateSequence(view) { it.parent as? View }.contains(bar) }
        if (hiddenBar) {
            resetClickGuard()
            root.findViewById<View>(R.id.fcr_room_speaker).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        layout(root)
        return view.isShown && view.width > 0 && view.height > 0
    }

    /** The room menu at the bottom start lies clear of the speaker page's big window's name row. */
    fun assertMenuClearOfTheNameRow(scene: FcrUISceneActivity) {
        repeat(3) { layout(scene.window.decorView) }
        fun bounds(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val menu = bounds(scene.findViewById(R.id.swt_menu))
        val nameRow = bounds(scene.findViewById<View>(R.id.fcr_room_speaker).findViewById(R.id.ll_window_info))
        assertTrue("$menu $nameRow", !menu.isEmpty && !nameRow.isEmpty && !Rect.intersects(menu, nameRow))
    }

    /** What a finger meets at [view]'s middle is [view] or inside it, not a view lying over it. */
    fun assertNothingOver(view: View) {
        val middle = Rect().also { view.getGlobalVisibleRect(it) }
        val top = SceneRobot.topAt(view.rootView, middle.centerX(), middle.centerY())
        assertTrue("${top?.let { runCatching { it.resources.getResourceEntryName(it.id) }.getOrDefault(it.javaClass.simpleName) }} lies over it",
            generateSequence(top) { it.parent as? View }.any { it === view })
    }

    /** Taps [view], which must be on the screen and, when [clear], with nothing lying over it. */
    fun tap(view: View, clear: Boolean = false) {
        assertTrue("not on the screen: ${view.resources.getResourceEntryName(view.id)}", onScreen(view))
        if (clear) assertNothingOver(view)
        resetClickGuard()
        view.performClick()
        SceneRobot.idle()
    }

    fun adasStream(other: FcrBaseRoomControl<*>): AgoraRteStreamInfo? =
        other.streamControl.getStreamsByUserId("user-ada").orEmpty().firstOrNull { !it.isScreenStream }

    /** The side strip shows Bob, is a column at the side, and the big window lies beside it. */
    fun assertBobInTheSideStripBesideTheBigWindow(scene: FcrUISceneActivity) {
        val strip = scene.findViewById<View>(R.id.fcr_mix_top_list)
        assertTrue(SceneRobot.texts(strip).toString(), "Bob" in SceneRobot.texts(strip))
        val speaker = scene.findViewById<View>(R.id.fcr_room_speaker)
        assertTrue("big window ${speaker.width}x${speaker.height}", onScreen(speaker) && onScreen(strip))
        assertTrue("strip ${strip.width}x${strip.height}", strip.height > strip.width && speaker.left >= strip.right)
    }

    /** Taps the More tile titled [title] in the panel that [more] opened. */
    fun tapMoreTile(scene: FcrUISceneActivity, more: View, title: String) {
        tap(more)
        val list = fragments(scene).filterIsInstance<FcrUIMoreFragment>().last().requireView()
            .findViewById<RecyclerView>(R.id.rv_more_options)
        layout(list.rootView)
        val tile = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in SceneRobot.texts(it) }
            ?: throw AssertionError("no tile '$title' in ${(0 until list.childCount).map { SceneRobot.texts(list.getChildAt(it)) }} ${list.width}x${list.height}")
        tap(tile.findViewById(R.id.fl_more_option))
    }

    /** Picks the earpiece in the output panel that [speaker] opens; the engine's route follows. */
    fun pickTheEarpiece(scene: FcrUISceneActivity, speaker: View) {
        tap(speaker)
        val panel = fragments(scene).first { it.javaClass.simpleName == "FcrUISpeakerSwitchFragment" }.requireView()
        tap(panel.findViewById(R.id.ll_receiver))
        assertEquals(AgoraAudioOutputRouting.EARPIECE, scene.engine.getCurrentAudioOutputRouting())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class FcrRoomPhoneLandscapeTest : FcrScreenShapeRobot() {

    private fun bar(scene: FcrUISceneActivity): View = scene.findViewById(R.id.status_bar_phone_land)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun micCameraAndCameraSwitchFromTheLandscapeBarReachTheOthers() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val bar = bar(scene)
        assertFalse(onScreen(scene.findViewById(R.id.fcr_action_bar_phone_component)))
        assertMenuClearOfTheNameRow(scene)
        // Each button carries its word, none over another, and the muted mic and the camera that
        // is off show different art.
        assertTrue(onScreen(bar))
        val words = SceneRobot.texts(bar)
        assertTrue(words.toString(), words.containsAll(listOf("Leave", "Microphone", "Camera", "Speaker", "Share", "Participants", "More")))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(bar))
        fun art(id: Int) = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888).also {
            bar.findViewById<android.widget.ImageView>(id).drawable.constantState!!.newDrawable().mutate()
                .apply { setBounds(0, 0, 24, 24) }.draw(android.graphics.Canvas(it))
        }
        assertFalse(art(R.id.iv_microphone).sameAs(art(R.id.iv_camera)))

        tap(bar.findViewById(R.id.fl_microphone))
        assertEquals(AgoraRteMediaSourceState.OPEN, adasStream(bob)?.audioSourceState)
        assertTrue(onScreen(bar.findViewById(R.id.avv_audio_volume)))
        tap(bar.findViewById(R.id.fl_microphone))
        assertEquals(AgoraRteMediaSourceState.CLOSE, adasStream(bob)?.audioSourceState)
        assertTrue(onScreen(bar.findViewById(R.id.iv_microphone)))

        tap(bar.findViewById(R.id.iv_camera))
        assertEquals(AgoraRteMediaSourceState.OPEN, adasStream(bob)?.videoSourceState)
        val position = scene.engine.mobileMediaControl.getCameraPosition()
        tap(bar.findViewById(R.id.iv_camera_switch))
        assertNotEquals(position, scene.engine.mobileMediaControl.getCameraPosition())
        tap(bar.findViewById(R.id.iv_camera))
        assertEquals(AgoraRteMediaSourceState.CLOSE, adasStream(bob)?.videoSourceState)
        assertFalse(onScreen(bar.findViewById(R.id.iv_camera_switch)))
    }

    @Test
    fun theLandscapeBarCountsPeopleRunsTheTimerAndLeaves() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val bar = bar(scene)
        val count = bar.findViewById<TextView>(R.id.tv_people_count)
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        assertEquals("2", count.text.toString())
        assertTrue(onScreen(count))

        val timer = bar.findViewById<TextView>(R.id.tv_timer)
        val before = timer.text.toString()
        // The bar counts from the join time on the wall clock, which the looper does not move.
        Thread.sleep(1100)
        SceneRobot.idle(1)
        assertNotEquals(before, timer.text.toString())
        assertTrue(onScreen(timer))

        // Leave lies clear of the chat pill, which starts between the bars.
        tap(bar.findViewById(R.id.fl_end_meeting), clear = true)
        tap(scene.findViewById(R.id.tv_leave_btn1))
        assertTrue(scene.isFinishing)
        assertNull(host.userControl.getUser("user-ada"))
    }

    @Test
    fun audioDisconnectedInLandscapeIsConnectedAgainFromTheBarAndItsOutputPicked() {
        val scene = SceneRobot.launch().get()
        val bar = bar(scene)
        // As after "Disconnect audio" in More, whose panel has no room for its tiles in landscape.
        FcrUIDeviceProvider.scope { disconnectAudio() }
        SceneRobot.idle()
        assertFalse(onScreen(bar.findViewById(R.id.fl_microphone)))

        tap(bar.findViewById(R.id.ll_local_audio))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_use_phone_audio))
        assertFalse(onScreen(bar.findViewById(R.id.ll_local_audio)))
        assertTrue(onScreen(bar.findViewById(R.id.fl_microphone)))

        pickTheEarpiece(scene, bar.findViewById(R.id.iv_select_speaker))
    }

    @Test
    fun aLayoutPickedFromMoreInLandscapeShowsTheOtherParticipant() {
        val scene = SceneRobot.launch().get()
        SceneRobot.join("user-bob", "Bob")
        tapMoreTile(scene, bar(scene).findViewById(R.id.iv_more), "Side strip")
        assertTrue(onScreen(bar(scene)))
        repeat(3) { layout(scene.window.decorView) }
        // The menu chips sit above the action bar's place, not pushed off the screen by the empty overlays.
        assertTrue(scene.findViewById<View>(R.id.swt_menu).bottom <= scene.findViewById<View>(R.id.action_bar).top)
        assertBobInTheSideStripBesideTheBigWindow(scene)
    }

    @Test
    fun aMembersActionSheetOpensWholeInLandscapeAndItsActionReachesTheMember() {
        val scene = SceneRobot.launch().get()
        val asked = mutableListOf<String>()
        SceneRobot.joinClient("user-bob", "Bob").first.peerSessionControl.addObserver(object : FcrPeerSessionObserver {
            override fun onPeerSessionReceived(session: FcrSession) {
                asked += session.sessionKey
            }
        })
        tap(bar(scene).findViewById(R.id.iv_users))
        val list = scene.findViewById<RecyclerView>(R.id.rvMemberList)
        layout(list.rootView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Bob" in SceneRobot.texts(it) }.performClick()
        SceneRobot.idle()
        val actions = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_actions)
        val askToUnmute = generateSequence(listOf<View>(actions)) { level -> level.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }
            .flatten().first { it is TextView && it.text.toString() == scene.getString(R.string.fmt_attendies_options_applyunmute) }.parent as View
        // Opened whole, not at its 64 dp peek with the actions below the screen's edge.
        assertTrue("the action lies off the screen", SceneRobot.onScreen(askToUnmute))
        assertTrue("Cancel lies off the screen", SceneRobot.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)))
        resetClickGuard()
        askToUnmute.performClick()
        SceneRobot.idle()
        assertEquals(listOf("REQUEST_OPEN_MICROPHONE"), asked)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class FcrRoomTabletTest : FcrScreenShapeRobot() {

    private fun padBar(scene: FcrUISceneActivity): View = scene.findViewById(R.id.fcr_action_bar_pad_component)

    @Test
    fun micAndCameraFromThePadBarReachTheOthers() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val bar = padBar(scene)
        // With the bars hidden (full screen) the big window reaches the bottom, under the menu's place.
        SceneRobot.idle(5)
        assertFalse(bar.isShown)
        assertMenuClearOfTheNameRow(scene)

        tap(bar.findViewById(R.id.fl_microphone))
        assertEquals(AgoraRteMediaSourceState.OPEN, adasStream(bob)?.audioSourceState)
        assertTrue(onScreen(bar.findViewById(R.id.avv_audio_volume)))
        tap(bar.findViewById(R.id.fl_microphone))
        assertEquals(AgoraRteMediaSourceState.CLOSE, adasStream(bob)?.audioSourceState)
        assertTrue(onScreen(bar.findViewById(R.id.iv_unmute)))

        tap(bar.findViewById(R.id.iv_camera))
        assertEquals(AgoraRteMediaSourceState.OPEN, adasStream(bob)?.videoSourceState)
        val position = scene.engine.mobileMediaControl.getCameraPosition()
        tap(scene.findViewById<View>(R.id.status_bar_pad).findViewById(R.id.cv_camera_rotation))
        assertNotEquals(position, scene.engine.mobileMediaControl.getCameraPosition())
        tap(bar.findViewById(R.id.iv_camera))
        assertEquals(AgoraRteMediaSourceState.CLOSE, adasStream(bob)?.videoSourceState)
    }

    @Test
    fun thePadBarOpensShareMembersAndMore() {
        val scene = SceneRobot.launch().get()
        val bar = padBar(scene)
        tap(bar.findViewById(R.id.ll_share))
        assertTrue(SceneRobot.texts(scene.window.decorView).contains("Share screen"))
        scene.onBackPressed()
        SceneRobot.idle()

        tap(bar.findViewById(R.id.iv_people))
        assertTrue(fragments(scene).any { it is FcrUIMemberListWrapperFragment })
        scene.onBackPressed()
        SceneRobot.idle()

        tap(bar.findViewById(R.id.iv_more))
        assertTrue(fragments(scene).any { it is FcrUIMoreFragment })
        // Each button carries its word.
        val words = SceneRobot.texts(bar)
        assertTrue(words.toString(), words.containsAll(listOf("Microphone", "Camera", "Share", "Participants", "Chat", "More", "End")))
    }

    @Test
    fun theChatButtonOpensTheSidePanelWhoseMessageReachesTheOthers() {
        val scene = SceneRobot.launch().get()
        val bobInbox = mutableListOf<String>()
        SceneRobot.join("user-bob", "Bob").chatRoomControl.addObserver(object : FcrChatRoomControlObserver {
            override fun onTextMessageReceived(roomId: String, message: FcrChatRoomReceiveTextMessage) {
                bobInbox += "${message.from.userName}: ${message.content}"
            }
        })
        tapMoreTile(scene, padBar(scene).findViewById(R.id.iv_more), "Side strip")
        val panel = scene.findViewById<View>(R.id.fcr_chat_msg_tablet)
        assertFalse(onScreen(panel))

        tap(padBar(scene).findViewById(R.id.iv_chat))
        assertTrue(onScreen(panel))
        // The video area gives way to the panel and its strip keeps showing the other participant by name.
        val windows = scene.findViewById<View>(R.id.room_window)
        assertTrue("${windows.right} > ${panel.left}", windows.right <= panel.left && panel.right <= windows.rootView.width)
        val strip = scene.findViewById<View>(R.id.fcr_mix_top_list)
        assertTrue(onScreen(strip) && "Bob" in SceneRobot.texts(strip))
        val chat = fragments(scene).filterIsInstance<FcrTabletChatFragment>().single().requireView()
        // The panel's own send bar, not the one each message page holds hidden.
        val sendBar = (chat as ViewGroup).children.first { it.id == R.id.fcr_chat_send_component }
        sendBar.findViewById<View>(R.id.tv_chat_content).performClick()
        val editor = sendBar.findViewById<EditText>(R.id.et_chat_content)
        assertTrue(onScreen(editor))
        editor.setText("Hello from the panel")
        tap(sendBar.findViewById(R.id.iv_send))
        assertEquals(listOf("Ada: Hello from the panel"), bobInbox)

        tap(chat.findViewById(R.id.iv_chat_close))
        assertFalse(onScreen(panel))
    }

    @Test
    fun thePadBarsShowTheRoomTheTimerAndThePeopleCount() {
        val scene = SceneRobot.launch().get()
        val status = scene.findViewById<View>(R.id.status_bar_pad)
        val count = padBar(scene).findViewById<TextView>(R.id.tv_people_count)
        SceneRobot.join("user-bob", "Bob")
        assertEquals("2", count.text.toString())
        assertTrue(onScreen(count))

        val timer = status.findViewById<TextView>(R.id.tv_timer)
        val before = timer.text.toString()
        Thread.sleep(1100)
        SceneRobot.idle(1)
        assertNotEquals(before, timer.text.toString())
        assertTrue(onScreen(timer))

        // The chat pill starts between the bars, as wide as itself (a row across the room took
        // every touch in its band), and the bars' Meeting info and End lie clear of it.
        fun bounds(v: View) = Rect().also { v.getGlobalVisibleRect(it) }
        val pill = bounds(scene.findViewById(R.id.fcr_chat_floating))
        assertTrue("$pill", pill.top >= bounds(status).bottom && pill.bottom <= bounds(padBar(scene)).top && pill.width() < status.width / 2)
        assertNothingOver(padBar(scene).findViewById(R.id.iv_quit))
        tap(status.findViewById(R.id.v_meeting_info_cover), clear = true)
        val details = fragments(scene).filterIsInstance<FcrUIRoomDetailFragment>().last().requireView()
        layout(details.rootView)
        assertTrue(SceneRobot.texts(details).toString(), SceneRobot.texts(details).any { "Design review" in it })
    }

    @Test
    fun theTabletShowsTheSecondParticipantByName() {
        val scene = SceneRobot.launch().get()
        SceneRobot.join("user-bob", "Bob")
        tapMoreTile(scene, padBar(scene).findViewById(R.id.iv_more), "Side strip")
        // The names show while the bars do.
        assertTrue(onScreen(padBar(scene)))
        repeat(3) { layout(scene.window.decorView) }
        assertBobInTheSideStripBesideTheBigWindow(scene)
    }

    @Test
    fun audioDisconnectedOnATabletIsConnectedAgainFromThePadBarAndItsOutputPicked() {
        val scene = SceneRobot.launch().get()
        val bar = padBar(scene)
        tapMoreTile(scene, bar.findViewById(R.id.iv_more), "Disconnect audio")
        assertFalse(onScreen(bar.findViewById(R.id.iv_earphone)))

        tap(bar.findViewById(R.id.ll_local_audio))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_use_phone_audio))
        assertFalse(onScreen(bar.findViewById(R.id.ll_local_audio)))

        pickTheEarpiece(scene, bar.findViewById(R.id.iv_earphone))
    }
}

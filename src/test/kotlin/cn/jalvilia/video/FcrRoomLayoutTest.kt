/*
 * The main room screen's video area and bars as the user sees them with a second participant in
 * the room: the participant's window and name after switching layout from More, pinning and
 * focusing a window, asking the host to unmute, the host's mute-all from the More strip, the audio
 * output picker, the status bar's running timer, and a tap on the big window hiding and showing the bars.
 */
package cn.jalvilia.video

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getCurrentAudioOutputRouting
import cn.jalvilia.video.mix.FcrMixSpeakerModeFragment
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrApplication
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrLineType
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.obs.FcrCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FcrRoomLayoutTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        resetClickGuard()
        FcrRoomControlManager.clear()
        // A process-wide flag that the scene's onDestroy would reset; Robolectric runs none.
        FcrRoomFullScreenManager.reset()
    }

    @After
    fun tearDown() = SceneRobot.release()

    private fun launch(role: AgoraRteRole = AgoraRteRole.HOST) = SceneRobot.launch(role = role).get()

    /**
     * Runs what is due without moving the clock (the bars hide by themselves after 4 s) and lays
     * out the video area, whose pages and lists make their windows only then; returns what it shows.
     */
    private fun windowTexts(scene: FcrUISceneActivity): List<String> {
        val window = scene.findViewById<View>(R.id.room_window)
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); layout(window) }
        return SceneRobot.texts(window)
    }

    /** The bars (and the windows' names) hide by themselves after 4 s: a tap on the video brings them back. */
    private fun showBars(scene: FcrUISceneActivity) {
        windowTexts(scene)
        if (scene.findViewById<View>(R.id.status_bar).visibility != View.VISIBLE) tap(scene.findViewById(R.id.fcr_room_speaker))
    }

    /** What the whole screen shows now, toasts included (they go after their duration). */
    private fun screenTexts(scene: FcrUISceneActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return SceneRobot.texts(scene.window.decorView)
    }

    private fun tap(view: View) {
        resetClickGuard()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The view with [id] in the phone-portrait bar: the bars hide by themselves after 4 s (a tap
     * on the video brings them back), and a tap on a hidden bar's button still works.
     */
    private fun inBar(scene: FcrUISceneActivity, id: Int): View =
        (scene.findViewById<View>(R.id.fcr_action_bar_phone_component).findViewById<View>(id)
            ?: scene.findViewById<View>(R.id.status_bar_phone_vertical).findViewById(id))

    /** Opens More from the action bar and taps the tile titled [title]. */
    private fun tapMoreTile(scene: FcrUISceneActivity, title: String) {
        tap(inBar(scene, R.id.ll_more))
        val list = fragments(scene).filterIsInstance<FcrUIMoreFragment>().last().requireView()
            .findViewById<RecyclerView>(R.id.rv_more_options)
        layout(list)
        val tile = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in SceneRobot.texts(it) }
            ?: throw AssertionError("no tile '$title' in ${(0 until list.childCount).map { SceneRobot.texts(list.getChildAt(it)) }}")
        tap(tile.findViewById(R.id.fl_more_option))
    }

    /** Opens the member list, taps [name]'s row and, in the sheet that opens, the action [action]. */
    private fun memberAction(scene: FcrUISceneActivity, name: String, action: String) {
        tap(inBar(scene, R.id.ll_people))
        val list = scene.findViewById<RecyclerView>(R.id.rvMemberList)
        layout(list)
        tap((0 until list.childCount).map { list.getChildAt(it) }.first { r -> SceneRobot.texts(r).any { it.contains(name) } })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val found = ArrayList<View>()
        sheet.findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT)
        var target = found.lastOrNull() ?: throw AssertionError("no $action in ${SceneRobot.texts(sheet)}")
        while (!target.isClickable && target.parent is View) target = target.parent as View
        tap(target)
        scene.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The name on the big (speaker) window. */
    private fun speakerName(scene: FcrUISceneActivity): String {
        windowTexts(scene)
        return scene.findViewById<View>(R.id.fcr_room_speaker).findViewById<TextView>(R.id.tv_username).text.toString()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theTopStripFromMoreShowsTheSecondParticipantByName() {
        val scene = launch()
        SceneRobot.join("user-bob", "Bob")
        SceneRobot.join("user-cid", "Cid")
        tapMoreTile(scene, "Top strip")
        assertTrue(fragments(scene).any { it is FcrMixSpeakerModeFragment })
        showBars(scene)
        windowTexts(scene)
        val strip = scene.findViewById<ViewGroup>(R.id.fcr_mix_top_list)
        assertTrue(SceneRobot.texts(strip).toString(), "Bob" in SceneRobot.texts(strip))
        // Small tiles side by side, and the big window fills the rest of the page below them.
        val speaker = scene.findViewById<View>(R.id.fcr_room_speaker)
        assertTrue("big window ${speaker.width}x${speaker.height}", SceneRobot.onScreen(speaker))
        val tiles = (0 until strip.childCount).map { strip.getChildAt(it) }
        assertTrue("tiles ${tiles.map { it.left to it.width }}", tiles.size >= 2 && tiles[1].left >= tiles[0].right)
        assertTrue(SceneRobot.onScreen(tiles[0]) && speaker.top >= strip.bottom && speaker.height > strip.height)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aParticipantWhoLeavesGoesFromTheScrolledTopStrip() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        listOf("Cid", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy").forEach { SceneRobot.join("user-${it.lowercase()}", it) }
        tapMoreTile(scene, "Top strip")
        showBars(scene)
        val strip = scene.findViewById<RecyclerView>(R.id.fcr_mix_top_list)
        SceneRobot.onScreen(strip)
        assertEquals(listOf("Bob", "Cid", "Dan"), SceneRobot.texts(strip))
        // Bob leaves while the strip is scrolled past him; scrolled back, it starts with those who stay.
        strip.scrollBy(3 * strip.getChildAt(0).width, 0)
        bob.leave()
        SceneRobot.idle()
        SceneRobot.onScreen(strip)
        strip.scrollBy(-10 * strip.getChildAt(0).width, 0)
        assertEquals(listOf("Cid", "Dan", "Eve"), SceneRobot.texts(strip))
    }

    @Test
    fun pinningAParticipantMakesThemTheSpeaker() {
        val scene = launch()
        SceneRobot.join("user-bob", "Bob")
        SceneRobot.join("user-cid", "Cid")
        assertNotEquals("Cid", speakerName(scene))
        memberAction(scene, "Cid", "Pin")
        assertEquals("Cid", speakerName(scene))
    }

    @Test
    fun hostFocusesAParticipantAndTheLayoutStaysOnIt() {
        val scene = launch()
        val (bob, _) = SceneRobot.joinClient("user-bob", "Bob")
        SceneRobot.join("user-cid", "Cid")
        memberAction(scene, "Cid", "Focus video")
        // The focus request goes through the HTTP layer, whose answer comes on its own thread.
        val deadline = System.currentTimeMillis() + 10_000
        while ("Cid's video is in focus" !in SceneRobot.texts(scene.window.decorView) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(screenTexts(scene).contains("Cid's video is in focus"))
        assertTrue(fragments(scene).any { it is FcrMixSpeakerModeFragment })
        assertEquals("Cid", speakerName(scene))
        // Bob speaks: the focused window keeps Cid's name.
        bob.mobileMediaControl.openDevice(FcrDeviceType.MICROPHONE)
        SceneRobot.idle()
        FcrServer.voice(SceneRobot.ROOM_ID, "user-bob", 120)
        SceneRobot.idle(1)
        assertEquals("Cid", speakerName(scene))

        tapMoreTile(scene, "Large window")
        assertTrue(fragments(scene).any { it is FcrMixSpeakerModeFragment })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the overlaps
    fun hostMutesAllFromTheMoreStripAndTheParticipantsMicStopsReachingOthers() {
        val scene = launch()
        val bobsClient = FcrCoreEngine(RuntimeEnvironment.getApplication(), "app", "user-bob", "token")
        var bob: FcrBaseRoomControl<*>? = null
        bobsClient.createRoomRouter(SceneRobot.ROOM_ID).joinRoom(
            FcrRoomJoinOptions("Bob", AgoraRteRole.PARTICIPANT, streamJoinConfigs = listOf(AgoraRteStreamJoinConfig(null, null))),
            object : FcrCallback<FcrBaseRoomControl<*>> {
                override fun onSuccess(res: FcrBaseRoomControl<*>?) { bob = res }
            })
        // Bob's own client turns his microphone on: his stream carries audio.
        bobsClient.mobileMediaControl.openDevice(FcrDeviceType.MICROPHONE)
        SceneRobot.idle()
        fun bobsAudio() = bob!!.streamControl.getStreamsByUserId("user-bob").orEmpty().first().audioState
        assertEquals(AgoraMediaState.Open, bobsAudio())

        tap(inBar(scene, R.id.ll_more))
        tap(fragments(scene).filterIsInstance<FcrUIMoreFragment>().last().requireView().findViewById(R.id.ll_more_mute_all))
        // The dialog reads its title and question, the two options, then Cancel and OK on its card.
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<TextView>(R.id.tv_members_mute_dialog_submit)
        assertTrue("OK is off the screen", SceneRobot.onScreen(submit))
        assertTrue(SceneRobot.onScreen(dialog.findViewById(R.id.tv_members_mute_dialog_cancel)))
        val card = submit.parent.parent as View
        assertEquals(listOf("Mute all", scene.getString(R.string.fcr_members_mute_all_dialog_question), "Mute on entry",
            "Unmute themselves", "Cancel", "OK"), SceneRobot.texts(card))
        assertTrue(SceneRobot.opaque(card))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(card))
        tap(submit)
        assertEquals(AgoraMediaState.Closed, bobsAudio())
        assertTrue(screenTexts(scene).toString(), screenTexts(scene).contains(scene.getString(R.string.fmt_attendies_tips_send_mute_all_on)))
        bobsClient.release()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun participantWhoMayNotUnmuteAsksTheHost() {
        val scene = launch(AgoraRteRole.PARTICIPANT)
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        host.privilegeControl.allowStartAudio(false, arrayOf(FcrTargetUserType.PARTICIPANT))
        SceneRobot.idle()
        var asked: FcrApplication? = null
        host.applicationControl.addObserver(object : FcrApplicationObserver {
            override fun onApplicationReceived(roomId: String, application: FcrApplication) {
                asked = application
            }
        })
        tap(inBar(scene, R.id.ll_unmute))
        assertTrue(screenTexts(scene).contains("The host doesn't allow you to unmute yourself"))
        // The request shows as a card over the room: title, message, then Cancel and Ask to unmute.
        val card = scene.findViewById<View>(R.id.tv_title).parent as View
        assertEquals(listOf("You are muted", "The host doesn't allow you to unmute yourself", "Cancel", "Ask to unmute"), SceneRobot.texts(card))
        assertTrue(SceneRobot.opaque(card))
        assertTrue(SceneRobot.onScreen(scene.findViewById(R.id.btn_second)))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(card))
        tap(scene.findViewById(R.id.btn_second))
        assertNotNull("the host got no request", asked)
    }

    @Test
    fun choosingTheEarpieceSwitchesTheEnginesAudioRoute() {
        val scene = launch()
        tap(inBar(scene, R.id.iv_select_speaker))
        val panel = fragments(scene).first { it.javaClass.simpleName == "FcrUISpeakerSwitchFragment" }.requireView()
        tap(panel.findViewById(R.id.ll_receiver))
        assertEquals(AgoraAudioOutputRouting.EARPIECE, scene.engine.getCurrentAudioOutputRouting())
        assertTrue(screenTexts(scene).toString(), screenTexts(scene).contains(scene.getString(R.string.fmt_toolbar_tips_actions_route_receiver)))
    }

    @Test
    fun statusBarTimerRuns() {
        val scene = launch()
        fun timers(v: View): List<String> = (if (v.id == R.id.tv_timer && v is TextView) listOf(v.text.toString()) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { timers(v.getChildAt(it)) } else emptyList()
        val before = timers(scene.window.decorView)
        // The bar counts from the join time on the wall clock, which Robolectric's looper does not move.
        Thread.sleep(1100)
        SceneRobot.idle(1)
        assertNotEquals(before, timers(scene.window.decorView))
    }

    @Test
    fun tappingTheBigWindowHidesAndShowsTheBars() {
        val scene = launch()
        val bar = scene.findViewById<View>(R.id.status_bar)
        // Only a window that shows video goes full screen.
        tap(scene.findViewById(R.id.ll_stop_video))
        windowTexts(scene)
        assertEquals(View.VISIBLE, bar.visibility)

        // The bars slide out and back in: the clock moves past each animation.
        tap(scene.findViewById(R.id.fcr_room_speaker))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNotEquals(View.VISIBLE, bar.visibility)

        tap(scene.findViewById(R.id.fcr_room_speaker))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.VISIBLE, bar.visibility)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun disconnectingAudioFromMoreOffersConnectAudioInTheMicsPlaceAndATipLater() {
        val scene = launch()
        fun closeMore() = tap(fragments(scene).filterIsInstance<FcrUIMoreFragment>().last().requireView().findViewById(R.id.v_more_tap_mask))
        fun moreTitles(): List<String> {
            tap(inBar(scene, R.id.ll_more))
            val panel = fragments(scene).filterIsInstance<FcrUIMoreFragment>().last().requireView()
            layout(panel.findViewById(R.id.rv_more_options))
            return SceneRobot.texts(panel).also { closeMore() }
        }
        assertEquals(listOf(1, 0), moreTitles().let { t -> listOf(t.count { it == "Disconnect audio" }, t.count { it == "Connect audio" }) })
        tapMoreTile(scene, "Disconnect audio")
        closeMore()
        assertEquals(listOf(0, 1), moreTitles().let { t -> listOf(t.count { it == "Disconnect audio" }, t.count { it == "Connect audio" }) })

        // "Connect audio" lies over "Unmute" in the bar: one cell, so a tap there connects audio.
        val connect = inBar(scene, R.id.ll_local_audio)
        val unmute = inBar(scene, R.id.ll_unmute)
        assertTrue(SceneRobot.onScreen(connect))
        assertEquals(listOf(unmute.left, unmute.top, unmute.width, unmute.height), listOf(connect.left, connect.top, connect.width, connect.height))
        assertTrue(connect.parent === unmute.parent)

        // Ten seconds later a tip points at it.
        SceneRobot.idle(11)
        val tip = scene.findViewById<View>(R.id.rl_audio_tips_portrait)
        assertTrue(SceneRobot.texts(tip).toString(), "Connect audio to hear others" in SceneRobot.texts(tip))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theHostsWatermarkLiesOverTheParticipantsWindow() {
        val scene = launch(AgoraRteRole.PARTICIPANT)
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        host.privilegeControl.allowWatermark(true, arrayOf(FcrTargetUserType.PARTICIPANT), FcrLineType.values().first())
        SceneRobot.idle()
        // The video page's own watermark (the pages inside it hold one each, which nothing sets).
        val window = scene.findViewById<View>(R.id.fl_ui_window)
        val page = window.parent as ViewGroup
        val watermark = (0 until page.childCount).map { page.getChildAt(it) }.first { it.id == R.id.watermark_speaker }
        assertTrue("watermark ${watermark.width}x${watermark.height}", SceneRobot.onScreen(watermark))
        assertTrue(watermark.top <= window.top && watermark.bottom >= window.bottom && watermark.height > 0)
    }
}

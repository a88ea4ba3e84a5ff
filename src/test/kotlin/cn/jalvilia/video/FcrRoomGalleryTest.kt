/*
 * The main room on a phone as the user sees it with others in the room: the gallery pages after
 * switching to the top strip and back, the active speaker in the big window, a window the host
 * locks for everyone as seen by a participant, the ask-to-unmute panel after the request is sent,
 * the status bar's network signal, people count and room details, hiding windows without video,
 * and (in a process of its own) the camera closed in the background and reopened in the foreground.
 */
package cn.jalvilia.video

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.video.bigsmall.ui.FcrBigSmallModeFragment
import cn.jalvilia.video.bigsmall.ui.page.FcrGalleryVideoFragment
import cn.jalvilia.video.component.FcrUIWindowMiniComponent
import cn.jalvilia.video.mix.FcrMixSpeakerModeFragment
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrApplication
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats
import io.agora.agoracore.server.BaseRoomControlImpl
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.http.core.FcrLocalRestServer
import io.agora.core.common.obs.FcrCallback
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Screen helpers shared by both classes of this file. */
private object Screen {
    fun settle(scene: FcrUISceneActivity): List<String> {
        val window = scene.findViewById<View>(R.id.room_window)
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); layout(window) }
        return SceneRobot.texts(window)
    }

    fun tap(view: View) {
        resetClickGuard()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun inBar(scene: FcrUISceneActivity, id: Int): View =
        (scene.findViewById<View>(R.id.fcr_action_bar_phone_component).findViewById<View>(id)
            ?: scene.findViewById<View>(R.id.status_bar_phone_vertical).findViewById(id))
}

@RunWith(RobolectricTestRunner::class)
class FcrRoomGalleryTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        resetClickGuard()
        FcrRoomControlManager.clear()
        FcrRoomFullScreenManager.reset()
        // A process-wide setting that one test turns on.
        FcrUISharedSettingDataSource.shared().hideNoVideoMember = false
    }

    @After
    fun tearDown() = SceneRobot.release()

    private fun tap(view: View) = Screen.tap(view)

    /** Opens More from the action bar and taps the tile titled [title]. */
    private fun tapMoreTile(scene: FcrUISceneActivity, title: String) {
        tap(Screen.inBar(scene, R.id.ll_more))
        val list = fragments(scene).filterIsInstance<FcrUIMoreFragment>().last().requireView()
            .findViewById<RecyclerView>(R.id.rv_more_options)
        layout(list)
        val tile = (0 until list.childCount).map { list.getChildAt(it) }.first { title in SceneRobot.texts(it) }
        tap(tile.findViewById(R.id.fl_more_option))
    }

    /** Turns a switch of the More settings page and goes back to the room. */
    private fun switchSetting(scene: FcrUISceneActivity, switchId: Int) {
        tapMoreTile(scene, "Settings")
        tap(scene.findViewById(switchId))
        scene.onBackPressed()
        SceneRobot.idle(1)
    }

    /** Swipes to the first gallery page; a tap brings back the names the bars' auto-hide took away. */
    private fun galleryTiles(scene: FcrUISceneActivity): List<FcrUIWindowMiniComponent> {
        scene.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        Screen.settle(scene)
        val page = fragments(scene).filterIsInstance<FcrGalleryVideoFragment>().last().requireView()
        // Without moving the clock, so the bars stay as the tap left them.
        if (FcrRoomFullScreenManager.isFullScreen) tap(page)
        layout(scene.findViewById(R.id.room_window))
        fun tiles(v: View): List<FcrUIWindowMiniComponent> = if (v is FcrUIWindowMiniComponent) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { tiles(v.getChildAt(it)) } else emptyList()
        return tiles(page)
    }

    private fun box(view: View): Rect = IntArray(2).also { view.getLocationInWindow(it) }
        .let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    private fun FcrUIWindowMiniComponent.name() = findViewById<TextView>(R.id.tv_nick).takeIf { it.isShown }?.text.toString()
    private fun FcrUIWindowMiniComponent.muted() = findViewById<View>(R.id.iv_mute).visibility == View.VISIBLE

    private fun speakerName(scene: FcrUISceneActivity): String {
        Screen.settle(scene)
        return scene.findViewById<View>(R.id.fcr_room_speaker).findViewById<TextView>(R.id.tv_username).text.toString()
    }

    @Test
    fun galleryShowsEveryoneByNameAndMicAfterSwitchingToTheTopStripAndBack() {
        val scene = SceneRobot.launch().get()
        val (bob, _) = SceneRobot.joinClient("user-bob", "Bob")
        bob.mobileMediaControl.openDevice(FcrDeviceType.MICROPHONE)
        SceneRobot.join("user-cid", "Cid")
        SceneRobot.join("user-dan", "Dan")
        // The host's own window carries no co-host label.
        assertFalse(Screen.settle(scene).contains(scene.getString(R.string.fmt_role_cohost)))

        fun check() {
            val tiles = galleryTiles(scene)
            assertEquals(listOf("Bob", "Cid", "Dan"), tiles.map { it.name() }.sorted())
            assertEquals(listOf(false, true, true), tiles.sortedBy { it.name() }.map { it.muted() })
            // Each tile on the page with its own name and avatar inside it, none over another.
            val page = box(scene.findViewById(R.id.room_window))
            tiles.forEach { tile ->
                assertTrue(page.contains(box(tile)))
                for (id in listOf(R.id.tv_nick, R.id.fcr_avatar)) {
                    val part = box(tile.findViewById(id))
                    assertTrue("${tile.name()}: ${part.toShortString()} in ${box(tile).toShortString()}", !part.isEmpty && box(tile).contains(part))
                }
            }
            tiles.forEach { a -> tiles.filter { it !== a }.forEach { b -> assertFalse(Rect.intersects(box(a), box(b))) } }
            // The host's own floating window shows only her host and mic-off badges, in one row on
            // its card, and the beauty button with its word; the speaker page's copy has none.
            val own = scene.findViewById<View>(R.id.fcr_speak_floating)
            val card = box(own.findViewById(R.id.mc_card_view))
            val badges = listOf(R.id.iv_host, R.id.iv_co_host, R.id.iv_focus, R.id.iv_mute, R.id.iv_loopback,
                R.id.iv_share, R.id.iv_spotlight, R.id.iv_trans).map { own.findViewById<View>(it) }.filter { it.isShown }
            assertEquals(listOf(R.id.iv_host, R.id.iv_mute), badges.map { it.id })
            assertTrue(badges.all { card.contains(box(it)) && box(it).top == box(badges[0]).top && !box(it).isEmpty })
            assertFalse(Rect.intersects(box(badges[0]), box(badges[1])))
            val beauty = own.findViewById<View>(R.id.cv_inspection_beauty)
            assertTrue(beauty.isShown && card.contains(box(beauty)) && beauty.height >= beauty.resources.displayMetrics.density * 36)
            assertEquals(listOf("Beauty"), SceneRobot.texts(beauty))
            assertFalse(scene.findViewById<View>(R.id.fcr_room_speaker_floating).findViewById<View>(R.id.cv_inspection_beauty).isShown)
            // Two pages (speaker and gallery): the dots show, on the gallery page.
            assertEquals(2, scene.findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
            assertEquals(View.VISIBLE, scene.findViewById<View>(R.id.fcr_dot).visibility)
        }
        check()
        tapMoreTile(scene, "Top strip")
        assertTrue(fragments(scene).any { it is FcrMixSpeakerModeFragment })
        tapMoreTile(scene, "Large window")
        assertTrue(fragments(scene).any { it is FcrBigSmallModeFragment })
        check()
    }

    @Test
    fun theActiveSpeakerMovesToTheBigWindowWithSpotlightOn() {
        val scene = SceneRobot.launch().get()
        SceneRobot.join("user-bob", "Bob")
        val (cid, _) = SceneRobot.joinClient("user-cid", "Cid")
        cid.mobileMediaControl.openDevice(FcrDeviceType.MICROPHONE)
        SceneRobot.idle()
        // Spotlight is on unless the user turns it off in More > Settings.
        assertTrue(FcrUISharedSettingDataSource.shared().spotLight)
        val before = speakerName(scene)

        FcrServer.voice(SceneRobot.ROOM_ID, "user-cid", 120)
        SceneRobot.idle(1)
        assertTrue(before != "Cid")
        assertEquals("Cid", speakerName(scene))
    }

    @Test
    fun askToUnmutePanelClosesOnSendingAndShowsTheRequestWhenOpenedAgain() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        host.privilegeControl.allowStartAudio(false, arrayOf(FcrTargetUserType.PARTICIPANT))
        SceneRobot.idle()
        var asked: FcrApplication? = null
        host.applicationControl.addObserver(object : FcrApplicationObserver {
            override fun onApplicationReceived(roomId: String, application: FcrApplication) { asked = application }
        })
        fun screen() = SceneRobot.texts(scene.window.decorView)

        tap(Screen.inBar(scene, R.id.ll_unmute))
        assertTrue(screen().contains("Ask to unmute"))
        tap(scene.findViewById(R.id.btn_second))
        SceneRobot.idle(1)
        assertNotNull(asked)
        assertFalse(screen().contains("Ask to unmute"))

        tap(Screen.inBar(scene, R.id.ll_unmute))
        assertTrue(screen().toString(), screen().containsAll(listOf("Request sent", "Waiting for the host to approve")))
        assertFalse(screen().contains("Ask to unmute"))
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun statusBarShowsTheSignalCountsPeopleAndOpensRoomDetails() {
        val scene = SceneRobot.launch().get()
        val bar = scene.findViewById<View>(R.id.status_bar_phone_vertical)
        val signal = bar.findViewById<ImageView>(R.id.iv_signal)
        assertNotNull(signal.drawable)
        assertEquals(ContextCompat.getColor(scene, R.color.fcr_ui_scene_ramp_green6),
            ImageViewCompat.getImageTintList(signal)?.defaultColor)

        val count = scene.findViewById<TextView>(R.id.tv_people_count)
        assertEquals("1", count.text.toString())
        val bob = SceneRobot.join("user-bob", "Bob")
        assertEquals("2", count.text.toString())
        bob.leave()
        SceneRobot.idle()
        assertEquals("1", count.text.toString())

        // The place the details open from lies over the words "Meeting info".
        val cover = bar.findViewById<View>(R.id.v_meeting_info_cover)
        val words = bar.findViewById<TextView>(R.id.tv_meeting_info)
        assertEquals("Meeting info", words.text.toString())
        assertTrue("${box(cover)} ${box(words)}", SceneRobot.onScreen(cover) && box(cover).contains(box(words)))
        tap(cover)
        val details = fragments(scene).first { it.javaClass.simpleName == "FcrUIRoomDetailFragment" }.requireView()
        SceneRobot.idle(1)
        assertTrue(SceneRobot.texts(details).toString(), SceneRobot.texts(details).contains("Design review"))

        // The Network tab, touched, once the link's stats come in: each label on its row with its
        // value, the bandwidths with their unit, nothing over another.
        val tabs = details.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup
        tap(tabs.getChildAt(1))
        (FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID) as BaseRoomControlImpl<*>)
            .eachRoomObserver { it.onNetworkStatsUpdated(SceneRobot.ROOM_ID, AgoraRtcNetworkStats(1200, 3400, 0, 2)) }
        SceneRobot.idle(1)
        assertEquals(1, details.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val rows = listOf(listOf(R.id.tv_network_status_key, R.id.tv_network_status_value), listOf(R.id.tv_packet_loss_rate_key, R.id.tv_network_tx_packetLoss, R.id.tv_network_rx_packetLoss),
            listOf(R.id.tv_network_uplink, R.id.tv_network_link_tx, R.id.tv_network_link_tx_kb), listOf(R.id.tv_network_downlink, R.id.tv_network_link_rx, R.id.tv_network_link_rx_kb))
            .map { row -> row.map { details.findViewById<TextView>(it) } }
        rows.forEach { row ->
            assertTrue(row.joinToString { "'${it.text}' ${box(it)}" }, row.all { SceneRobot.onScreen(it) } &&
                row.zipWithNext().all { (a, b) -> box(a).centerY() == box(b).centerY() && box(a).right <= box(b).left })
        }
        assertEquals(listOf("Network status", "Good", "Packet loss", "0%", "2%", "Uplink", "1200", "kbps", "Downlink", "3400", "kbps"),
            rows.flatten().map { it.text.toString() })
        assertEquals(emptyList<String>(), SceneRobot.overlaps(details))

        // The people button shows its image and its word by the count, and opens the members.
        scene.onBackPressedDispatcher.onBackPressed()
        SceneRobot.idle(1)
        val people = Screen.inBar(scene, R.id.ll_people)
        fun images(v: View): List<ImageView> = if (v is ImageView) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { images(v.getChildAt(it)) } else emptyList()
        assertTrue(SceneRobot.onScreen(people) && images(people).any { it.drawable != null && SceneRobot.onScreen(it) })
        assertTrue(SceneRobot.texts(people).toString(), SceneRobot.texts(people).containsAll(listOf("1", "Participants")))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(scene.findViewById(R.id.fcr_action_bar_phone_component)))
        tap(people)
        assertTrue(fragments(scene).any { it.javaClass.simpleName == "FcrUIMemberListWrapperFragment" })
    }

    @Test
    fun hidingWindowsWithoutVideoLeavesOnlyTheOnesWithVideo() {
        val scene = SceneRobot.launch().get()
        val (bob, _) = SceneRobot.joinClient("user-bob", "Bob")
        bob.mobileMediaControl.openDevice(FcrDeviceType.CAMERA)
        SceneRobot.join("user-cid", "Cid")
        SceneRobot.join("user-dan", "Dan")
        assertEquals(listOf("Bob", "Cid", "Dan"), galleryTiles(scene).map { it.name() }.sorted())

        switchSetting(scene, R.id.swi_hide_no_video)
        val shown = Screen.settle(scene)
        assertTrue(shown.toString(), "Bob" in shown.joinToString())
        assertFalse(shown.toString(), shown.any { "Cid" in it || "Dan" in it })
    }
}

/**
 * Runs in a process of its own: after the scenes of the other tests (which stay alive), this
 * participant's screen showed no focus; the state behind that is not yet isolated.
 */
@RunWith(RobolectricTestRunner::class)
class FcrRoomFocusTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        resetClickGuard()
    }

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun aWindowTheHostLocksIsInFocusOnAParticipantsScreen() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val (_, host) = SceneRobot.joinClient("user-bob", "Bob", AgoraRteRole.HOST)
        SceneRobot.join("user-cid", "Cid")
        val cids = host.streamControl.getStreamsByUserId("user-cid").orEmpty().first().streamId
        // What the host's client sends when the host focuses Cid's video for everyone.
        val answer = FcrLocalRestServer.handle("PUT", "/apps/app/v1/rooms/${SceneRobot.ROOM_ID}/UIModule/videoWindow/windowLocked/enable/1",
            "{\"type\":1,\"windowId\":\"$cids\"}")
        assertEquals(200, answer.httpCode)
        SceneRobot.idle(1)

        assertTrue(SceneRobot.texts(scene.window.decorView).contains("Cid's video is in focus"))
        assertTrue(fragments(scene).any { it is FcrMixSpeakerModeFragment })
        Screen.settle(scene)
        assertEquals("Cid", scene.findViewById<View>(R.id.fcr_room_speaker).findViewById<TextView>(R.id.tv_username).text.toString())
    }
}

/**
 * The background and foreground switch acts through one process-wide helper that every live scene
 * hears, so it runs in a process of its own.
 */
@RunWith(RobolectricTestRunner::class)
class FcrRoomBackgroundCameraTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        resetClickGuard()
    }

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun cameraClosesInTheBackgroundAndReopensInTheForegroundOnlyIfStillAllowed() {
        val controller = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT)
        val scene = controller.get()
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        val label = scene.findViewById<TextView>(R.id.tv_stop_video)
        fun camera() = scene.engine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA)
        Screen.tap(Screen.inBar(scene, R.id.ll_stop_video))
        SceneRobot.idle()
        assertEquals(AgoraRteMediaSourceState.OPEN, camera())

        controller.pause().stop()
        SceneRobot.idle()
        assertEquals(AgoraRteMediaSourceState.CLOSE, camera())
        assertEquals("Start video", label.text.toString())
        controller.restart().resume()
        SceneRobot.idle()
        assertEquals(AgoraRteMediaSourceState.OPEN, camera())
        assertEquals("Stop video", label.text.toString())

        // The host stops participants' video while the app is away: it stays off on return.
        controller.pause().stop()
        host.privilegeControl.allowStartVideo(false, arrayOf(FcrTargetUserType.PARTICIPANT))
        SceneRobot.idle()
        controller.restart().resume()
        SceneRobot.idle()
        assertEquals(AgoraRteMediaSourceState.CLOSE, camera())
        assertEquals("Start video", label.text.toString())
    }
}

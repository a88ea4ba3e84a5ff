/*
 * Live streaming as the host runs it from the More panel (start, confirm, stop, confirm), with the
 * live badge in the status bar of the host and of a participant. Others are read through their
 * own engines.
 */
package cn.jalvilia.component.live

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.video.bigsmall.ui.FcrBigSmallModeFragment
import io.agora.agoracore.core2.bean.FcrRoomType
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
import org.robolectric.shadows.ShadowDialog

/**
 * Each test books the room afresh, drives the launched scene by clicks each followed by
 * SceneRobot.idle, and checks both the views and the live streaming state that another joined
 * client reports for itself.
 */
@RunWith(RobolectricTestRunner::class)
class FcrLiveStreamingTest {

    @Before
    fun setUp() {
        // Every launch and join in a test enters SceneRobot.ROOM_ID, so this booking sets the room
        // they share; webinarAttendeeSeesTheLiveMarkInTheTitle books it again as an INFINITY room.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Town hall")
        resetClickGuard()
        FcrRoomControlManager.clear()
    }

    @After
    fun tearDown() = SceneRobot.release()

    // The badge itself: the bars it sits in hide by themselves a few seconds after the last touch.
    private fun liveBadge(scene: FcrUISceneActivity) = scene.findViewById<View>(R.id.iv_fcr_live).visibility == View.VISIBLE

    /** Opens More, taps the tile titled [title] and then the confirm dialog's [confirm] button. */
    private fun moreThenConfirm(scene: FcrUISceneActivity, title: String, confirm: String) {
        // The guard is reset before the More tap so that a tap made just earlier in the same test
        // does not hold this one back.
        resetClickGuard()
        scene.findViewById<View>(R.id.ll_more).performClick()
        SceneRobot.idle()
        val list = scene.findViewById<RecyclerView>(R.id.rv_more_options)
        // The options list is measured and laid out by hand at 1080 by 1920 so that its rows exist
        // as children; left unlaid, childCount can be zero and no tile would be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val tiles = (0 until list.childCount).map { list.getChildAt(it) }
        // Titles match whole texts, so asking for Live finds only the tile that reads exactly
        // Live, never the one that reads Stop live.
        val tile = tiles.firstOrNull { title in SceneRobot.texts(it) }
            ?: throw AssertionError("no tile '$title' in ${tiles.map { SceneRobot.texts(it) }}")
        tile.findViewById<View>(R.id.fl_more_option).performClick()
        SceneRobot.idle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // findViewsWithText matches any view whose text contains the words, ignoring case, so the
        // dialog's title may match too; the last match is taken as the button.
        val buttons = ArrayList<View>().also { dialog.findViewsWithText(it, confirm, View.FIND_VIEWS_WITH_TEXT) }
        assertTrue("no '$confirm' in ${SceneRobot.texts(dialog)}", buttons.isNotEmpty())
        buttons.last().performClick()
        SceneRobot.idle()
    }

    @Test
    fun hostStartsAndStopsLiveStreamingFromMore() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        assertFalse(liveBadge(scene))

        moreThenConfirm(scene, "Live", "Start now")
        // The state is read through Bob's own engine, so it shows that the start reached the other
        // client and not only the host's views.
        assertEquals(FcrLiveStreamingState.STARTED, bob.liveStreamingState)
        assertTrue("the live badge does not show", liveBadge(scene))

        moreThenConfirm(scene, "Stop live", "End stream")
        assertEquals(FcrLiveStreamingState.STOPPED, bob.liveStreamingState)
        assertFalse("the live badge stays", liveBadge(scene))

        // With More open, another host starts and then stops live: the panel keeps one live tile,
        // titled with the next action.
        val hana = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        resetClickGuard()
        // More is tapped only when its list is not already shown, so the panel is open either way
        // before Hana acts.
        if (scene.findViewById<View>(R.id.rv_more_options)?.isShown != true) scene.findViewById<View>(R.id.ll_more).performClick()
        SceneRobot.idle()
        val list = scene.findViewById<RecyclerView>(R.id.rv_more_options)
        // Each call lays the list out again so its rows follow the latest titles, and it keeps
        // only the two live titles, so exactly one entry is expected at a time.
        fun liveTiles(): List<String> {
            SceneRobot.layout(list)
            return (0 until list.childCount).flatMap { SceneRobot.texts(list.getChildAt(it)) }.filter { it == "Live" || it == "Stop live" }
        }
        assertEquals(listOf("Live"), liveTiles())
        // Hana starts live through her own engine, so the panel must change its tile without being
        // reopened by the launched host.
        hana.startLiveStreaming(hana.liveStreamingConfig, null)
        SceneRobot.idle()
        assertEquals(listOf("Stop live"), liveTiles())
        hana.stopLiveStreaming(null)
        SceneRobot.idle()
        assertEquals(listOf("Live"), liveTiles())
    }

    @Test
    fun participantSeesTheLiveBadgeWhenTheHostGoesLive() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)

        // The host's engine starts live, and the participant's status bar must follow it.
        host.startLiveStreaming(host.liveStreamingConfig, null)
        SceneRobot.idle()
        assertTrue("the live badge does not show", liveBadge(scene))
        val badge = scene.findViewById<ImageView>(R.id.iv_fcr_live)
        // Being visible is not enough: the badge must lie on the screen and carry an image.
        assertTrue(SceneRobot.onScreen(badge) && badge.drawable != null)

        host.stopLiveStreaming(null)
        SceneRobot.idle()
        assertFalse(liveBadge(scene))
    }

    @Test
    fun participantHasNoLiveTileInMore() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        scene.findViewById<View>(R.id.ll_more).performClick()
        SceneRobot.idle()
        val list = scene.findViewById<RecyclerView>(R.id.rv_more_options)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val titles = (0 until list.childCount).flatMap { SceneRobot.texts(list.getChildAt(it)) }
        // Chat must be present so the list is known to be filled; otherwise the missing Live tile
        // would prove nothing.
        assertTrue(titles.toString(), "Chat" in titles && "Live" !in titles)
    }

    @Test
    fun webinarAttendeeSeesTheLiveMarkInTheTitle() {
        // The room is booked again as INFINITY before anyone joins; the host joins first and the
        // audience member then launches into a room the host is already in.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomType = FcrRoomType.INFINITY)
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()
        // isShown also needs every ancestor to be visible, so a mark inside a hidden title bar
        // counts as not shown.
        assertFalse(scene.findViewById<View>(R.id.iv_live).isShown)

        host.startLiveStreaming(host.liveStreamingConfig, null)
        SceneRobot.idle()
        assertTrue("the live mark does not show", scene.findViewById<View>(R.id.iv_live).isShown)
    }

    @Test
    fun hostTurningToTheGalleryPageChangesTheLiveLayout() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        // With three people the video panel gets a gallery page.
        SceneRobot.join("user-cid", "Cid")
        // The observer is added to Bob's engine before live starts, so the start's own update is
        // recorded first, with a null reason.
        val reasons = mutableListOf<FcrLiveStreamingStateUpdatedReason?>()
        bob.addObserver(object : FcrBaseRoomObserver {
            override fun onLiveStreamingStateUpdated(roomId: String, state: FcrLiveStreamingState, url: String, reason: FcrLiveStreamingStateUpdatedReason?) {
                reasons += reason
            }
        })
        moreThenConfirm(scene, "Live", "Start now")

        val pager = SceneRobot.fragments(scene).filterIsInstance<FcrBigSmallModeFragment>().last().requireView().findViewById<ViewPager2>(R.id.view_pager)
        // Page 1 is the gallery page; it is jumped to without smooth scrolling so no animation has
        // to finish.
        pager.setCurrentItem(1, false)
        SceneRobot.idle()

        // Exactly two updates are expected: the start, with no reason, then one for the layout
        // change that the page turn caused.
        assertEquals(listOf(null, FcrLiveStreamingStateUpdatedReason.LAYOUT_UPDATED), reasons)
    }
}

/*
 * The room's media jobs as the user reaches them in the action bar: mic and camera on/off, seen by
 * a second participant's engine and on the button; screen share and whiteboard from the share
 * panel, seen by the other engine; and the rule that a participant the host bars from sharing
 * gets no panel.
 */
package cn.jalvilia.video

import android.view.View
import android.widget.TextView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.component.bars.actionbar.FcrActionBarPhoneComponent
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class FcrRoomVideoTest {
    private var scene: ActivityController<FcrUISceneActivity>? = null

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        // Robolectric restarts the clock for each test, while the stand-in's fast-click guard keeps
        // the last click time in a static: a click from an earlier test would mask this test's first.
        resetClickGuard()
    }

    /**
     * Robolectric does not destroy a finished activity by itself, and the creator releases its
     * engine only after the scene's onDestroy: the engine is released here as that would, so the
     * next test does not reuse its rooms and media state.
     */
    @After
    fun tearDown() {
        val engine = scene?.get()?.engine
        SceneRobot.release()
        engine?.release()
        SceneRobot.idle(1)
    }

    private fun launch(role: AgoraRteRole = AgoraRteRole.HOST): FcrUISceneActivity =
        SceneRobot.launch(role = role).also { scene = it }.get()

    private fun actionBar(activity: FcrUISceneActivity): View = activity.findViewById(R.id.fcr_action_bar_phone_component)

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        SceneRobot.idle()
    }

    private fun adaCamera(other: FcrBaseRoomControl<*>): AgoraRteStreamInfo? =
        other.streamControl.getStreamsByUserId("user-ada").orEmpty().firstOrNull { !it.isScreenStream }

    @Test
    fun unmuteAndMuteChangeTheButtonAndTheStreamOthersSee() {
        val bar = actionBar(launch())
        val bob = SceneRobot.join("user-bob", "Bob")
        val label = bar.findViewById<TextView>(R.id.tv_mute)
        assertEquals("Unmute", label.text.toString())

        click(bar, R.id.ll_unmute)
        assertEquals("Mute", label.text.toString())
        assertEquals(AgoraRteMediaSourceState.OPEN, adaCamera(bob)?.audioSourceState)

        click(bar, R.id.ll_unmute)
        assertEquals("Unmute", label.text.toString())
        assertEquals(AgoraRteMediaSourceState.CLOSE, adaCamera(bob)?.audioSourceState)
    }

    @Test
    fun startAndStopVideoChangeTheButtonAndTheStreamOthersSee() {
        val bar = actionBar(launch())
        val bob = SceneRobot.join("user-bob", "Bob")
        val label = bar.findViewById<TextView>(R.id.tv_stop_video)
        assertEquals("Start video", label.text.toString())

        click(bar, R.id.ll_stop_video)
        assertEquals("Stop video", label.text.toString())
        assertEquals(AgoraRteMediaSourceState.OPEN, adaCamera(bob)?.videoSourceState)

        click(bar, R.id.ll_stop_video)
        assertEquals("Start video", label.text.toString())
        assertEquals(AgoraRteMediaSourceState.CLOSE, adaCamera(bob)?.videoSourceState)
    }

    @Test
    fun shareScreenFromThePanelPublishesAScreenStreamOthersSee() {
        val activity = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        val bar = actionBar(activity)
        click(bar, R.id.iv_share)
        assertTrue(SceneRobot.texts(activity.window.decorView).contains("Share screen"))

        click(activity.window.decorView, R.id.screenShareBtn)
        val screens = bob.streamControl.getStreamsByUserId("user-ada").orEmpty().filter { it.isScreenStream }
        assertEquals(1, screens.size)
        // The sharer's video area turns into the share controls, and a host keeps the panel while
        // sharing: the button offers a new share.
        assertTrue(SceneRobot.texts(activity.findViewById(R.id.room_window)).contains("Share audio: Off"))
        assertEquals("New share", bar.findViewById<TextView>(R.id.tv_share).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareWhiteboardFromThePanelOpensABoardOthersSee() {
        val activity = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        click(actionBar(activity), R.id.iv_share)
        click(activity.window.decorView, R.id.share_white_board_label_setting)

        assertTrue(bob.sharingControl.boardControl.activity)
        assertEquals("user-ada", bob.sharingControl.boardControl.boardActiveInfo.ownerUserId)
        assertTrue(SceneRobot.texts(activity.window.decorView).contains("Ada's whiteboard"))
        // The board's window paints the room dark, and the room grows under the bottom bar as the
        // bars hide: the bar keeps a light surface of its own, on which its words read.
        if (!activity.findViewById<View>(R.id.action_bar).isShown) click(activity.window.decorView, R.id.fcr_room_speaker)
        val bar = (actionBar(activity) as FcrActionBarPhoneComponent).binding.root
        val words = bar.findViewById<TextView>(R.id.tv_mute)
        assertTrue(SceneRobot.onScreen(words) && SceneRobot.opaque(bar) && SceneRobot.readable(words, bar))
    }

    @Test
    fun aParticipantTheHostBarsFromSharingGetsNoPanel() {
        val activity = launch(AgoraRteRole.PARTICIPANT)
        val host = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        host.privilegeControl.allowShare(false, arrayOf(FcrTargetUserType.PARTICIPANT))
        SceneRobot.idle()

        click(actionBar(activity), R.id.iv_share)
        assertFalse(SceneRobot.texts(activity.window.decorView).contains("Share screen"))
        val bubble = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals(listOf("The host doesn't allow sharing"), SceneRobot.texts(bubble.contentView))
    }
}

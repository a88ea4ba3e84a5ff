/*
 * Moving a participant between rooms as they see it: from the waiting room into the meeting when a
 * host admits them, and into a breakout group room and back when the host starts and stops the
 * discussion. The host acts through an engine of their own.
 */
package cn.jalvilia.room

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.chat.FcrChatDialogFragment
import cn.jalvilia.component.bars.FcrUISpeakerSwitchFragment
import cn.jalvilia.component.group.management.dialog.FcrCloseGroupConfirmDialog
import cn.jalvilia.component.waitingroom.FcrWaitingRoomUISceneFragment
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrBaseDefaultUISceneFragment
import cn.jalvilia.ui.room.phone.FcrGroupUISceneFragment
import cn.jalvilia.utils.getCurrentAudioOutputRouting
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.obs.FcrCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Every test here books the room itself before launching Bob, and FcrWaitingRoomMoveBackTest
 * creates an instance of this class only to reuse its helpers and the hostMain field.
 */
@RunWith(RobolectricTestRunner::class)
class FcrRoomSwitchTest {

    /**
     * JUnit runs this after each test, whether it passed or failed, so the next test starts after
     * SceneRobot.release().
     */
    @After
    fun tearDown() = SceneRobot.release()

    /**
     * T is reified so that `it is T` can check the type at run time; a fragment of type T that is
     * no longer added does not count.
     */
    internal inline fun <reified T : Fragment> shows(scene: FcrUISceneActivity) =
        fragments(scene).any { it is T && it.isAdded }

    internal fun launchParticipant(): FcrUISceneActivity {
        // The manager is cleared after the test has booked the room and before Bob's scene starts;
        // get() then waits for the launched scene.
        FcrRoomControlManager.clear()
        return SceneRobot.launch(userId = "user-bob", userName = "Bob", role = AgoraRteRole.PARTICIPANT).get()
    }

    /** The host's view of the meeting, set by hostInWaitingRoom. */
    internal var hostMain: FcrBaseRoomControl<*>? = null

    /** The host joins the meeting and, as the host's room does, its waiting room; returns the latter. */
    internal fun hostInWaitingRoom(): FcrWaitingRoomControl {
        // The host gets an engine of its own, under user-ada, apart from the engine of the
        // participant's scene, as a second device would.
        val engine = FcrCoreEngine(RuntimeEnvironment.getApplication(), "app", "user-ada", "token")
        // The join result comes back through the callback, so hostMain is only expected to be set
        // after the SceneRobot.idle call below.
        engine.createRoomRouter(SceneRobot.ROOM_ID).joinRoom(FcrRoomJoinOptions("Ada", AgoraRteRole.HOST),
            object : FcrCallback<FcrBaseRoomControl<*>> {
                // If the result is null, hostMain stays null, and the `hostMain!!` calls in the
                // tests then throw.
                override fun onSuccess(res: FcrBaseRoomControl<*>?) {
                    hostMain = res
                }
            })
        // The waiting room is addressed as the room id followed by "-waiting"; `!!` fails the test
        // at once if no control is returned.
        val waiting = engine.createWaitingRoomControl("${SceneRobot.ROOM_ID}-waiting")!!
        waiting.join(FcrRoomJoinOptions("Ada", AgoraRteRole.HOST), null)
        // Running the queued main-thread work lets both joins finish before the waiting-room
        // control is returned.
        SceneRobot.idle()
        return waiting
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun participantWaitsInTheWaitingRoomUntilTheHostAdmitsThem() {
        // waitingRoom = true makes the booked room hold arrivals, so Bob's scene opens on the
        // waiting-room screen and not in the meeting.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync", waitingRoom = true)
        val scene = launchParticipant()
        assertTrue(fragments(scene).toString(), shows<FcrWaitingRoomUISceneFragment>(scene))
        // Each label is read from the portrait layout and must be non-empty.
        val words = listOf(R.id.tv_waitingroom_mic, R.id.tv_waitingroom_camera, R.id.tv_waitingroom_leave)
            .map { scene.findViewById<android.widget.TextView>(it).text.toString() }
        assertTrue(words.toString(), words.none { it.isEmpty() })
        // The "_1" icons and their labels belong to the portrait layout; the landscape test checks
        // the "_2" set.
        val buttons = listOf(R.id.siv_waitingroom_mic_1, R.id.siv_waitingroom_camera_1, R.id.iv_waitingroom_leave_1,
            R.id.tv_waitingroom_mic, R.id.tv_waitingroom_camera, R.id.tv_waitingroom_leave)
        // Only the ids of views that are off screen are kept, turned into resource entry names, so
        // a failure message names them.
        val offScreen = buttons.filterNot { SceneRobot.onScreen(scene.findViewById(it)) }.map(scene.resources::getResourceEntryName)
        assertTrue(offScreen.toString(), offScreen.isEmpty())

        val waiting = hostInWaitingRoom()
        // Bob is still waiting, so the host's meeting does not yet list him.
        assertEquals(null, hostMain!!.userControl.getUser("user-bob"))
        // Admitting Bob through the waiting-room control moves his own scene; the test checks this
        // below without any action on Bob's side.
        waiting.moveToMainRoomByUserIds(listOf("user-bob"), null)
        SceneRobot.idle()

        assertFalse(shows<FcrWaitingRoomUISceneFragment>(scene))
        assertTrue(fragments(scene).toString(), shows<FcrBaseDefaultUISceneFragment>(scene))
        assertEquals("Bob", hostMain!!.userControl.getUser("user-bob")?.userName)
        assertFalse(scene.isFinishing)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onATabletTheWaitingParticipantConnectsAudioAndPicksTheOutput() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync", waitingRoom = true)
        val scene = launchParticipant()
        // Audio is disconnected first so that the "Connect audio" pad is shown.
        FcrUIDeviceProvider.scope { disconnectAudio() }
        SceneRobot.idle()
        val connect = scene.findViewById<View>(R.id.llLocalAudioPad)
        assertTrue(SceneRobot.onScreen(connect))
        assertTrue(SceneRobot.texts(connect).toString(), "Connect audio" in SceneRobot.texts(connect))
        connect.performClick()
        // The click opens a dialog, and the phone-audio row is picked from the newest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_use_phone_audio).performClick()
        SceneRobot.idle()

        assertFalse(connect.isShown)
        val speaker = scene.findViewById<View>(R.id.siv_waitingroom_speaker_1)
        assertTrue(SceneRobot.onScreen(speaker))
        speaker.performClick()
        SceneRobot.idle()
        // Tapping the receiver row of the speaker sheet chooses the earpiece, which both the
        // engine's routing and the label then report.
        fragments(scene).first { it is FcrUISpeakerSwitchFragment }.requireView().findViewById<View>(R.id.ll_receiver).performClick()
        SceneRobot.idle()
        assertEquals(AgoraAudioOutputRouting.EARPIECE, scene.engine.getCurrentAudioOutputRouting())
        assertEquals("Earpiece", scene.findViewById<TextView>(R.id.tv_waitingroom_speaker).text.toString())
    }

    /**
     * This qualifier is a 640×360 dp landscape phone.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the avatar's place
    fun onALandscapePhoneTheWaitingParticipantChatsAndLeavesFromTheBar() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync", waitingRoom = true)
        val scene = launchParticipant()
        val bar = scene.findViewById<View>(R.id.ll_waitingroom_bottom_bar_landscape)
        // The order of the labels is checked as well as the words themselves.
        assertEquals(listOf("Microphone", "Camera", "Speaker", "Switch camera", "Leave"), SceneRobot.texts(bar))
        val buttons = listOf(R.id.siv_waitingroom_mic_2, R.id.siv_waitingroom_camera_2, R.id.siv_waitingroom_speaker_2,
            R.id.siv_waitingroom_switch_2, R.id.iv_waitingroom_leave_2, R.id.cl_waitingroom_chat_bar_landscape,
            R.id.cl_waitingroom_prompt_landscape, R.id.cv_waitingroom_beauty_landscap)
        val offScreen = buttons.filterNot { SceneRobot.onScreen(scene.findViewById(it)) }.map(scene.resources::getResourceEntryName)
        assertTrue(offScreen.toString(), offScreen.isEmpty())
        // The avatar and its name keep above the row of the notice, chat bar and beauty button.
        val row = listOf(R.id.cl_waitingroom_prompt_landscape, R.id.cl_waitingroom_chat_bar_landscape, R.id.ll_setting_landscap)
            .map { scene.findViewById<View>(it) }
        val avatar = scene.findViewById<View>(R.id.fl_waitingroom_avatar)
        // The lowest point of the avatar must not pass the highest row view; with a bottom of 200
        // and tops of 210, 205 and 230, minOf gives 205, and 200 ≤ 205 passes.
        assertTrue("${avatar.bottom} ${row.map { it.top }}", avatar.bottom <= row.minOf { it.top })

        scene.findViewById<View>(R.id.cl_waitingroom_chat_bar_landscape).performClick()
        SceneRobot.idle()
        assertTrue(fragments(scene).toString(), shows<FcrChatDialogFragment>(scene))
        // No confirmation is expected here: the scene is finishing straight after the tap.
        scene.findViewById<View>(R.id.iv_waitingroom_leave_2).performClick()
        SceneRobot.idle()
        assertTrue(scene.isFinishing)
    }

    @Test
    fun participantRemovedFromTheWaitingRoomIsToldAndTheSceneCloses() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync", waitingRoom = true)
        val scene = launchParticipant()
        // ONCE is the kick-out type passed; the host acts from the waiting room, where Bob is.
        hostInWaitingRoom().userControl.kickOut("user-bob", AgoraUserKickOutType.ONCE, null)
        SceneRobot.idle()

        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(SceneRobot.texts(dialog).toString(), SceneRobot.texts(dialog).any { "removed" in it })
        // The scene stays open while the dialog is shown and only finishes after the confirm
        // button.
        assertFalse(scene.isFinishing)
        dialog.findViewById<View>(R.id.tv_leave_confirm).performClick()
        SceneRobot.idle()
        assertTrue(scene.isFinishing)
    }

    @Test
    fun participantMovesIntoTheirGroupRoomAndBackWhenTheHostStopsTheDiscussion() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        val scene = launchParticipant()
        // This host joins through SceneRobot.join and not through hostInWaitingRoom, since the
        // room has no waiting room.
        val host = SceneRobot.join("user-ada", "Ada", AgoraRteRole.HOST) as FcrMainRoomControl
        assertTrue(fragments(scene).toString(), shows<FcrBaseDefaultUISceneFragment>(scene))

        // Opening a group with Bob in it moves his scene into the group room with no action on his
        // side.
        host.groupControl.open(listOf(FcrGroupCreateConfig("Group 1", listOf("user-bob"))), null)
        SceneRobot.idle()
        assertTrue(fragments(scene).toString(), shows<FcrGroupUISceneFragment>(scene))

        // Closing the discussion brings him back, and a notice about the end of the discussion is
        // expected.
        host.groupControl.close(null)
        SceneRobot.idle()
        assertFalse(fragments(scene).toString(), shows<FcrGroupUISceneFragment>(scene))
        assertTrue(fragments(scene).toString(), shows<FcrBaseDefaultUISceneFragment>(scene))
        // Back in the main room they are told that the discussion has ended.
        assertTrue(fragments(scene).toString(), shows<FcrCloseGroupConfirmDialog>(scene))
    }
}

/**
 * In a test process of its own (one per class): the scenes of the tests above are never destroyed
 * under Robolectric and, being the same user, would answer this room move as well.
 */
@RunWith(RobolectricTestRunner::class)
class FcrWaitingRoomMoveBackTest {
    private val rooms = FcrRoomSwitchTest()

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun participantSentBackToTheWaitingRoomIsAdmittedAgain() = with(rooms) {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync", waitingRoom = true)
        val scene = launchParticipant()
        val waiting = hostInWaitingRoom()
        waiting.moveToMainRoomByUserIds(listOf("user-bob"), null)
        SceneRobot.idle()

        (hostMain as FcrMainRoomControl).moveToWaitingRoomByUserIds(listOf("user-bob"), null)
        // Sending Bob back from the main room must put his scene on the waiting-room screen again.
        SceneRobot.idle()
        assertTrue(fragments(scene).toString(), shows<FcrWaitingRoomUISceneFragment>(scene))

        // The waiting-room control from the first admission is used again to admit Bob a second
        // time.
        waiting.moveToMainRoomByUserIds(listOf("user-bob"), null)
        SceneRobot.idle()
        assertTrue(fragments(scene).toString(), shows<FcrBaseDefaultUISceneFragment>(scene))
        assertFalse(scene.isFinishing)
    }
}

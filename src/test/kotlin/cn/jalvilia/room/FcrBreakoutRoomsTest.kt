/*
 * Breakout groups as the participants see them: each participant's scene moves into the room of
 * the group the host put them in (at once, or once assigned after a "please wait"), shows that
 * group, leaves it when the host takes them out or stops the discussion, and closes when the host
 * ends the meeting (also when the discussion stops while they are on their way in); a host who
 * went into a group goes back with the group room's button. The host
 * acts through an engine of its own, except there. A room move needs a clean process, so each flow
 * is a class of its own.
 */
package cn.jalvilia.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.component.details.FcrUIRoomDetailFragment
import cn.jalvilia.component.group.management.dialog.FcrCloseGroupConfirmDialog
import cn.jalvilia.component.leave.FcrUILeaveBreakoutRoomFragment
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrBaseDefaultUISceneFragment
import cn.jalvilia.ui.room.FcrMainRoomLoadFragment
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.phone.FcrGroupUISceneFragment
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The scene of a participant; each one is a device of its own, with an engine of its own. */
private fun participant(userId: String, userName: String): FcrUISceneActivity {
    // A host app runs one scene (one engine) per process: the next device starts without it.
    FcrUISceneCreator::class.java.getDeclaredField("_coreEngine").apply { isAccessible = true }
        .set(FcrUISceneCreator, null)
    return SceneRobot.launch(userId, userName, AgoraRteRole.PARTICIPANT).get()
}

private fun bookAndClear() {
    FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
    FcrRoomControlManager.clear()
}

private inline fun <reified T : Fragment> FcrUISceneActivity.shown(): T? =
    fragments(this).firstOrNull { it is T && it.isAdded } as T?

/** Taps [id] inside the group room screen of [scene]. */
private fun tapInGroupRoom(scene: FcrUISceneActivity, id: Int) {
    SceneRobot.resetClickGuard()
    scene.shown<FcrGroupUISceneFragment>()!!.requireView().findViewById<View>(id).performClick()
    SceneRobot.idle()
}

@RunWith(RobolectricTestRunner::class)
class FcrBreakoutRoomsTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun twoParticipantsAreMovedIntoTheirOwnGroupRoomsAndBackToTheMainRoom() {
        bookAndClear()
        val bob = participant("user-bob", "Bob")
        val cid = participant("user-cid", "Cid")
        val host = SceneRobot.join("user-ada", "Ada", AgoraRteRole.HOST) as FcrMainRoomControl

        host.groupControl.open(listOf(
            FcrGroupCreateConfig("Group 1", listOf("user-bob")),
            FcrGroupCreateConfig("Group 2", listOf("user-cid"))
        ), null)
        SceneRobot.idle()
        // Each sees the group room screen; its room details name their own group.
        for ((scene, group) in listOf(bob to "Group 1", cid to "Group 2")) {
            assertTrue(fragments(scene).toString(), scene.shown<FcrGroupUISceneFragment>() != null)
            tapInGroupRoom(scene, R.id.v_meeting_info_cover)
            val details = scene.shown<FcrUIRoomDetailFragment>()!!.requireView()
            SceneRobot.layout(details)
            assertTrue(SceneRobot.texts(details).toString(), group in SceneRobot.texts(details))
        }

        // The host takes Bob out of his group: he is back in the main room, Cid stays in hers.
        val bobGroup = host.groupControl.getGroupUserInfo("user-bob")!!.groupId
        host.groupControl.removeUsers(listOf("user-bob"), bobGroup, null)
        SceneRobot.idle()
        assertTrue(fragments(bob).toString(), bob.shown<FcrBaseDefaultUISceneFragment>() != null)
        assertEquals(null, bob.shown<FcrGroupUISceneFragment>())
        assertTrue(fragments(cid).toString(), cid.shown<FcrGroupUISceneFragment>() != null)

        host.groupControl.close(null)
        SceneRobot.idle()
        for (scene in listOf(bob, cid)) {
            assertEquals(null, scene.shown<FcrGroupUISceneFragment>())
            assertTrue(fragments(scene).toString(), scene.shown<FcrBaseDefaultUISceneFragment>() != null)
            assertFalse(scene.isFinishing)
        }
        // Only Cid, who was still in her group, is told that the discussion has ended.
        assertTrue(cid.shown<FcrCloseGroupConfirmDialog>() != null)
        assertEquals(null, bob.shown<FcrCloseGroupConfirmDialog>())
    }
}

/**
 * The group room's own control for a participant: leaving the whole meeting from the group room;
 * one still assigned who joins again goes straight into the group's room.
 */
@RunWith(RobolectricTestRunner::class)
class FcrBreakoutRoomLeaveTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun participantLeavesTheMeetingFromTheirGroupRoomAndComesBackIntoIt() {
        bookAndClear()
        val bob = participant("user-bob", "Bob")
        val host = SceneRobot.join("user-ada", "Ada", AgoraRteRole.HOST) as FcrMainRoomControl
        host.groupControl.open(listOf(FcrGroupCreateConfig("Group 1", listOf("user-bob"))), null)
        SceneRobot.idle()
        val group = host.groupControl.groupList.single().groupId
        assertEquals(listOf("user-bob"), host.groupControl.getSubRoomUserIds(group))

        tapInGroupRoom(bob, R.id.fl_end_meeting)
        // The sheet's X lies on the screen inside the close frame, and a tap on it closes the sheet.
        val x = bob.shown<FcrUILeaveBreakoutRoomFragment>()!!.requireView().findViewById<View>(R.id.iv_leave_close)
        assertTrue(SceneRobot.onScreen(x) && (x.parent as View).id == R.id.fl_leave_close)
        (x.parent as View).performClick()
        SceneRobot.idle()
        assertEquals(null, bob.shown<FcrUILeaveBreakoutRoomFragment>())
        tapInGroupRoom(bob, R.id.fl_end_meeting)
        val leave = bob.shown<FcrUILeaveBreakoutRoomFragment>()!!.requireView()
        // A participant may leave the meeting; going back to the main room is the host's.
        assertFalse(leave.findViewById<View>(R.id.tv_leave_btn_back_main).isShown)
        // The question reads above the button, on the screen, and no word lies over another.
        val (info, button) = listOf(R.id.tv_leave_info, R.id.tv_leave_btn_leave_meeting).map { leave.findViewById<View>(it) }
        assertTrue(SceneRobot.onScreen(button) && SceneRobot.onScreen(info))
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        assertTrue("${top(info)} ${top(button)}", top(info) + info.height <= top(button))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(leave))
        leave.findViewById<View>(R.id.tv_leave_btn_leave_meeting).performClick()
        SceneRobot.idle()

        assertTrue(bob.isFinishing)
        assertEquals(emptyList<String>(), host.groupControl.getSubRoomUserIds(group))
        assertEquals(null, host.userControl.getUser("user-bob"))

        // Still in the group, he comes back straight into its room.
        val again = participant("user-bob", "Bob")
        assertTrue(fragments(again).toString(), again.shown<FcrGroupUISceneFragment>() != null)
        assertEquals(listOf("user-bob"), host.groupControl.getSubRoomUserIds(group))
    }
}

/** When the host ends the meeting while a participant is in a group room. */
@RunWith(RobolectricTestRunner::class)
class FcrBreakoutRoomMeetingEndedTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun participantInAGroupRoomIsToldTheMeetingEndedAndTheSceneCloses() {
        bookAndClear()
        val bob = participant("user-bob", "Bob")
        val host = SceneRobot.join("user-ada", "Ada", AgoraRteRole.HOST) as FcrMainRoomControl
        host.groupControl.open(listOf(FcrGroupCreateConfig("Group 1", listOf("user-bob"))), null)
        SceneRobot.idle()
        assertTrue(bob.shown<FcrGroupUISceneFragment>() != null)

        host.close(null)
        SceneRobot.idle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(SceneRobot.texts(dialog).toString(), "The host has ended the meeting." in SceneRobot.texts(dialog))
        dialog.findViewById<View>(R.id.tv_leave_confirm).performClick()
        SceneRobot.idle()
        assertTrue(bob.isFinishing)
    }
}

/** One who arrives after the discussion has started, in no group yet. */
@RunWith(RobolectricTestRunner::class)
class FcrBreakoutRoomHostReturnTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun hostWhoEnteredAGroupGoesBackToTheMainRoomWithTheGroupRoomsButton() {
        bookAndClear()
        val ada = SceneRobot.launch().get()
        SceneRobot.join("user-bob", "Bob")
        val main = FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID) as FcrMainRoomControl
        main.groupControl.open(listOf(FcrGroupCreateConfig("Group 1", listOf("user-bob"))), null)
        SceneRobot.idle()
        val group = main.groupControl.groupList.single().groupId
        // As the management page's "enter group" does.
        ada.shown<FcrMainRoomLoadFragment>()!!.enterSubRoom(group)
        SceneRobot.idle()
        assertEquals(listOf("user-ada"), main.groupControl.getSubRoomUserIds(group))

        val button = ada.shown<FcrGroupUISceneFragment>()!!.requireView().findViewById<TextView>(R.id.tv_end_meeting)
        assertEquals(ada.getString(R.string.fmt_group_mainwindow_sidebar_button_back_to_main), button.text.toString())
        // The phone's status bar shows those words on the screen.
        val words = ada.findViewById<View>(R.id.status_bar_phone_vertical).findViewById<TextView>(R.id.tv_end_meeting)
        assertTrue(SceneRobot.onScreen(words) && words.text == button.text)
        tapInGroupRoom(ada, R.id.fl_end_meeting)
        assertEquals(null, ada.shown<FcrGroupUISceneFragment>())
        assertTrue(fragments(ada).toString(), ada.shown<FcrBaseDefaultUISceneFragment>() != null)
        assertEquals(emptyList<String>(), main.groupControl.getSubRoomUserIds(group))
    }
}

/** The host stops the discussion again while a participant is still on the way into the group. */
@RunWith(RobolectricTestRunner::class)
class FcrBreakoutRoomStopDuringJoinTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun participantsMicStaysOnInTheMainRoom() {
        bookAndClear()
        val bob = participant("user-bob", "Bob")
        val host = SceneRobot.join("user-ada", "Ada", AgoraRteRole.HOST) as FcrMainRoomControl
        bob.findViewById<View>(R.id.fcr_action_bar_phone_component).findViewById<View>(R.id.ll_unmute).performClick()
        SceneRobot.idle()
        fun bobsAudio() = host.streamControl.getStreamsByUserId("user-bob").single().audioSourceState

        host.groupControl.open(listOf(FcrGroupCreateConfig("Group 1", listOf("user-bob"))), null)
        // Bob's way in starts by taking his mic off the main room's stream.
        repeat(20) { if (bobsAudio() == AgoraRteMediaSourceState.OPEN) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals(AgoraRteMediaSourceState.CLOSE, bobsAudio())
        host.groupControl.close(null)
        SceneRobot.idle()

        assertTrue(fragments(bob).toString(), bob.shown<FcrBaseDefaultUISceneFragment>() != null)
        assertEquals(AgoraRteMediaSourceState.OPEN, bobsAudio())
    }
}

/*
 * The More panel and the screens reached from it or from the status bar: the host's security page
 * (lock the meeting, turn on the waiting room), renaming oneself, the details sheet, and leaving or
 * ending the meeting. What the server holds is read through a second participant's own engine.
 */
package cn.jalvilia.component.more

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.more.security.FcrUISecurityFragment
import cn.jalvilia.component.rename.FcrRenameDialog
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FcrMoreTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        // The stand-in's fast-click guard keeps the last click across tests, whose clocks restart.
        resetClickGuard()
        // The scene forgets its rooms in onDestroy, which Robolectric does not run for the finished
        // scenes of earlier tests.
        FcrRoomControlManager.clear()
    }

    @After
    fun tearDown() = SceneRobot.release()

    private fun launch(role: AgoraRteRole = AgoraRteRole.HOST) = SceneRobot.launch(role = role).get()

    private fun click(scene: FcrUISceneActivity, id: Int) {
        scene.findViewById<View>(id).performClick()
        SceneRobot.idle()
    }

    private inline fun <reified T : Fragment> fragment(scene: FcrUISceneActivity): T =
        fragments(scene).filterIsInstance<T>().lastOrNull() ?: throw AssertionError("no ${T::class.simpleName} in ${fragments(scene)}")

    /** Opens the More panel from the action bar and returns the titles of its tiles. */
    private fun openMore(scene: FcrUISceneActivity): List<String> {
        click(scene, R.id.ll_more)
        val more = fragment<FcrUIMoreFragment>(scene).requireView()
        val list = more.findViewById<RecyclerView>(R.id.rv_more_options)
        layout(list)
        return (0 until list.childCount).flatMap { SceneRobot.texts(list.getChildAt(it)) }
    }

    /** Opens More, then its security page, and taps the row titled [title]. */
    private fun tapSecurityRow(scene: FcrUISceneActivity, title: String) {
        openMore(scene)
        fragment<FcrUIMoreFragment>(scene).requireView().findViewById<View>(R.id.ll_more_security).performClick()
        SceneRobot.idle()
        val list = fragment<FcrUISecurityFragment>(scene).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        layout(list)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<ViewGroup>(R.id.group_item_container) }
            .flatMap { card -> (0 until card.childCount).map { card.getChildAt(it) } }
        val row = rows.firstOrNull { title in SceneRobot.texts(it) }
            ?: throw AssertionError("no row '$title' in ${rows.map { SceneRobot.texts(it) }}")
        // Every row lies across the page, one under another; the watermark row names itself and its styles.
        assertTrue(rows.all { it.width == list.width && it.height > 0 })
        assertTrue((0 until list.childCount).map { list.getChildAt(it).findViewById<ViewGroup>(R.id.group_item_container) }
            .all { card -> (1 until card.childCount).all { card.getChildAt(it - 1).bottom <= card.getChildAt(it).top } })
        assertTrue(rows.map { SceneRobot.texts(it) }.toString(), rows.any { SceneRobot.texts(it).containsAll(listOf("Watermark")) })
        row.performClick()
        SceneRobot.idle()
    }

    private fun joinError(userId: String, name: String): String? =
        runCatching { SceneRobot.join(userId, name) }.exceptionOrNull()?.message

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostOpensMoreAndSeesItsOptionsAndHostStrip() {
        val scene = launch()
        val tiles = openMore(scene)
        assertTrue(tiles.toString(), tiles.containsAll(listOf("Chat", "Settings")))
        val more = fragment<FcrUIMoreFragment>(scene).requireView()
        assertEquals(View.VISIBLE, more.findViewById<View>(R.id.ll_more_host_func).visibility)
        // The host strip's buttons sit side by side on the screen, each with its word.
        val strip = listOf(R.id.ll_more_mute_all, R.id.ll_more_security).map { more.findViewById<TextView>(it) }
        assertEquals(listOf("Mute all", "Security"), strip.map { it.text.toString() })
        strip.forEach { assertTrue(it.isShown && it.width > 0 && it.height > 0 && it.right <= more.width) }
        assertTrue(strip[0].right <= strip[1].left)
        // The panel covers the room (the big window's name tag, the action bar) with its own
        // background, and its tiles and buttons lie clear of one another.
        val panel = more.findViewById<View>(R.id.cl_more_content)
        assertTrue(SceneRobot.onScreen(strip[1]) && SceneRobot.opaque(panel))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
        val (panelAt, barAt) = listOf(panel, scene.findViewById<View>(R.id.action_bar)).map { v -> Rect().also { v.getGlobalVisibleRect(it) } }
        assertTrue("$panelAt over $barAt", panelAt.contains(barAt) || panelAt.bottom <= barAt.top)
    }

    @Test
    fun participantsMorePanelLacksTheHostStrip() {
        val scene = launch(AgoraRteRole.PARTICIPANT)
        val tiles = openMore(scene)
        assertTrue(tiles.toString(), "Chat" in tiles)
        val more = fragment<FcrUIMoreFragment>(scene).requireView()
        assertEquals(View.GONE, more.findViewById<View>(R.id.ll_more_host_func).visibility)
        assertFalse(more.findViewById<View>(R.id.ll_more_security).isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostLocksTheMeetingAndANewParticipantCannotJoin() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        tapSecurityRow(scene, "Lock meeting")
        // The page covers the panel from the top edge: the whole title with its close X, and rows
        // whose words lie clear of the switches and chevrons.
        val page = fragment<FcrUISecurityFragment>(scene).requireView()
        val title = page.findViewById<TextView>(R.id.tv_security_main_title)
        assertTrue(SceneRobot.onScreen(title) && SceneRobot.onScreen(page.findViewById(R.id.iv_security_close)) && SceneRobot.opaque(page))
        assertEquals("Security", title.text.toString())
        assertEquals(emptyList<String>(), SceneRobot.overlaps(page))

        assertTrue(bob.privilegeControl.getSecurityInfo(FcrSecurityAction.LOCKED_ROOM)?.enable == true)
        val error = joinError("user-cid", "Cid")
        assertNotNull("a new participant joined a locked meeting", error)
        assertTrue(error, error!!.contains("locked", ignoreCase = true))
    }

    @Test
    fun hostTurnsOnTheWaitingRoomAndAdmitsANewParticipantFromTheList() {
        val scene = launch()
        tapSecurityRow(scene, "Waiting room")
        assertTrue(SceneRobot.join("user-cid", "Cid") is FcrWaitingRoomControl)

        // Close the More panel, open the members, switch to the waiting-room tab and admit Cid.
        click(scene, R.id.ll_people)
        val members = fragment<cn.jalvilia.component.members.room.main.FcrUIMemberListWrapperFragment>(scene).requireView()
        val tabs = ArrayList<View>()
        members.findViewsWithText(tabs, "Waiting room", View.FIND_VIEWS_WITH_TEXT)
        var tab = tabs.lastOrNull() ?: throw AssertionError("no waiting-room tab: ${SceneRobot.texts(members)}")
        while (!tab.isClickable && tab.parent is View) tab = tab.parent as View
        tab.performClick()
        SceneRobot.idle()
        val list = fragment<cn.jalvilia.component.members.room.main.FcrUIMemberWaitingListFragment>(scene)
            .requireView().findViewById<RecyclerView>(R.id.rv_member)
        layout(list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Cid" in SceneRobot.texts(it) }
            ?: throw AssertionError("Cid is not on the waiting list")
        row.findViewById<View>(R.id.fcrUIButton).performClick()
        SceneRobot.idle()

        // Admitted on the server: Cid's next join lands in the meeting itself.
        assertFalse(SceneRobot.join("user-cid", "Cid") is FcrWaitingRoomControl)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun renamingMyselfShowsTheNewNameToOthers() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        click(scene, R.id.ll_people)
        val list = scene.findViewById<RecyclerView>(R.id.rvMemberList)
        layout(list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { r -> SceneRobot.texts(r).any { it.contains("Ada") } }
        row.performClick()
        SceneRobot.idle()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        val rename = ArrayList<View>()
        sheet.window!!.decorView.findViewsWithText(rename, "Rename", View.FIND_VIEWS_WITH_TEXT)
        assertTrue("no Rename in ${SceneRobot.texts(sheet.window!!.decorView)}", rename.isNotEmpty())
        var target = rename.last()
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        SceneRobot.idle()

        val dialog = fragment<FcrRenameDialog>(scene).requireView()
        dialog.findViewById<EditText>(R.id.et_input).setText("Ada L")
        // The dialog reads its title, the field and the button with its word, clear of one another.
        val ok = dialog.findViewById<TextView>(R.id.btn_ok)
        assertTrue(SceneRobot.onScreen(ok) && SceneRobot.onScreen(dialog.findViewById(R.id.iv_close)) && SceneRobot.opaque(dialog))
        assertEquals(listOf("Rename", "Save"), listOf(dialog.findViewById<TextView>(R.id.tv_title), ok).map { it.text.toString() })
        assertEquals(emptyList<String>(), SceneRobot.overlaps(dialog))
        ok.performClick()
        SceneRobot.idle()
        assertEquals("Ada L", bob.userControl.getUser("user-ada")?.userName)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun participantLeavesAndTheHostSeesThemGo() {
        val scene = launch(AgoraRteRole.PARTICIPANT)
        val host = SceneRobot.join("user-host", "Hana", AgoraRteRole.HOST)
        assertNotNull(host.userControl.getUser("user-ada"))

        click(scene, R.id.fl_end_meeting)
        val leave = scene.findViewById<TextView>(R.id.tv_leave_btn1)
        assertEquals("Leave meeting", leave.text.toString())
        assertFalse("a participant is offered to end the meeting", scene.findViewById<View>(R.id.tv_leave_btn2).isShown)
        // The sheet covers the room and reads its question, then its button, with the X to close it.
        val sheet = scene.findViewById<View>(R.id.bv_leave_mask)
        val question = scene.findViewById<TextView>(R.id.tv_leave_info)
        assertTrue(SceneRobot.onScreen(leave) && SceneRobot.onScreen(scene.findViewById(R.id.iv_leave_close)) && SceneRobot.opaque(sheet))
        assertEquals("Leave the meeting now?", question.text.toString())
        assertTrue(question.isShown && question.bottom <= leave.top)
        assertEquals(emptyList<String>(), SceneRobot.overlaps(sheet))
        leave.performClick()
        SceneRobot.idle()
        assertTrue(scene.isFinishing)
        assertEquals(null, host.userControl.getUser("user-ada"))
    }

    /** The host taps Leave, then "Leave meeting": the sheet to assign a new host, and its laid-out list. */
    private fun openAssignHostSheet(scene: FcrUISceneActivity): Pair<View, RecyclerView> {
        click(scene, R.id.fl_end_meeting)
        click(scene, R.id.tv_leave_btn2) // Leave meeting
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val list = sheet.findViewById<RecyclerView>(R.id.rv_leave_list)
        layout(list)
        return sheet to list
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostLeavingHandsTheHostRoleToTheChosenParticipant() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        val (sheet, list) = openAssignHostSheet(scene)
        val bobRow = (0 until list.childCount).map { list.getChildAt(it) }.first { "Bob" in SceneRobot.texts(it) }
        // The sheet reads its title, the members to pick and the button with its word.
        val submit = sheet.findViewById<TextView>(R.id.tv_leave_submit)
        assertTrue(listOf(sheet.findViewById(R.id.tv_leave_title), bobRow, submit).all { SceneRobot.onScreen(it) })
        assertEquals(listOf("Assign a new host before you leave", "Assign and leave"),
            listOf(sheet.findViewById<TextView>(R.id.tv_leave_title), submit).map { it.text.toString() })
        assertEquals(emptyList<String>(), SceneRobot.overlaps(sheet))
        bobRow.performClick()
        submit.performClick()
        SceneRobot.idle()
        assertEquals(AgoraRteRole.HOST, bob.userControl.localUser.role)
        assertTrue(scene.isFinishing)
        assertEquals(null, bob.userControl.getUser("user-ada"))
    }

    @Test
    fun theChosenNewHostStaysChosenWhenTheirNameChanges() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        val cy = SceneRobot.join("user-cy", "Cy")
        val (sheet, list) = openAssignHostSheet(scene)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Cy" in SceneRobot.texts(it) }.performClick()
        // Cy renames while the host's sheet is open; the host's pick must stay on Cy, not move to Bob.
        cy.userControl.updateUserName("user-cy", "Cyra", null)
        SceneRobot.idle()
        assertEquals("Cyra", bob.userControl.getUser("user-cy")?.userName)
        sheet.findViewById<TextView>(R.id.tv_leave_submit).performClick()
        SceneRobot.idle()
        assertEquals(AgoraRteRole.HOST, cy.userControl.localUser.role)
        assertEquals(AgoraRteRole.PARTICIPANT, bob.userControl.localUser.role)
    }

    @Test
    fun hostEndsTheMeetingForAll() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        click(scene, R.id.fl_end_meeting)
        click(scene, R.id.tv_leave_btn1) // End meeting
        click(scene, R.id.tv_leave_btn1) // confirm
        assertTrue(scene.isFinishing)
        assertEquals(FcrRoomState.CLOSED, bob.roomState)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun detailsShowTheRoomNameAndId() {
        val scene = launch()
        click(scene, R.id.v_meeting_info_cover)
        val details = fragment<cn.jalvilia.component.details.FcrUIRoomDetailFragment>(scene).requireView()
        layout(details)
        val texts = SceneRobot.texts(details)
        assertTrue(texts.toString(), texts.any { "Weekly sync" in it })
        assertTrue(texts.toString(), texts.any { SceneRobot.ROOM_ID in it.replace(" ", "") })
        assertFalse(scene.isFinishing)
        // On a phone the tabs, the values with their labels and "Copy details" lie on the screen.
        for (id in listOf(R.id.tab_layout, R.id.tv_room_name, R.id.tv_room_id, R.id.iv_copy_room_id, R.id.tv_copy_details)) {
            assertTrue(details.resources.getResourceEntryName(id), SceneRobot.onScreen(details.findViewById(id)))
        }
        assertEquals(listOf("Meeting ID", "Copy details"),
            listOf(R.id.tv_room_id_hit, R.id.tv_copy_details).map { details.findViewById<TextView>(it).text.toString() })
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun detailsOnATabletShowTheTopicIdAndLink() {
        val scene = launch()
        click(scene, R.id.v_meeting_info_cover)
        val details = fragment<cn.jalvilia.component.details.FcrUIRoomDetailFragment>(scene).requireView()
        for (id in listOf(R.id.tv_room_name, R.id.tv_room_id, R.id.tv_invited_link, R.id.tv_copy_details)) {
            assertTrue(details.resources.getResourceEntryName(id), SceneRobot.onScreen(details.findViewById(id)))
        }
        assertEquals("Weekly sync", details.findViewById<TextView>(R.id.tv_room_name).text.toString())
    }
}

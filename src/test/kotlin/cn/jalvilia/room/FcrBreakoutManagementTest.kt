/*
 * The host's side of breakout groups, as the host works them on a phone with two participants in
 * the room: More → Breakout rooms, manual assignment on the management page (move, add, rename,
 * delete), starting the discussion, entering a group from the page and ending the discussion, and
 * the "wait to be assigned" prompt of a participant who comes in while a discussion runs. What the
 * other clients see is read through their own engines. Each job runs in a process of its own:
 * scenes of earlier tests are never destroyed and, being the same users, would follow room moves.
 */
package cn.jalvilia.room

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.group.management.FcrGroupManagementFragment
import cn.jalvilia.component.group.management.dialog.FcrCloseGroupConfirmDialog
import cn.jalvilia.component.rename.FcrNameEditDialog
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrBaseDefaultUISceneFragment
import cn.jalvilia.ui.room.phone.FcrGroupUISceneFragment
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The host's steps on the phone screen, shared by the test classes below. */
internal object BreakoutHost {
    fun click(scene: FcrUISceneActivity, id: Int) {
        SceneRobot.resetClickGuard()
        scene.findViewById<View>(id).performClick()
        SceneRobot.idle()
    }

    fun tap(view: View) {
        SceneRobot.resetClickGuard()
        view.performClick()
        SceneRobot.idle()
    }

    /** Opens the More panel and taps the Breakout rooms tile. */
    fun openGroups(scene: FcrUISceneActivity) {
        click(scene, R.id.ll_more)
        val tiles = scene.findViewById<RecyclerView>(R.id.rv_more_options).also { layout(it) }
        val tile = (0 until tiles.childCount).map { tiles.getChildAt(it) }.first { "Breakout rooms" in SceneRobot.texts(it) }
        tap(tile.findViewById(R.id.fl_more_option))
    }

    /** The management page with its tab [tab] (0 groups, 1 ungrouped) shown and laid out. */
    fun page(scene: FcrUISceneActivity, tab: Int = 0): View {
        val page = fragments(scene).filterIsInstance<FcrGroupManagementFragment>().single().requireView()
        page.findViewById<ViewPager2>(R.id.groupViewPager).setCurrentItem(tab, false)
        layout(page)
        SceneRobot.idle()
        layout(page)
        return page
    }

    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in SceneRobot.texts(it) }
            ?: throw AssertionError("no row '$text' in ${SceneRobot.texts(list)}")

    /** Each group card as it reads: name, count and the names it shows. */
    fun cards(scene: FcrUISceneActivity): List<List<String>> {
        val list = page(scene).findViewById<RecyclerView>(R.id.groupRecyclerView)
        return (0 until list.childCount).map { i -> SceneRobot.texts(list.getChildAt(i)).filter { it.isNotBlank() } }
    }

    /** Picks [option] in the group sheet that is showing and confirms. */
    fun choose(option: String) {
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val options = sheet.findViewById<RecyclerView>(R.id.groupRecyclerView).also { layout(it) }
        tap(row(options, option))
        tap(sheet.findViewById(R.id.confirmButton))
    }

    fun ungroupedToGroup(scene: FcrUISceneActivity, name: String, group: String) {
        val list = page(scene, 1).findViewById<RecyclerView>(R.id.ungroupedRecyclerView)
        tap(row(list, name).findViewById(R.id.moveToGroupButton))
        choose(group)
    }

    /** Opens [group]'s card and moves its member [name] to [target] (a group or "Ungrouped"). */
    fun groupedTo(scene: FcrUISceneActivity, group: String, name: String, target: String) {
        val list = page(scene).findViewById<RecyclerView>(R.id.groupRecyclerView)
        tap(row(list, group).findViewById(R.id.summaryContainer))
        val members = row(page(scene).findViewById(R.id.groupRecyclerView), group)
            .findViewById<RecyclerView>(R.id.memberRecyclerView)
        tap(row(members, name).findViewById(R.id.memberMoreFl))
        choose(target)
    }

    /** Opens [group]'s menu and taps the action with [action] id. */
    fun groupMenu(scene: FcrUISceneActivity, group: String, action: Int) {
        tap(row(page(scene).findViewById(R.id.groupRecyclerView), group).findViewById(R.id.flGroupMore))
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(action))
    }

    /**
     * The dialog under [root] reads: [panel] paints its own ground; each view of [ids] lies on the
     * screen with its words or image; [buttons] stand side by side at a finger's height; no word
     * lies over another word or image. Needs @GraphicsMode(NATIVE).
     */
    fun assertDialogReads(root: View, panel: View, ids: List<Int>, buttons: Pair<Int, Int>) {
        assertTrue("no ground of its own", SceneRobot.opaque(panel))
        ids.map { root.findViewById<View>(it) }.forEach { v ->
            val shows = (v as? TextView)?.text?.isNotBlank() ?: ((v as ImageView).drawable != null)
            assertTrue("${root.resources.getResourceEntryName(v.id)} ${v.width}x${v.height}", SceneRobot.onScreen(v) && shows)
        }
        val (left, right) = listOf(buttons.first, buttons.second).map { id ->
            root.findViewById<View>(id).let { IntArray(2).also { at -> it.getLocationOnScreen(at) } to it }
        }
        assertTrue(left.first[1] == right.first[1] && left.first[0] + left.second.width <= right.first[0] &&
            left.second.height >= 40 * root.resources.displayMetrics.density)
        assertEquals(emptyList<String>(), SceneRobot.overlaps(root))
    }

    /** What a client sees of the groups: each group's name and user ids. */
    fun serverGroups(control: FcrMainRoomControl) = control.groupControl.groupList.map { group ->
        group.groupName to control.groupControl.getGroupUserList(group.groupId).map { it.userId }
    }
}

@RunWith(RobolectricTestRunner::class)
class FcrBreakoutManagementTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
    }

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostAssignsTwoGroupsByHandAndEditsThemOnTheManagementPage() = with(BreakoutHost) {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob") as FcrMainRoomControl
        SceneRobot.join("user-cid", "Cid")
        openGroups(scene)
        // The count's − and + lie on the page with their signs, at a finger's size, and step the count it shows.
        val (minus, plus) = listOf(R.id.minusButton, R.id.plusButton).map { scene.findViewById<View>(it) }
        assertEquals(listOf(listOf("−"), listOf("+")), listOf(minus, plus).map { SceneRobot.texts(it) })
        assertTrue(listOf(minus, plus).all { SceneRobot.onScreen(it) && it.height >= 40 * it.resources.displayMetrics.density })
        val count = scene.findViewById<EditText>(R.id.groupCountValue)
        tap(plus)
        assertEquals("3", count.text.toString())
        tap(minus)
        assertEquals("2", count.text.toString())
        click(scene, R.id.manualModeRow)
        click(scene, R.id.nextButton)
        assertEquals(listOf(listOf("讨论组01", "(0)"), listOf("讨论组02", "(0)")), cards(scene))
        assertTrue(SceneRobot.texts(page(scene, 1)).containsAll(listOf("Ungrouped(2)", "Bob", "Cid")))

        ungroupedToGroup(scene, "Bob", "讨论组01")
        ungroupedToGroup(scene, "Cid", "讨论组01")
        assertEquals(listOf(listOf("讨论组01", "(2)", "BO", "CI", "Bob、Cid"), listOf("讨论组02", "(0)")), cards(scene))
        groupedTo(scene, "讨论组01", "Cid", "讨论组02")
        groupedTo(scene, "讨论组01", "Bob", "Ungrouped")
        // An emptied card shows no names that it held before.
        assertEquals(listOf(listOf("讨论组01", "(0)"), listOf("讨论组02", "(1)", "CI", "Cid")), cards(scene))
        assertTrue(SceneRobot.texts(page(scene)).containsAll(listOf("Breakout rooms(1)", "Ungrouped(1)")))
        ungroupedToGroup(scene, "Bob", "讨论组01")

        click(scene, R.id.addGroupButton)
        assertEquals(listOf("讨论组03", "(0)"), cards(scene)[2])
        groupMenu(scene, "讨论组03", R.id.renameGroupAction)
        val rename = fragments(scene).filterIsInstance<FcrNameEditDialog>().single().requireDialog()
        val field = rename.findViewById<EditText>(R.id.et_input)
        // The field's clear X shows while it holds text and has the focus.
        field.requestFocus()
        val root = rename.window!!.decorView
        assertDialogReads(root, rename.findViewById<View>(R.id.tv_title).parent as View,
            listOf(R.id.tv_title, R.id.et_input, R.id.tv_input_count, R.id.iv_clear, R.id.btn_left, R.id.btn_right), R.id.btn_left to R.id.btn_right)
        assertEquals(listOf("Rename group", "讨论组03", "5/24", "Cancel", "Save"), SceneRobot.texts(root))
        tap(rename.findViewById(R.id.iv_clear))
        assertEquals("" to "0/24", field.text.toString() to rename.findViewById<TextView>(R.id.tv_input_count).text.toString())
        field.setText("Design")
        tap(rename.findViewById(R.id.btn_right))
        assertEquals(listOf("Design", "(0)"), cards(scene)[2])
        groupMenu(scene, "Design", R.id.deleteGroupAction)
        assertEquals(listOf(listOf("讨论组01", "(1)", "BO", "Bob"), listOf("讨论组02", "(1)", "CI", "Cid")), cards(scene))
        // The draft stays on the host's page until the discussion starts; then others see it.
        assertEquals(emptyList<Any>(), serverGroups(bob))

        click(scene, R.id.startGroupButton)
        assertEquals(FcrGroupState.started, bob.groupControl.groupState)
        assertEquals(listOf("讨论组01" to listOf("user-bob"), "讨论组02" to listOf("user-cid")), serverGroups(bob))
        assertTrue(SceneRobot.texts(page(scene)).toString(), "In progress" in SceneRobot.texts(page(scene)))
    }
}

@RunWith(RobolectricTestRunner::class)
class FcrBreakoutRulesTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
    }

    @After
    fun tearDown() = SceneRobot.release()

    /** The host's scene with Bob and Cid in the room and the page open on two automatic groups. */
    private fun autoGroups(): Pair<FcrUISceneActivity, FcrMainRoomControl> = with(BreakoutHost) {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob") as FcrMainRoomControl
        SceneRobot.join("user-cid", "Cid")
        openGroups(scene)
        click(scene, R.id.nextButton)
        assertEquals(listOf(listOf("讨论组01", "(1)", "BO", "Bob"), listOf("讨论组02", "(1)", "CI", "Cid")), cards(scene))
        scene to bob
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun deletingAGroupWithMembersAsksFirstAndUngroupsThem() = with(BreakoutHost) {
        val scene = autoGroups().first
        groupMenu(scene, "讨论组01", R.id.deleteGroupAction)
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Delete 讨论组01?", "The 1 members of this group will be ungrouped.", "Cancel", "OK"), SceneRobot.texts(ask))
        assertDialogReads(ask, ask.findViewById(R.id.dialogContainer),
            listOf(R.id.titleView, R.id.messageView, R.id.cancelButton, R.id.confirmButton), R.id.cancelButton to R.id.confirmButton)
        assertEquals(2, cards(scene).size)
        tap(ArrayList<View>().also { ask.findViewsWithText(it, "OK", View.FIND_VIEWS_WITH_TEXT) }.single())
        assertEquals(listOf(listOf("讨论组02", "(1)", "CI", "Cid")), cards(scene))
        assertTrue(SceneRobot.texts(page(scene, 1)).containsAll(listOf("Ungrouped(1)", "Bob")))
    }

    @Test
    fun movesOnThePageWhileTheDiscussionRunsReachTheOtherClients() = with(BreakoutHost) {
        val (scene, bob) = autoGroups()
        click(scene, R.id.startGroupButton)
        groupedTo(scene, "讨论组01", "Bob", "讨论组02")
        assertEquals(listOf("讨论组01" to emptyList(), "讨论组02" to listOf("user-bob", "user-cid")), serverGroups(bob))
        groupedTo(scene, "讨论组02", "Bob", "Ungrouped")
        assertEquals(listOf("讨论组01" to emptyList(), "讨论组02" to listOf("user-cid")), serverGroups(bob))
        ungroupedToGroup(scene, "Bob", "讨论组01")
        assertEquals(listOf("讨论组01" to listOf("user-bob"), "讨论组02" to listOf("user-cid")), serverGroups(bob))
        assertEquals(listOf(listOf("讨论组01", "(1)", "Join", "BO", "Bob"), listOf("讨论组02", "(1)", "Join", "CI", "Cid")), cards(scene))
    }
}

@RunWith(RobolectricTestRunner::class)
class FcrBreakoutEnterGroupTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun hostEntersAGroupFromTheManagementPageAndEndsTheDiscussion() = with(BreakoutHost) {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob") as FcrMainRoomControl
        SceneRobot.join("user-cid", "Cid")
        openGroups(scene)
        click(scene, R.id.nextButton)
        click(scene, R.id.startGroupButton)

        val group = bob.groupControl.groupList.first()
        tap(row(page(scene).findViewById(R.id.groupRecyclerView), group.groupName!!).findViewById(R.id.discussionActionView))
        SceneRobot.idle()
        assertTrue(fragments(scene).toString(), fragments(scene).any { it is FcrGroupUISceneFragment && it.isAdded })
        assertEquals(listOf("user-ada"), bob.groupControl.getSubRoomUserIds(group.groupId).filter { it == "user-ada" })
        // Recording started in the group room shows its card whole, uncut by the room.
        click(scene, R.id.ll_more)
        val tiles = scene.findViewById<RecyclerView>(R.id.rv_more_options).also { layout(it) }
        tap(row(tiles, "Cloud recording").findViewById(R.id.fl_more_option))
        val room = fragments(scene).first { it is FcrGroupUISceneFragment && it.isAdded }.requireView()
        val card = room.findViewById<View>(R.id.card_view)
        val shown = Rect().also { assertTrue("the card is clipped away", card.getGlobalVisibleRect(it)) }
        assertEquals(card.width to card.height, shown.width() to shown.height())

        // From the group room the host opens the page again and ends the discussion for all.
        openGroups(scene)
        click(scene, R.id.endGroupButton)
        val confirm = fragments(scene).filterIsInstance<FcrCloseGroupConfirmDialog>().single().requireDialog()
        tap(confirm.findViewById(R.id.confirmButton))
        SceneRobot.idle()
        assertEquals(FcrGroupState.stopped, bob.groupControl.groupState)
        assertFalse(fragments(scene).toString(), fragments(scene).any { it is FcrGroupUISceneFragment && it.isAdded })
        assertTrue(fragments(scene).any { it is FcrBaseDefaultUISceneFragment && it.isAdded })
    }
}

@RunWith(RobolectricTestRunner::class)
class FcrBreakoutWaitingPromptTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun participantWhoComesInUnassignedIsAskedToWaitAndMovesWhenAssigned() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        val host = SceneRobot.join("user-ada", "Ada", AgoraRteRole.HOST) as FcrMainRoomControl
        SceneRobot.join("user-cid", "Cid")
        host.groupControl.open(listOf(FcrGroupCreateConfig("Group 1", listOf("user-cid"))), null)
        SceneRobot.idle()

        // Launched as SceneRobot.launch does, read before the prompt's two seconds are over.
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(app, FcrUISceneCreatorConfig(appId = "app", userId = "user-bob", token = "token"))
        FcrUISceneCreator.launch(app, FcrUISceneConfig(roomId = SceneRobot.ROOM_ID, roomToken = "token",
            userName = "Bob", userRole = AgoraRteRole.PARTICIPANT))
        val scene = Robolectric.buildActivity(FcrUISceneActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val screen = SceneRobot.texts(scene.window.decorView)
        assertTrue(screen.toString(), "Breakout rooms have started. Please wait to be assigned." in screen)
        assertTrue(fragments(scene).any { it is FcrBaseDefaultUISceneFragment && it.isAdded })

        host.groupControl.addUsers(listOf("user-bob"), host.groupControl.groupList.single().groupId, null)
        SceneRobot.idle()
        assertTrue(fragments(scene).toString(), fragments(scene).any { it is FcrGroupUISceneFragment && it.isAdded })
    }
}

/*
 * A webinar room as each role sees it: the host finds an attendee's raised hand in the attendee
 * list, lowers it, lowers all hands, or makes the attendee a presenter; an attendee made presenter
 * gets the presenter's bar; a presenter's mic tab turns the microphone on and off for everyone, or
 * asks to unmute when the host keeps presenters muted; an attendee's hand tab flips and follows the
 * host lowering it, unread chat badges the Chat tab, a count the host hides stays hidden when
 * someone joins, and landscape shows the mini tabs. The bars
 * and lists are checked where the user touches them: each tab its icon with its word below, the
 * status bar one row across the top with its leave button, each list's first row below its Search,
 * a booked welcome note on its own card, clear of the name tag.
 * The others are second clients through their own engines.
 */
package cn.jalvilia.webinar

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.leave.FcrUILeaveRoomFragment
import cn.jalvilia.component.members.room.webinar.FcrUIWebinarAudienceMemberFragment
import cn.jalvilia.component.members.room.webinar.FcrUIWebinarHostAudienceListFragment
import cn.jalvilia.component.members.room.webinar.FcrUIWebinarHostGuestListFragment
import cn.jalvilia.component.members.room.webinar.FcrWebinarMemberListFactory
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.webinar.component.actionbar.FcrWebinarActionBar
import cn.jalvilia.webinar.widget.BaseTabView
import io.agora.agoracore.core2.bean.FcrApplicationParams
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomSendTextMessage
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Each test launches the scene as the local user, whom the assertions read as user-ada named Ada,
 * and joins the others as second clients whose own engines report what they see.
 */
@RunWith(RobolectricTestRunner::class)
class FcrWebinarTest {

    /**
     * Runs before each test, so the room exists before any launch; a test that books again (with a
     * welcome note) replaces this booking before its own launch.
     */
    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Launch talk", roomType = FcrRoomType.INFINITY)
        // The fast-click guard keeps its last click time across tests, so without this the first
        // tap of a test could be dropped.
        resetClickGuard()
        // Clears the room controls left registered by earlier tests, so a launch does not pick up
        // their rooms.
        FcrRoomControlManager.clear()
    }

    /**
     * Releases the scene and every joined client, so the next test's bookings and joins start
     * empty.
     */
    @After
    fun tearDown() = SceneRobot.release()

    /**
     * Clicks straight through, with no on-screen check and no reset of the click guard, so two
     * quick taps on one button need a resetClickGuard between them.
     */
    private fun tap(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        // Lets posted work and engine callbacks run before the caller asserts.
        SceneRobot.idle()
    }

    /**
     * Raises the attendee's hand by starting a "handsUp" application aimed at host and co-host,
     * with no callback.
     */
    private fun raiseHand(attendee: FcrBaseRoomControl<*>) {
        attendee.applicationControl.startApplicationByRole(
            FcrApplicationParams("handsUp"), arrayOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST), null)
        // Lets the request reach the other engines before anyone reads the hand list.
        SceneRobot.idle()
    }

    /**
     * Names of the raised hands as the given client's engine lists them, in its order; after Cid
     * then Dan raise, this gives ["Cid", "Dan"].
     */
    private fun hands(room: FcrBaseRoomControl<*>) = room.applicationControl.getApplicationUserList("handsUp").map { it.userName }

    /**
     * Vertical position on the screen; the next line gives the horizontal one, both from one
     * getLocationOnScreen call.
     */
    private fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
    private fun left(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[0]
    /**
     * The visible part of the view in screen coordinates, used for overlap checks.
     */
    private fun rect(v: View) = Rect().also { v.getGlobalVisibleRect(it) }

    /** The tab [id] of the bottom bar (the landscape strip holds tabs of the same ids). */
    private fun barTab(scene: FcrUISceneActivity, id: Int): View =
        scene.findViewById<View>(R.id.webinar_actionbar).findViewById(id)

    /** Each tab of the bottom bar is on screen with its icon and its word below it, no word over another. */
    private fun assertBarReadable(scene: FcrUISceneActivity) {
        // Takes the More tab's parent as the bar, so the check relies on every tab being a sibling
        // of More.
        val bar = barTab(scene, FcrWebinarActionBar.ACTION_MORE).parent as ViewGroup
        // Only BaseTabView children count; any other child of the bar is not checked.
        val tabs = (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<BaseTabView<*>>()
        for (tab in tabs) {
            assertTrue("a tab lies off the screen", SceneRobot.onScreen(tab))
            // The mic tab shows iv_unmute or the volume view depending on its state, so the first
            // shown candidate with a width is the icon; first throws if a tab has none.
            val icon = listOf(R.id.iv_icon, R.id.iv_unmute, R.id.avv_audio_volume)
                .mapNotNull { tab.findViewById<View>(it) }.first { it.isShown && it.width > 0 }
            // Ordinary tabs carry tv_label, and the mic tab carries tv_mic_state instead.
            val word = tab.findViewById<TextView>(R.id.tv_label) ?: tab.findViewById(R.id.tv_mic_state)
            assertTrue("a tab has no word: ${SceneRobot.texts(tab)}", word.isShown && word.text.isNotBlank())
            // The word must start at or below the icon's bottom edge: an icon at top 100 with
            // height 48 needs the word's top at 148 or more.
            assertTrue("'${word.text}' is not below its icon", top(word) >= top(icon) + icon.height)
        }
        assertEquals(emptyList<String>(), SceneRobot.overlaps(bar))
    }

    /** The list's first row lies below its Search field, and no word of the page lies over another. */
    private fun assertListBelowSearch(page: View) {
        // Needs at least one laid-out row, since the first row's position is compared with the
        // Search field.
        val list = page.findViewById<RecyclerView>(R.id.rv_member_list)
        assertTrue(SceneRobot.onScreen(list))
        val search = page.findViewById<View>(R.id.fcr_members_search)
        // The first row's top must not rise above the Search field's bottom edge.
        assertTrue("the first row lies on the Search field", top(list.getChildAt(0)) >= top(search) + search.height)
        assertEquals(emptyList<String>(), SceneRobot.overlaps(page))
    }

    /** Opens People, switches to the attendee tab and returns the rows of its list. */
    private fun attendeeRows(scene: FcrUISceneActivity): List<View> {
        // Opens People by a direct click, not through tap, so the click guard must already be
        // clear.
        barTab(scene, FcrWebinarActionBar.ACTION_PEOPLE).performClick()
        SceneRobot.idle()
        // With the host's People panel open, the presenter page shows first and is checked before
        // switching tabs; last() takes the newest fragment.
        assertListBelowSearch(fragments(scene).filterIsInstance<FcrUIWebinarHostGuestListFragment>().last().requireView())
        val tabs = ArrayList<View>()
        scene.window.decorView.findViewsWithText(tabs, scene.getString(R.string.fmt_webinar_role_attendee), View.FIND_VIEWS_WITH_TEXT)
        // The last match is taken as the tab; if none matches, the error lists every word on the
        // screen.
        var tab = tabs.lastOrNull() ?: throw AssertionError("no attendee tab: ${SceneRobot.texts(scene.window.decorView)}")
        // The matched view is the tab's text, which is not clickable itself, so the search climbs
        // to the first clickable ancestor or stops at the root.
        while (!tab.isClickable && tab.parent is View) tab = tab.parent as View
        tab.performClick()
        SceneRobot.idle()
        val page = fragments(scene).filterIsInstance<FcrUIWebinarHostAudienceListFragment>().last().requireView()
        // Lays the attendee page out, so the RecyclerView binds its rows before they are read.
        layout(page)
        assertListBelowSearch(page)
        val list = page.findViewById<RecyclerView>(R.id.rv_member_list)
        // Returns only the rows laid out as children, not every adapter item.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps the row of [name] and then the sheet's item titled [action]. */
    private fun memberAction(scene: FcrUISceneActivity, name: String, action: String) {
        // Matches when any text in the row contains the name, not only an exact match.
        val row = attendeeRows(scene).firstOrNull { r -> SceneRobot.texts(r).any { name in it } }
            ?: throw AssertionError("$name is not in the attendee list")
        row.performClick()
        SceneRobot.idle()
        // The action sheet is the latest dialog, and its window is required to exist.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val items = ArrayList<View>().also { sheet.findViewsWithText(it, action, View.FIND_VIEWS_WITH_TEXT) }
        var item = items.lastOrNull() ?: throw AssertionError("no '$action' in ${SceneRobot.texts(sheet)}")
        // Climbs from the matched word to the nearest ancestor with a click listener, which is the
        // sheet item itself.
        while (!item.hasOnClickListeners() && item.parent is View) item = item.parent as View
        item.performClick()
        SceneRobot.idle()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostMakesAHandRaisingAttendeeAPresenter() {
        // Books again with a welcome note before launching, as the note shows only if it is booked
        // before the scene starts.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Launch talk", roomType = FcrRoomType.INFINITY,
            announcementTitle = "Welcome aboard", announcementContent = "Questions go in the chat")
        val scene = SceneRobot.launch().get()
        // The booked welcome note shows on its own ground, clear of the host's name tag and of
        // every other word in the room.
        val note = scene.findViewById<View>(R.id.tv_welcome_title).parent as View
        val tag = scene.findViewById<View>(R.id.tv_username)
        assertTrue(SceneRobot.onScreen(note) && SceneRobot.opaque(note) && SceneRobot.onScreen(tag))
        assertFalse("the welcome note lies over the name tag", Rect.intersects(rect(note), rect(tag)))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(scene.findViewById(R.id.motion_layout)))
        // Cid joins as an audience member, that is, as an attendee.
        val cid = SceneRobot.join("user-cid", "Cid", AgoraRteRole.AUDIENCE)
        raiseHand(cid)
        // The expected notice is the app's raising-hand string formatted with Cid's name.
        val notice = scene.getString(R.string.fmt_webinar_user_raising_hand, "Cid")
        assertTrue(SceneRobot.texts(scene.window.decorView).toString(), notice in SceneRobot.texts(scene.window.decorView))
        assertBarReadable(scene)
        val people = SceneRobot.texts(barTab(scene, FcrWebinarActionBar.ACTION_PEOPLE)).joinToString()
        // The People tab carries the participant word in its text.
        assertTrue(people, scene.getString(R.string.fmt_role_participant) in people)

        // Promotes Cid through the attendee list row and its sheet, as the host would.
        memberAction(scene, "Cid", scene.getString(R.string.fmt_webinar_participant_list_more_promote_to_presenter))

        // Read through Cid's own engine: the promotion reaches Cid as the participant role.
        assertEquals(AgoraRteRole.PARTICIPANT, cid.userControl.localUser.role)
        // The People panel's selected tab (Attendees) stays readable: its white words stand on
        // the tab's filled indicator.
        val tabs = scene.findViewById<TabLayout>(R.id.tl_members_tabs)
        assertTrue(SceneRobot.onScreen(tabs))
        // The selected tab's custom view holds its title; both are required to be present.
        val selected = tabs.getTabAt(tabs.selectedTabPosition)!!.customView!!.findViewById<TextView>(R.id.tv_members_page_title)
        assertEquals(scene.getString(R.string.fmt_webinar_role_attendee), selected.text.toString())
        assertTrue("the selected tab's words do not stand out", SceneRobot.readable(selected, tabs))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostLowersOneHandFromTheListAndThenAllHands() {
        val scene = SceneRobot.launch().get()
        val cid = SceneRobot.join("user-cid", "Cid", AgoraRteRole.AUDIENCE)
        raiseHand(cid)
        raiseHand(SceneRobot.join("user-dan", "Dan", AgoraRteRole.AUDIENCE))
        // Both hands show in order, as Cid's engine sees them.
        assertEquals(listOf("Cid", "Dan"), hands(cid))

        // Lowering one hand leaves only Dan's.
        memberAction(scene, "Cid", scene.getString(R.string.fmt_webinar_lower_hand))
        assertEquals(listOf("Dan"), hands(cid))

        // Lower-all is found on the scene, since the attendee list opened by memberAction is still
        // showing.
        scene.findViewById<View>(R.id.tv_hands_down_all).performClick()
        SceneRobot.idle()
        assertEquals(emptyList<String>(), hands(cid))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun attendeeMadePresenterGetsThePresenterBar() {
        // The host joins before the attendee launches, so the scene starts with a host in the
        // room.
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()
        // An attendee's bar has the hand tab and no mic tab.
        assertNotNull(scene.findViewById<View>(FcrWebinarActionBar.ACTION_HAND))
        assertNull(scene.findViewById<View>(FcrWebinarActionBar.ACTION_MIC))
        // The title runs the meeting timer.
        assertTrue(scene.findViewById<TextView>(R.id.tv_timer).text.isNotEmpty())
        // The status bar is one row across the top: the title, then the leave button beside it.
        val status = scene.findViewById<View>(R.id.webinar_status_bar)
        val title = status.findViewById<View>(R.id.webinar_title)
        val leave = status.findViewById<View>(R.id.fl_end_meeting)
        assertTrue(SceneRobot.onScreen(title) && SceneRobot.onScreen(leave))
        // The bar's bottom must lie within the top sixth of the screen: at 640dp xhdpi that is
        // 1280 px, so below 213 px.
        assertTrue("the status bar is not a row at the top", top(status) + status.height < scene.resources.displayMetrics.heightPixels / 6)
        // The leave button starts at or past the title's right edge, so it sits beside the title
        // and not under it.
        assertTrue("the leave button is not beside the title", left(leave) >= left(title) + title.width)
        assertEquals(emptyList<String>(), SceneRobot.overlaps(status))
        // The attendee's labelled Participants button opens the People panel, on its own background.
        assertBarReadable(scene)
        // Looks the People tab up within the action bar, so a tab of the same id elsewhere is not
        // clicked.
        tap(scene.window.decorView.findViewById(R.id.webinar_actionbar), FcrWebinarActionBar.ACTION_PEOPLE)
        val panel = fragments(scene).filterIsInstance<FcrUIWebinarAudienceMemberFragment>().last().requireView()
        assertTrue(SceneRobot.onScreen(panel.findViewById(R.id.item_self)) && SceneRobot.opaque(panel))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
        // Closes the panel before the role change, so the bar checks below read the main screen.
        tap(panel, R.id.cv_close)

        // The host makes Ada a presenter; the bar swaps the hand tab for mic and camera tabs.
        host.userControl.updateRemoteUserRole("user-ada", AgoraRteRole.PARTICIPANT, null)
        SceneRobot.idle()

        assertNull(scene.findViewById<View>(FcrWebinarActionBar.ACTION_HAND))
        assertNotNull(scene.findViewById<View>(FcrWebinarActionBar.ACTION_MIC))
        assertNotNull(scene.findViewById<View>(FcrWebinarActionBar.ACTION_CAMERA))

        // Many clicks happened above, so the guard is cleared before the leave tap.
        resetClickGuard()
        leave.performClick()
        SceneRobot.idle()
        assertTrue("the leave sheet did not open", fragments(scene).any { it is FcrUILeaveRoomFragment })
    }

    @Test
    fun closingTheAttendeeListTellsTheCallerThatOpenedIt() {
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()
        var dismissed = 0
        // Opens the attendee list by its factory with a dismiss callback that counts calls.
        FcrWebinarMemberListFactory.showMemberList(SceneRobot.ROOM_ID, scene.supportFragmentManager, R.id.fragment_container, onDismiss = { dismissed++ })
        SceneRobot.idle()

        tap(fragments(scene).filterIsInstance<FcrUIWebinarAudienceMemberFragment>().last().requireView(), R.id.cv_close)
        // Closing with the close button calls back exactly once.
        assertEquals(1, dismissed)
    }

    @Test
    fun presenterTurnsTheMicOnAndOffForEveryone() {
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        // Looks the mic tab up on each call, so every assertion reads the tab as it is now.
        fun mic() = scene.findViewById<View>(FcrWebinarActionBar.ACTION_MIC)
        // Ada's camera stream (not a screen stream) as the host's engine sees it; null when the
        // host sees no such stream.
        fun adaAudio() = host.streamControl.getStreamsByUserId("user-ada").orEmpty().firstOrNull { !it.isScreenStream }?.audioSourceState
        assertEquals("Unmute", mic().findViewById<TextView>(R.id.tv_mic_state).text.toString())

        mic().performClick()
        SceneRobot.idle()
        assertEquals("Mute", mic().findViewById<TextView>(R.id.tv_mic_state).text.toString())
        assertEquals(AgoraRteMediaSourceState.OPEN, adaAudio())

        // A second click soon after the first would otherwise fall to the fast-click guard.
        resetClickGuard()
        mic().performClick()
        SceneRobot.idle()
        assertEquals("Unmute", mic().findViewById<TextView>(R.id.tv_mic_state).text.toString())
        assertEquals(AgoraRteMediaSourceState.CLOSE, adaAudio())
    }

    @Test
    fun presenterTheHostKeepsMutedAsksToUnmute() {
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        // Before the presenter launches, the host bars participants from starting audio, so the
        // mic tab asks instead of opening.
        host.privilegeControl.allowStartAudio(false, arrayOf(FcrTargetUserType.PARTICIPANT), null)
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()

        tap(scene.window.decorView, FcrWebinarActionBar.ACTION_MIC)
        // The ask-to-unmute button is the dialog's second button.
        val ask = scene.findViewById<TextView>(R.id.btn_second)
        assertEquals(scene.getString(R.string.fmt_attendies_unmute_window_button_request_unmute), ask.text.toString())
        ask.performClick()
        SceneRobot.idle()

        // The request shows in the host's START_AUDIO application list under Ada's name.
        assertEquals(listOf("Ada"), host.applicationControl.getApplicationUserList(FcrSecurityAction.START_AUDIO.key).map { it.userName })
    }

    @Test
    fun attendeeSeesTheHandTabFlipAndTheHostLowerIt() {
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()
        fun handLabel() = SceneRobot.texts(scene.findViewById(FcrWebinarActionBar.ACTION_HAND))
        assertEquals(listOf(scene.getString(R.string.fmt_webinar_raise_hand)), handLabel())

        // Tapping the hand tab raises the hand and flips its word to lowering.
        tap(scene.window.decorView, FcrWebinarActionBar.ACTION_HAND)
        assertEquals(listOf(scene.getString(R.string.fmt_webinar_lower_hand)), handLabel())
        assertEquals(listOf("Ada"), hands(host))

        // The host lowers Ada's hand by rejecting her handsUp application.
        host.applicationControl.rejectApplicationByUserId("handsUp", listOf("user-ada"), null, null)
        SceneRobot.idle()
        assertEquals(listOf(scene.getString(R.string.fmt_webinar_raise_hand)), handLabel())
        val screen = SceneRobot.texts(scene.window.decorView)
        // Ada also sees a notice that the host lowered her hand.
        assertTrue(screen.toString(), scene.getString(R.string.fmt_webinar_host_lowered_your_hand) in screen)
    }

    @Test
    fun anUnreadMessageBadgesTheAttendeesChatTab() {
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()

        // A single host message, so the badge should read 1.
        host.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "Welcome"))
        SceneRobot.idle()

        val chat = scene.findViewById<View>(FcrWebinarActionBar.ACTION_CHAT)
        assertTrue(SceneRobot.texts(chat).toString(), "1" in SceneRobot.texts(chat))
    }

    @Test
    fun attendeeKeptFromTheUserCountSeesNoCountWhenSomeoneJoins() {
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        // Before the attendee launches, the host hides the user count from the audience.
        host.privilegeControl.allowViewUserCount(false, arrayOf(FcrTargetUserType.AUDIENCE))
        SceneRobot.idle()
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()
        fun people() = SceneRobot.texts(barTab(scene, FcrWebinarActionBar.ACTION_PEOPLE))
        // The plain participant word, with no count in it, is what the hidden count shows.
        val noCount = scene.getString(R.string.fmt_role_participant)
        assertTrue(people().toString(), noCount in people())

        // A later join must not bring the count back.
        SceneRobot.join("user-cai", "Cai", AgoraRteRole.AUDIENCE)
        assertTrue(people().toString(), noCount in people())
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun inLandscapeTheAttendeeRaisesAHandFromTheMiniTabs() {
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val scene = SceneRobot.launch(role = AgoraRteRole.AUDIENCE).get()
        // In landscape the status bar holds the mini tabs, and the hand tab is looked up inside
        // it.
        val bar = scene.findViewById<View>(R.id.webinar_status_bar_Land)
        assertTrue("the landscape bar does not show", bar.isShown)
        // One row across the top: the title, the mini tabs (the hand with its word) and the leave button.
        val hand = bar.findViewById<View>(FcrWebinarActionBar.ACTION_HAND)
        assertTrue(SceneRobot.onScreen(hand) && SceneRobot.onScreen(bar.findViewById(R.id.fl_end_meeting)))
        // The bar's bottom must lie within the top quarter of the screen's height in pixels.
        assertTrue("the landscape bar is not a row at the top", top(bar) + bar.height < scene.resources.displayMetrics.heightPixels / 4)
        assertEquals(listOf(scene.getString(R.string.fmt_webinar_raise_hand)), SceneRobot.texts(hand))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(bar))

        // The mini hand tab raises the hand just as the bottom tab does, and the host's engine
        // lists Ada.
        hand.performClick()
        SceneRobot.idle()
        assertEquals(listOf("Ada"), hands(host))
    }
}

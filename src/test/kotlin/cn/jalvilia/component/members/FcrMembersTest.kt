/*
 * Members list, member actions and audio/video requests, as the user reaches them from the room's
 * action bar: the people button opens the list, a tap on a row opens the member's action sheet,
 * and each action reaches the other participant through the server as that participant's own
 * engine sees it.
 */
package cn.jalvilia.component.members

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.SceneRobot.onScreen
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import io.agora.agoracore.core2.bean.FcrApplicationParams
import io.agora.agoracore.core2.bean.FcrApplicationResponse
import io.agora.agoracore.core2.bean.FcrPeerSessionParams
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.core2.control.observer.FcrPeerSessionObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Only the room is booked before each test; a test that taps several times resets the click guard
 * itself, and each result is checked in the launched scene's views or in the state that another
 * joined client reports.
 */
@RunWith(RobolectricTestRunner::class)
class FcrMembersTest {

    @Before
    fun setUp() {
        // participantClaimingHostWithAWrongKeyIsToldTheKeyIsIncorrect books this room again, now
        // with a host key, before launching.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
    }

    @After
    fun tearDown() = SceneRobot.release()

    /** Taps the people button of the action bar and returns the member list. */
    private fun openMembers(scene: FcrUISceneActivity): RecyclerView {
        // The tap is followed by idle so the panel is attached before its list is looked up;
        // assertNotNull turns a null lookup into a named failure.
        scene.findViewById<View>(R.id.ll_people).performClick()
        SceneRobot.idle()
        val list = scene.findViewById<RecyclerView>(R.id.rvMemberList)
        assertNotNull("the member list did not open", list)
        return list
    }

    private fun rowTexts(list: RecyclerView): List<String> {
        // Rows exist as children only after layout, and only the laid-out ones are read, so a row
        // beyond the list's height is left out.
        layout(list)
        return (0 until list.childCount).flatMap { SceneRobot.texts(list.getChildAt(it)) }
    }

    /** The first text field in [v] or under it. */
    private fun editor(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editor(g.getChildAt(it)) } }

    /** Taps the row that shows [name] and returns the action sheet it opens. */
    private fun openActions(list: RecyclerView, name: String): Dialog {
        layout(list)
        // Names match as substrings, so Bob would also match a row that reads Bobby; first throws
        // if no row holds the name.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> SceneRobot.texts(row).any { it.contains(name) } }
        row.performClick()
        SceneRobot.idle()
        // The sheet is taken as the latest dialog shown, so a tap that opens none returns whatever
        // dialog was shown before, or null.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The visible control of [dialog] that shows [text] (the last one, so a confirm button wins over
     * a title with the same words), or null when the dialog shows none.
     */
    private fun control(dialog: Dialog, text: String): View? {
        val found = mutableListOf<View>()
        fun walk(view: View) {
            // An invisible view ends the walk for its whole subtree, so text inside a hidden group
            // is never found.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.toString() == text) {
                var target: View = view
                // A text view is often not clickable itself, so the walk climbs to the first
                // clickable ancestor; when there is none, it stops at the topmost view.
                while (!target.isClickable && target.parent is View) target = target.parent as View
                found += target
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(dialog.window!!.decorView)
        return found.lastOrNull()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the overlaps
    fun hostSeesTheSecondParticipantInTheMemberList() {
        val scene = SceneRobot.launch().get()
        // Four others join the launched host Ada, so the list should hold five rows.
        listOf("Bob", "Cy", "Dan", "Eve").forEach { SceneRobot.join("user-${it.lowercase()}", it) }

        val list = openMembers(scene)
        // On a phone the panel covers the room below the status bar, and all five rows and the
        // toolbar's buttons show on it with their words.
        val title = scene.findViewById<View>(R.id.ll_members_title)
        // The title's parent is taken as the panel, and a background on it shows that the panel
        // covers the room.
        assertNotNull("the members panel has no background", (title.parent as View).background)
        assertTrue(onScreen(title))
        assertTrue(title.top >= scene.findViewById<View>(R.id.v_members_top_bar).bottom)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val texts = rows.flatMap { SceneRobot.texts(it) }
        assertTrue(texts.toString(), texts.any { it.contains("Bob") })
        assertTrue(texts.toString(), texts.any { it.contains("Ada") })
        // The host's row carries its role badge with its word.
        assertTrue(texts.toString(), rows.single { r -> SceneRobot.texts(r).any { "Ada" in it } }.let { SceneRobot.texts(it) }.contains("Host"))
        assertEquals(5, rows.size)
        rows.forEach { assertTrue("${SceneRobot.texts(it)} is off the screen: ${it.top} ${it.width}x${it.height}", onScreen(it)) }
        // The first row lies below the Search field, and no word on the panel lies over another.
        val search = scene.findViewById<View>(R.id.fcr_members_search)
        assertTrue(onScreen(search))
        // Window positions are compared because the rows and the Search field sit in different
        // parents, where top alone would be relative to each parent.
        assertTrue("the first row lies on the Search field", top(rows.first()) >= top(search) + search.height)
        assertEquals(emptyList<String>(), SceneRobot.overlaps(title.parent as View))
        for ((id, word) in listOf(R.id.tv_mute_all to "Mute all", R.id.tv_unmute_all to "Unmute all", R.id.tv_rename to "Rename")) {
            val button = scene.findViewById<TextView>(id)
            assertEquals(word, button.text.toString())
            assertTrue("$word is off the screen", onScreen(button))
        }
    }

    /**
     * Gives the y of the view's top left corner in its window, which is index 1 of
     * getLocationInWindow.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    @Test
    fun hostsSearchKeepsShowingItsMatchesWhenSomeoneJoins() {
        val scene = SceneRobot.launch().get()
        SceneRobot.join("user-bob", "Bob")
        val list = openMembers(scene)

        // editor finds the text field in or under the search view; typing Bob there should drop
        // every other row.
        editor(scene.findViewById(R.id.fcr_members_search))!!.setText("Bob")
        SceneRobot.idle()
        assertFalse(rowTexts(list).toString(), rowTexts(list).any { it.contains("Ada") })

        // Cy's join rebuilds the list; the search field still says "Bob", so only Bob stays.
        SceneRobot.join("user-cy", "Cy")
        // Wall-clock time passes in five 100 ms steps, with an idle after each, so the rebuild
        // caused by Cy's join has run before the rows are read.
        repeat(5) { Thread.sleep(100); SceneRobot.idle(1) }
        val texts = rowTexts(list)
        assertTrue(texts.toString(), texts.any { it.contains("Bob") })
        assertFalse(texts.toString(), texts.any { it.contains("Ada") || it.contains("Cy") })
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onATabletTheHostsMemberToolbarShowsEachButtonApartWithItsWord() {
        val scene = SceneRobot.launch().get()
        val asked = mutableListOf<String>()
        // joinClient returns the client and the room control; the observer on Bob's client records
        // each peer session key it receives, and it is added before any request is sent.
        SceneRobot.joinClient("user-bob", "Bob").first.peerSessionControl.addObserver(object : FcrPeerSessionObserver {
            override fun onPeerSessionReceived(session: FcrSession) {
                asked += session.sessionKey
            }
        })
        val list = openMembers(scene)
        val buttons = listOf(R.id.tv_mute_all to "Mute all", R.id.tv_unmute_all to "Unmute all", R.id.tv_rename to "Rename").map { (id, word) ->
            scene.findViewById<TextView>(id).also {
                assertEquals(word, it.text.toString())
                assertTrue("$word is off the screen", onScreen(it))
                // One pixel of slack covers rounding: at a density of 2, 36dp is 72 px, so a 71 px
                // button still passes.
                assertTrue("$word is too small to tap", it.height >= 36 * scene.resources.displayMetrics.density - 1)
            }
        }
        assertEquals(emptyList<String>(), SceneRobot.overlaps(scene.findViewById(R.id.ll_bottom_toolbar)))
        // Unmute all and Rename stand at the end of the row with a gap between their words.
        val (unmuteAll, rename) = buttons.drop(1)
        // The gap runs from the end of Unmute all's text to the start of Rename's text, with
        // paddings excluded. For example, Unmute all at x 1000 with width 200 and right padding 20
        // ends at 1180; Rename at x 1190 with left padding 16 starts at 1206, which gives a gap of
        // 26 px.
        val gap = IntArray(2).also { rename.getLocationInWindow(it) }[0] + rename.totalPaddingLeft -
            (IntArray(2).also { unmuteAll.getLocationInWindow(it) }[0] + unmuteAll.width - unmuteAll.totalPaddingRight)
        assertTrue("Unmute all and Rename run together: $gap px apart", gap >= 8 * scene.resources.displayMetrics.density)

        rename.performClick()
        SceneRobot.idle()
        // Rename is tapped before Bob's sheet is opened, and it should add the rename dialog
        // fragment to the scene.
        assertTrue(SceneRobot.fragments(scene).any { it is cn.jalvilia.component.rename.FcrRenameDialog })

        // Bob's sheet opens whole, not at its short peek with only his name at the screen's foot.
        val sheet = openActions(list, "Bob")
        val askToUnmute = control(sheet, scene.getString(R.string.fmt_attendies_options_applyunmute))!!
        assertTrue("the action lies off the screen", onScreen(askToUnmute))
        assertTrue("Cancel lies off the screen", onScreen(sheet.findViewById(R.id.tv_cancel)))
        // The guard is reset so that this tap, shortly after the Rename tap, is not held back.
        SceneRobot.resetClickGuard()
        askToUnmute.performClick()
        SceneRobot.idle()
        // Exactly one request, the one to open the microphone, must reach Bob's own client.
        assertEquals(listOf("REQUEST_OPEN_MICROPHONE"), asked)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun hostMakesAMemberCoHostAndTheMemberSeesTheNewRole() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val sheet = openActions(openMembers(scene), "Bob")
        // The sheet's action groups stand one under another across its scroll view, which
        // shows on the phone screen with the cancel button below it.
        assertTrue(onScreen(sheet.findViewById(R.id.sv_actions)))
        assertTrue(onScreen(sheet.findViewById(R.id.tv_cancel)))
        val actions = sheet.findViewById<ViewGroup>(R.id.ll_actions)
        val groups = (0 until actions.childCount).map { actions.getChildAt(it) }
        // The sheet must have more than three groups, each lying within the actions' width with
        // some height, and each next one starting at or below the bottom of the one before.
        assertTrue(groups.size > 3)
        groups.forEach { assertTrue(it.left >= 0 && it.right <= actions.width && it.height > 0) }
        groups.zipWithNext().forEach { (above, below) -> assertTrue(below.top >= above.bottom) }

        control(sheet, scene.getString(R.string.fmt_attendies_options_setcohost))!!.performClick()
        SceneRobot.idle()
        // Setting co-host asks for confirmation; the submit button of that latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_members_video_dialog_submit).performClick()
        SceneRobot.idle()

        // The role is read from Bob's own engine, so it proves that the change reached him.
        assertEquals(AgoraRteRole.COHOST, bob.userControl.localUser.role)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun coHostLetsParticipantsUnmuteFromTheMembersMore() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        val bob = SceneRobot.join("user-bob", "Bob")
        // The host first bars participants from starting audio and then makes Ada co-host, so
        // Unmute all has something to undo and Ada may use it.
        host.privilegeControl.allowStartAudio(false, arrayOf(FcrTargetUserType.PARTICIPANT))
        host.userControl.updateRemoteUserRole("user-ada", AgoraRteRole.COHOST, null)
        // Idle lets the new role reach the launched scene before the members panel opens, so the
        // panel is built for a co-host.
        SceneRobot.idle()
        openMembers(scene)

        // On a phone the co-host's Unmute all and Rename wait behind the toolbar's More.
        SceneRobot.resetClickGuard()
        scene.findViewById<View>(R.id.ll_bottom_toolbar).findViewById<View>(R.id.iv_more).performClick()
        SceneRobot.idle()
        val more = ShadowDialog.getLatestDialog()
        // Blank texts are dropped, which leaves exactly these three words in this order.
        assertEquals(listOf("Unmute all", "Rename", "Cancel"), SceneRobot.texts(more.window!!.decorView).filter { it.isNotBlank() })
        val unmuteAll = control(more, "Unmute all")!!
        listOf(unmuteAll, control(more, "Rename")!!, control(more, "Cancel")!!).forEach {
            // 48dp at xhdpi's density of 2 is 96 px; one pixel of slack lets 95 px pass.
            assertTrue("${SceneRobot.texts(it)} is off the screen or too small", onScreen(it) && it.height >= 48 * scene.resources.displayMetrics.density - 1)
        }
        assertEquals(emptyList<String>(), SceneRobot.overlaps(more.window!!.decorView))
        unmuteAll.performClick()
        SceneRobot.idle()
        // Bob's own engine must now report his audio permission as enabled; a null info fails the
        // check.
        assertTrue(bob.privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)?.enable == true)
    }

    @Test
    fun hostRemovesAndBansAMemberWhoThenCannotRejoin() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        val list = openMembers(scene)
        val sheet = openActions(list, "Bob")

        val remove = scene.getString(R.string.fmt_webinar_window_label_remove_from_meeting)
        control(sheet, remove)!!.performClick()
        SceneRobot.idle()
        val confirm = ShadowDialog.getLatestDialog()
        // The not-allowed option is ticked before confirming, which makes the removal a ban.
        control(confirm, scene.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed))!!.performClick()
        // If the dialog's title carries the same words, control still returns the last match,
        // which is the button.
        control(confirm, remove)!!.performClick()
        SceneRobot.idle()

        // Bob's own client no longer lists him, and the host's list has dropped his row.
        assertFalse(bob.userControl.userList.any { it.userId == "user-bob" })
        assertFalse(rowTexts(list).any { it.contains("Bob") })
        // With "not allowed to rejoin" ticked the removal is for good.
        val rejoin = assertThrows(AssertionError::class.java) { SceneRobot.join("user-bob", "Bob") }
        // SceneRobot.join reports a refused join as an AssertionError whose message contains join
        // failed; catching it shows that the ban holds.
        assertTrue(rejoin.message, rejoin.message!!.contains("join failed"))
    }

    private fun askToUnmute(participant: FcrBaseRoomControl<*>) {
        // The participant's own engine sends a start-audio request to hosts and co-hosts;
        // onFailure throws, so a rejected request fails the calling test, and idle lets the
        // request arrive.
        participant.applicationControl.startApplicationByRole(
            FcrApplicationParams(FcrSecurityAction.START_AUDIO.key),
            arrayOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST),
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {}
                override fun onFailure(error: AgoraRteError) = throw AssertionError(error.message)
            })
        SceneRobot.idle()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun participantsUnmuteRequestReachesTheHostWhoApprovesIt() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        askToUnmute(bob)
        // A second request, from Cy, makes two, so the panel counts 2 requests waiting and lists
        // Bob before Cy.
        askToUnmute(SceneRobot.join("user-cy", "Cy"))
        openMembers(scene)

        val hint = scene.findViewById<View>(R.id.tv_member_list_bottom_hint)
        // With requests pending, the bottom hint of the member list shows, and tapping it opens
        // the request list.
        assertEquals(View.VISIBLE, hint.visibility)
        hint.performClick()
        SceneRobot.idle()
        val requests = scene.findViewById<RecyclerView>(R.id.rv_request_list)
        assertTrue(rowTexts(requests).toString(), rowTexts(requests).contains("Bob"))
        // The list is a panel of its own: the count and close, a row each with its name, Decline and
        // Approve, then Decline all and Approve all, all on the screen with no word over another.
        val panel = requests.parent as View
        assertTrue(SceneRobot.opaque(panel))
        assertEquals(listOf("2 requests waiting", "Bob", "Decline", "Approve", "Cy", "Decline", "Approve", "Decline all", "Approve all"),
            SceneRobot.texts(panel).filter { it.isNotBlank() })
        // The close, Decline all and Approve all controls and the second row's Decline and Approve
        // must each lie on the screen and stand at least 48dp tall, less one pixel.
        listOf(R.id.iv_members_close, R.id.fcr_decline_all, R.id.fcr_approve_all).map { panel.findViewById<View>(it) }
            .plus(requests.getChildAt(1).let { listOf(it.findViewById<View>(R.id.decline), it.findViewById(R.id.approve)) })
            .forEach { assertTrue("${SceneRobot.texts(it)} is off the screen or too small", onScreen(it) && it.height >= 48 * scene.resources.displayMetrics.density - 1) }
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))

        // The observer goes on Bob's engine before the tap so that the acceptance callback is
        // caught.
        var accepted = false
        bob.applicationControl.addObserver(object : FcrApplicationObserver {
            override fun onApplicationAccepted(roomId: String, response: FcrApplicationResponse) {
                accepted = true
            }
        })
        // Row 0 is Bob's, as the panel's order checked above shows.
        requests.getChildAt(0).findViewById<View>(R.id.approve).performClick()
        SceneRobot.idle()
        assertTrue("Bob's engine was not told of the approval", accepted)
    }

    @Test
    fun hostsRequestToUnmuteIsAcceptedFromItsDialog() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val (hostsClient, host) = SceneRobot.joinClient("user-bob", "Bob", AgoraRteRole.HOST)
        // Bob joins as host and sends the launched participant a peer session asking to open the
        // microphone, with a sender payload that names him and his role index.
        hostsClient.peerSessionControl.startPeerSession(FcrPeerSessionParams("REQUEST_OPEN_MICROPHONE", "user-ada", 30,
            mapOf("sender" to mapOf("userId" to "user-bob", "userName" to "Bob", "userRole" to AgoraRteRole.HOST.index))), null)
        SceneRobot.idle()

        val dialog = ShadowDialog.getLatestDialog()
        // The title is the audio request title formatted with the host role's name; control
        // returns null when no view shows it.
        assertTrue(SceneRobot.texts(dialog.window!!.decorView).toString(), control(dialog, scene.getString(R.string.fmt_attendies_tips_apply_audio_title, scene.getString(R.string.fmt_role_host))) != null)
        assertNotNull("no decline button", control(dialog, scene.getString(R.string.fmt_actionbar_button_refuse)))
        // The sheet reads title, message, then its buttons, on a background of its own.
        val title = scene.getString(R.string.fmt_attendies_tips_apply_audio_title, scene.getString(R.string.fmt_role_host))
        assertEquals(listOf(title, scene.getString(R.string.fcr_members_apply_audio_message), "Decline", "Unmute"),
            SceneRobot.texts(dialog.window!!.decorView).filter { it.isNotBlank() })
        val accept = control(dialog, scene.getString(R.string.fmt_device_label_audio_unmute))!!
        // The opaque check is made on the grandparent of the title, which is taken as the sheet's
        // background.
        assertTrue(SceneRobot.opaque(dialog.findViewById<View>(R.id.tv_member_apply_audio_title).parent.parent as View))
        assertTrue("the accept button is off the screen", onScreen(accept))
        accept.performClick()
        SceneRobot.idle()

        // Ada's audio is read through the host's engine from her first stream that is not a screen
        // share; with no such stream the value is null and the check fails.
        val adasAudio = host.streamControl.getStreamsByUserId("user-ada").orEmpty().firstOrNull { !it.isScreenStream }?.audioSourceState
        assertEquals(AgoraRteMediaSourceState.OPEN, adasAudio)
    }

    @Test
    fun participantClaimingHostWithAWrongKeyIsToldTheKeyIsIncorrect() {
        // The room is booked again, now with a host key, so a claim made with a different key is
        // refused.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync", hostKey = "24680")
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        openMembers(scene)

        val claim = scene.findViewById<TextView>(R.id.tv_revoke_host)
        assertEquals(scene.getString(R.string.fmt_hostkey_participant_button_claim_host), claim.text.toString())
        claim.performClick()
        SceneRobot.idle()
        val keyDialog = ShadowDialog.getLatestDialog()
        val field = editor(keyDialog.window!!.decorView)!!
        field.setText("13579")
        control(keyDialog, scene.getString(cn.jalvilia.ui.foundation.R.string.fcr_foundation_confirm))!!.performClick()
        SceneRobot.idle()

        // A wrong key keeps the key dialog open and sets the incorrect-key text as the field's
        // error.
        assertTrue("the key dialog closed", keyDialog.isShowing)
        assertEquals(scene.getString(R.string.fmt_hostkey_input_hostkey_tips_incorrect_key), field.error?.toString())
    }

    @Test
    fun participantGetsNoHostActionsOnAnotherMember() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        SceneRobot.join("user-bob", "Bob")
        val sheet = openActions(openMembers(scene), "Bob")

        assertTrue(SceneRobot.texts(sheet.window!!.decorView).contains("Bob"))
        // control returns null when the sheet shows no visible view with those words, so each
        // check proves that the host action is absent.
        assertEquals(null, control(sheet, scene.getString(R.string.fmt_webinar_window_label_remove_from_meeting)))
        assertEquals(null, control(sheet, scene.getString(R.string.fmt_attendies_options_setcohost)))
        assertEquals(null, control(sheet, scene.getString(R.string.fmt_device_label_audio_mute)))
        assertEquals(null, control(sheet, scene.getString(R.string.fmt_attendies_options_applyunmute)))
        // The sheet is dismissed so that it does not stay over the scene during the request check
        // below.
        sheet.dismiss()
        // Nor does a participant see the others' requests to unmute.
        askToUnmute(SceneRobot.join("user-cy", "Cy"))
        // The hint must not be VISIBLE: it may be gone or invisible, and either way a participant
        // is not shown Cy's request.
        assertTrue(scene.findViewById<View>(R.id.tv_member_list_bottom_hint).visibility != View.VISIBLE)
    }
}

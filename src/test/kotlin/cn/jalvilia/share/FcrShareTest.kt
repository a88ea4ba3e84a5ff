/*
 * The sharing jobs as the user reaches them: stopping a screen share (one's own, and a host taking
 * over someone else's), the share started by a scene parameter, the share panel's permission
 * toggles as others feel them, the whiteboard toolbar acting on the board, annotating a shared
 * screen and a frozen camera frame.
 */
package cn.jalvilia.share

import android.app.Activity
import android.graphics.Rect
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.window.mark.FcrMarkBoardOptionComponent
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingComponent
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.board.FcrBoardMainWindow
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Each test launches the scene as Ada, either through SceneRobot or through FcrUISceneCreator with
 * scene parameters, brings in other users with engines of their own, and then checks both the
 * views Ada sees and what those other users' room controls report.
 */
@RunWith(RobolectricTestRunner::class)
class FcrShareTest {
    /**
     * The activity from the latest launch; tearDown takes its engine from here so that engine can
     * be released.
     */
    private var scene: FcrUISceneActivity? = null
    /**
     * Kept so a test can drive the scene's lifecycle itself, as the overlay test does when it
     * pauses and stops the scene.
     */
    private var controller: ActivityController<FcrUISceneActivity>? = null
    /**
     * Every engine that join creates, so tearDown can release each of them.
     */
    private val engines = ArrayList<FcrCoreEngine>()

    @Before
    fun setUp() {
        // The room is booked before any launch or join, so both find it when they join.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Design review")
        // SceneRobot's click guard is reset before each test, so every test starts with it
        // cleared.
        resetClickGuard()
    }

    @After
    fun tearDown() {
        // The engine is read from the scene before SceneRobot.release runs and is released after
        // it; this covers scenes that launch built with parameters as well as robot launches.
        val engine = scene?.engine
        SceneRobot.release()
        engine?.release()
        engines.forEach { it.release() }
        // Lets work queued by the releases run before the next test starts.
        SceneRobot.idle(1)
    }

    /**
     * Without params it is a plain SceneRobot launch. With params the creator must be initialised
     * with them first; FcrUISceneCreator.launch then only starts an intent on the host activity,
     * so the scene is built from that started intent.
     */
    private fun launch(role: AgoraRteRole = AgoraRteRole.HOST, params: Map<String, Any>? = null): FcrUISceneActivity {
        if (params == null) return SceneRobot.launch(role = role).also { controller = it }.get().also { scene = it }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = "user-ada", token = "token", parameters = params))
        FcrUISceneCreator.launch(host, FcrUISceneConfig(roomId = SceneRobot.ROOM_ID, roomToken = "token", userName = "Ada", userRole = role))
        // nextStartedActivity is the intent that FcrUISceneCreator.launch fired. Building the
        // scene from it passes the room config through, and the controller is kept for lifecycle
        // calls.
        controller = Robolectric.buildActivity(FcrUISceneActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Runs the queued join so the returned scene is already in the room.
        SceneRobot.idle()
        return controller!!.get().also { scene = it }
    }

    /** Another participant with an engine of its own, for the jobs it starts itself. */
    private fun join(userId: String, name: String, role: AgoraRteRole): Pair<FcrCoreEngine, FcrBaseRoomControl<*>> =
        SceneRobot.joinClient(userId, name, role).also { engines += it.first }

    /**
     * Idling after the tap lets dialogs, state changes and remote updates settle before the caller
     * asserts on them.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        SceneRobot.idle()
    }

    private fun texts(activity: Activity) = SceneRobot.texts(activity.window.decorView)

    /**
     * The Share button in the phone action bar opens the share panel; the tests then tap items in
     * that panel through the decor view.
     */
    private fun openPanel(activity: FcrUISceneActivity) = click(activity.findViewById(R.id.fcr_action_bar_phone_component), R.id.iv_share)

    /**
     * Only the screen-share streams of userId as the given control sees them; a null stream list
     * counts as empty.
     */
    private fun screens(rc: FcrBaseRoomControl<*>, userId: String) =
        rc.streamControl.getStreamsByUserId(userId).orEmpty().filter { it.isScreenStream }

    /** Taps the button reading [text] in the dialog on top. */
    private fun answerDialog(text: String) {
        // Searches the newest dialog depth first for a TextView whose text equals text exactly,
        // taps the first one found, and fails with every text in the dialog when none matches.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(root) ?: throw AssertionError("no '$text' in ${SceneRobot.texts(root)}")).performClick()
        SceneRobot.idle()
    }

    /** True when nothing outside [view] draws over its middle and its start (where its words begin). */
    private fun uncovered(view: View): Boolean {
        // The view's on-screen rectangle; both probe points lie on its vertical centre.
        val r = Rect().also { view.getGlobalVisibleRect(it) }
        // For a laid-out TextView the start probe sits where the first line's words begin. For
        // example, left 100, compound padding 16 and line left 0 give x 118. Any other view uses 2
        // px in from its left.
        val start = (view as? TextView)?.layout?.let { r.left + view.compoundPaddingLeft + it.getLineLeft(0).toInt() + 2 } ?: (r.left + 2)
        // At each probe the topmost view there is found, and its parents are walked up. The view
        // counts as uncovered only if it lies on that chain at both points, so a sibling drawn
        // over it fails the check.
        return listOf(start, r.centerX()).all { x ->
            generateSequence(SceneRobot.topAt(view.rootView, x, r.centerY())) { it.parent as? View }.any { it === view }
        }
    }

    /** True when every colour the code gives [text]'s words (its spans) stands out from [surface]. */
    private fun spansReadable(text: TextView, surface: View): Boolean {
        // The text's own colours are saved, because each span's colour is tried as the text colour
        // in turn.
        val own = text.textColors
        // The text must be Spanned, or the cast throws. all stops at the first span that is not
        // readable on surface, and the saved colours are restored whether or not it stops early.
        return (text.text as Spanned).getSpans(0, text.length(), ForegroundColorSpan::class.java).all {
            text.setTextColor(it.foregroundColor)
            SceneRobot.readable(text, surface)
        }.also { text.setTextColor(own) }
    }

    /**
     * Ada is the host and shares her screen while Bob watches. Her card's words must be placed and
     * coloured so they can be read, Share audio must toggle, and the stop control must end the
     * share on Bob's side too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured and drawn as a device does, for its place and contrast
    fun theSharerTurnsShareAudioOnAndStopsTheShareForEveryone() {
        val activity = launch()
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.PARTICIPANT)
        openPanel(activity)
        // The panel's screen-share button starts Ada's share at once; no confirm dialog appears,
        // because nobody else is sharing.
        click(activity.window.decorView, R.id.screenShareBtn)
        val window = activity.findViewById<View>(R.id.room_window)

        assertTrue(SceneRobot.texts(window).containsAll(listOf("You are sharing", "Stop sharing")))
        // The sharer's card: "You are sharing" clear of the chat pill, "Share audio:" readable on the card.
        val describe = window.findViewById<TextView>(R.id.tv_screen_share_describe)
        assertTrue(SceneRobot.onScreen(describe) && uncovered(describe))
        val card = window.findViewById<View>(R.id.constraint_layout)
        // The card must be opaque, and none of its own words or images may overlap one another.
        assertTrue(SceneRobot.opaque(card) && SceneRobot.overlaps(card).isEmpty())
        assertTrue(spansReadable(window.findViewById(R.id.tv_share_audio), card))
        // After the tap the line must read On, and its spans are checked again against the card.
        click(window, R.id.container_share_audio)
        assertTrue(SceneRobot.texts(window).contains("Share audio: On"))
        assertTrue(spansReadable(window.findViewById(R.id.tv_share_audio), card))
        // Tapping this container ends the share. Bob then sees no screen stream from Ada, and the
        // Share audio line leaves the window.
        click(window, R.id.container_share_video)
        assertTrue(screens(bob, "user-ada").isEmpty())
        assertFalse(SceneRobot.texts(window).any { it.startsWith("Share audio") })
    }

    /**
     * Bob, a participant, shares first. When Ada, the host, starts her own share and confirms,
     * Bob's share ends and hers replaces it, which both streams show from Bob's side.
     */
    @Test
    fun aHostStopsAParticipantsShareByTakingOverTheScreen() {
        val activity = launch()
        val (bobEngine, bob) = join("user-bob", "Bob", AgoraRteRole.PARTICIPANT)
        bobEngine.mobileMediaControl.startScreenCapture(RuntimeEnvironment.getApplication())
        SceneRobot.idle()
        // Precondition: exactly one screen stream from Bob before Ada steps in.
        assertEquals(1, screens(bob, "user-bob").size)

        openPanel(activity)
        click(activity.window.decorView, R.id.screenShareBtn)
        // Taking over someone else's share asks for confirmation first.
        answerDialog("Continue")
        assertTrue(screens(bob, "user-bob").isEmpty())
        assertEquals(1, screens(bob, "user-ada").size)
    }

    /**
     * Here Ada is the participant and Bob is the host, so Bob's privilege calls act on Ada.
     */
    @Test
    fun withdrawingTheRightToShareStopsAParticipantsShare() {
        val activity = launch(AgoraRteRole.PARTICIPANT)
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.HOST)
        openPanel(activity)
        click(activity.window.decorView, R.id.screenShareBtn)
        assertEquals(1, screens(bob, "user-ada").size)

        // Bob withdraws the right to share from every participant, which must end Ada's running
        // share.
        bob.privilegeControl.allowShare(false, arrayOf(FcrTargetUserType.PARTICIPANT))
        SceneRobot.idle()
        assertTrue(screens(bob, "user-ada").isEmpty())
        val told = ShadowDialog.getShownDialogs().flatMap { SceneRobot.texts(it.window!!.decorView) }
        // Every dialog shown so far is searched, and either wording passes.
        assertTrue(told.toString(), "The host doesn't allow sharing" in told || "Host Bob stopped your sharing" in told)

        // Tapping Share again, the participant is told why in a bubble.
        openPanel(activity)
        // The bubble is a window added through the WindowManager, not a dialog, so its texts come
        // from the shadowed window manager's views.
        val windows = (Shadow.extract<Any>(activity.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views
        val bubble = windows.flatMap { SceneRobot.texts(it) }
        // The bubble must give the participant's reason, not the wording meant for co-hosts.
        assertTrue(bubble.toString(), "The host doesn't allow sharing" in bubble && "Co-hosts can't share right now" !in bubble)

        // Allowed again, the participant shares the whiteboard and the host closes it: a card with
        // the message, then its OK, which closes it.
        bob.privilegeControl.allowShare(true, arrayOf(FcrTargetUserType.PARTICIPANT))
        openPanel(activity)
        click(activity.window.decorView, R.id.share_white_board_label_setting)
        // Bob stops the sharing with no callback; Ada must then see the card with his name.
        bob.sharingControl.stop(null)
        SceneRobot.idle()
        val dialog = ShadowDialog.getLatestDialog()
        val ok = dialog.findViewById<TextView>(R.id.btn)
        // The card holds exactly these two texts, in this order.
        assertEquals(listOf("Host Bob stopped your sharing", "OK"), SceneRobot.texts(dialog.window!!.decorView))
        // The OK button must sit on an opaque parent, be on screen and be at least 40 dp tall; at
        // density 2 that means 80 px or more.
        assertTrue(SceneRobot.opaque(ok.parent as View) && SceneRobot.onScreen(ok) && ok.height >= 40 * ok.resources.displayMetrics.density)
        answerDialog("OK")
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theStartScreenSharingSceneParameterStartsAShareOnEntry() {
        // The parameter sits under the scene key. Bob joins after the launch, without any tap in
        // the scene, and must already see Ada's screen stream.
        launch(params = mapOf("scene" to mapOf("startScreenSharing" to true)))
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.PARTICIPANT)
        assertEquals(1, screens(bob, "user-ada").size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the words' places
    fun theHostsPanelTogglesChangeWhatParticipantsMayDo() {
        val activity = launch()
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.PARTICIPANT)
        openPanel(activity)
        val panel = activity.window.decorView
        // At first, sharing is allowed and board writing is off. The == true checks count a
        // missing permission entry as not enabled.
        val shareBox = panel.findViewById<android.widget.CheckBox>(R.id.allow_screen_board_share_box)
        val boardBox = panel.findViewById<android.widget.CheckBox>(R.id.allow_participant_white_board_label_box)
        assertTrue(shareBox.isChecked)
        assertFalse(boardBox.isChecked)
        assertFalse(bob.privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_WRITE)?.enable == true)
        val rows = listOf(R.id.participant_permission_setting_textview, R.id.allow_screen_board_share_textview,
            R.id.allow_participant_white_board_label_edit_textview).map { panel.findViewById<TextView>(it) }
        // The panel's permission rows, in order: a heading, then the label of each toggle.
        assertEquals(listOf("Allow participants to", "Share screen and whiteboard", "Annotate and use the whiteboard"), rows.map { it.text.toString() })
        rows.forEach { assertTrue("${it.text} ${it.isShown} ${it.width}x${it.height}", it.isShown && it.width > 0 && it.height > 0) }
        val card = panel.findViewById<MaterialCardView>(R.id.bar_view)
        // The panel spans the screen, over the status bar's Leave, with an edge on the room behind it.
        assertTrue(SceneRobot.onScreen(card) && card.width == panel.width && card.strokeWidth > 0)
        // The close area must be on screen with a background of its own and must not be drawn
        // over.
        val close = panel.findViewById<View>(R.id.close_area)
        assertTrue(SceneRobot.onScreen(close) && close.background != null && uncovered(close))
        // The top byte of the ARGB colour is its alpha. For example, 0xFF202020 ushr 24 gives
        // 0xFF, so the card is fully opaque.
        assertTrue(SceneRobot.overlaps(card).toString(), card.cardBackgroundColor.defaultColor ushr 24 == 0xFF && SceneRobot.overlaps(card).isEmpty())

        // Tapping a row's label flips its check box, and Bob's own permission reflects the change.
        click(panel, R.id.allow_screen_board_share_textview)
        assertFalse(shareBox.isChecked)
        assertFalse(bob.privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_SCREEN_SHARING)?.enable == true)

        click(panel, R.id.allow_participant_white_board_label_edit_textview)
        assertTrue(boardBox.isChecked)
        assertTrue(bob.privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_WRITE)?.enable == true)

        // Closing the panel takes the card out of the window.
        click(panel, R.id.close_area)
        assertFalse(card.isAttachedToWindow)
    }

    /** Taps entry [index] of the board tool box (selector, shapes, text, eraser, stroke, download, background). */
    private fun tapTool(bar: View, index: Int) {
        // Index follows the order in the doc: selector 0, shapes 1, text 2, eraser 3, stroke 4,
        // download 5, background 6.
        val list = bar.findViewById<RecyclerView>(R.id.rv_tool_box)
        tapItem(list, index)
    }

    /** Scrolls item [index] of [list] into view and taps it. */
    private fun tapItem(list: RecyclerView, index: Int) {
        // A RecyclerView binds holders only on layout. Without the layout pass,
        // findViewHolderForAdapterPosition gives null and the !! throws.
        list.scrollToPosition(index)
        layout(list)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        SceneRobot.idle()
    }

    /**
     * Ada's board window, reached through the room control that her scene registered for the room
     * id; it throws if there is no room or no board window.
     */
    private fun ownBoard(): FcrBoardMainWindow = FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID)!!.sharingControl.boardControl.mainWindow!!

    /** A participant's scene while the host Bob shares his screen with annotation open. */
    private fun viewerOfAnnotatedScreen(): FcrUISceneActivity {
        // Ada joins as a participant. Bob then shares his screen and opens annotation, so the
        // scene shows the annotation chip.
        val activity = launch(AgoraRteRole.PARTICIPANT)
        val (bobEngine, bob) = join("user-bob", "Bob", AgoraRteRole.HOST)
        bobEngine.mobileMediaControl.startScreenCapture(RuntimeEnvironment.getApplication())
        bob.sharingControl.annotationControl.open(null)
        SceneRobot.idle()
        return activity
    }

    /** One stroke, as a finger draws it on the board. */
    private fun draw(board: FcrBoardMainWindow) {
        // A DOWN then an UP at (10, 10) on the board's content view counts as one stroke, which
        // turns undo on.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            board.contentView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        }
        SceneRobot.idle()
    }

    /**
     * Ada shares the whiteboard herself. Each step checks the effect on the board or on Bob's
     * side, not only the toolbar's own state.
     */
    @Test
    fun theBoardToolbarSetsToolColourAndBackgroundUndoesDownloadsAndExits() {
        val activity = launch()
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.PARTICIPANT)
        openPanel(activity)
        click(activity.window.decorView, R.id.share_white_board_label_setting)
        val controller = activity.findViewById<View>(R.id.whiteboard_controller)
        assertEquals(View.VISIBLE, controller.visibility)
        val bar = controller.findViewById<View>(R.id.phone_port_layout)
        val board = ownBoard()
        assertTrue(board.writable)
        // No save panel (nor its spinner) shows before a download.
        assertFalse(bar.findViewById<View>(R.id.board_scene_downloading_layout).isShown)

        // Index 3 is the eraser; index 4 opens the stroke colours, and index 6 opens the
        // background picker.
        tapTool(bar, 3)
        assertEquals(FcrBoardToolType.ERASER, board.toolType)
        tapTool(bar, 4)
        click(bar, R.id.iv_color_red)
        assertTrue(bar.findViewById<View>(R.id.iv_color_red).isSelected)
        tapTool(bar, 6)
        val picker = bar.findViewById<ViewGroup>(R.id.board_bg_pick_layout)
        assertEquals(View.VISIBLE, picker.visibility)
        // The colour is read from Bob's board control, so a change proves the new background
        // reached the other user. The last child of the picker's first row is tapped.
        val before = bob.sharingControl.boardControl.backgroundColor
        (picker.getChildAt(0) as ViewGroup).let { it.getChildAt(it.childCount - 1) }.performClick()
        SceneRobot.idle()
        assertNotEquals(before, bob.sharingControl.boardControl.backgroundColor)

        // A single stroke turns undo on; undoing it leaves nothing to undo, so the button turns
        // off again.
        draw(board)
        val undo = bar.findViewById<View>(R.id.iv_undo)
        assertTrue(undo.isEnabled)
        click(bar, R.id.iv_undo)
        assertFalse(undo.isEnabled)

        // The download runs off the main thread, so the status is polled. The loop stops waiting
        // once it leaves Downloading and waits about 1 s at most (20 × 50 ms).
        tapTool(bar, 5)
        val status = bar.findViewById<TextView>(R.id.tv_downloading)
        assertFalse(bar.findViewById<ProgressBar>(R.id.pb_progress).isIndeterminate)
        repeat(20) { if (status.text.toString() == "Downloading") { Thread.sleep(50); SceneRobot.idle(1) } }
        // The board's snapshot reached the panel; the gallery behind it is the device's part.
        assertEquals("100%", bar.findViewById<TextView>(R.id.tv_downloading_progress).text.toString())
        // Either ending passes, since saving to the album depends on the device.
        assertTrue(status.text.toString() in listOf("Saved to album", "Download failed"))

        // Exiting the draw mode hides the whole whiteboard controller.
        click(bar, R.id.exit_draw)
        assertEquals(View.GONE, controller.visibility)
    }

    @Test
    fun aParticipantWritesOnTheHostsBoardOnlyOnceTheHostAllowsIt() {
        // Bob starts the whiteboard before Ada launches, so Ada comes into a room where a share is
        // already running.
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.HOST)
        bob.sharingControl.startWhiteboard(null)
        val activity = launch(AgoraRteRole.PARTICIPANT)
        val chip = activity.findViewById<View>(R.id.fcr_mobile_whiteboard)
        // Coming in while the host shares: no menu button without its icon, no notice without its words.
        val menu = listOf(R.id.fcr_subtitles_line, R.id.fcr_interpreter, R.id.fcr_mobile_freezeboard, R.id.fcr_mobile_markboard,
            R.id.fcr_mobile_start_freezeboard, R.id.fcr_mobile_whiteboard, R.id.fcr_pin).map { activity.findViewById<View>(it) }
        // None of the menu chips shows on entry.
        assertTrue(menu.none { it.isShown })
        val notice = activity.findViewById<View>(R.id.fssc_sharing)
        // The sharing notice is either hidden or shows some words.
        assertTrue(!notice.isShown || SceneRobot.texts(notice).any { it.isNotBlank() })
        assertFalse(ownBoard().writable)

        // Once Bob lets participants write, the whiteboard chip appears, and tapping it makes
        // Ada's board writable and opens its toolbar.
        bob.privilegeControl.allowWriteBoard(true, arrayOf(FcrTargetUserType.PARTICIPANT))
        SceneRobot.idle()
        assertTrue(chip.isShown)
        chip.performClick()
        SceneRobot.idle()
        assertTrue(ownBoard().writable)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.whiteboard_controller).visibility)
    }

    @Test
    fun aViewerAnnotatesTheSharedScreenFromTheMenuChipWithUndoAndRedo() {
        val activity = viewerOfAnnotatedScreen()

        val chip = activity.findViewById<View>(R.id.fcr_mobile_markboard)
        assertTrue(chip.isShown)
        chip.performClick()
        SceneRobot.idle()
        val controller = activity.findViewById<View>(R.id.markboard_controller)
        assertEquals(View.VISIBLE, controller.visibility)
        // Ada's own annotation window over Bob's shared screen, reached through her room control.
        val own = FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID)!!.sharingControl.annotationControl.mainWindow!!
        assertTrue(own.writable)

        // Undo and redo of the viewer's strokes reach the annotation layer.
        val bar = controller.findViewById<View>(R.id.phone_port_layout)
        // The annotation bars lie clear of the room's Unmute button.
        val unmute = activity.findViewById<View>(R.id.ll_unmute)
        // The room's bars hide after a while; a tap on the window (this switch) brings them back.
        if (!unmute.isShown) FcrRoomFullScreenManager.notifyRoomFullScreenSwitch().also { SceneRobot.idle(1) }
        assertTrue(SceneRobot.onScreen(unmute))
        // The on-screen rectangle of a view, for the overlap checks that follow.
        fun rect(v: View) = Rect().also { v.getGlobalVisibleRect(it) }
        // Each bar part that is shown must lie clear of the Unmute button; hidden parts are not
        // checked.
        listOf(R.id.board_action_layout, R.id.board_bg_pick_layout, R.id.board_color_pick_layout, R.id.board_tool_box)
            .map { bar.findViewById<View>(it) }.filter { it.isShown }
            .forEach { assertFalse(it.toString(), Rect.intersects(rect(it), rect(unmute))) }
        // After a stroke and an undo, redo is on. Redo, tapped through its card, turns redo off
        // again and leaves undo on.
        draw(own)
        click(bar, R.id.iv_undo)
        assertTrue(bar.findViewById<View>(R.id.iv_redo).isEnabled)
        click(bar, R.id.cv_redo)
        assertFalse(bar.findViewById<View>(R.id.iv_redo).isEnabled)
        assertTrue(bar.findViewById<View>(R.id.iv_undo).isEnabled)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the words' places
    fun onATabletTheAnnotationToolsLieClearOfTheVideosNameTag() {
        // The same annotated share, at tablet size, where the tablet layout of the bar is used.
        val activity = viewerOfAnnotatedScreen()
        activity.findViewById<View>(R.id.fcr_mobile_markboard).performClick()
        SceneRobot.idle()
        val bar = activity.findViewById<View>(R.id.markboard_controller).findViewById<View>(R.id.tablet_layout)
        val tools = bar.findViewById<RecyclerView>(R.id.rv_tool_box)
        assertTrue(SceneRobot.onScreen(tools))
        // Across the whole window, no words or images overlap.
        assertEquals(emptyList<String>(), SceneRobot.overlaps(activity.window.decorView))
        // The name tag of the speaker's big window; every tool item must be non-empty and lie
        // clear of it.
        val tag = Rect().also { activity.findViewById<View>(R.id.fcr_room_speaker).findViewById<View>(R.id.ll_window_info).getGlobalVisibleRect(it) }
        (0 until tools.childCount).map { Rect().also { r -> tools.getChildAt(it).getGlobalVisibleRect(r) } }
            .forEach { assertTrue("$it $tag", !it.isEmpty && !Rect.intersects(it, tag)) }
    }

    @Test
    fun aHostFreezesACameraFrameAnnotatesAndLeaves() {
        // Ada is the host. Tapping the action bar's video control must make the freeze chip show.
        val activity = launch()
        click(activity.findViewById(R.id.fcr_action_bar_phone_component), R.id.ll_stop_video)
        val chip = activity.findViewById<View>(R.id.fcr_mobile_start_freezeboard)
        assertTrue(chip.isShown)

        chip.performClick()
        SceneRobot.idle()
        val sharing = FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID)!!.sharingControl
        // Starting from the chip puts the room's freeze-screen annotation into the start state and
        // shows its controller.
        assertEquals(FcrFreezeScreenAnnotationState.start, sharing.freezeScreenAnnotationState)
        val controller = activity.findViewById<View>(R.id.freezeboard_controller)
        assertEquals(View.VISIBLE, controller.visibility)

        // Exiting asks for confirmation. Only after Exit annotation is tapped does the state
        // become stop and the controller hide.
        click(controller.findViewById(R.id.phone_port_layout), R.id.exit_draw)
        answerDialog("Exit annotation")
        assertEquals(FcrFreezeScreenAnnotationState.stop, sharing.freezeScreenAnnotationState)
        assertNotEquals(View.VISIBLE, controller.visibility)
    }

    @Test
    fun theSharerAnnotatesThroughTheOverlayToolboxInTheBackground() {
        // Overlay permission is granted, so the sharer's annotation tools can float over other
        // apps once the scene leaves the screen.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launch()
        val (_, bob) = join("user-bob", "Bob", AgoraRteRole.PARTICIPANT)
        openPanel(activity)
        click(activity.window.decorView, R.id.screenShareBtn)
        // With overlays allowed, Bob sees Ada's share start with annotation.
        assertEquals(FcrScreenSharingState.startWithAnnotation, bob.sharingControl.screenSharingState)

        // Pausing and stopping the scene sends it to the background, and the floating tools then
        // live in the window manager's views.
        controller!!.pause().stop()
        SceneRobot.idle()
        val overlays = (Shadow.extract<Any>(activity.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views
        // The overlay takes a tap only after it has seen the finger go down.
        val mark = overlays.last { it.findViewById<View>(R.id.ll_mark) != null }.findViewById<View>(R.id.ll_mark)
        // The option bar is the nearest FcrMarkBoardOptionComponent above the Annotate control.
        val optionBar = generateSequence(mark.parent as? ViewGroup) { it.parent as? ViewGroup }.first { it is FcrMarkBoardOptionComponent }
        // The floating bar is one row with its words, low enough to stay at the foot of the screen.
        optionBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Measured with no limits, the bar gets its natural height. It must be no more than 56 dp,
        // which is 112 px at density 2.
        assertTrue(SceneRobot.texts(optionBar).containsAll(listOf("Annotate", "Settings")) &&
            optionBar.measuredHeight <= 56 * activity.resources.displayMetrics.density)
        optionBar.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        mark.performClick()
        SceneRobot.idle()
        val annotation = FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID)!!.sharingControl.annotationControl.mainWindow!!
        assertTrue(annotation.writable)
        // The canvas tool list in the last overlay that holds it; here index 2 is the eraser,
        // which differs from the board tool box order.
        val tools = overlays.last { it.findViewById<View>(R.id.rv_canvas_tool) != null }.findViewById<RecyclerView>(R.id.rv_canvas_tool)
        tapItem(tools, 2)
        assertEquals(FcrBoardToolType.ERASER, annotation.toolType)
        // The tool box floats on the board as wide as its tools, its words and images clear of each other.
        val window = tools.rootView
        // The tool box must be narrower than its overlay window, and its words and images must not
        // overlap.
        assertTrue(SceneRobot.onScreen(tools) && tools.width < window.width && SceneRobot.overlaps(window).isEmpty())

        // The bar's Settings opens the annotation settings, each switch with its words.
        optionBar.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // As with Annotate, Settings is tapped only after the bar has seen a fresh DOWN.
        click(optionBar, R.id.ll_setting)
        // The settings panel is the most recently added overlay of its type; it must show each of
        // its three switches' words.
        val settings = (Shadow.extract<Any>(activity.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views
            .last { it is FcrMarkBoardSettingComponent }
        assertTrue(SceneRobot.texts(settings).containsAll(listOf("Share audio", "Show annotators' names", "Let others annotate")))
    }
}

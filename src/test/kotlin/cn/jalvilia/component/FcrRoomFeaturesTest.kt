/*
 * The room's extra features as the user reaches them from the More panel: cloud recording,
 * captions and transcription, breakout groups (created by the host, entered by a participant),
 * and background & beauty. What others see is read through their own engines.
 */
package cn.jalvilia.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.transcription.FcrRealtimeTranscriptionFragment
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import com.google.android.material.tabs.TabLayout
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.bean.FcrLanguageConfig
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

@RunWith(RobolectricTestRunner::class)
class FcrRoomFeaturesTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
    }

    @After
    fun tearDown() = SceneRobot.release()

    /** Lays out the beauty panel's pager, so it creates its pages, and returns the view with [id]. */
    private fun <T : View> laidOut(scene: FcrUISceneActivity, id: Int): T? {
        val pager = scene.findViewById<View>(R.id.bb_settings_viewpager)
        assertNotNull("the beauty panel did not open", pager)
        layout(pager)
        SceneRobot.idle()
        // The grid restores its selection after a half-second wait off the main thread.
        Thread.sleep(800)
        SceneRobot.idle()
        layout(pager)
        return scene.findViewById(id)
    }

    private fun screen(scene: FcrUISceneActivity) = SceneRobot.texts(scene.window.decorView)

    private fun click(scene: FcrUISceneActivity, id: Int) {
        scene.findViewById<View>(id).performClick()
        SceneRobot.idle()
    }

    /** Opens the More panel from the action bar and returns the titles of its tiles. */
    private fun moreTiles(scene: FcrUISceneActivity): List<View> {
        click(scene, R.id.ll_more)
        val list = scene.findViewById<RecyclerView>(R.id.rv_more_options)
        assertNotNull("the More panel did not open", list)
        layout(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Opens the More panel and taps the tile titled [title]. */
    private fun tapMoreTile(scene: FcrUISceneActivity, title: String) {
        val tiles = moreTiles(scene)
        val tile = tiles.firstOrNull { SceneRobot.texts(it).contains(title) }
            ?: throw AssertionError("no tile '$title' in ${tiles.map { SceneRobot.texts(it) }}")
        tile.findViewById<View>(R.id.fl_more_option).performClick()
        SceneRobot.idle()
    }

    /** Positions of the background tiles that show the selected frame. */
    private fun highlighted(grid: RecyclerView) = (0 until grid.childCount).filter {
        grid.getChildAt(it).findViewById<View>(R.id.image_view_bg)?.background != null
    }

    /** Contrast of [button]'s words with the ground it shows on the screen (drawn under @GraphicsMode(NATIVE)). */
    private fun contrast(button: TextView): Double {
        val root = button.rootView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val under = ColorUtils.compositeColors(shot.getPixel(at[0] + 2, at[1] + button.height / 2), Color.WHITE)
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(button.currentTextColor, under), under)
    }

    private fun mainRoom(control: Any) = control as FcrMainRoomControl

    /** The view in the room's notices that reads [text]. */
    private fun notice(scene: FcrUISceneActivity, text: String): View =
        ArrayList<View>().also { scene.findViewById<View>(R.id.fnl_notify).findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .firstOrNull() ?: throw AssertionError("no notice '$text'")

    /** Touches the screen at ([x], [y]) as a finger does. */
    private fun touchAt(scene: FcrUISceneActivity, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            scene.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        SceneRobot.idle()
    }

    /** Touches the middle of [id] where it shows, once it lies on the screen at a finger's size. */
    private fun touch(scene: FcrUISceneActivity, id: Int) {
        val view = scene.findViewById<View>(id)
        val name = view.resources.getResourceEntryName(id)
        assertTrue("#$name is not on the screen at a finger's size", SceneRobot.onScreen(view) &&
            minOf(view.width, view.height) >= 48 * view.resources.displayMetrics.density)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        touchAt(scene, at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun cloudRecordingStartedFromMoreShowsInTheRoomAndReachesOthers() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        assertEquals(FcrRecordingState.STOPPED, bob.cloudRecordingState)

        tapMoreTile(scene, "Cloud recording")
        assertEquals(FcrRecordingState.STARTED, bob.cloudRecordingState)
        assertTrue(screen(scene).toString(), "Recording started" in screen(scene))
        assertFalse(screen(scene).toString(), "Recording resumed" in screen(scene))
        // The recording card shows where the code places it; touched there, its chevron unfolds it, and
        // Pause and Stop show with their words.
        val card = scene.findViewById<View>(R.id.card_view)
        assertTrue("the recording card is off the screen", SceneRobot.onScreen(card))
        assertNotNull(card.findViewById<ImageView>(R.id.chevron_icon).drawable)
        touch(scene, R.id.chevron_icon_click_view)
        assertTrue(SceneRobot.texts(card).toString(), SceneRobot.texts(card).containsAll(listOf("Recording", "Pause", "Stop")))
        assertTrue("Stop is off the screen", SceneRobot.onScreen(scene.findViewById(R.id.stop)))
        // More closed with the tile's tap (a tap on the video brings the bars back): the notice lies on
        // the screen, and the status bar's badge shows its word and image.
        if (!scene.findViewById<View>(R.id.status_bar).isShown) click(scene, R.id.fcr_room_speaker)
        assertTrue("the notice is off the screen", SceneRobot.onScreen(notice(scene, "Recording started")))
        val bar = scene.findViewById<View>(R.id.status_bar_phone_vertical)
        val rec = bar.findViewById<TextView>(R.id.tv_rec)
        assertEquals("Recording", rec.text.toString())
        assertTrue("the badge is off the screen", SceneRobot.onScreen(rec))
        assertNotNull(bar.findViewById<ImageView>(R.id.iv_rec).drawable)
        // The tile now names the next action.
        val titles = moreTiles(scene).flatMap { SceneRobot.texts(it) }
        assertTrue(titles.toString(), "Stop recording" in titles && "Cloud recording" !in titles)
        // A touch above the More panel closes it; then Pause, touched where it shows, pauses the
        // recording for everyone.
        val panel = scene.findViewById<View>(R.id.cl_more_content)
        touchAt(scene, panel.width / 2f, IntArray(2).also { panel.getLocationInWindow(it) }[1] / 2f)
        touch(scene, R.id.start_pause)
        assertEquals(FcrRecordingState.PAUSED, bob.cloudRecordingState)
    }

    @Test
    fun captionsTileTurnsTheCaptionBubbleOnAndOff() {
        val scene = SceneRobot.launch().get()
        assertFalse(screen(scene).any { it.startsWith("Listening") })

        tapMoreTile(scene, "Captions")
        assertTrue(screen(scene).toString(), screen(scene).any { it.startsWith("Listening") })

        tapMoreTile(scene, "Turn off captions")
        assertFalse(screen(scene).toString(), screen(scene).any { it.startsWith("Listening") })
    }

    @Test
    fun transcriptionStartedByTheHostIsAnnouncedToAParticipant() {
        val scene = SceneRobot.launch(userId = "user-ada", userName = "Ada", role = AgoraRteRole.PARTICIPANT).get()
        val bob = SceneRobot.join("user-bob", "Bob", role = AgoraRteRole.HOST)
        bob.sttControl.startTranscribing(FcrLanguageConfig(null, null), null)
        SceneRobot.idle()
        assertTrue(screen(scene).toString(), "Bob turned on real-time transcription" in screen(scene))
        assertTrue(SceneRobot.onScreen(notice(scene, "View")))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostTranscriptionFromMoreOpensThePanelAndStartsItForTheRoom() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        tapMoreTile(scene, "Transcription")
        assertEquals(FcrSttSate.STARTED, bob.sttControl.transcribingState)
        assertTrue(screen(scene).toString(), "Transcription on" in screen(scene))
        // The panel covers the room on its own background, a transcript row's words lie clear of one
        // another, and one button shows "Stop transcription"; touched, it stops it for the room.
        FcrServer.speak(SceneRobot.ROOM_ID, "user-bob", "Hello everyone")
        SceneRobot.idle()
        val panel = SceneRobot.fragments(scene).filterIsInstance<FcrRealtimeTranscriptionFragment>().last().requireView()
        assertTrue(SceneRobot.onScreen(panel) && SceneRobot.opaque(panel))
        assertTrue(SceneRobot.texts(panel).toString(), SceneRobot.texts(panel).containsAll(listOf("Bob", "Hello everyone")))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
        // The search field shows its hint; a word of the transcript shows the count, and previous, next
        // and the clear X lie in the field's row at a finger's size. The X empties the field.
        val search = panel.findViewById<View>(R.id.fcr_realtime_transcription_search)
        val field = search.findViewById<EditText>(R.id.inputEditText)
        assertTrue("the search field shows no hint", !field.hint.isNullOrEmpty() && SceneRobot.onScreen(field))
        field.setText("hello")
        SceneRobot.idle()
        assertEquals("1/1", search.findViewById<TextView>(R.id.tv_counter).text.toString())
        val fieldMiddle = IntArray(2).also { SceneRobot.onScreen(field); field.getLocationInWindow(it) }[1] + field.height / 2
        val row = listOf(R.id.cv_last, R.id.cv_next, R.id.delete).map { search.findViewById<View>(it) }
        assertTrue("the search bar's buttons are off its row", row.all {
            val top = IntArray(2).also { at -> SceneRobot.onScreen(it); it.getLocationInWindow(at) }[1]
            SceneRobot.onScreen(it) && it.height >= 24 * it.resources.displayMetrics.density && fieldMiddle in top..top + it.height
        })
        row.last().performClick()
        SceneRobot.idle()
        assertTrue(field.text.isEmpty() && !row.first().isShown)
        val controls = listOf(R.id.tv_realtime_transcription_control, R.id.tv_realtime_transcription_control_landscape)
            .map { panel.findViewById<TextView>(it) }.filter { it.isShown }
        assertEquals(listOf("Stop transcription"), controls.map { it.text.toString() })
        val button = controls.single().parent as View
        assertTrue(SceneRobot.onScreen(button))
        click(scene, button.id)
        assertEquals(FcrSttSate.STOPPED, bob.sttControl.transcribingState)
        assertEquals(listOf("Start transcription"), controls.filter { it.isShown }.map { it.text.toString() })
    }

    @Test
    fun hostCreatesAndStartsBreakoutGroupsFromMore() {
        val scene = SceneRobot.launch().get()
        val bob = mainRoom(SceneRobot.join("user-bob", "Bob"))
        tapMoreTile(scene, "Breakout rooms")
        click(scene, R.id.nextButton)
        click(scene, R.id.startGroupButton)

        assertEquals(FcrGroupState.started, bob.groupControl.groupState)
        val bobsGroup = bob.groupControl.getGroupUserInfo("user-bob")
        assertNotNull("Bob was put in no group", bobsGroup)
        // The host is not dealt into a group.
        assertNull(bob.groupControl.getGroupUserInfo("user-ada"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aChosenVirtualBackgroundStaysSelectedWhenThePanelIsOpenedAgain() {
        val scene = SceneRobot.launch().get()
        tapMoreTile(scene, "Background & beauty")
        val grid = laidOut<RecyclerView>(scene, R.id.recycler_view)
        assertNotNull("the backgrounds grid did not show", grid)
        // On a phone held upright the tabs and the grid lie on the screen, below the preview.
        assertTrue(SceneRobot.onScreen(scene.findViewById(R.id.bb_titles)) && SceneRobot.onScreen(grid!!))
        // The selected tab's words (Backgrounds) and the other tab's stand out from what lies under them.
        val tabs = scene.findViewById<TabLayout>(R.id.bb_titles)
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_title) }
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue("a tab's words do not stand out", labels.all { SceneRobot.readable(it, tabs) })
        // Over the preview: the back button, and the mirror menu's two choices side by side with their words.
        val (others, self) = listOf(R.id.other_watch_me, R.id.watch_self).map { scene.findViewById<TextView>(it) }
        assertTrue(listOf(scene.findViewById<View>(R.id.backButton), others, self).all { SceneRobot.onScreen(it) })
        assertTrue(others.text.isNotEmpty() && self.text.isNotEmpty() && others.parent === self.parent && others.right <= self.left)
        assertTrue("a mirror choice's words do not stand out: ${listOf(others, self).map { contrast(it) }}", listOf(others, self).all { contrast(it) >= 4.5 })
        // The panel paints its own ground over the room.
        assertTrue(SceneRobot.opaque(scene.findViewById<View>(R.id.video_card).parent as View))
        // The room's menu (the host's start-freeze button at the bottom left) lies under the panel, not over it.
        val menuItem = scene.findViewById<View>(R.id.fcr_mobile_start_freezeboard)
        val root = scene.window.decorView.also { SceneRobot.onScreen(menuItem) }
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val own = Bitmap.createBitmap(menuItem.width, menuItem.height, Bitmap.Config.ARGB_8888).also { menuItem.draw(Canvas(it)) }
        val at = IntArray(2).also { menuItem.getLocationInWindow(it) }
        assertNotEquals("the room's menu shows over the panel", own.getPixel(own.width / 2, own.height / 2), shot.getPixel(at[0] + own.width / 2, at[1] + own.height / 2))
        // The first row holds three tiles side by side, each on the screen and filled by its picture (or words).
        val tiles = (0..2).map { grid!!.getChildAt(it) }
        assertTrue(tiles.all { SceneRobot.onScreen(it) } && tiles.zipWithNext().all { (a, b) -> a.top == b.top && a.right <= b.left })
        val pictures = tiles.map { it.findViewById<View>(R.id.image_view) ?: it.findViewById(R.id.gif_image_view) }
        assertTrue(pictures.map { it.width to it.height }.toString(), tiles.indices.all { pictures[it].width * 2 > tiles[it].width && pictures[it].height * 3 > tiles[it].width })
        // A picture tile shows a plain ground while its picture loads.
        assertTrue(pictures.drop(1).all { it.background != null })
        layout(grid!!)
        assertTrue("too few backgrounds: ${grid.childCount}", grid.childCount > 2)
        grid.getChildAt(2).performClick()
        SceneRobot.idle()
        layout(grid)
        assertEquals(listOf(2), highlighted(grid))

        // Closing with the camera off asks to open it; "Not now" leaves the panel.
        click(scene, R.id.backButton)
        val prompt = ShadowDialog.getLatestDialog()?.window?.decorView
        assertNotNull("no prompt to open the camera", prompt)
        assertTrue(SceneRobot.texts(prompt!!).toString(), "Camera is off" in SceneRobot.texts(prompt))
        val notNow = ArrayList<View>().also { prompt.findViewsWithText(it, "Not now", View.FIND_VIEWS_WITH_TEXT) }
        notNow.last().performClick()
        SceneRobot.idle()
        assertNull("the panel did not close", scene.findViewById<View>(R.id.recycler_view))

        tapMoreTile(scene, "Background & beauty")
        val again = laidOut<RecyclerView>(scene, R.id.recycler_view)!!
        layout(again)
        assertEquals(listOf(2), highlighted(again))
        // Both tabs lie on the screen above the tiles, and a touch on the Beauty tab turns the page.
        val titles = scene.findViewById<TabLayout>(R.id.bb_titles)
        val tabViews = (0 until titles.tabCount).map { titles.getTabAt(it)!!.view }
        val gridTop = IntArray(2).also { SceneRobot.onScreen(again); again.getLocationInWindow(it) }[1]
        assertTrue(tabViews.all { SceneRobot.onScreen(it) && IntArray(2).also { at -> it.getLocationInWindow(at) }[1] + it.height <= gridTop })
        tabViews[1].performClick()
        SceneRobot.idle()
        assertEquals(1, scene.findViewById<ViewPager2>(R.id.bb_settings_viewpager).currentItem)
    }
}

/*
 * Settings, beauty and captions as the user reaches them in the room: a setting changed from
 * More → Settings takes effect on the room's windows and on the next join; beauty levels reach the
 * engine and come back on the next join; caption settings reach the room; a participant's request
 * for transcription reaches the host, who approves it (it opens) or declines it (it stays off); and
 * speech heard by the stand-in server shows up in a caption bubble with the speaker's name.
 */
package cn.jalvilia.component

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.component.caption.FcrTranscribeRepository
import cn.jalvilia.component.caption.FcrUICaptionSettingsFragment
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrRoomSessionObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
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
class FcrSettingsBeautyCaptionTest {
    private var scene: FcrUISceneActivity? = null

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        resetClickGuard()
    }

    @After
    fun tearDown() {
        val engine = scene?.engine
        SceneRobot.release()
        // The finished scene's screens end as they would on a device, so they stop listening.
        scene?.supportFragmentManager?.let { fm ->
            fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
        }
        engine?.release()
        SceneRobot.idle(1)
    }

    private fun launch(role: AgoraRteRole = AgoraRteRole.HOST) = SceneRobot.launch(role = role).get().also { scene = it }

    private fun screen(scene: FcrUISceneActivity) = SceneRobot.texts(scene.window.decorView)

    private fun click(scene: FcrUISceneActivity, id: Int) {
        resetClickGuard()
        scene.findViewById<View>(id).performClick()
        SceneRobot.idle()
    }

    private fun tapMoreTile(scene: FcrUISceneActivity, title: String) {
        click(scene, R.id.ll_more)
        val list = scene.findViewById<RecyclerView>(R.id.rv_more_options)
        assertNotNull("the More panel did not open", list)
        layout(list)
        val tiles = (0 until list.childCount).map { list.getChildAt(it) }
        val tile = tiles.firstOrNull { SceneRobot.texts(it).contains(title) }
            ?: throw AssertionError("no tile '$title' in ${tiles.map { SceneRobot.texts(it) }}")
        tile.findViewById<View>(R.id.fl_more_option).performClick()
        SceneRobot.idle()
    }

    /** The texts shown in the room's windows. */
    private fun windows(scene: FcrUISceneActivity): List<String> {
        val room = scene.findViewById<View>(R.id.room_window)
        layout(scene.window.decorView)
        SceneRobot.idle()
        layout(scene.window.decorView)
        return SceneRobot.texts(room)
    }

    /** Taps the view showing [text] in the latest dialog (a list row by its row). */
    private fun tapInDialog(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        layout(root)
        val found = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        assertTrue("no '$text' in ${SceneRobot.texts(root)}", found.isNotEmpty())
        var view = found.last()
        while (view.parent is View && view.parent !is RecyclerView && !view.isClickable) view = view.parent as View
        view.performClick()
        SceneRobot.idle()
    }

    private fun relaunch(): FcrUISceneActivity {
        tearDown()
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        return launch()
    }

    private fun adaCamera(other: FcrBaseRoomControl<*>): AgoraRteStreamInfo? =
        other.streamControl.getStreamsByUserId("user-ada").orEmpty().firstOrNull { !it.isScreenStream }

    @Test
    fun settingsChangedFromMoreTakeEffectInTheRoomAndOnTheNextJoin() {
        val scene = launch()
        assertTrue(windows(scene).toString(), "Ada(Me)" in windows(scene))
        tapMoreTile(scene, "Settings")
        // Each switch's label sits beside it in its row, and the languages are named.
        for ((label, switch) in listOf(R.id.tv_show_name to R.id.swi_show_name, R.id.tv_join_open_mic to R.id.swi_join_open_mic)) {
            val (l, w) = scene.findViewById<TextView>(label) to scene.findViewById<View>(switch)
            assertTrue(l.text.isNotEmpty() && l.width > 0 && l.right <= w.left && l.parent === w.parent)
        }
        assertEquals(listOf("English", "简体中文"), listOf(R.id.rb_language_en, R.id.rb_language_zh).map { scene.findViewById<TextView>(it).text.toString() })
        // The Beauty and Backgrounds rows' values ("Off") end before their chevrons, not under them.
        for ((value, chevron) in listOf(R.id.tv_beauty_state to R.id.iv_beauty_with, R.id.tv_background_state to R.id.iv_background_with)) {
            val (v, c) = scene.findViewById<TextView>(value) to scene.findViewById<View>(chevron)
            assertTrue("'${v.text}' runs under its chevron", SceneRobot.onScreen(v) && v.text.isNotEmpty() && v.right < c.left)
        }
        click(scene, R.id.swi_show_name)
        click(scene, R.id.swi_join_open_mic)
        click(scene, R.id.cv_setting_close)
        assertFalse(windows(scene).toString(), "Ada(Me)" in windows(scene))

        val again = relaunch()
        val bob = SceneRobot.join("user-bob", "Bob")
        assertEquals(AgoraRteMediaSourceState.OPEN, adaCamera(bob)?.audioSourceState)
        assertFalse(windows(again).toString(), "Ada(Me)" in windows(again))
    }

    @Test
    fun beautyLevelsReachTheEngineAndAreAppliedAgainOnTheNextJoin() {
        val scene = launch()
        tapMoreTile(scene, "Background & beauty")
        // The beauty tab: the pager keeps both pages, as Robolectric does not scroll it.
        val pager = scene.findViewById<ViewPager2>(R.id.bb_settings_viewpager)
        pager.offscreenPageLimit = 1
        pager.setCurrentItem(1, false)
        SceneRobot.idle()
        layout(pager)
        // The panel's page is laid out again before each tap, as the window gives the pager no size.
        fun <T : View> page(id: Int): T = layout(pager).let { pager.findViewById<T>(id) }
        fun tap(id: Int) = page<View>(id).performClick().also { resetClickGuard() }
        tap(R.id.swi_button)
        // The switch and the three filters are cards side by side in one row, each with its words.
        val cards = listOf(R.id.swi_wrapper, R.id.light_wrapper, R.id.smoothness_wrapper, R.id.redness_wrapper).map { page<View>(it) }
        assertTrue(cards.all { it.width > 0 && it.height > 0 } && cards.zipWithNext().all { (a, b) -> a.top == b.top && a.right <= b.left })
        assertEquals(listOf("On", "Lightening", "Smoothness", "Redness"),
            listOf(R.id.swi_text, R.id.lightening_text, R.id.smoothness_text, R.id.redness_text).map { page<TextView>(it).text.toString() })
        page<SeekBar>(R.id.seekbar).progress = 30
        tap(R.id.smoothness_wrapper)
        page<SeekBar>(R.id.seekbar).progress = 80
        tap(R.id.redness_wrapper)
        page<SeekBar>(R.id.seekbar).progress = 10
        tap(R.id.reset_button)
        val effects = scene.engine!!.mobileMediaControl.videoEffectEnhancer
        assertTrue(effects.isBeautyEnabled)
        assertEquals(listOf(0.3f, 0.8f, 0.5f), effects.beautyOptions!!.let { listOf(it.lighteningLevel, it.smoothnessLevel, it.rednessLevel) })

        // Closing with beauty on and the camera off asks to open it; "Turn on" opens it.
        click(scene, R.id.backButton)
        tapInDialog("Turn on")
        assertEquals(AgoraRteMediaSourceState.OPEN, scene.engine!!.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA))

        val next = relaunch().engine!!.mobileMediaControl.videoEffectEnhancer
        assertTrue(next.isBeautyEnabled)
        assertEquals(listOf(0.3f, 0.8f, 0.5f), next.beautyOptions!!.let { listOf(it.lighteningLevel, it.smoothnessLevel, it.rednessLevel) })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCaptionBubbleShowsWhatTheSpeakerSaid() {
        val scene = launch()
        SceneRobot.join("user-bob", "Bob")
        tapMoreTile(scene, "Captions")
        FcrServer.speak(SceneRobot.ROOM_ID, "user-bob", "Hello everyone")
        SceneRobot.idle()
        val bubble = SceneRobot.texts(scene.findViewById(R.id.caption))
        assertTrue(bubble.toString(), bubble.containsAll(listOf("Bob", "Hello everyone")))
        // The caption lies on its own card with its close X, the name beside the avatar, no words over others.
        val card = scene.findViewById<View>(R.id.cl_caption)
        assertTrue(SceneRobot.onScreen(card) && SceneRobot.opaque(card) && SceneRobot.onScreen(scene.findViewById(R.id.v_caption_close)))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(scene.findViewById(R.id.caption)))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun captionSettingsChangeTheSpokenLanguageAndTheTranslationShown() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        tapMoreTile(scene, "Captions")
        tapMoreTile(scene, "Settings")
        click(scene, R.id.rl_transcription)
        // The caption settings lie over the Settings page as a panel of full width on its own
        // background, each row with its words, none over another.
        val panel = SceneRobot.fragments(scene).filterIsInstance<FcrUICaptionSettingsFragment>().last().requireView().findViewById<View>(R.id.ll_more_content)
        assertTrue(SceneRobot.onScreen(panel) && SceneRobot.opaque(panel) && panel.width == scene.window.decorView.width)
        assertTrue(listOf(R.id.rl_source_language, R.id.rl_translate_language).all { SceneRobot.onScreen(panel.findViewById(it)) })
        assertTrue(SceneRobot.texts(panel).toString(), SceneRobot.texts(panel).containsAll(listOf("Spoken language", "Translate to")))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(panel))
        click(scene, R.id.rl_source_language)
        // Each language is a row, its name and its check mark side by side, and Cancel is on the screen.
        val choices = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(SceneRobot.onScreen(choices.findViewById(R.id.tv_security_cancel)))
        val (name, check) = choices.findViewById<RecyclerView>(R.id.rv_language_options).getChildAt(0)
            .let { listOf(it.findViewById<View>(R.id.tv_language), it.findViewById(R.id.iv_language_selected)) }
        assertTrue(name.right <= check.left && name.bottom > check.top && check.bottom > name.top)
        val spoken = SceneRobot.texts(ShadowDialog.getLatestDialog().window!!.decorView.also { layout(it) })
        assertEquals(spoken.toString(), 1, spoken.count { it == "Chinese" })
        assertEquals(spoken.toString(), spoken.size, spoken.toSet().size)
        tapInDialog("English")
        tapInDialog("Change")
        assertEquals(FcrLanguage.EN, bob.sttControl.sourceLanguage)

        click(scene, R.id.rl_translate_language)
        val targets = SceneRobot.texts(ShadowDialog.getLatestDialog().window!!.decorView.also { layout(it) })
        assertEquals(targets.toString(), 1, targets.count { it == "Not translated" })
        tapInDialog("中文")
        FcrServer.speak(SceneRobot.ROOM_ID, "user-bob", "Good morning", mapOf(FcrLanguage.ZH to "早上好"))
        SceneRobot.idle()
        val caption = scene.findViewById<View>(R.id.caption)
        assertEquals(listOf("Bob", "早上好"), SceneRobot.texts(caption).filter { it in listOf("Bob", "早上好", "Good morning") })

        click(scene, R.id.swi_show_caption_bilingualism)
        FcrServer.speak(SceneRobot.ROOM_ID, "user-bob", "Thank you", mapOf(FcrLanguage.ZH to "谢谢"))
        SceneRobot.idle()
        assertTrue(SceneRobot.texts(caption).toString(), SceneRobot.texts(caption).containsAll(listOf("Thank you", "谢谢")))
    }

    @Test
    fun aParticipantsTranscriptionRequestOpensItWhenTheHostApproves() {
        val scene = launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        FcrTranscribeRepository(bob).sendTranscriptionRequest()
        SceneRobot.idle()
        val prompt = SceneRobot.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(prompt.toString(), "Bob asks to turn on real-time transcription" in prompt)
        tapInDialog("Approve")
        assertEquals(FcrSttSate.STARTED, bob.sttControl.transcribingState)
        assertTrue(screen(scene).toString(), "Transcription on" in screen(scene))
    }

    @Test
    fun aRequestTheHostDeclinesLeavesTranscriptionOffAndTellsTheRoom() {
        launch()
        val bob = SceneRobot.join("user-bob", "Bob")
        val told = mutableListOf<String>()
        bob.roomSessionControl.addObserver(object : FcrRoomSessionObserver {
            override fun onRoomSessionReceived(session: FcrSession) { told += session.sessionKey }
        })
        FcrTranscribeRepository(bob).sendTranscriptionRequest()
        SceneRobot.idle()
        // The button counts down the seconds left ("Decline 9s"), beside a "Decline all requests" box.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val found = ArrayList<View>().also { root.findViewsWithText(it, "Decline", View.FIND_VIEWS_WITH_TEXT) }
        found.first { (it as TextView).text.matches(Regex("Decline \\d+s")) }.performClick()
        SceneRobot.idle()
        assertEquals(listOf("REJECT_OPEN_TRANSCRIBING"), told)
        assertEquals(FcrSttSate.STOPPED, bob.sttControl.transcribingState)
    }

    @Test
    fun aParticipantWithoutTheRightAsksTheHost() {
        val scene = launch(AgoraRteRole.PARTICIPANT)
        val bob = SceneRobot.join("user-bob", "Bob", AgoraRteRole.HOST)
        val asked = mutableListOf<String>()
        bob.roomSessionControl.addObserver(object : FcrRoomSessionObserver {
            override fun onRoomSessionReceived(session: FcrSession) { asked += session.sessionKey }
        })
        tapMoreTile(scene, "Transcription")
        tapInDialog("Send")
        assertEquals(listOf("REQUEST_OPEN_TRANSCRIBING"), asked)
    }
}

/*
 * Interpretation: the host sets an interpreter from More → Interpretation and starts it; the
 * interpreter is told and gets the language bar; a listener picks a language from the top menu and
 * joins that interpreter room; the host sees a card when an interpreter leaves. Other users are
 * engines of their own, and what the server holds is read through them.
 */
package cn.jalvilia.component.interpretation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.SceneRobot.resetClickGuard
import cn.jalvilia.SceneRobot.fragments
import cn.jalvilia.SceneRobot.layout
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.interpreter.FcrDesignatedInterpreterFragment
import cn.jalvilia.interpreter.FcrInterpreterSettingFragment
import cn.jalvilia.interpreter.FcrSelectLanguageDialogFragment
import cn.jalvilia.interpreter.FcrSelectTranslateLanguageFragment
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FcrInterpretationTest {

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        resetClickGuard()
        FcrRoomControlManager.clear()
    }

    @After
    fun tearDown() = SceneRobot.release()

    private fun click(view: View) {
        resetClickGuard()
        view.performClick()
        SceneRobot.idle()
    }

    private inline fun <reified T : Fragment> fragment(scene: FcrUISceneActivity): T =
        fragments(scene).filterIsInstance<T>().lastOrNull() ?: throw AssertionError("no ${T::class.simpleName} in ${fragments(scene)}")

    /** The row of [list] that shows a text starting with [text]. */
    private fun row(list: RecyclerView, text: String): View {
        layout(list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        return rows.firstOrNull { r -> SceneRobot.texts(r).any { it.startsWith(text) } }
            ?: throw AssertionError("no '$text' in ${rows.map { SceneRobot.texts(it) }}")
    }

    /** In the language picker of the setting row, picks [language] for the side [side] (R.id.llc_source/llc_target). */
    private fun pickLanguage(scene: FcrUISceneActivity, side: Int, language: String) {
        val picker = fragment<FcrSelectLanguageDialogFragment>(scene).requireView()
        click(picker.findViewById(side))
        click(row(picker.findViewById(R.id.rv_select_lauguage), language))
    }

    /** Host: More → Interpretation; returns the interpreter list of that screen. */
    private fun openSetting(scene: FcrUISceneActivity): RecyclerView {
        click(scene.findViewById(R.id.ll_more))
        val more = fragment<FcrUIMoreFragment>(scene).requireView()
        click(row(more.findViewById(R.id.rv_more_options), "Interpretation").findViewById(R.id.fl_more_option))
        return fragment<FcrInterpreterSettingFragment>(scene).requireView().findViewById(R.id.rv_interpreter)
    }

    /** Fills the first row of [rows] with [name] from Chinese into English, and turns interpretation on. */
    private fun startWith(scene: FcrUISceneActivity, rows: RecyclerView, name: String) {
        layout(rows)
        click(rows.getChildAt(0).findViewById(R.id.ll_username))
        // The picker is a sheet on its own background, with its title.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.ll_interpreter_select)
        val title = picker.findViewById<TextView>(R.id.tv_title)
        assertTrue(SceneRobot.onScreen(title) && SceneRobot.opaque(picker) && title.text.toString() == "Choose a participant")
        click(row(ShadowDialog.getLatestDialog().window!!.decorView.findViewById(R.id.rv_user_list), name))
        layout(rows)
        click(rows.getChildAt(0).findViewById(R.id.ll_source))
        // The language picker's "from" and "to" lie side by side on the screen.
        val languages = fragment<FcrSelectLanguageDialogFragment>(scene).requireView()
        val (from, to) = listOf(R.id.llc_source, R.id.llc_target).map { languages.findViewById<View>(it) }
        assertTrue(SceneRobot.onScreen(from) && SceneRobot.onScreen(to) && from.top == to.top && from.right <= to.left)
        pickLanguage(scene, R.id.llc_source, "Chinese")
        pickLanguage(scene, R.id.llc_target, "English")
        click(fragment<FcrSelectLanguageDialogFragment>(scene).requireView().findViewById(R.id.iv_close))
        click(fragment<FcrInterpreterSettingFragment>(scene).requireView().findViewById(R.id.cv_start_or_stop))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostSetsAnInterpreterAndStartsInterpretation() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob") as FcrMainRoomControl
        val rows = openSetting(scene)
        // The settings cover the room on their own background: the title, an interpreter's card with
        // its participant and language pickers, and the buttons with their words, none over another.
        val page = fragment<FcrInterpreterSettingFragment>(scene).requireView()
        assertTrue(SceneRobot.onScreen(page.findViewById(R.id.cv_start_or_stop)) && SceneRobot.opaque(page))
        assertTrue(listOf(R.id.ll_username, R.id.ll_source, R.id.ll_target).all { SceneRobot.onScreen(rows.getChildAt(0).findViewById(it)) })
        assertTrue(SceneRobot.texts(page).toString(), SceneRobot.texts(page).containsAll(listOf("Interpretation", "Interpreter 1", "Add interpreter", "Turn on interpretation")))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(page))
        startWith(scene, rows, "Bob")

        val control = bob.interpreterControl
        assertTrue(control.state.enable)
        val interpreter = control.interpreterUserList.single()
        assertEquals("user-bob", interpreter.userId)
        assertEquals(FcrLanguage.ZH, interpreter.sourceLanguage)
        assertEquals(FcrLanguage.EN, interpreter.targetLanguage)

        // Turned off and on again, the list still shows Bob once.
        click(fragment<FcrInterpreterSettingFragment>(scene).requireView().findViewById(R.id.cv_start_or_stop))
        assertFalse(control.state.enable)
        startWith(scene, rows, "Bob")
        assertTrue(control.state.enable)
        layout(rows)
        assertEquals(1, rows.childCount)
        assertTrue(SceneRobot.texts(rows).toString(), "Bob" in SceneRobot.texts(rows))
    }

    /** [host] makes [userId] the interpreter from Chinese into English, through its own engine. */
    private fun setInterpreter(host: FcrBaseRoomControl<*>, userId: String) {
        (host as FcrMainRoomControl).interpreterControl.setInterpreterUsers(
            arrayListOf(FcrInterpreterUsersParams(userId, FcrLanguage.ZH, FcrLanguage.EN)), null)
        SceneRobot.idle()
    }

    /** Who is in the server's room [roomId], read through a fresh control of [control]'s client. */
    private fun usersIn(control: FcrBaseRoomControl<*>, roomId: String): List<String> =
        (control as FcrMainRoomControl).interpreterControl.createRoomControl(roomId).userControl.userList.map { it.userId }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun designatedInterpreterIsToldAndSwitchesTheLanguageTheySpeakInto() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        setInterpreter(host, "user-ada")

        val told = fragment<FcrDesignatedInterpreterFragment>(scene).requireView()
        assertTrue(SceneRobot.texts(told).toString(), "You are now an interpreter" in SceneRobot.texts(told))
        // The notice is a card with both languages and its "Got it" button, no words over others;
        // touched, the button closes it.
        val gotIt = told.findViewById<View>(R.id.cv_confirm)
        assertTrue(SceneRobot.onScreen(gotIt) && SceneRobot.texts(gotIt) == listOf("Got it"))
        assertTrue(SceneRobot.texts(told).containsAll(listOf("Chinese", "English")))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(told))
        click(gotIt)
        assertTrue(fragments(scene).none { it is FcrDesignatedInterpreterFragment })
        val bar = scene.findViewById<View>(R.id.change_language)
        assertEquals(View.VISIBLE, bar.visibility)
        // Speaking into English at first: in the English room, and the main room knows it.
        assertTrue("user-ada" in usersIn(host, "${SceneRobot.ROOM_ID}-en"))
        assertEquals("en", host.userControl.getUserPropertiesByUserId("user-ada")?.get("interpreterLangCode"))

        val tabs = ArrayList<View>()
        bar.findViewsWithText(tabs, "ZH", View.FIND_VIEWS_WITH_TEXT)
        var tab = tabs.single()
        while (!tab.isClickable && tab.parent is View) tab = tab.parent as View
        assertTrue(SceneRobot.onScreen(tab) && tab.height >= 40 * tab.resources.displayMetrics.density)
        click(tab)
        assertEquals("zh", host.userControl.getUserPropertiesByUserId("user-ada")?.get("interpreterLangCode"))
        assertTrue("user-ada" in usersIn(host, "${SceneRobot.ROOM_ID}-zh"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listenerPicksEnglishAndJoinsTheInterpretersRoom() {
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-hana", "Hana", AgoraRteRole.HOST)
        SceneRobot.join("user-bob", "Bob")
        setInterpreter(host, "user-bob")

        // The menu's interpreter button lies on the screen on its own round background.
        val button = scene.findViewById<View>(R.id.fcr_interpreter)
        assertTrue(SceneRobot.onScreen(button) && SceneRobot.opaque(button))
        click(button)
        val sheet = fragment<FcrSelectTranslateLanguageFragment>(scene).requireView()
        // Each language is one row, its name and its check mark side by side; Cancel has its word.
        val english = row(sheet.findViewById(R.id.rv_translate_language), "English")
        val (name, check) = listOf(R.id.tv_item, R.id.iv_select_status).map { english.findViewById<View>(it) }
        assertTrue(SceneRobot.onScreen(english) && name.right <= check.left && name.bottom > check.top && check.bottom > name.top)
        assertTrue(SceneRobot.onScreen(sheet.findViewById(R.id.tv_cancel)) && SceneRobot.overlaps(sheet).isEmpty())
        click(english)
        assertTrue(usersIn(host, "${SceneRobot.ROOM_ID}-en").toString(), "user-ada" in usersIn(host, "${SceneRobot.ROOM_ID}-en"))
        // Now it reads the language listened to, and the menu's words and images lie clear of one another.
        assertTrue(SceneRobot.onScreen(button) && SceneRobot.texts(button).single().isNotBlank())
        assertEquals(emptyList<String>(), SceneRobot.overlaps(scene.findViewById(R.id.swt_menu)))

        // The host moves Bob to Japanese: the English channel closes, and the menu's tip says so
        // on its painted bubble.
        (host as FcrMainRoomControl).interpreterControl.setInterpreterUsers(
            arrayListOf(FcrInterpreterUsersParams("user-bob", FcrLanguage.ZH, FcrLanguage.JP)), null)
        SceneRobot.idle()
        val tip = scene.findViewById<View>(R.id.fcr_interpreter_tip)
        assertEquals("The interpretation channel was closed", scene.findViewById<TextView>(R.id.tv_interpreter_tip).text.toString())
        assertTrue(SceneRobot.onScreen(tip))
        val menu = scene.findViewById<View>(R.id.swt_menu)
        val bitmap = Bitmap.createBitmap(menu.width, menu.height, Bitmap.Config.ARGB_8888)
        menu.draw(Canvas(bitmap))
        val at = IntArray(2).also { tip.getLocationInWindow(it) }
        val menuAt = IntArray(2).also { menu.getLocationInWindow(it) }
        assertEquals(scene.getColor(R.color.fcr_ui_scene_ramp_brand5),
            bitmap.getPixel(at[0] - menuAt[0] + tip.width / 3, at[1] - menuAt[1] + tip.height - 2))
    }

    @Test
    fun hostSeesACardWhenTheInterpreterLeaves() {
        val scene = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        setInterpreter(FcrRoomControlManager.getRoomControl(SceneRobot.ROOM_ID)!!, "user-bob")
        bob.leave()
        SceneRobot.idle()
        val notify = scene.findViewById<View>(R.id.fnl_notify)
        assertTrue(SceneRobot.texts(notify).toString(), "Interpreter offline" in SceneRobot.texts(notify))
    }
}

/*
 * Room flows after the start: refused joins (a locked meeting keeps its alert), being removed or the
 * meeting ended by the host, the settings screen, the UI language, the leave dialog, and a scene
 * restored with its panels open.
 */
package cn.jalvilia.ui

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.SceneRobot
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyFilterSelectorFragment
import cn.jalvilia.component.leave.FcrUILeaveRoomFragment
import cn.jalvilia.component.more.FcrUISettingFragment
import cn.jalvilia.component.rename.FcrRenameDialog
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.FcrUILocalizableLanguage
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.scene.FcrUISceneObserver
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.error.AgoraRteError
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FcrRoomFlowTest {
    /**
     * Each onLaunchFailure adds one entry, so refusedJoinsReportTheLaunchFailure sees counts 1, 2
     * and 3 as its three refused launches pile up.
     */
    private val failures = mutableListOf<AgoraRteError>()
    /**
     * The same reason can arrive more than once when scenes left from earlier tests also report,
     * so tests compare exits.distinct().
     */
    private val exits = mutableListOf<FcrUIExitReason>()
    private val observer = object : FcrUISceneObserver {
        override fun onLaunchFailure(roomId: String, error: AgoraRteError) {
            failures += error
        }

        override fun onExited(reason: FcrUIExitReason) {
            exits += reason
        }
    }

    /**
     * The observer is registered before any scene launches, so even the first launch's failure is
     * recorded.
     */
    @Before
    fun setUp() = FcrUISceneCreator.addObserverOfUIScene(observer)

    @After
    fun tearDown() {
        FcrUISceneCreator.removeObserverOfUIScene(observer)
        SceneRobot.release()
        // Whatever default locale a test leaves behind, the next test starts from US, which the
        // English texts other tests look for ("Connect audio", "Unmute") depend on.
        Locale.setDefault(Locale.US)
    }

    /**
     * This collects top-level fragments plus one level of their children only; a fragment nested
     * deeper would not be found.
     */
    private fun fragmentsOf(scene: FcrUISceneActivity) =
        scene.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /** The removed / ended notice reads title, message, then OK, on a card of its own, OK on the screen. */
    private fun assertNoticeReadsAsADialog(dialog: android.app.Dialog) {
        // If any of the three ids is missing from the dialog, findViewById gives null and the
        // first use of that view fails.
        val (title, info, ok) = listOf(R.id.tv_leave_title, R.id.tv_leave_info, R.id.tv_leave_confirm).map { dialog.findViewById<View>(it) }
        assertTrue(SceneRobot.onScreen(ok))
        // This takes index 1 of the on-screen location, the y of the view's top edge.
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        // The order must be strict: title above info, and info above OK. Equal tops fail, and the
        // message prints all three tops.
        assertTrue("${top(title)} ${top(info)} ${top(ok)}", top(title) < top(info) && top(info) < top(ok))
        // The title's parent is the card behind the notice, and it is the view that must pass
        // SceneRobot.opaque.
        assertTrue(SceneRobot.opaque(title.parent as View))
        assertEquals(emptyList<String>(), SceneRobot.overlaps(dialog.window!!.decorView))
    }

    @Test
    fun refusedJoinsReportTheLaunchFailure() {
        // The room has a password, and the launch supplies none, so the join is refused and
        // counted as the first failure.
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, password = "4321")
        val locked = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        assertEquals(1, failures.size)
        assertTrue(failures[0].message, failures[0].message!!.contains("password", ignoreCase = true))
        assertTrue(locked.isFinishing)

        // A room that was never booked gives the second failure, and that scene finishes too.
        val unbooked = SceneRobot.launch(roomId = "never-booked").get()
        assertEquals(2, failures.size)
        assertTrue(unbooked.isFinishing)

        // A locked meeting keeps the scene open on an alert that says why, with no loading left over it.
        FcrServer.bookRoom(roomId = "room-locked")
        // The host joins "room-locked" and locks it against participants, so the next participant
        // launch is refused in a different way.
        SceneRobot.join("user-host", "Hana", AgoraRteRole.HOST, roomId = "room-locked")
            .privilegeControl.enableLockedRoom(true, arrayOf(FcrTargetUserType.PARTICIPANT), null)
        val refused = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT, roomId = "room-locked").get()
        // The third failure is still reported, but unlike the two before it, this scene stays
        // open.
        assertEquals(3, failures.size)
        assertFalse(refused.isFinishing)
        // Dialogs often get a context that wraps the activity. This walks the baseContext chain
        // until a context is not a ContextWrapper, and keeps only the showing dialogs whose chain
        // reaches the refused scene.
        val shown = ShadowDialog.getShownDialogs().filter { dialog ->
            dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === refused }
        }
        assertTrue(shown.any { SceneRobot.texts(it.window!!.decorView).contains(refused.getString(R.string.fmt_lock_error)) })
        assertFalse("loading stays over the alert", shown.any { it is FcrLoadingDialog })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun kickedOutByTheHostEndsTheScene() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-host", "Hana", AgoraRteRole.HOST)
        // The host removes the launched user ("user-ada") once, and the scene must respond with a
        // notice and then the KICKEDOUT exit.
        host.userControl.kickOut("user-ada", AgoraUserKickOutType.ONCE, null)
        SceneRobot.idle()

        // The user confirms the notice that they were removed.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertNoticeReadsAsADialog(dialog)
        dialog.findViewById<android.view.View>(R.id.tv_leave_confirm).performClick()
        SceneRobot.idle()
        // Scenes of earlier tests stay registered on the bus under Robolectric: each reports once.
        assertEquals(listOf(FcrUIExitReason.KICKEDOUT), exits.distinct())
        assertTrue(scene.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostEndingTheMeetingEndsTheParticipantScene() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-host", "Hana", AgoraRteRole.HOST)
        // Closing the room as host must lead the participant's scene, once the notice is
        // confirmed, to report CLOSEROOM and finish.
        host.close(null)
        SceneRobot.idle()

        // The user confirms the notice that the meeting has ended.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertNoticeReadsAsADialog(dialog)
        dialog.findViewById<android.view.View>(R.id.tv_leave_confirm).performClick()
        SceneRobot.idle()
        assertEquals(listOf(FcrUIExitReason.CLOSEROOM), exits.distinct())
        assertTrue(scene.isFinishing)
    }

    @Test
    fun openSettingShowsTheSettingsScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init must run before openSetting, with the same user id the scene tests use.
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = "user-ada", token = "token"))
        FcrUISceneCreator.openSetting(host)
        // Robolectric records the started activity instead of launching it, and
        // nextStartedActivity takes that intent from the queue.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FcrUISceneSettingActivity::class.java.name, intent.component!!.className)

        // The recorded intent is launched by hand to build the settings screen it points at.
        val settings = Robolectric.buildActivity(FcrUISceneSettingActivity::class.java, intent).setup().get()
        SceneRobot.idle()
        assertTrue(settings.supportFragmentManager.fragments.any { it is FcrUISettingFragment })
        assertTrue(SceneRobot.texts(settings.window.decorView).toString(),
            SceneRobot.texts(settings.window.decorView).containsAll(listOf("Connect audio", FcrUISceneCreator.getVersion())))
    }

    @Test
    fun setLanguageShowsTheRoomInChinese() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = "user-ada", token = "token"))
        // The language is set before launch, so the scene built afterwards shows the Chinese label
        // in place of the English "Unmute".
        FcrUISceneCreator.setLanguage(host, FcrUILocalizableLanguage.zh)

        val scene = SceneRobot.launch().get()
        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), texts.contains("解除静音"))
        assertFalse(texts.contains("Unmute"))
    }

    @Test
    fun backPressOpensTheLeaveDialog() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val scene = SceneRobot.launch().get()
        // A phone user leaves from the status bar too: its leave image lies on the screen and opens the sheet.
        val end = scene.findViewById<View>(R.id.status_bar_phone_vertical).findViewById<View>(R.id.fl_end_meeting)
        assertTrue(SceneRobot.onScreen(end))
        end.performClick()
        SceneRobot.idle()
        assertTrue(fragmentsOf(scene).any { it is FcrUILeaveRoomFragment })
        // With the sheet open, back closes the sheet rather than leaving the scene.
        scene.onBackPressedDispatcher.onBackPressed()
        SceneRobot.idle()
        assertFalse(fragmentsOf(scene).any { it is FcrUILeaveRoomFragment })

        // With no sheet open, back opens the sheet, and the scene must not finish, so back never
        // leaves the room directly.
        scene.onBackPressedDispatcher.onBackPressed()
        SceneRobot.idle()
        assertTrue(fragmentsOf(scene).any { it is FcrUILeaveRoomFragment })
        assertFalse(scene.isFinishing)

        // The sheet's X lies on the screen and closes the sheet.
        val close = scene.findViewById<View>(R.id.fl_leave_close)
        assertTrue(SceneRobot.onScreen(close))
        close.performClick()
        SceneRobot.idle()
        assertFalse(fragmentsOf(scene).any { it is FcrUILeaveRoomFragment })
    }

    @Test
    fun aSceneRestoredWithBeautyAndRenameOpenFinishes() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        // The controller is kept so the lifecycle can be driven through pause, stop and save
        // later.
        val scene = SceneRobot.launch()
        val activity = scene.get()
        // More → Background & beauty, on its beauty page; then People → Rename.
        activity.findViewById<View>(R.id.ll_more).performClick()
        SceneRobot.idle()
        // The list is laid out so its tile views exist. first throws NoSuchElementException if no
        // tile shows the "Background & beauty" text.
        val tiles = activity.findViewById<RecyclerView>(R.id.rv_more_options).also { SceneRobot.layout(it) }
        (0 until tiles.childCount).map { tiles.getChildAt(it) }.first { "Background & beauty" in SceneRobot.texts(it) }
            .findViewById<View>(R.id.fl_more_option).performClick()
        SceneRobot.idle()
        // Page 1 is selected without smooth scrolling, then the clock is idled and the pager laid
        // out, so that page's fragment exists before the next taps.
        activity.findViewById<ViewPager2>(R.id.bb_settings_viewpager).also { it.setCurrentItem(1, false); SceneRobot.idle(); SceneRobot.layout(it) }
        // The guard is reset before the next tap, as every tap that follows another in these tests
        // does.
        SceneRobot.resetClickGuard()
        activity.findViewById<View>(R.id.ll_people).performClick()
        SceneRobot.idle()
        activity.findViewById<View>(R.id.tv_rename).performClick()
        SceneRobot.idle()
        assertTrue(SceneRobot.fragments(activity).any { it is FcrUIBeautyFilterSelectorFragment })
        assertTrue(SceneRobot.fragments(activity).any { it is FcrRenameDialog })

        // The system saves the scene and later restores it: the restored scene rebuilds its
        // fragments, then finishes.
        val state = Bundle().also { scene.pause().stop().saveInstanceState(it) }
        // A new scene is built from the same intent and only created with the saved state. It must
        // already be finishing after create, without being started or resumed.
        val restored = Robolectric.buildActivity(FcrUISceneActivity::class.java, activity.intent).create(state).get()
        assertTrue(restored.isFinishing)
    }
}

/*
 * The host's entry: init and launch bring up the scene, which joins the booked room and shows the
 * main room; release ends the scene; launch before init is refused.
 */
package cn.jalvilia.scene

import android.app.Activity
import cn.jalvilia.SceneRobot
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.pad.FcrPadDefaultUISceneFragment
import io.agora.agoracore.server.FcrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FcrUISceneCreatorTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun launchJoinsTheBookedRoomAndShowsTheMainRoom() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        val scene = SceneRobot.launch().get()

        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Ada(Me)", "Unmute", "Start video", "Share", "More")))
        val bigWindow = scene.findViewById<android.view.View>(R.id.fcr_room_speaker)
        assertTrue("${bigWindow.width}x${bigWindow.height}", bigWindow.width > 0 && bigWindow.height > 0)
        // The big window's avatar sits in its middle and its name lies inside it, beside only the
        // badges that the host's state (host, mic off) calls for, none over the name.
        fun bounds(v: android.view.View) = IntArray(2).also { v.getLocationInWindow(it) }
            .let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val name = bigWindow.findViewById<android.widget.TextView>(R.id.tv_username)
        val avatar = bigWindow.findViewById<android.view.View>(R.id.fcr_avatar)
        assertTrue(SceneRobot.onScreen(name) && SceneRobot.onScreen(avatar))
        assertTrue("${bounds(name)} ${bounds(avatar)} in ${bounds(bigWindow)}",
            bounds(bigWindow).contains(bounds(name)) && bounds(bigWindow).contains(bounds(avatar)))
        assertEquals("Ada(Me)", name.text.toString())
        assertTrue("${bounds(avatar)} in ${bounds(bigWindow)}",
            Math.abs(bounds(avatar).centerX() - bounds(bigWindow).centerX()) <= 2 &&
                Math.abs(bounds(avatar).centerY() - bounds(bigWindow).centerY()) <= 2)
        val badges = listOf(R.id.iv_host, R.id.card_view_co_host, R.id.iv_mute, R.id.iv_loopback, R.id.iv_share,
            R.id.iv_focus, R.id.iv_sip, R.id.cv_tag_start_trans, R.id.cv_tag_end_trans, R.id.cv_freeze_start, R.id.cv_render_info)
            .map { bigWindow.findViewById<android.view.View>(it) }.filter { it.isShown }
        assertEquals(listOf(R.id.iv_host, R.id.iv_mute), badges.map { it.id })
        assertTrue(badges.none { it.width == 0 || android.graphics.Rect.intersects(bounds(it), bounds(name)) })
        // The room menu at the bottom start lies clear of the name row, and the interpreter tip's
        // close X shows only inside its tip.
        val nameRow = bigWindow.findViewById<android.view.View>(R.id.ll_window_info)
        val menu = scene.findViewById<android.view.View>(R.id.swt_menu)
        assertTrue("${bounds(menu)} ${bounds(nameRow)}", menu.width > 0 && !android.graphics.Rect.intersects(bounds(menu), bounds(nameRow)))
        assertTrue(!menu.findViewById<android.view.View>(R.id.iv_close_tip).isShown)
        assertEquals("1", scene.findViewById<android.widget.TextView>(R.id.tv_people_count).text.toString())
        SceneRobot.join("user-bob", "Bob")
        assertEquals("2", scene.findViewById<android.widget.TextView>(R.id.tv_people_count).text.toString())
        // Once the bars hide (full screen), the menu keeps clear of the name row that the big window
        // now brings down to the screen's bottom.
        SceneRobot.idle(5)
        repeat(3) { SceneRobot.onScreen(menu) }
        assertTrue(SceneRobot.onScreen(menu) && !scene.findViewById<android.view.View>(R.id.action_bar).isShown)
        assertTrue("${bounds(menu)} ${bounds(nameRow)}", !android.graphics.Rect.intersects(bounds(menu), bounds(nameRow)))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun launchOnATabletShowsTheTabletRoom() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val scene = SceneRobot.launch().get()

        val shown = SceneRobot.fragments(scene)
        assertTrue(shown.toString(), shown.any { it is FcrPadDefaultUISceneFragment })
    }

    @Test
    fun releaseFinishesTheScene() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val scene = SceneRobot.launch().get()
        FcrUISceneCreator.release()
        SceneRobot.idle()
        assertTrue(scene.isFinishing)
    }

    @Test
    fun launchBeforeInitIsRefused() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val refusal = assertThrows(RuntimeException::class.java) {
            FcrUISceneCreator.launch(host, FcrUISceneConfig("room-x", roomToken = "t", userName = "Ann", userRole = io.agora.agoracore.rte2.pub.bean.AgoraRteRole.HOST))
        }
        assertEquals(RuntimeException::class.java, refusal.javaClass)
        assertEquals("Please invoke FcrUISceneCreator.init first", refusal.message)
    }
}

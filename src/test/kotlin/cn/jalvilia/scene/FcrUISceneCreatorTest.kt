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
        assertEquals("1", scene.findViewById<android.widget.TextView>(R.id.tv_people_count).text.toString())
        SceneRobot.join("user-bob", "Bob")
        assertEquals("2", scene.findViewById<android.widget.TextView>(R.id.tv_people_count).text.toString())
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

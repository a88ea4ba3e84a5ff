/*
 * The host's calls around a meeting that the creator test leaves out: observers hear of the
 * launch, of exit and of a lost connection; release keeps the engine while its scene is still
 * up; a refused join tells the user why before the screen closes; the configured region reaches
 * the HTTP domain; a change on the settings screen shows in getSettingConfig, and closeSetting
 * closes that screen.
 */
package cn.jalvilia.scene

import android.app.Activity
import cn.jalvilia.SceneRobot
import cn.jalvilia.http.FcrUISceneUtils
import cn.jalvilia.ui.FcrUISceneSettingActivity
import cn.jalvilia.ui.R
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import io.agora.agoracore.server.FcrServerClient
import io.agora.core.common.http.bean.FcrRegion
import io.agora.core.common.obs.FcrCallback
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FcrUISceneEntryTest {
    private val events = mutableListOf<String>()
    private val observer = object : FcrUISceneObserver {
        override fun onLaunchSuccess(roomId: String) {
            events += "launched $roomId"
        }

        override fun onExited(reason: FcrUIExitReason) {
            events += "exited $reason"
        }
    }

    @Before
    fun setUp() {
        // Robolectric never destroys the scenes of earlier tests, so their releases still wait for
        // the scene to end: end those waits, which frees the engine, and start afresh.
        FcrUISceneCreator.release()
        SceneRobot.idle(1)
        while (FcrUISceneCreator.sceneFinishChannel.trySend(Any()).isSuccess) SceneRobot.idle(1)
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        FcrUISceneCreator.addObserverOfUIScene(observer)
    }

    @After
    fun tearDown() {
        FcrUISceneCreator.removeObserverOfUIScene(observer)
        SceneRobot.release()
    }

    @Test
    fun exitEndsTheSceneAndReleaseKeepsTheEngineWhileTheSceneIsUp() {
        val scene = SceneRobot.launch()
        assertEquals(listOf("launched ${SceneRobot.ROOM_ID}"), events)
        FcrUISceneCreator.exit()
        SceneRobot.idle(1)
        assertTrue(scene.get().isFinishing)
        assertTrue(events.toString(), "exited LEAVEROOM" in events)

        var released = false
        FcrUISceneCreator.release(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                released = true
            }
        })
        SceneRobot.idle(1)
        assertFalse("the engine went while the scene was still up", released)
        assertNotNull(FcrUISceneCreator.coreEngine)
    }

    @Test
    fun aMeetingStartedAgainRightAfterReleaseStaysInTheRoom() {
        SceneRobot.launch()
        FcrUISceneCreator.exit()
        SceneRobot.idle(1)
        // The host releases and at once starts the meeting again, before the queued release runs.
        FcrUISceneCreator.release()
        val again = SceneRobot.launch().get()
        val bob = SceneRobot.join("user-bob", "Bob")
        // The first scene ends, so the queued release goes on: it must free the first engine only.
        FcrUISceneCreator.sceneFinishChannel.trySend(Any())
        SceneRobot.idle(1)
        assertTrue(bob.userControl.userList.map { it.userId }.toString(), bob.userControl.userList.any { it.userId == "user-ada" })
        assertFalse(again.isFinishing)
        assertNotNull(FcrUISceneCreator.coreEngine)
    }

    @Test
    fun aLostConnectionTellsTheObserversAndItsAlertClosesTheScene() {
        val scene = SceneRobot.launch().get()
        val monitor = FcrUISceneCreator.coreEngine!!.monitorControl as FcrServerClient.MonitorControlImpl
        monitor.observers.each { it.onConnectionStateUpdated(AgoraRteConnectionState.ABORTED) }
        SceneRobot.idle(1)
        assertEquals("exited ABORTED", events.last())

        val alert = ShadowDialog.getLatestDialog()
        assertTrue(SceneRobot.texts(alert.window!!.decorView).contains(scene.getString(R.string.fmt_meetingroom_status_abnormal)))
        alert.findViewById<android.view.View>(cn.jalvilia.ui.foundation.R.id.btn_first).performClick()
        assertTrue(scene.isFinishing)
    }

    @Test
    fun aRefusedJoinTellsTheUserWhyBeforeTheScreenCloses() {
        FcrServer.bookRoom(roomId = "room-2", password = "4321")
        val wrongPassword = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT, roomId = "room-2").get()
        assertEquals(wrongPassword.getString(R.string.fmt_meeting_creatpage_popup_label_wrong_room_password),
            ShadowToast.getTextOfLatestToast())
        assertTrue(wrongPassword.isFinishing)

        SceneRobot.join("user-host", "Hana", AgoraRteRole.HOST).close(null)
        SceneRobot.idle(1)
        val ended = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val texts = SceneRobot.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), ended.getString(R.string.fmt_end_error) in texts)
        assertTrue(ended.isFinishing)
    }

    @Test
    fun theConfiguredRegionReachesTheHttpDomain() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = "user-ada", token = "token").apply {
            region = FcrRegion.NA
        })
        assertTrue(FcrUISceneUtils.hostUrl, FcrUISceneUtils.hostUrl.contains(".na."))
    }

    @Test
    fun aSettingChangedOnTheSettingsScreenIsReadBackAndCloseSettingClosesIt() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = "user-ada", token = "token"))
        assertTrue(FcrUISceneCreator.getSettingConfig().general.enableJoinSound)
        FcrUISceneCreator.openSetting(host)
        val settings = Robolectric.buildActivity(FcrUISceneSettingActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        SceneRobot.idle(1)

        settings.findViewById<android.view.View>(R.id.swi_open_prompt_sound).performClick()
        assertFalse(FcrUISceneCreator.getSettingConfig().general.enableJoinSound)
        FcrUISceneCreator.closeSetting()
        SceneRobot.idle(1)
        assertTrue(settings.isFinishing)
        FcrUISceneCreator.getSettingConfig().general.enableJoinSound = true
    }
}

/*
 * Prompt sounds and widgets in a running meeting: room events (a user joining, chat and private
 * messages, a screen share, the board, recording, the connection) each have their sound played,
 * from the host's soundEffectAudios or the built-in sound_effects, while the join-sound setting is
 * on, and gives the audio focus back once it is over; a widget registered before launch shows as a
 * More tile, a web widget opens its page with a JS bridge that answers room data (and closes it from
 * its X), and any other widget reports its tap to the host.
 */
package cn.jalvilia.component

import android.app.Activity
import android.media.AudioManager
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.SceneRobot
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.component.widget.web.FcrUIWebNativeJSBridge
import cn.jalvilia.scene.FcrUIBaseWidgetConfig
import cn.jalvilia.scene.FcrUIResource
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.scene.FcrUISceneObserver
import cn.jalvilia.scene.FcrUISoundEffectAudios
import cn.jalvilia.scene.FcrUIWebWidgetConfig
import cn.jalvilia.ui.FcrUISceneActivity
import cn.jalvilia.ui.R
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomSendTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomUserInfo
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.server.FcrServer
import io.agora.agoracore.server.FcrServerClient
import io.agora.core.common.obs.FcrCallback
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FcrSoundAndWidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    /** What the media player was asked to play, in order. */
    private val played = mutableListOf<DataSource>()

    @Before
    fun setUp() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID, roomName = "Weekly sync")
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    @After
    fun tearDown() {
        FcrSettingManager.uiSettingConfig.general.enableJoinSound = true
        SceneRobot.release()
    }

    /** Starts the scene as the example host does, with the host's own sound files. */
    private fun launch(sounds: FcrUISoundEffectAudios): FcrUISceneActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = "user-ada", token = "token").apply {
            resource = FcrUIResource(soundEffectAudios = sounds)
        })
        FcrUISceneCreator.launch(host, FcrUISceneConfig(SceneRobot.ROOM_ID, roomToken = "token", userName = "Ada",
            userRole = AgoraRteRole.PARTICIPANT))
        return Robolectric.buildActivity(FcrUISceneActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Joins as another user through an engine of its own; returns the engine and its room control. */
    private fun join(userId: String, name: String): Pair<FcrCoreEngine, FcrBaseRoomControl<*>> =
        SceneRobot.joinClient(userId, name, AgoraRteRole.HOST)

    private fun builtin(name: String) =
        DataSource.toDataSource(File(app.cacheDir, "sound_effects/$name.wav").absolutePath)

    private fun assertPlayedLast(expected: DataSource) = assertEquals(played.toString(), expected, played.lastOrNull())

    @Test
    fun roomEventsPlayTheirSoundsWhileTheSettingIsOn() {
        val hostJoinSound = File(app.filesDir, "host_join.mp3").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        launch(FcrUISoundEffectAudios(userJoin = hostJoinSound.path))
        // The built-in sounds are copied out of the assets off the main thread.
        repeat(50) { if ((File(app.cacheDir, "sound_effects").list()?.size ?: 0) < 9) Thread.sleep(100) }
        // A sound plays at most once in its interval, counted from the device's start.
        SceneRobot.idle(16)
        val (bobEngine, bob) = join("user-bob", "Bob")
        bob.privilegeControl.allowJoinWithPromptSound(true, arrayOf(FcrTargetUserType.PARTICIPANT, FcrTargetUserType.HOST))
        SceneRobot.idle(1)

        SceneRobot.join("user-cy", "Cy")
        assertPlayedLast(DataSource.toDataSource(hostJoinSound.path))
        bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "hello"))
        SceneRobot.idle(1)
        assertPlayedLast(builtin("incomming_message"))
        bobEngine.mobileMediaControl.startScreenCapture(app, null, null)
        SceneRobot.idle(1)
        assertPlayedLast(builtin("screen_sharing_started"))
        bobEngine.mobileMediaControl.stopScreenCapture()
        bob.sharingControl.startWhiteboard(null)
        SceneRobot.idle(1)
        assertPlayedLast(builtin("board_sharing_started"))
        (bob as FcrMainRoomControl).startCloudRecording(null, null)
        SceneRobot.idle(1)
        assertPlayedLast(builtin("recording_started"))

        val monitor = FcrUISceneCreator.coreEngine!!.monitorControl as FcrServerClient.MonitorControlImpl
        monitor.observers.each { it.onConnectionStateUpdated(AgoraRteConnectionState.DISCONNECTED) }
        assertPlayedLast(builtin("disconnected"))
        monitor.observers.each { it.onConnectionStateUpdated(AgoraRteConnectionState.CONNECTED) }
        assertPlayedLast(builtin("connected"))

        // With the setting off, a private message plays nothing; back on, it plays its own sound.
        val toAda = FcrChatRoomSendTextMessage(listOf(FcrChatRoomUserInfo("user-ada", "Ada", 2)), "psst")
        val count = played.size
        FcrSettingManager.uiSettingConfig.general.enableJoinSound = false
        bob.chatRoomControl.sendMessage(toAda)
        SceneRobot.idle(1)
        assertEquals(count, played.size)
        FcrSettingManager.uiSettingConfig.general.enableJoinSound = true
        bob.chatRoomControl.sendMessage(toAda)
        SceneRobot.idle(1)
        assertPlayedLast(builtin("incomming_private_message"))
    }

    @Test
    fun aPromptSoundGivesTheAudioFocusBackWhenItEndsOrIsHeldBack() {
        val scene = launch(FcrUISoundEffectAudios())
        repeat(50) { if ((File(app.cacheDir, "sound_effects").list()?.size ?: 0) < 9) Thread.sleep(100) }
        SceneRobot.idle(16)
        val (_, bob) = join("user-bob", "Bob")
        val audio = shadowOf(scene.getSystemService(AudioManager::class.java))
        bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "hello"))
        SceneRobot.idle(1)
        assertPlayedLast(builtin("incomming_message"))
        assertEquals(audio.lastAudioFocusRequest.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)
        // A second message within the sound's interval plays nothing, and holds no focus either.
        val count = played.size
        bob.chatRoomControl.sendMessage(FcrChatRoomSendTextMessage(msg = "again"))
        SceneRobot.idle(1)
        assertEquals(count, played.size)
        assertEquals(audio.lastAudioFocusRequest.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)
    }

    private fun tapMoreTile(scene: FcrUISceneActivity, title: String) {
        scene.findViewById<View>(R.id.ll_more).performClick()
        SceneRobot.idle(1)
        val list = scene.findViewById<RecyclerView>(R.id.rv_more_options)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val tiles = (0 until list.childCount).map { list.getChildAt(it) }
        val tile = tiles.firstOrNull { title in SceneRobot.texts(it) }
            ?: throw AssertionError("no tile '$title' in ${tiles.map { SceneRobot.texts(it) }}")
        tile.findViewById<View>(R.id.fl_more_option).performClick()
        SceneRobot.idle(1)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun registeredWidgetsShowInMoreAndOpenOrReportTheirTap() {
        val clicked = mutableListOf<String>()
        val observer = object : FcrUISceneObserver {
            override fun onWidgetClicked(activity: Activity, widgetId: String) {
                clicked += widgetId
            }
        }
        FcrUISceneCreator.addObserverOfUIScene(observer)
        FcrUISceneCreator.registerWidget(FcrUIWebWidgetConfig("poll", "Poll", R.drawable.fcr_btn_primary, "https://widgets.local/poll"))
        FcrUISceneCreator.registerWidget(FcrUIBaseWidgetConfig("notes", "Notes", R.drawable.fcr_btn_primary))
        try {
            val scene = SceneRobot.launch()
            tapMoreTile(scene.get(), "Poll")
            val web = scene.get().findViewById<WebView>(R.id.web_view)
            assertEquals("https://widgets.local/poll", shadowOf(web).lastLoadedUrl)
            assertEquals("Poll", scene.get().findViewById<android.widget.TextView>(R.id.tv_widget_title).text.toString())

            val bridge = shadowOf(web).getJavascriptInterface(FcrUIWebNativeJSBridge.BRIDGE_NAME) as FcrUIWebNativeJSBridge
            bridge.callFunction("""{"action":"apiRequest","callId":"7","method":"getRoomInfo","parameters":[]}""")
            SceneRobot.idle(1)
            val answer = shadowOf(web).lastEvaluatedJavascript
            assertTrue(answer, answer.contains("apiResponse") && answer.contains("Weekly sync"))

            // The page covers the room on its own background, its name and close X in one header
            // row, no word over another; a tap where the X shows closes the page.
            val page = web.rootView.findViewById<View>(R.id.web_widget_view).parent as View
            val close = page.findViewById<View>(R.id.iv_widget_close)
            assertTrue(SceneRobot.onScreen(page) && SceneRobot.opaque(page))
            assertTrue(SceneRobot.onScreen(page.findViewById(R.id.tv_widget_title)) && SceneRobot.onScreen(close))
            assertEquals(emptyList<String>(), SceneRobot.overlaps(page))
            val at = IntArray(2).also { close.getLocationInWindow(it) }
            var hit = SceneRobot.topAt(page.rootView, at[0] + close.width / 2, at[1] + close.height / 2)
            while (hit != null && !hit.hasOnClickListeners()) hit = hit.parent as? View
            hit!!.performClick()
            SceneRobot.idle(1)
            assertFalse("the widget page is still open", page.isAttachedToWindow)
            tapMoreTile(scene.get(), "Notes")
            assertEquals(listOf("notes"), clicked)
        } finally {
            FcrUISceneCreator.removeObserverOfUIScene(observer)
        }
    }
}

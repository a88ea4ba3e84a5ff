/*
 * Test support: starts the scene as the example host does (book a room on the stand-in server,
 * FcrUISceneCreator.init and launch), brings the scene activity up under Robolectric, lets a second
 * participant join through an engine of its own, reads what the screen shows, and releases all of it.
 */
package cn.jalvilia

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import cn.jalvilia.ui.FcrUISceneActivity
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.server.FcrServer
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.utils.AppUtil
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

object SceneRobot {
    const val ROOM_ID = "room-1"

    fun launch(
        userId: String = "user-ada",
        userName: String = "Ada",
        role: AgoraRteRole = AgoraRteRole.HOST,
        roomId: String = ROOM_ID,
    ): ActivityController<FcrUISceneActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FcrUISceneCreator.init(host, FcrUISceneCreatorConfig(appId = "app", userId = userId, token = "token"))
        FcrUISceneCreator.launch(
            host, FcrUISceneConfig(roomId = roomId, roomToken = "token", userName = userName, userRole = role)
        )
        val scene = Robolectric.buildActivity(FcrUISceneActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        idle()
        return scene
    }

    /** Joins [roomId] as another user through an engine of its own; returns that user's room control. */
    fun join(userId: String, userName: String, role: AgoraRteRole = AgoraRteRole.PARTICIPANT, roomId: String = ROOM_ID): FcrBaseRoomControl<*> =
        joinClient(userId, userName, role, roomId).second

    /** As [join], and returns the engine too, for a test that acts through that user's client. */
    fun joinClient(userId: String, userName: String, role: AgoraRteRole = AgoraRteRole.PARTICIPANT, roomId: String = ROOM_ID): Pair<FcrCoreEngine, FcrBaseRoomControl<*>> {
        val engine = FcrCoreEngine(RuntimeEnvironment.getApplication(), "app", userId, "token")
        var joined: FcrBaseRoomControl<*>? = null
        engine.createRoomRouter(roomId).joinRoom(
            FcrRoomJoinOptions(userName, role, streamJoinConfigs = listOf(AgoraRteStreamJoinConfig(null, null))),
            object : FcrCallback<FcrBaseRoomControl<*>> {
                override fun onSuccess(res: FcrBaseRoomControl<*>?) {
                    joined = res
                }

                override fun onFailure(error: AgoraRteError) {
                    throw AssertionError("join failed: ${error.message}")
                }
            })
        idle()
        return engine to (joined ?: throw AssertionError("$userName did not join $roomId"))
    }

    fun idle(seconds: Int = 2) {
        repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    /** The texts of every visible TextView under [view], in screen order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Robolectric lays views out at 0x0: measures and lays out [view] as a phone screen would. */
    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** Every fragment under [activity], nested ones included. */
    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return activity.supportFragmentManager.fragments.flatMap { all(it) }
    }

    /**
     * The stand-in's fast-click guard keeps the last click time in a static, while Robolectric's
     * clock restarts for each test and stands still between steps: a reset makes the next tap count.
     */
    fun resetClickGuard() =
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(AppUtil, 0L)

    fun release() {
        FcrUISceneCreator.release()
        idle()
        FcrServer.reset()
    }

    /** Lays the screen out as [layout] does and tells whether [view] shows inside it, with a size. */
    fun onScreen(view: View): Boolean {
        layout(view.rootView)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return view.isShown && view.width > 0 && view.height > 0 && at[0] >= 0 && at[1] >= 0 &&
            at[0] + view.width <= 1080 && at[1] + view.height <= 1920
    }
}

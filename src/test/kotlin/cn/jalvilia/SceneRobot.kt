/*
 * Test support: starts the scene as the example host does (book a room on the stand-in server,
 * FcrUISceneCreator.init and launch), brings the scene activity up under Robolectric, lets a second
 * participant join through an engine of its own, reads what the screen shows, and releases all of it.
 */
package cn.jalvilia

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.shape.MaterialShapeDrawable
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

    /**
     * True when [text]'s colour stands out from what [surface] draws under the text's top-left
     * corner (over white). Draws pixels only under @GraphicsMode(NATIVE).
     */
    fun readable(text: TextView, surface: View): Boolean {
        val bitmap = Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888)
        surface.draw(Canvas(bitmap))
        val textAt = IntArray(2).also { text.getLocationInWindow(it) }
        val surfaceAt = IntArray(2).also { surface.getLocationInWindow(it) }
        val under = ColorUtils.compositeColors(bitmap.getPixel(textAt[0] - surfaceAt[0] + 1, textAt[1] - surfaceAt[1] + 1), Color.WHITE)
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(text.currentTextColor, under), under) >= 3.0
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

    /**
     * Lays the whole screen out afresh at the display's size (undoing a [layout] of one view) and
     * tells whether [view] shows inside it, with a size a finger can find.
     */
    fun onScreen(view: View): Boolean {
        val root = view.rootView
        fun force(v: View) { v.forceLayout(); (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { force(g.getChildAt(it)) } } }
        force(root)
        val metrics = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return view.isShown && view.width > 0 && view.height > 0 && at[0] >= 0 && at[1] >= 0 &&
            at[0] + view.width <= metrics.widthPixels && at[1] + view.height <= metrics.heightPixels
    }

    /**
     * The words under [root] that lie over other words or an image on the laid-out screen (views
     * inside one another aside), as "#id over #id". A word's place is where its text draws, so
     * measure text as a device does: run under @GraphicsMode(NATIVE).
     */
    fun overlaps(root: View): List<String> {
        val shown = mutableListOf<Pair<View, Rect>>()
        fun walk(v: View) {
            if (!v.isShown || v.alpha == 0f) return
            val r = Rect()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            else if (v is TextView && (v.text.isNotBlank() || (v.text.isEmpty() && !v.hint.isNullOrBlank())) && v.getGlobalVisibleRect(r)) {
                val l = v.layout ?: return
                val left = (0 until l.lineCount).minOf { l.getLineLeft(it) }.toInt() + v.compoundPaddingLeft
                val right = (0 until l.lineCount).maxOf { l.getLineRight(it) }.toInt() + v.compoundPaddingLeft
                val at = IntArray(2).also { v.getLocationOnScreen(it) }
                if (r.intersect(at[0] + left, r.top, at[0] + right, r.bottom)) shown += v to r
            } else if (v is ImageView && v.drawable != null && v.getGlobalVisibleRect(r)) shown += v to r
        }
        walk(root)
        fun name(v: View) = runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrNull()
            ?: ((v as? TextView)?.let { "'${it.text.ifEmpty { it.hint }}'" } ?: v.javaClass.simpleName)
        fun inside(a: View, b: View): Boolean = generateSequence(a) { it.parent as? View }.any { it === b }
        return shown.flatMapIndexed { i, (a, ra) ->
            shown.drop(i + 1).filter { (b, rb) ->
                (a is TextView || b is TextView) && !inside(a, b) && !inside(b, a) &&
                    Rect(ra).let { it.intersect(rb) && it.width() > 2 && it.height() > 2 }
            }.map { (b, _) -> "${name(a)} over ${name(b)}" }
        }
    }

    /** True when [panel] paints a background of its own that nothing under it shows through. */
    fun opaque(panel: View): Boolean = when (val bg = panel.background) {
        is ColorDrawable -> Color.alpha(bg.color) == 255
        is GradientDrawable -> bg.color?.defaultColor?.let { Color.alpha(it) == 255 } == true
        is MaterialShapeDrawable -> bg.fillColor?.defaultColor?.let { Color.alpha(it) == 255 } == true
        else -> false
    }

    /** The view a finger meets at ([x], [y]) under [v] on the laid-out screen: the topmost leaf, or group with a background, there. */
    fun topAt(v: View, x: Int, y: Int): View? {
        val r = Rect()
        if (!v.isShown || v.alpha == 0f || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null
        if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) }.withIndex()
            .sortedWith(compareBy({ it.value.z }, { it.index })).reversed().forEach { topAt(it.value, x, y)?.let { top -> return top } }
        return v.takeIf { it !is ViewGroup || it.background != null }
    }
}

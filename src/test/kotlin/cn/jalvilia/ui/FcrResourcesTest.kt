/*
 * The resources and the UI foundation as the screens use them: every binding class inflates its
 * layout and finds its views, a toast raised by a room event shows on the scene screen, and the
 * library's own views draw and size themselves from what they are given.
 */
package cn.jalvilia.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import cn.jalvilia.SceneRobot
import cn.jalvilia.views.FcrAvatarView
import cn.jalvilia.views.FcrDotView
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class FcrResourcesTest {

    @After
    fun tearDown() = SceneRobot.release()

    @Test
    fun everyBindingInflatesItsLayout() {
        // Layouts inflate under R.style.Theme_FcrUIScene, so the theme attributes they use resolve
        // against the scene's theme rather than the bare application's.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_FcrUIScene)
        val inflater = LayoutInflater.from(context)
        // Binding classes are found by listing the generated .java sources under src/main/java,
        // relative to the working directory. If a folder is missing, list() returns null and the
        // !! throws before any binding is tried.
        val bindings = listOf("cn.jalvilia.ui.databinding", "cn.jalvilia.ui.foundation.databinding").flatMap { pkg ->
            File("src/main/java/" + pkg.replace('.', '/')).list()!!.filter { it.endsWith(".java") }
                .map { Class.forName("$pkg.${it.removeSuffix(".java")}") }
        }
        // This guards against a listing that comes back short. Without it, an empty or partial
        // list would let the check below pass with nothing tested.
        assertTrue(bindings.size > 200)
        // Each binding is tried through its static inflate. If the two-argument overload exists,
        // it gets a fresh FrameLayout as parent. Otherwise getOrNull yields null, and the
        // three-argument form runs with no parent and attachToParent false. Reflection wraps a
        // thrown exception, so the reported message is taken from its cause when there is one.
        val failed = bindings.mapNotNull { binding ->
            runCatching {
                // A <merge> layout's binding takes the parent it merges into.
                runCatching { binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java) }.getOrNull()
                    ?.invoke(null, inflater, FrameLayout(context))
                    ?: binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                        .invoke(null, inflater, null, false)
            }.exceptionOrNull()?.let { "${binding.simpleName}: ${(it.cause ?: it).message}" }
        }
        // The failure list serves as both the message and the compared value, so a failure prints
        // one "Class: message" line per broken binding.
        assertEquals(failed.joinToString("\n"), emptyList<String>(), failed)
    }

    @Test
    fun aRoomEventsToastShowsOnTheSceneScreen() {
        FcrServer.bookRoom(roomId = SceneRobot.ROOM_ID)
        val scene = SceneRobot.launch(role = AgoraRteRole.PARTICIPANT).get()
        val host = SceneRobot.join("user-host", "Hana", AgoraRteRole.HOST)
        // The asserted toast is the viewer's own new-co-host string, so "user-ada" must be the id
        // of the user the launched scene joins as.
        host.userControl.updateRemoteUserRole("user-ada", AgoraRteRole.COHOST, null)
        SceneRobot.idle(1)

        val texts = SceneRobot.texts(scene.window.decorView)
        assertTrue(texts.toString(), scene.getString(R.string.fmt_attendies_tips_mine_new_co_host) in texts)
        // The toast goes after its time.
        SceneRobot.idle(4)
        // The same string must be gone after idle(4), so the toast's display time has to fit
        // within what that call advances.
        assertFalse(scene.getString(R.string.fmt_attendies_tips_mine_new_co_host) in SceneRobot.texts(scene.window.decorView))
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels into the bitmap, which the pixel
     * check below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAvatarGivenATextColourInXmlDrawsItsTextOverAnotherBackground() {
        // #FFFF0000 is Color.RED, the value the pixel at (2, 2) must not take.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.name, "Ada").addAttribute(R.attr.textColor, "#FFFF0000").build()
        val avatar = FcrAvatarView(RuntimeEnvironment.getApplication(), attrs)
        // The view is measured at exactly 80×80 and laid out before drawing. A view that was never
        // measured or laid out has zero size and draws nothing.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY))
        avatar.layout(0, 0, 80, 80)
        val bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)
        avatar.draw(Canvas(bitmap))
        // Pixel (2, 2) lies in the corner, so this checks that the XML text colour does not also
        // fill the background.
        assertNotEquals(Color.RED, bitmap.getPixel(2, 2))
    }

    @Test
    fun aWrapContentDotRowIsAsWideAsItsDots() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dots = FcrDotView(activity, null)
        activity.setContentView(FrameLayout(activity).apply {
            // WRAP_CONTENT makes the dot row's width come from its own measuring of the dots it
            // holds.
            addView(dots, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        })
        SceneRobot.idle(1)
        dots.notifyDataChanged(0, 3)
        // The change requests a new layout that only takes effect on the next pass, so the clock
        // is idled before width is read.
        SceneRobot.idle(1)
        // Three 8dp dots and two 6dp gaps.
        assertEquals((36 * activity.resources.displayMetrics.density).toInt(), dots.width)
    }
}

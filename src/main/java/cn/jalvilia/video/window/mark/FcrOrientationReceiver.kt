/*
 * Watches the default display for rotation changes and turns each new rotation into the mark
 * board's own orientation value. It stores that value, refreshes the shared screen size and posts
 * the orientation on the message bus under "key_orientation_receiver". start() must run before
 * release() or any callback, because it sets the lateinit display manager that both use.
 */
package cn.jalvilia.video.window.mark

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

class FcrOrientationReceiver(private val context: Context) {


    /**
     * Stays -1 until the first rotation change is handled.
     */
    private var currentOrientation = -1

    private lateinit var displayManager: DisplayManager

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayRemoved(displayId: Int) {

        }

        override fun onDisplayChanged(displayId: Int) {
            if (displayId == Display.DEFAULT_DISPLAY) {
                // A missing display is read below as rotation 0.
                val display = displayManager.getDisplay(displayId)
                //  系统屏幕方向变更,转化为自定义的方向
                val rotation = display?.rotation ?: 0
                // Rotation starts at -1, so the first default-display callback always passes this
                // check. Later callbacks that keep the same rotation return here and post nothing.
                if (currentRotation == rotation) {
                    return
                }
                currentRotation = rotation
                currentOrientation = FcrMarkBoardOrientation.transfer(rotation)
                FcrMarkBoardOrientation.currentOrientation = currentOrientation

                val screenSize = FcrMarkShareDeviceUtil.getScreenSize(context)
                // The screen size is read again on every accepted rotation change and passed on.
                FcrMarkShareDeviceUtil.update(screenSize.x,screenSize.y)

                FcrMessageBus.default
                    .post(
                        FcrMessage("key_orientation_receiver")
                            .apply { dataInt = currentOrientation }
                    )

            }
        }

        override fun onDisplayAdded(displayId: Int) {

        }
    }


    private var currentRotation: Int = -1

    fun start() {
        displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.registerDisplayListener(displayListener, null)
    }

    fun release() {
        displayManager.unregisterDisplayListener(displayListener)
    }
}

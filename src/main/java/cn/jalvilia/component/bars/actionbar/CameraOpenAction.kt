/*
 * A function object that opens the camera through the given device provider, shows the
 * camera-opened toast and then switches the owner bar's camera icon to on.
 */
package cn.jalvilia.component.bars.actionbar

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.core2.bean.FcrDeviceType
import kotlin.jvm.internal.Lambda

/**
 * Opens the camera and updates the action bar.
 */
internal class CameraOpenAction(private val owner: FcrActionBarComponent) : Lambda<Unit>(1),
    Function1<FcrUIDeviceProvider, Unit> {
    override fun invoke(deviceProvider: FcrUIDeviceProvider) {
        deviceProvider.openDevice(FcrDeviceType.CAMERA)
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_open)
        // The bar is updated without checking any outcome of openDevice.
        with(owner) { setCameraState(true) }
    }

}

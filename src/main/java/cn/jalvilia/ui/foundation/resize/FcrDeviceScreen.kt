/*
 * The four device and orientation combinations that layouts switch on.
 */
package cn.jalvilia.ui.foundation.resize

sealed class FcrDeviceScreen {
    object FcrPortraitPhone : FcrDeviceScreen()
    object FcrLandscapePhone : FcrDeviceScreen()
    object FcrPortraitPad : FcrDeviceScreen()
    object FcrLandscapePad : FcrDeviceScreen()
}

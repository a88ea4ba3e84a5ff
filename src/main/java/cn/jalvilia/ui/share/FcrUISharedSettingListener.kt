/*
 * No-op implementation of IFcrUISharedSettingListener, so subclasses can override only the
 * setting-change callbacks they need.
 */
package cn.jalvilia.ui.share

open class FcrUISharedSettingListener : IFcrUISharedSettingListener {
    override fun onSpotLightChanged(on: Boolean) {

    }

    override fun onShowMemberNameChanged(on: Boolean) {
    }

    override fun onHideNoVideoMemberChanged(on: Boolean) {
    }

    override fun onHideMyVideoChanged(on: Boolean) {
    }

    override fun onWindowStyleChanged(windowStyle: String) {
    }
}

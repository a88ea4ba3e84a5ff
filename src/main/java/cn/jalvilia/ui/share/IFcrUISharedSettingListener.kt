/*
 * Callbacks for each shared UI setting change, receiving the setting's new value.
 */
package cn.jalvilia.ui.share

interface IFcrUISharedSettingListener {
    fun onSpotLightChanged(on: Boolean)
    fun onShowMemberNameChanged(on: Boolean)
    fun onHideNoVideoMemberChanged(on: Boolean)
    fun onHideMyVideoChanged(on: Boolean)
    fun onWindowStyleChanged(windowStyle: String)
}

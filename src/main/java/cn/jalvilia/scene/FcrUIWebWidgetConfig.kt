/*
 * Describes a widget that shows a web page. Its public constructors take the icon either as a
 * string or as a resource id, and leave the other form empty.
 */
package cn.jalvilia.scene

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * Private, so callers must choose one of the two icon forms below.
 */
class FcrUIWebWidgetConfig private constructor(
    id: String,
    name: String,
    icon: String? = null,
    iconRes: Int = 0,
    val url: String,
    supportedRoles: Array<AgoraRteRole>? = null
) : FcrUIBaseWidgetConfig(id, name, icon, iconRes, supportedRoles) {

    /**
     * String icon form; iconRes is passed as 0.
     */
    constructor(
        id: String,
        name: String,
        icon: String,
        url: String,
        supportedRoles: Array<AgoraRteRole>? = null
    ) : this(id, name, icon, 0, url, supportedRoles)

    /**
     * Resource icon form; icon is passed as null.
     */
    constructor(
        id: String,
        name: String,
        iconRes: Int,
        url: String,
        supportedRoles: Array<AgoraRteRole>? = null
    ) : this(
        id, name, null, iconRes, url, supportedRoles
    )
}

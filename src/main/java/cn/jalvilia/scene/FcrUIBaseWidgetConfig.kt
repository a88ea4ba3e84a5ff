/*
 * Holds a widget's id, name, icon source and allowed roles, and checks at construction that
 * exactly one icon source is given and that a URL icon uses http or https. The public constructors
 * take either a URL or a resource ID, and both delegate to the protected primary constructor, so
 * the init checks run on every path. isSupportedFor then filters by role, treating a missing or
 * empty role list as open to everyone.
 */
package cn.jalvilia.scene

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import java.io.Serializable

/**
 * Base configuration for UI widgets.
 *
 * You can change [icon] or [iconRes] only, or set the main configuration when customizing a widget.
 *
 * @property id Unique identifier of the widget.
 * @property name Name of the widget.
 * @property icon URL of the icon. Either [icon] or [iconRes] must be set, not both. Must start with `http://` or `https://` if provided.
 * @property iconRes Resource ID of the icon. Either [icon] or [iconRes] must be set, not both.
 * @property supportedRoles Set of [AgoraRteRole] that can interact with this widget. @see [FcrConferenceRole], [FcrWebinarRole].
 */
open class FcrUIBaseWidgetConfig protected constructor(
    val id: String,
    val name: String,
    val icon: String? = null,
    val iconRes: Int = 0,
    val supportedRoles: Array<AgoraRteRole>? = null,
) : Serializable {

    /**
     * Constructor that only accepts icon URL.
     *
     * @param id Unique identifier of the widget.
     * @param name Name of the widget.
     * @param icon URL of the icon. Must start with `http://` or `https://`. Mutually exclusive with [iconRes].
     * @param supportedRoles Set of [AgoraRteRole] that can interact with this widget.
     */
    constructor(
        id: String,
        name: String,
        icon: String,
        supportedRoles: Array<AgoraRteRole>? = null,
    ) : this(id = id, name = name, icon = icon, iconRes = 0, supportedRoles = supportedRoles)

    /**
     * Constructor that only accepts icon resource ID.
     *
     * @param id Unique identifier of the widget.
     * @param name Name of the widget.
     * @param iconRes Resource ID of the icon. Mutually exclusive with [icon].
     * @param supportedRoles Set of [AgoraRteRole] that can interact with this widget.
     */
    constructor(
        id: String,
        name: String,
        iconRes: Int,
        supportedRoles: Array<AgoraRteRole>? = null,
    ) : this(id = id, name = name, icon = null, iconRes = iconRes, supportedRoles = supportedRoles)

    /**
     * This runs after every constructor path. A failed require throws IllegalArgumentException
     * with the given message, so an invalid config is never created.
     */
    init {
        // 验证 icon 和 iconRes 的互斥关系
        val hasIcon = !icon.isNullOrEmpty()
        // Resource ID 0 counts as absent, so passing 0 to the iconRes constructor fails the check
        // below.
        val hasIconRes = iconRes != 0
        // Exactly one source must be present. An empty icon string counts as no icon, so icon ""
        // with iconRes 0 fails, and so does a URL together with a nonzero iconRes.
        require(hasIcon != hasIconRes) {
            "Either icon or iconRes must be set, but not both"
        }
        
        // 如果设置了 icon，验证必须使用 http 或 https 协议
        if (hasIcon && icon != null) {
            require(icon.startsWith("https://") || icon.startsWith("http://")) {
                "icon must use http:// or https:// scheme"
            }
        }
    }

    /**
     * Returns true when supportedRoles is null or empty, or when role is null. Otherwise it
     * returns true only if the array contains role, compared with equals.
     */
    fun isSupportedFor(role: AgoraRteRole?): Boolean {
        val roles = supportedRoles ?: return true
        if (roles.isEmpty() || role == null) return true
        return roles.contains(role)
    }
}

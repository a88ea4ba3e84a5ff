/*
 * One notice card: an icon on a coloured disc, a title, a description, up to three action texts
 * and the blocks the first two run. A card with the same id replaces the old one. duration is in
 * seconds, 0 keeps the card until it is acted on or removed; a higher priority puts it first.
 * The second constructor takes the naming of the permission-request notices.
 */
package cn.jalvilia.ui.foundation.component.notify

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class FcrUINotifyBean(
    val id: Int,
    @DrawableRes val icon: Int = 0,
    @ColorRes val iconBackgroundColor: Int = 0,
    val title: String? = null,
    val description: String? = null,
    val firstListener: (() -> Unit)? = null,
    val secondListener: (() -> Unit)? = null,
    val actionText1: String? = null,
    val actionText2: String? = null,
    val actionText3: String? = null,
    val duration: Int = 0,
    val priority: Int = 0
) {
    constructor(
        id: Int,
        @ColorRes bgResId: Int,
        @DrawableRes iconRes: Int,
        title: String?,
        content: String?,
        firstBtnText: String?,
        firstAction: () -> Unit,
        secondBtnText: String?,
        secondAction: () -> Unit,
        priority: Int
    ) : this(
        id = id,
        icon = iconRes,
        iconBackgroundColor = bgResId,
        title = title,
        description = content,
        firstListener = firstAction,
        secondListener = secondAction,
        actionText1 = firstBtnText,
        actionText2 = secondBtnText,
        priority = priority
    )
}

/*
 * Groups setting items under one string-resource title, in list order.
 */
package cn.jalvilia.component.more.meetingcontrol.data

import androidx.annotation.StringRes

data class FcrSettingSection(
    @StringRes val titleRes: Int,
    val items: List<FcrSettingItem>
)

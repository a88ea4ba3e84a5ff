/*
 * Describes one toggle row with icon and text resources and a default, plus getter and setter
 * lambdas that read and write its boolean on FcrMeetingControlData.
 */
package cn.jalvilia.component.more.meetingcontrol.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class FcrSettingItem(
    val key: String,           // setting 字段 key（可留作标识）
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    val defaultValue: Boolean = false,
    val getter: (FcrMeetingControlData) -> Boolean,
    val setter: (FcrMeetingControlData, Boolean) -> Unit
)

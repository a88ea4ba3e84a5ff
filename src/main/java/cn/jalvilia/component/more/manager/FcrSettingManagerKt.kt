/*
 * Holds the preferences key under which FcrSettingManager stores the theme.
 */
@file:JvmName("FcrSettingManagerKt")

package cn.jalvilia.component.more.manager

const val THEME = "FcrUIGeneralConfig_theme"

/*
 * Preference keys that FcrSettingManager uses for stored language and theme.
 */
@file:JvmName("FcrSettingManagerKt")

package cn.jalvilia.component.more.menager

const val LANGUAGE: String = "FcrUIGeneralConfig_language"

const val THEME: String = "FcrUIGeneralConfig_theme"

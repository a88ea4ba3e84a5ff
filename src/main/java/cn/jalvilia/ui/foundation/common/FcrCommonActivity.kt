/*
 * Root of the library's activities: an AppCompatActivity, so the AppCompat and Material widgets
 * and the fragment manager are available to every screen.
 */
package cn.jalvilia.ui.foundation.common

import androidx.appcompat.app.AppCompatActivity

abstract class FcrCommonActivity : AppCompatActivity()

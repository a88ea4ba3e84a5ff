/*
 * The FcrUIDialog card anchored to the bottom of the screen, for notices that should not cover
 * the middle of the meeting.
 */
package cn.jalvilia.ui.foundation.component.dialog

import android.content.Context

class FcrUIBottomDialog(context: Context) : FcrUIDialog(context, true)

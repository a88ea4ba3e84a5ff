/*
 * Root of the library's view helpers that are not Android views themselves: it holds the context
 * they build their views with, which may be absent.
 */
package cn.jalvilia.ui.foundation.common

import android.content.Context

abstract class FcrCommonView(protected val context: Context?)

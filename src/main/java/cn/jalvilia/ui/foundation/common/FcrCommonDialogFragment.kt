/*
 * Root of the library's dialog fragments.
 */
package cn.jalvilia.ui.foundation.common

import androidx.fragment.app.DialogFragment

abstract class FcrCommonDialogFragment : DialogFragment()

/*
 * Root of the library's fragments.
 */
package cn.jalvilia.ui.foundation.common

import androidx.fragment.app.Fragment

abstract class FcrCommonFragment : Fragment()

package cn.jalvilia.common

import android.content.Context
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog

/**
 * 基础的Dialog，我们定义的Dialog需要继承该dialog
 */

abstract class FcrBaseBottomSheetDialog(context: Context) : FcrCommonBottomSheetDialog(context)

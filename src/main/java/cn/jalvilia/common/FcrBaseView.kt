/*
 * Abstract base view that only passes its nullable context to FcrCommonView.
 */
package cn.jalvilia.common

import android.content.Context
import cn.jalvilia.ui.foundation.common.FcrCommonView

abstract class FcrBaseView(context: Context?) : FcrCommonView(context) {

}

/*
 * Holds the place of the voice wave under the avatar in the mini window tile. The tile's layout
 * inflates it and nothing drives it, so it is a plain view that draws nothing of its own.
 */
package cn.jalvilia.component.details

import android.content.Context
import android.util.AttributeSet
import android.view.View

class FcrWaveView(context: Context, attrs: AttributeSet?) : View(context, attrs)

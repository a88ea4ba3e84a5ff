/*
 * Reports an integer screen mode and the view used for placement.
 */
package cn.jalvilia.video.window.mark

import android.view.View

interface IFcrMarkBoardLocationMode {

    fun screenMode(): Int

    fun getLocationView():View
}

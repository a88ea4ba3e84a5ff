/*
 * Minimal context shared by providers: the core engine and the hosting activity.
 */
package cn.jalvilia.common

import androidx.fragment.app.FragmentActivity

import io.agora.agoracore.core2.FcrCoreEngine

interface IBaseProvider {
     val engine: FcrCoreEngine

     val activityPage: FragmentActivity
}

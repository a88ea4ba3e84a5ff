/*
 * Requests the system permission to draw over other apps and reports the outcome through an
 * optional callback. The result launcher is registered in the constructor through
 * registerForActivityResult. AndroidX requires that registration to happen before the activity
 * reaches STARTED, so the helper must be created early, for example as a field or in onCreate.
 * requestOverlayPermission either reports a grant at once or opens the settings screen. When that
 * screen returns, the permission is checked again.
 */
package cn.jalvilia.component.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

import cn.jalvilia.log.LogX

class FcrOverlayPermissionHelper(
    activity: FragmentActivity,
    val overlayPermissionResultCallback: OverlayPermissionResultCallback? = null
) {
    private val TAG = "FcrOverlayPermissionHelper"

    // 上下文
    private val context: Context = activity

    // 注册 ActivityResultLauncher 处理权限请求
    private val permissionRequestLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // 回调时检查是否授权成功
            if (Settings.canDrawOverlays(context)) {
                // The activity result code is not used. The outcome is read from canDrawOverlays
                // at the moment the settings screen returns.
                overlayPermissionResultCallback?.onPermissionGranted()
            } else {
                overlayPermissionResultCallback?.onPermissionDenied()
            }
        }

    // 判断是否已经获得悬浮窗权限
    companion object {
        fun isOverlayPermissionGranted(context: Context): Boolean {
            return Settings.canDrawOverlays(context)
        }
    }

    // 请求悬浮窗权限
    fun requestOverlayPermission() {
        if (!isOverlayPermissionGranted(context)) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                    // The package URI points the settings screen at this app's own entry rather
                    // than at the general list.
                    data = Uri.parse("package:${context.applicationContext.packageName}")
                }
                permissionRequestLauncher.launch(intent)
            } catch (e: Exception) {
                // If launching fails, the error is logged and the request is reported as denied.
                LogX.e(TAG, "Overlay permission not supported :  ${e.message}")
                overlayPermissionResultCallback?.onPermissionDenied()
            }
        } else {
            // If the permission is already held, the grant is reported synchronously and no
            // settings screen is opened.
            overlayPermissionResultCallback?.onPermissionGranted()
        }
    }

    // 定义悬浮窗权限请求的回调接口
    interface OverlayPermissionResultCallback {
        // 权限授予成功时调用
        fun onPermissionGranted()
        // 权限拒绝时调用
        fun onPermissionDenied()
    }
}

/*
 * Runs a bound service that keeps an ongoing notification on screen and tracks screen orientation
 * while it lives. On creation it records the current screen size in FcrMarkShareDeviceUtil and
 * starts the orientation receiver. On bind it creates the notification channel, builds a
 * notification that reopens FcrUISceneActivity, and promotes the service to the foreground. If
 * that promotion throws, the service removes its foreground state and stops itself. On destruction
 * it releases the orientation receiver.
 */
package cn.jalvilia.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import cn.jalvilia.log.LogX
import cn.jalvilia.video.window.mark.FcrMarkShareDeviceUtil
import cn.jalvilia.video.window.mark.FcrOrientationReceiver

class FcrForegroundService : Service() {

    companion object {
        private const val TAG = "FcrForegroundService"

        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "ForegroundServiceChannel"
    }

    private var orientationReceiver: FcrOrientationReceiver? = null

    /**
     * Lazy so that getString runs only once the service has a context; the same text is both the
     * channel name and the notification title.
     */
    private val channelName: String by lazy { getString(R.string.fmt_information_tips_meeting_inprogress) }

    /**
     * Foreground promotion happens on every bind, and returning null gives binding clients no
     * interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        LogX.i(TAG, "onBind $intent")
        setForegroundNotification()
        return null
    }

    private fun stop() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Notification channels exist only from API 26 (O), so older releases post the notification
     * without a channel.
     */
    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        startOrientationReceiver()
    }


    private fun setForegroundNotification() {
        createNotificationChannel()
        val respondIntent = Intent(this, FcrUISceneActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, respondIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // A value of 0 means the application declares no icon, so the bundled logo is used
        // instead.
        val logoResId = applicationInfo.icon.takeIf { it != 0 } ?: R.mipmap.fcr_logo
        LogX.i(TAG, "logoResId:$logoResId")
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(channelName)
            .setContentText(getString(R.string.fmt_information_tips_click_return_meeting)).setSmallIcon(logoResId)
            .setAutoCancel(false).setOngoing(true).setContentIntent(pendingIntent).build()

        try {
            // Stays 0 below API 30 (R), so no foreground service types are declared on those
            // releases.
            var serviceTypes = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE and FOREGROUND_SERVICE_TYPE_MICROPHONE
                serviceTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            }
            // ServiceCompat.startForeground is absent from the AndroidX core on the class path, so
            // the framework call it wraps is made directly (types exist from API 29).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, serviceTypes)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (ex: Exception) {
            // On failure the service drops its foreground state and stops, so it does not keep
            // running without its notification.
            ex.printStackTrace()
            stop()
            LogX.e(TAG, "Error starting foreground service", ex)
        }
    }

    /**
     * 开始监听屏幕旋转
     */
    private fun startOrientationReceiver() {
        // 创建一个方向舵对象
        if (orientationReceiver == null) {
            // Created once per service instance and reused if this runs again.
            orientationReceiver = FcrOrientationReceiver(this)
        }

        // 获取屏幕宽高
        val size = FcrMarkShareDeviceUtil.getScreenSize(this)
        // 更新设备信息
        FcrMarkShareDeviceUtil.update(size.x, size.y)
        // 启动转向传感器，开始监听
        orientationReceiver?.start()
    }

    /**
     * The receiver is created in onCreate, not on bind, so it is released here even when
     * foreground promotion failed.
     */
    override fun onDestroy() {
        // 释放转向传感器
        orientationReceiver?.release()
        super.onDestroy()

        LogX.i(TAG, "onDestroy")
    }
}

/*
 * Bundles several device and app helpers. It detects headset outputs through AudioManager using
 * two shared device-type lists, and keeps a persistent device ID in shared preferences. It also
 * reads the version name, switches the app locale (optionally persisting it through
 * FcrLanguageUtil and SPreferenceManager), and requests runtime permissions.
 */
package cn.jalvilia.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.LocaleList
import androidx.core.app.ActivityCompat
import cn.jalvilia.log.LogX
import io.agora.core.common.helper.SPreferenceManager
import java.util.Locale
import java.util.UUID

object FcrSceneUtils {
    private val TAG = FcrSceneUtils::class.java.simpleName
    private val wiredHeadsetTypes = listOf(
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        AudioDeviceInfo.TYPE_USB_DEVICE,
        AudioDeviceInfo.TYPE_USB_HEADSET
    )
    /**
     * Any output of these types counts as wireless, so a Bluetooth speaker returns true just as a
     * headset does.
     */
    private val wirelessHeadsetTypes = listOf(
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
        AudioDeviceInfo.TYPE_BLE_HEADSET,
        AudioDeviceInfo.TYPE_BLE_SPEAKER
    )

    fun isBluetoothConnected(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only output devices are listed, so a Bluetooth input device alone does not count.
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // 检查是否有连接的蓝牙设备
        return devices.any { device ->
            device.type in wirelessHeadsetTypes
        }
    }

    fun isHeadsetConnected(context: Context): Boolean {
        // Wireless is checked first, and wired or USB types only when no wireless output exists,
        // so a true result does not say which kind is present.
        if (isBluetoothConnected(context)) return true
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val isHeadset = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type in wiredHeadsetTypes
        }
        return isHeadset
    }

    fun getDeviceId(context: Context): String {
        // With no stored ID, the first call creates a random UUID and stores it. Later calls
        // return that same value until preferences are cleared.
        var deviceId = SPreferenceManager.get("key_device_id", "") as String
        if(deviceId.isNotEmpty()) {
            return deviceId
        } else {
            deviceId = UUID.randomUUID().toString()
            SPreferenceManager.put("key_device_id", deviceId)
            return deviceId
        }
    }

    fun getVersionName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Only NameNotFoundException is caught, and in that case this fallback string is returned.
        return "Unknown"
    }

    fun changeAppLanguage(context: Context, locale: Locale, persistence: Boolean){
        LogX.i("changeAppLanguage :    " + locale.language + "   " + locale.country)
        val resources = context.resources
        val dm = resources.displayMetrics
        val config: Configuration = resources.configuration
        // setLocale sets the primary locale. setLocales then replaces the list with this single
        // locale, leaving no fallback locales.
        config.setLocale(locale)
        val localeList = LocaleList(locale)
        config.setLocales(localeList)
        context.createConfigurationContext(config)
        // The configuration is written into this context's own Resources, so strings read through
        // it afterward use the new locale.
        resources.updateConfiguration(config, dm)
        // Without persistence the change lives only in these Resources. With it, the language goes
        // to FcrLanguageUtil and the country to the "locale_country" preference.
        if (persistence) {
            saveLanguageSetting(locale)
        }
    }

    private fun saveLanguageSetting(locale: Locale) {
        FcrLanguageUtil.putLanguage(locale.language)
        SPreferenceManager.put("locale_country", locale.country)
    }

    fun getAppLocale(context: Context): Locale {
        val resources = context.resources
        val config = resources.configuration
        // From API 24, the first entry of the locale list is the primary locale. Older versions
        // expose only the single locale field.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            config.locales.get(0)
        } else {
            config.locale
        }
    }

    /**
     * Same lookup as the Context overload, for callers that already hold Resources.
     */
    fun getAppLocale(resources: Resources): Locale {
        val config = resources.configuration
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            config.locales.get(0)
        } else {
            config.locale
        }
    }

    /**
     * Camera and microphone are returned for the caller to check or request; this method itself
     * requests nothing.
     */
    fun getNecessarySystemPermissionList(): Array<out String> {
        return arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
    }

    /**
     * 传入的activity请确保不为空
     */
    fun requestRuntimePermission(context: Activity) {
        val permissionArray = arrayListOf<String>()
        // The notification permission is added from API 33 and the foreground-service permissions
        // from API 34. Below 33 the list stays empty and no request is made.
        if (Build.VERSION.SDK_INT >= 33) {
            permissionArray.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        if (Build.VERSION.SDK_INT >= 34) {
            permissionArray.add(Manifest.permission.FOREGROUND_SERVICE)
            permissionArray.add(Manifest.permission.FOREGROUND_SERVICE_MICROPHONE)
        }
        if (permissionArray.isNotEmpty()) {
            // The result, tagged with request code 0, arrives in the Activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                context,
                permissionArray.toTypedArray(),
                0
            )
        }
    }

}

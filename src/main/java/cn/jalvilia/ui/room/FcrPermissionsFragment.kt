/*
 * Headless fragment that asks for the permissions a job needs and reports the answer. Saving an
 * image to the gallery needs none from Android 10 on (the image goes through MediaStore), and
 * storage write access before that. showSaveImagePermission adds the fragment to the activity,
 * runs the request, calls onGranted or onDenied, and removes itself.
 */
package cn.jalvilia.ui.room

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FcrPermissionsFragment : Fragment() {

    private var permissions: Array<String> = emptyArray()
    private var onGranted: (() -> Unit)? = null
    private var onDenied: (() -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) onGranted?.invoke() else onDenied?.invoke()
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored without its callbacks has nothing to report, so it only leaves.
        if (onGranted == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        launcher.launch(permissions)
    }

    companion object {
        private const val TAG = "FcrPermissionsFragment"

        private fun saveImagePermissions(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) emptyArray()
            else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        fun hasSaveImagePermissions(context: Context?): Boolean {
            context ?: return false
            return saveImagePermissions().all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }

        fun showSaveImagePermission(activity: FragmentActivity, onGranted: () -> Unit, onDenied: () -> Unit) {
            if (hasSaveImagePermissions(activity)) {
                onGranted()
                return
            }
            val fragment = FcrPermissionsFragment().also {
                it.permissions = saveImagePermissions()
                it.onGranted = onGranted
                it.onDenied = onDenied
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }
}

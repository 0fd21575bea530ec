package ly.img.android.pesdk.ui.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import ly.img.android.pesdk.ui.activity.ImgLyIntent
import java.util.concurrent.atomic.AtomicInteger

/** Asks for runtime permissions and hands the answer to a [Response]. */
object PermissionRequest {

    /** Told whether all asked permissions were granted. */
    interface Response {
        fun permissionGranted()
        fun permissionDenied()
    }

    /** What a camera preview needs, with the fine location for the photo's Exif data. */
    @JvmField
    val NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    private val nextRequestCode = AtomicInteger(0x4900)
    private val pending = HashMap<Int, Response>()

    @JvmStatic
    fun hasAllPermission(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** True if the app's manifest asks for [permission]. */
    @JvmStatic
    fun hasPermissionInManifest(context: Context, permission: String): Boolean = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Asks through [delegator] for [permissions]; [onRequestPermissionsResult] then calls [response]. */
    @JvmStatic
    fun getPermission(delegator: ImgLyIntent.ResultDelegator, permissions: Array<String>, response: Response) {
        val requestCode = nextRequestCode.getAndIncrement() and 0xFFFF
        synchronized(pending) { pending[requestCode] = response }
        delegator.requestPermissions(permissions, requestCode)
    }

    /** To be called from the host's onRequestPermissionsResult; answers a request made here. */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val response = synchronized(pending) { pending.remove(requestCode) } ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            response.permissionGranted()
        } else {
            response.permissionDenied()
        }
    }
}

package ly.img.android.pesdk.utils

import android.Manifest
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import ly.img.android.IMGLY

object ExifUtils {

    /**
     * Warns in the log when the location data of a media store source is redacted for this app
     * (from Android 10 without ACCESS_MEDIA_LOCATION), so the exported Exif lacks it.
     */
    @JvmStatic
    fun printRedactionWarning(source: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && source.scheme == ContentResolver.SCHEME_CONTENT) {
            val granted = IMGLY.appContext.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            if (!granted) {
                Log.w("ExifUtils", "The location Exif data of $source is redacted, because the app lacks " +
                    "the ACCESS_MEDIA_LOCATION permission; the export carries no location.")
            }
        }
    }
}

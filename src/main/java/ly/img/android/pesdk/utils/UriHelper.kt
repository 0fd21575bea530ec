package ly.img.android.pesdk.utils

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import ly.img.android.IMGLY
import java.io.File

/**
 * Uri helpers: embedded data as a file, and the persisted read permissions that parceled settings
 * keep for their content uris.
 */
object UriHelper {

    private val recorderLock = Any()
    private var permissionRecorder: HashSet<String>? = null

    /** Writes base64 data (a data uri prefix is skipped) to a cache file and returns its uri. */
    @JvmStatic
    fun createFromBase64String(base64: String): Uri {
        val data = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        val file = File.createTempFile("imgly_", ".data", IMGLY.appContext.cacheDir)
        file.deleteOnExit()
        file.writeBytes(data)
        return Uri.fromFile(file)
    }

    /**
     * While a set is registered, each uri whose read permission gets persisted is added to it;
     * null ends the recording.
     */
    @JvmStatic
    fun internal_registerUriPermissionKeepRecorder(recorder: HashSet<String>?) {
        synchronized(recorderLock) { permissionRecorder = recorder }
    }

    /** Gives back the persisted read permissions of these uris. */
    @JvmStatic
    fun internal_releasePermissionsUris(uris: HashSet<String>) {
        val resolver = IMGLY.appContext.contentResolver
        for (uri in uris) {
            try {
                resolver.releasePersistableUriPermission(Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                Log.w("UriHelper", "No persisted permission to release for $uri")
            }
        }
    }

    internal fun recordPermission(uri: Uri) {
        synchronized(recorderLock) { permissionRecorder?.add(uri.toString()) }
    }
}

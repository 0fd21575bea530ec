package ly.img.android.pesdk.utils

import android.content.ContentResolver
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.net.Uri
import ly.img.android.IMGLY
import java.io.IOException

private const val ANDROID_ASSET_PATH = "/android_asset/"

/** True for an asset uri: `asset:///path` or `file:///android_asset/path`. */
val Uri.isAssetResource: Boolean
    get() = scheme == "asset" || (scheme == ContentResolver.SCHEME_FILE && path?.startsWith(ANDROID_ASSET_PATH) == true)

/** True for a uri that is fetched from outside the device (http or https). */
val Uri.hasExternalSchema: Boolean
    get() = scheme.let { it == "http" || it == "https" }

/** Opens the asset of an asset uri, or null if it cannot be opened. */
fun Uri.getAssetResourceFileDescriptor(): AssetFileDescriptor? {
    val assetPath = (path ?: return null).removePrefix(ANDROID_ASSET_PATH).removePrefix("/")
    return try {
        IMGLY.appContext.assets.openFd(assetPath)
    } catch (e: IOException) {
        null
    }
}

/**
 * Persists the read permission of a content uri that is about to be parceled, so that it can be
 * read after the app was restarted, and records it for [UriHelper]; gives back the uri.
 */
val Uri?.saveReadPermission: Uri?
    get() {
        if (this != null && scheme == ContentResolver.SCHEME_CONTENT) {
            try {
                IMGLY.appContext.contentResolver.takePersistableUriPermission(this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                UriHelper.recordPermission(this)
            } catch (e: SecurityException) {
                // Not a persistable grant; the uri travels without it.
            }
        }
        return this
    }

/** A uri read from a parcel: its read permission, if any, was persisted by [saveReadPermission]. */
val Uri?.restoreWithReadPermission: Uri?
    get() = this

/**
 * Waits up to a second until a content uri can be opened for reading (a permission may still be
 * granted meanwhile); gives back the uri either way.
 */
val Uri?.waitForAccessPermission: Uri?
    get() {
        if (this == null || scheme != ContentResolver.SCHEME_CONTENT) return this
        val deadline = System.currentTimeMillis() + 1000
        while (true) {
            try {
                IMGLY.appContext.contentResolver.openFileDescriptor(this, "r")?.close()
                return this
            } catch (e: SecurityException) {
                if (System.currentTimeMillis() > deadline) return this
                Thread.sleep(50)
            } catch (e: Exception) {
                return this
            }
        }
    }

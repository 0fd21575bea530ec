package ly.img.android.pesdk.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object StorageUtils {

    /**
     * The path of the file behind [uri] if this app can write it there, else null: for a file uri
     * its path, for a media content uri the file the media store names.
     */
    @JvmStatic
    fun determineFilePath(context: Context, uri: Uri): String? {
        val path = when (uri.scheme) {
            ContentResolver.SCHEME_FILE, null -> uri.path
            ContentResolver.SCHEME_CONTENT -> try {
                @Suppress("DEPRECATION")
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(0) else null
                }
            } catch (e: Exception) {
                null
            }
            else -> null
        } ?: return null
        val file = File(path)
        val writable = if (file.exists()) file.canWrite() else file.parentFile?.canWrite() == true
        return if (writable) path else null
    }
}

package ly.img.android.pesdk.backend.decoder

import android.content.ContentResolver
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URL
import kotlin.math.max
import kotlin.math.min
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.constant.DrawableState

/**
 * Base of the image decoders: knows the size of its source and hands out bitmaps of the whole
 * image, of a region, or of a slice at a sample size.
 */
abstract class Decoder {

    private var sizeValue: ImageSize? = null

    /** The size of the source image, decoded once and cached until [invalidateSize]. */
    val size: ImageSize
        get() = sizeValue ?: decodeSize().also { sizeValue = it }

    /** True if the source is a vector graphic that can be drawn at any size. */
    open val isVector: Boolean
        get() = false

    /** Drops the cached size, so the next read of [size] decodes it again. */
    fun invalidateSize() {
        sizeValue = null
    }

    protected abstract fun decodeSize(): ImageSize

    abstract fun getBitmap(boundsWidth: Int, boundsHeight: Int, fitIntoBounds: Boolean, state: DrawableState): Bitmap

    fun getBitmap(boundsWidth: Int, boundsHeight: Int): Bitmap = getBitmap(boundsWidth, boundsHeight, true, DrawableState())

    abstract fun getBitmap(bounds: RectF, region: RectF): Bitmap

    abstract fun getBitmap(slice: MultiRect, sampleSize: Int): Bitmap

    abstract fun getDrawable(): Drawable

    /**
     * The factor by which the image must be scaled down to fit into (or, with [fitIntoBounds]
     * false, to cover) the given bounds; never below 1 for a raster image.
     */
    fun calculateExactSample(boundsWidth: Float, boundsHeight: Float, fitIntoBounds: Boolean): Float {
        val size = size
        if (size.isZero || boundsWidth <= 0 || boundsHeight <= 0) return 1f
        val xSample = size.width / boundsWidth
        val ySample = size.height / boundsHeight
        val sample = if (fitIntoBounds) max(xSample, ySample) else min(xSample, ySample)
        return if (isVector) sample else max(sample, 1f)
    }

    fun calculateExactSample(boundsWidth: Int, boundsHeight: Int, fitIntoBounds: Boolean): Float =
        calculateExactSample(boundsWidth.toFloat(), boundsHeight.toFloat(), fitIntoBounds)

    companion object {
        /**
         * Opens a stream on a content, file, resource, asset or http uri; null if the uri is null
         * or can not be opened.
         */
        @JvmStatic
        fun getInputStream(uri: Uri?): InputStream? {
            if (uri == null) return null
            return try {
                when (uri.scheme) {
                    null, "file" -> {
                        val path = uri.path ?: return null
                        if (path.startsWith("/android_asset/")) {
                            IMGLY.appContext.assets.open(path.removePrefix("/android_asset/"))
                        } else {
                            FileInputStream(File(path))
                        }
                    }
                    "http", "https" -> URL(uri.toString()).openStream()
                    else -> IMGLY.appContext.contentResolver.openInputStream(uri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /** The android.resource uri of a resource id. */
        @JvmStatic
        fun resourceToUri(resources: Resources, resourceId: Int): Uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resourceId))
            .appendPath(resources.getResourceTypeName(resourceId))
            .appendPath(resources.getResourceEntryName(resourceId))
            .build()
    }
}

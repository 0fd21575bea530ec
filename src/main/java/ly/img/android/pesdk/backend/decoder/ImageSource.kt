package ly.img.android.pesdk.backend.decoder

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.view.ContextThemeWrapper
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlin.math.max
import kotlin.math.roundToInt
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize

/**
 * An image to load: a drawable resource, an uri (file, content, asset, http or android.resource)
 * or encoded image bytes. Decodes its size, its EXIF orientation and bitmaps at a wanted size.
 */
open class ImageSource : Parcelable {

    private val resourceId: Int
    private val uri: Uri?
    private val data: ByteArray?

    /** When set, bitmaps are turned upright by the EXIF orientation and [size] has no rotation. */
    private var exifRotationFixed = false

    protected constructor(resourceId: Int, uri: Uri?, data: ByteArray?) {
        this.resourceId = resourceId
        this.uri = uri
        this.data = data
    }

    protected constructor(parcel: Parcel) {
        resourceId = parcel.readInt()
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        data = parcel.createByteArray()
        exifRotationFixed = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resourceId)
        dest.writeParcelable(uri, flags)
        dest.writeByteArray(data)
        dest.writeByte(if (exifRotationFixed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    private val isResource get() = resourceId != 0

    private fun openStream(): InputStream? = when {
        data != null -> ByteArrayInputStream(data)
        isResource -> try {
            IMGLY.appResource.openRawResource(resourceId)
        } catch (e: Exception) {
            null
        }
        else -> Decoder.getInputStream(uri)
    }

    private var boundsInfo: BitmapFactory.Options? = null

    private val bounds: BitmapFactory.Options
        get() = boundsInfo ?: BitmapFactory.Options().also { options ->
            options.inJustDecodeBounds = true
            try {
                openStream()?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (options.outWidth <= 0 && isResource) {
                resourceDrawable()?.let {
                    options.outWidth = it.intrinsicWidth
                    options.outHeight = it.intrinsicHeight
                    options.outMimeType = "image/vector"
                }
            }
            boundsInfo = options
        }

    private fun resourceDrawable(): Drawable? = try {
        val context = if (theme != 0) ContextThemeWrapper(IMGLY.appContext, theme) else IMGLY.appContext
        context.getDrawable(resourceId)
    } catch (e: Exception) {
        null
    }

    /** The rotation in degrees that the EXIF orientation of the source asks for. */
    val exifRotation: Int by lazy {
        try {
            openStream()?.use {
                when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
                    ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                    ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
                    else -> 0
                }
            } ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /** The detected file format. */
    val imageFormat: ImageFileFormat
        get() = if (bounds.outMimeType == "image/vector") ImageFileFormat.VECTOR else ImageFileFormat.fromMimeType(bounds.outMimeType)

    /** True if the source decodes as an image. */
    /** The source's file content in Base64, as a file that embeds it stores it. */
    val asBase64: String
        get() = openStream()?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) } ?: ""

    fun isSupportedImage(): Boolean = bounds.outWidth > 0 && bounds.outHeight > 0

    /**
     * The size of the image; its rotation is the EXIF rotation unless [fixExifRotation] was
     * called, then the sides are already swapped and the rotation is 0.
     */
    val size: ImageSize
        get() {
            val options = bounds
            if (options.outWidth <= 0 || options.outHeight <= 0) return ImageSize.ZERO
            return if (exifRotationFixed) {
                ImageSize(options.outWidth, options.outHeight, exifRotation).let { ImageSize(it.width, it.height, 0) }
            } else {
                ImageSize(options.outWidth, options.outHeight, exifRotation)
            }
        }

    /** Makes this source hand out upright bitmaps. */
    fun fixExifRotation() {
        exifRotationFixed = true
    }

    open val variantCount: Int
        get() = 1

    open fun getVariant(index: Int): ImageSource {
        if (index != 0) throw IndexOutOfBoundsException("ImageSource has no variant $index")
        return this
    }

    /** The drawable of this source; a bitmap drawable unless it is a drawable resource. */
    open fun getDrawable(): Drawable? =
        (if (isResource) resourceDrawable() else null)
            ?: decodeSampled(1)?.let { BitmapDrawable(IMGLY.appResource, it) }

    private fun decodeSampled(inSampleSize: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            this.inSampleSize = max(1, inSampleSize)
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val decoded = try {
            openStream()?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (decoded == null && isResource) {
            val drawable = resourceDrawable() ?: return null
            val width = max(1, drawable.intrinsicWidth / max(1, inSampleSize))
            val height = max(1, drawable.intrinsicHeight / max(1, inSampleSize))
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(bitmap))
            return bitmap
        }
        return if (decoded != null && exifRotationFixed && exifRotation != 0) {
            Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(exifRotation.toFloat()) }, true)
        } else {
            decoded
        }
    }

    /**
     * Decodes the image scaled to fit into (or with [fitIntoBounds] false, to cover) the given
     * bounds, keeping its aspect; null if it can not be decoded.
     */
    open fun getBitmap(boundsWidth: Int, boundsHeight: Int, fitIntoBounds: Boolean): Bitmap? {
        val size = size
        if (size.isZero) return null
        val xScale = size.realWidth / boundsWidth.toFloat().coerceAtLeast(1f)
        val yScale = size.realHeight / boundsHeight.toFloat().coerceAtLeast(1f)
        val scale = if (fitIntoBounds) max(xScale, yScale) else minOf(xScale, yScale)
        var sample = 1
        while (sample * 2 <= scale) sample *= 2
        val bitmap = decodeSampled(sample) ?: return null
        val targetWidth = max(1, (bitmap.width * sample / scale).roundToInt())
        val targetHeight = max(1, (bitmap.height * sample / scale).roundToInt())
        if (scale <= 1f || (targetWidth == bitmap.width && targetHeight == bitmap.height)) return bitmap
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    /**
     * Draws the part [region] of the image placed at [bounds] into a bitmap of the region's size.
     */
    open fun getBitmap(bounds: RectF, region: RectF): Bitmap? {
        val width = max(1, region.width().roundToInt())
        val height = max(1, region.height().roundToInt())
        val source = getBitmap(bounds.width().roundToInt(), bounds.height().roundToInt(), true) ?: return null
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            translate(-region.left, -region.top)
            drawBitmap(source, null, bounds, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageSource) return false
        return resourceId == other.resourceId && uri == other.uri && (data?.contentEquals(other.data ?: return false) ?: (other.data == null))
    }

    override fun hashCode(): Int = 31 * (31 * resourceId + (uri?.hashCode() ?: 0)) + (data?.contentHashCode() ?: 0)

    override fun toString(): String = "ImageSource(resourceId=$resourceId, uri=$uri)"

    companion object {
        private var theme = 0

        /** The theme drawable resources are inflated with. */
        @JvmStatic
        fun setTheme(theme: Int) {
            this.theme = theme
        }

        @JvmStatic
        fun create(resourceId: Int): ImageSource = ImageSource(resourceId, null, null)

        @JvmStatic
        fun create(uri: Uri?): ImageSource {
            if (uri != null && uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
                val resId = try {
                    val segments = uri.pathSegments
                    if (segments.size == 1) segments[0].toInt()
                    else IMGLY.appResource.getIdentifier(segments[1], segments[0], uri.authority)
                } catch (e: Exception) {
                    0
                }
                if (resId != 0) return ImageSource(resId, null, null)
            }
            return ImageSource(0, uri, null)
        }

        /** A source of the image bytes in a base64 string (a data uri prefix is skipped). */
        @JvmStatic
        fun createFromBase64String(base64: String?): ImageSource {
            val content = base64?.substringAfter("base64,") ?: ""
            return ImageSource(0, null, Base64.decode(content, Base64.DEFAULT))
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSource> {
            override fun createFromParcel(source: Parcel) = ImageSource(source)
            override fun newArray(size: Int) = arrayOfNulls<ImageSource>(size)
        }
    }
}

package ly.img.android.pesdk.backend.model.state

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt
import ly.img.android.PESDK
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.stateHandlerResolve
import ly.img.android.pesdk.utils.BitmapFactoryUtils

/**
 * Legacy settings facade that forwards to [LoadSettings] and reads the loaded source information from [LoadState].
 *
 */
@Deprecated("Please use LoadSettings instead")
open class EditorLoadSettings : ImglySettings {
    /**
     * Both are resolved through the state handler, so this class holds no source data itself and
     * every getter reflects the current LoadSettings and LoadState.
     */
    private val settings by stateHandlerResolve<LoadSettings>()
    private val state by stateHandlerResolve<LoadState>()

    /**
     * With this Method you can set the image which should be modified.
     *
     * @param imagePath URI to the source image
     * @return the input EditorLoadSettings to proceed with next config methods
     */
    fun setImageSource_2(imagePath: Uri): EditorLoadSettings {
        return setSource(imagePath)
    }

    /**
     * Returns this so setter calls can be chained.
     */
    private fun setSource(source: Uri?): EditorLoadSettings {
        settings.source = source
        return this
    }


    /**
     * Returns the specified source image
     *
     * @return the Uri of the source image
     */
    var imageSource: Uri?
        get() = settings.source
        set(value) {
            // Writing here and calling setImageSource_2 have the same effect on LoadSettings.
            settings.source = value
        }


    /**
     * Returns the detected image format
     *
     * @return the detected image format
     */
    val imageFileFormat: ImageFileFormat
        get() = state.imageSource?.imageFormat ?: ImageFileFormat.UNSUPPORTED


    /**
     * Returns the defined Image Rotation
     *
     * @return the image rotation
     */
    val sourceAngle: Int
        get() = state.sourceSize.rotation

    /**
     * Get image aspect
     * @return the calculated aspect
     */
    val imageAspect: Double
        get() = state.sourceSize.aspect.toDouble()

    /**
     * Returns the real width of the source image
     * This value depends on the Image rotation
     *
     * @return true width
     */
    val realImageSourceWidth: Int
        get() = state.sourceSize.realWidth

    /**
     * Returns the real height of the source image
     * This value depends on the Image rotation
     *
     * @return true height
     */
    val realImageSourceHeight: Int
        get() = state.sourceSize.realHeight


    /**
     * Returns the height of the source image
     * This value is independent from the Image rotation
     *
     * @return source height
     */
    val sourceHeight: Int
        get() = state.sourceSize.height

    /**
     * Returns the width of the source image
     * This value is independent from the Image rotation
     *
     * @return source width
     */
    val sourceWidth: Int
        get() = state.sourceSize.width

    constructor()

    protected constructor(`in`: Parcel) : super(`in`)

    /**
     * Returns the source as bitmap
     *
     *
     * If no source image is set it will return a preview of the default preview photo
     *
     * @return the source image as Bitmap preview, or the default preview photo
     */
    @Deprecated("This method is removed without replacement")
    open fun getPreviewImage(): Bitmap {
        // Uses the bundled filter preview photo as the fallback when no source is loaded.
        return getPreviewImage(DEFAULT_IMAGE_SOURCE)
    }

    /**
     * Returns the source as bitmap
     *
     *
     * If no source image is set it will return the fallback image
     *
     * @return the source image as Bitmap preview, or the fallback
     */
    open fun getPreviewImage(fallback: ImageSource): Bitmap {
        // Preview side is 64 dp converted to pixels and rounded, e.g. density 2.75 gives 176 px;
        // both the loaded source and the fallback are decoded at this size.
        val previewSize = (64 * PESDK.getAppResource().displayMetrics.density).roundToInt()
        // Order of fallbacks: the loaded source, then the fallback, both at the
        // density-scaled size, then a mutable ARGB_8888 copy of NOTHING_BITMAP, so the result is
        // never null.
        return ((state.imageSource?.getBitmap(previewSize, previewSize, false)
                ?: fallback.getBitmap(previewSize, previewSize, false))
                ?: BitmapFactoryUtils.NOTHING_BITMAP.copy(Bitmap.Config.ARGB_8888, true))
    }


    /**
     * Check if the image source is broken.<br></br>
     * If broken you should stop every further action.
     *
     * @return true is broken, false if not.
     */
    val isSourceBroken: Boolean
        get() = state.sourceType === LoadState.SourceType.BROKEN


    /**
     * Tests if the given PixelRect is out of the valid image part.:<br></br>
     * ---------<br></br>
     * ---------<br></br>
     * ---XXXXX---<br></br>
     * ---XLLLX---<br></br>
     * ---XXXXX---<br></br>
     * ---------<br></br>
     * Valid image part stands now for the X<br></br>
     * L is surround by "out of image part", so this check will return "false", so<br></br>
     * rawImage.contains(CroppedImagePart) = false<br></br>
     * rawImage.intersect(CroppedImagePart) = true<br></br>
     *
     * @param chunkRect the Part that should check
     * @return the result
     */
    open fun isRectOutsideTheRawImage(chunkRect: Rect): Boolean {
        // A broken source is never reported as outside, so callers must check isSourceBroken
        // separately; otherwise rects narrower or shorter than 2 px, or lying wholly beyond an
        // edge, count as outside.
        return !isSourceBroken && (chunkRect.width() < 2 ||
                chunkRect.height() < 2 ||
                chunkRect.right <= 0 ||
                chunkRect.bottom <= 0 ||
                chunkRect.left >= realImageSourceWidth ||
                chunkRect.top >= realImageSourceHeight)
    }


    /**
     * Check if the source has a non-zero size
     *
     * @return true if the source size is not zero
     */
    open fun hasSize(): Boolean {
        // Reflects the loaded state, not whether a source Uri was set; it stays false until a size
        // is known.
        return !state.sourceSize.isZero
    }

    /**
     * Event names keep the EditorLoadSettings_ prefix so they stay distinct from other settings'
     * events.
     */
    object Event {
        const val SOURCE_IMAGE = "EditorLoadSettings_SOURCE_IMAGE"
        const val SOURCE_IMAGE_INFO = "EditorLoadSettings_SOURCE_IMAGE_INFO"
        const val IMAGE_IS_BROKEN = "EditorLoadSettings_IMAGE_IS_BROKEN"
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Always false, because every value here lives in LoadSettings or LoadState.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    companion object {
        /**
         * The resolution in dpi of the image that is generated for PreviewImage
         */
        @JvmField
        var PREVIEW_RESOLUTION_IN_DPI = 64
        /**
         * Created once per class load and shared by all instances.
         */
        private val DEFAULT_IMAGE_SOURCE: ImageSource = ImageSource.create(R.drawable.imgly_filter_preview_photo)

        @JvmField
        val CREATOR: Parcelable.Creator<EditorLoadSettings?> = object : Parcelable.Creator<EditorLoadSettings?> {
            // Delegates to the protected Parcel constructor, which restores only what the
            // superclass writes.
            override fun createFromParcel(`in`: Parcel): EditorLoadSettings {
                return EditorLoadSettings(`in`)
            }

            override fun newArray(size: Int): Array<EditorLoadSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}

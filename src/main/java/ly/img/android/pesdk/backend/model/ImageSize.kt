package ly.img.android.pesdk.backend.model

import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import android.os.Parcel
import android.os.Parcelable

/**
 * Crate a container to store a image size. A height or width of 0 or lower is interpreted as size is not set
 *
 * @property config The encoded format of the bitmap
 * @property rotation The final rotation in degrees of the image
 * @property isZero The result of: `width <= 0 || height <= 0`
 * @property aspect The aspect ratio of this image
 * @property realWidth The width as passed in, without the rotation applied
 * @property realHeight The height as passed in, without the rotation applied
 * @property width The width with the rotation applied
 * @property height The height with the rotation applied
 *
 * @see Config
 * @see Bitmap.getConfig
 */
class ImageSize : Parcelable {

    @JvmField val realWidth: Int
    @JvmField var realHeight: Int
    @JvmField val width: Int
    @JvmField val height: Int
    @JvmField val config: Config
    val rotation: Int

    /**
     * Crate a container to store a image size. A height or width of 0 or lower is interpreted as size is not set
     *
     * @param width  The width of the bitmap
     * @param height The height of the bitmap
     * @param rotation The rotation in degrees of the image
     */
    constructor(width: Int, height: Int, rotation: Int = 0) : this(width, height, Config.ARGB_8888, rotation)

    /**
     * Crate a container to store a image size. A height or width of 0 or lower is interpreted as size is not set
     *
     * @param width  The width of the bitmap
     * @param height The height of the bitmap
     * @param config The encoded format of the bitmap
     */
    @JvmOverloads
    constructor(width: Int, height: Int, config: Config = Config.ARGB_8888, rotation: Int = 0) {
        realWidth = width
        realHeight = height
        // Width and height swap only when rotation % 180 is exactly 90, so 90 and 270 swap while 0
        // and 180 keep the order; a 4000x3000 size at rotation 90 gives width 3000, height 4000.
        // Negative or non-right angles never swap, since -90 % 180 is -90.
        this.width = if (rotation % 180 == 90) height else width
        this.height = if (rotation % 180 == 90) width else height
        this.rotation = rotation
        this.config = config
    }

    /**
     * Crate a container to store a image size. A height or width of 0 or lower is interpreted as size is not set
     *
     * @param size   As `Int` array with the following structure: `[width, height]`
     * @param rotation The rotation in degrees of the image
     */
    constructor(size: IntArray, rotation: Int = 0) : this(size, Config.ARGB_8888, rotation)

    /**
     * Crate a container to store a image size. A height or width of 0 or lower is interpreted as size is not set
     *
     * @param size   As `Int` array with the following structure: `[width, height]`
     * @param config The encoded format of the bitmap
     */
    @JvmOverloads
    constructor(size: IntArray, config: Config = Config.ARGB_8888, rotation: Int = 0) : this(size[0], size[1], config, rotation)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ImageSize
        // Equality compares the rotated width and height plus config only; realWidth, realHeight
        // and rotation are ignored, so 4000x3000 at 90 equals 3000x4000 at 0.
        return (width == other.width
                && height == other.height
                && config == other.config)
    }

    override fun hashCode(): Int {
        // Built from the same fields as equals so equal sizes always share a hash.
        return 31 * (31 * width + height) + config.hashCode()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other corrupts every restored size.
     */
    protected constructor(`in`: Parcel) {
        realWidth = `in`.readInt()
        realHeight = `in`.readInt()
        width = `in`.readInt()
        height = `in`.readInt()
        rotation = `in`.readInt()
        config = `in`.readSerializable() as Config
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(realWidth)
        dest.writeInt(realHeight)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(rotation)
        dest.writeSerializable(config)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True if the width or the height is 0 or lower
     */
    val isZero: Boolean
        get() = width <= 0 || height <= 0

    override fun toString(): String {
        return "ImageSize(width=$width, height=$height, realWidth=$realWidth, realHeight=$realHeight, rotation=$rotation, config=$config)"
    }

    /**
     * Aspect ratio of the image
     */
    val aspect: Float
        get() = if (isZero) {
            // A zero size reports an aspect of 1 instead of dividing by zero or yielding NaN.
            1f
        } else width / height.toFloat()


    companion object {
        /**
         * zero helper. Readonly and shared
         *
         * @see ImageSize.isZero
         */
        @JvmField
        val ZERO = ImageSize(0, 0, 0)

        @JvmField
        val CREATOR: Parcelable.Creator<ImageSize> = object : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(`in`: Parcel): ImageSize {
                return ImageSize(`in`)
            }

            override fun newArray(size: Int): Array<ImageSize?> {
                return arrayOfNulls(size)
            }
        }
    }
}

package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.constant.VideoExportFormat

/**
 * Settings for a video export, read from a parcel when one is given. With no parcel every value
 * starts at the default passed to its ValueImp delegate.
 */
open class VideoEditorSaveSettings @JvmOverloads constructor(
    parcel: Parcel? = null
) : SaveSettings(parcel) {
    // VideoEditor only changes
    var bitRate: Int by ValueImp(TAKE_SOURCE_BIT_RATE)

    /**
     * Bits per pixel used on the encoder.
     * The frame size and rate influence the bitrate,
     * in order to avoid tuning the bitrate, it can be determined from those values by giving a
     * bitsPerPixel value.<br></br>
     * Note: if bitsPerPixel is set, bitrate will be ignored.<br></br>
     * If you rescale and change the framerate you have to adapt the bitsPerPixel
     * value corresponding to the quality fall you might have
     */
    var bitsPerPixel: Float? by ValueImp(null)

    /**
     * Dimensions of the exported video<br></br>
     * Default is source video size, @see ImageSize.#ZERO <br></br>
     *
     *
     * @see ImageSize.ZERO
     *
     * @see .TAKE_SOURCE_SIZE
     *
     * @see .getExportSize
     */
    var exportSize: ImageSize by ValueImp(TAKE_SOURCE_SIZE)

    /**
     * This parameter specifies the allowed density of key frames (or sync frames).
     *
     * Key frames are referred to as sync frames by the MediaCodec API.<br></br>
     * Must be 0 or greater.<br></br>
     * 0 means video which only consists of I-Frames.<br></br>
     *
     *
     * Note that the api specifies the intervall in seconds,
     * but some hardware encoders interprets this value in frames as reference frame.
     *
     *
     * The default is 2 seconds interval.
     *
     */
    var iFrameIntervalInSeconds: Int by ValueImp(DEFAULT_I_FRAME_INTERVAL)

    /**
     * Whether trim of video will be rendered as fast as possible
     * or will be encoded with other video elements.
     *
     *
     * This depends on the source video which should be trimmed too.
     * For Instance if the trim is at the beginning/ending of the source video and
     * only  zoom ist applied.
     */
    var allowFastTrim: Boolean by ValueImp(false)

    /**
     * Whether the orientation matrix should be metadatas written to video.
     */
    var allowOrientationMatrixMetadata: Boolean by ValueImp(false)

    /**
     * Video frame rate of the exported video<br></br>
     *
     *
     * @see .TAKE_SOURCE_FPS
     *
     * @see .getExportFrameRate
     */
    val exportFrameRate: Int by ValueImp(TAKE_SOURCE_FPS)


    /**
     * Widened to public so callers can copy the settings. The copy comes from the superclass
     * clone.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * The -1 and ImageSize.ZERO constants are markers meaning "use the source video's value", not
     * real bit rates, frame rates or sizes.
     */
    companion object {
        /**
         * Constant for [.getBitRate] or
         *
         * [.setBitRate]
         */
        const val TAKE_SOURCE_BIT_RATE = -1

        /**
         * Constant for [.getExportFrameRate]
         */
        const val TAKE_SOURCE_FPS = -1

        /**
         * Constant for [.getExportSize] or
         * [.setExportSize]
         */
        @JvmField
        val TAKE_SOURCE_SIZE = ImageSize.ZERO

        /**
         * Constant for [.getIFrameIntervalInSeconds] or
         * [.setIFrameIntervalInSeconds]
         */
        const val DEFAULT_I_FRAME_INTERVAL = 2

        /**
         * Lets Android rebuild these settings after they are passed through a Parcel, such as in
         * an Intent or Bundle.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEditorSaveSettings> = object : Parcelable.Creator<VideoEditorSaveSettings> {
            override fun newArray(size: Int): Array<VideoEditorSaveSettings?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): VideoEditorSaveSettings {
                // Uses the constructor that takes a parcel, so the parent class reads the stored
                // values back.
                return VideoEditorSaveSettings(source)
            }
        }
    }

    /**
     * Stores only the format value that VideoExportFormat gives, so the export format lives in the
     * shared SaveSettings field.
     */
    fun setVideoExportFormat(exportFormat: VideoExportFormat) {

        this.exportFormat = exportFormat.getExportFormat()
    }
}

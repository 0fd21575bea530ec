package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A frame drawn over the image: either one image stretched over the whole crop ([frameSource]) or
 * a frame built from edge pieces ([frameConfig]).
 */
open class FrameAsset : AbstractAsset {

    /**
     * The crop aspect this frame is made for; null for a frame that fits every aspect.
     */
    val aspectConfig: CropAspectAsset?

    /** The image of a full frame, or null for a frame built from edge pieces. */
    val frameSource: ImageSource?

    /** The edge pieces of the frame, or null for a full-image frame. */
    val frameConfig: CustomPatchFrameConfig?

    /** The scale the frame gets when it is chosen, relative to the shorter image side. */
    val fixedRelativeScale: Float

    /**
     * Frames of one group are the same design in different aspects; on an aspect change the frame of
     * the group with the new aspect replaces the current one.
     */
    val groupId: Int

    /**
     * @param id the frame identifier
     * @param aspectConfig the aspect the frame is made for, null for every aspect
     * @param frameSource the image stretched over the whole crop
     * @param fixedRelativeScale the initial scale of the frame
     * @param groupId the group of frames of the same design
     */
    @JvmOverloads
    constructor(id: String, aspectConfig: CropAspectAsset?, frameSource: ImageSource, fixedRelativeScale: Float = 1f, groupId: Int = -1) : super(id) {
        this.aspectConfig = aspectConfig
        this.frameSource = frameSource
        this.frameConfig = null
        this.fixedRelativeScale = fixedRelativeScale
        this.groupId = groupId
    }

    /**
     * A frame built from edge pieces, which fits every aspect.
     */
    constructor(id: String, frameConfig: CustomPatchFrameConfig) : super(id) {
        this.aspectConfig = null
        this.frameSource = null
        this.frameConfig = frameConfig
        this.fixedRelativeScale = frameConfig.relativeScale
        this.groupId = -1
    }

    /** The "no frame" asset. */
    private constructor() : super(NONE_FRAME_ID) {
        aspectConfig = null
        frameSource = null
        frameConfig = null
        fixedRelativeScale = 0f
        groupId = -1
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        aspectConfig = parcel.readParcelable(CropAspectAsset::class.java.classLoader)
        frameSource = parcel.readParcelable(ImageSource::class.java.classLoader)
        frameConfig = parcel.readParcelable(CustomPatchFrameConfig::class.java.classLoader)
        fixedRelativeScale = parcel.readFloat()
        groupId = parcel.readInt()
    }

    /** True for the "no frame" asset. */
    val isNonFrame: Boolean
        get() = NONE_FRAME_ID == id

    /** True if the frame fits every crop aspect. */
    val isAspectFittingFrame: Boolean
        get() = aspectConfig == null

    /**
     * @return true if the frame fits the given crop aspect.
     */
    fun hasEqualAspect(aspect: CropAspectAsset?): Boolean {
        val own = aspectConfig ?: return true
        return own.hasEqualAspect(aspect)
    }

    override fun getConfigType(): Class<out AbstractAsset> = FrameAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(aspectConfig, flags)
        dest.writeParcelable(frameSource, flags)
        dest.writeParcelable(frameConfig, flags)
        dest.writeFloat(fixedRelativeScale)
        dest.writeInt(groupId)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as FrameAsset
        return id == other.id && frameSource == other.frameSource && frameConfig == other.frameConfig
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (frameSource?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val NONE_FRAME_ID = "imgly_frame_none"

        /** The asset that stands for "no frame". */
        @JvmField
        val NONE_FRAME = FrameAsset()

        @JvmField
        val CREATOR: Parcelable.Creator<FrameAsset> = object : Parcelable.Creator<FrameAsset> {
            override fun createFromParcel(source: Parcel) = FrameAsset(source)
            override fun newArray(size: Int) = arrayOfNulls<FrameAsset>(size)
        }
    }
}

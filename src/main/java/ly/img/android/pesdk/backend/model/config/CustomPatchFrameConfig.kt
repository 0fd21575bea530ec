package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The parts of a frame that is built from pieces along the four image edges, as [FrameAsset.frameConfig]
 * holds it.
 *
 * @param layoutMode which edges reach into the corners
 * @param relativeScale the edge thickness relative to the shorter image side
 */
data class CustomPatchFrameConfig(
    val layoutMode: LayoutMode,
    val relativeScale: Float,
    val topGroup: FrameImageGroup,
    val leftGroup: FrameImageGroup,
    val rightGroup: FrameImageGroup,
    val bottomGroup: FrameImageGroup
) : Parcelable {

    /** Which edges own the corners. */
    enum class LayoutMode {
        /** Top and bottom span the whole width, left and right lie between them. */
        HORIZONTAL_INSIDE,
        /** Left and right span the whole height, top and bottom lie between them. */
        VERTICAL_INSIDE
    }

    /** How the middle piece of an edge fills the space between start and end. */
    enum class TileMode { STRETCH, REPEAT }

    /**
     * One edge: an optional start and end piece and a middle piece that fills the rest.
     */
    data class FrameImageGroup(
        val startSource: ImageSource?,
        val midSource: ImageSource,
        val endSource: ImageSource?,
        val midTileMode: TileMode
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
            parcel.readParcelable(ImageSource::class.java.classLoader),
            parcel.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!,
            parcel.readParcelable(ImageSource::class.java.classLoader),
            TileMode.values()[parcel.readInt()]
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(startSource, flags)
            dest.writeParcelable(midSource, flags)
            dest.writeParcelable(endSource, flags)
            dest.writeInt(midTileMode.ordinal)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FrameImageGroup> = object : Parcelable.Creator<FrameImageGroup> {
                override fun createFromParcel(source: Parcel) = FrameImageGroup(source)
                override fun newArray(size: Int) = arrayOfNulls<FrameImageGroup>(size)
            }
        }
    }

    private constructor(parcel: Parcel) : this(
        LayoutMode.values()[parcel.readInt()],
        parcel.readFloat(),
        parcel.readParcelable<FrameImageGroup>(FrameImageGroup::class.java.classLoader)!!,
        parcel.readParcelable<FrameImageGroup>(FrameImageGroup::class.java.classLoader)!!,
        parcel.readParcelable<FrameImageGroup>(FrameImageGroup::class.java.classLoader)!!,
        parcel.readParcelable<FrameImageGroup>(FrameImageGroup::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(layoutMode.ordinal)
        dest.writeFloat(relativeScale)
        dest.writeParcelable(topGroup, flags)
        dest.writeParcelable(leftGroup, flags)
        dest.writeParcelable(rightGroup, flags)
        dest.writeParcelable(bottomGroup, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomPatchFrameConfig> = object : Parcelable.Creator<CustomPatchFrameConfig> {
            override fun createFromParcel(source: Parcel) = CustomPatchFrameConfig(source)
            override fun newArray(size: Int) = arrayOfNulls<CustomPatchFrameConfig>(size)
        }
    }
}

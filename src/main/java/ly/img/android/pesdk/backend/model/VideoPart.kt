package ly.img.android.pesdk.backend.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * This class represent a part of the video asset.
 *
 */
open class VideoPart : Parcelable, IVideoPart {

    final override var trimStartInNanoseconds: Long
    final override var trimEndInNanoseconds: Long

    /**
     * Video Source from the asset
     */
    final override var videoSource: VideoSource

    /**
     * Create new [VideoPart] with a [VideoSource]
     * @param videoSource The video Source that should be added to the asset
     */
    @JvmOverloads constructor(videoSource: VideoSource, trimStartInNanoseconds: Long = 0L, trimEndInNanoseconds: Long = -1L) {
        // A trim end of -1 is the default when no end is given.
        this.videoSource = videoSource
        this.trimStartInNanoseconds = trimStartInNanoseconds
        this.trimEndInNanoseconds = trimEndInNanoseconds
    }

    /**
     * Create new [VideoPart] with a uri
     * @param uri The video uri that should be added to the asset
     */
    @JvmOverloads constructor(uri: Uri, trimStartInNanoseconds: Long = 0L, trimEndInNanoseconds: Long = -1L)
        : this(VideoSource.create(uri), trimStartInNanoseconds, trimEndInNanoseconds)

    constructor(parcel: Parcel) {
        // Fields are read in the write order of writeToParcel; the non-null assertion throws if
        // the parcel held a null source.
        videoSource = parcel.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!
        this.trimStartInNanoseconds = parcel.readLong()
        this.trimEndInNanoseconds = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must match the read order in the Parcel constructor: source, trim start, trim end.
        dest.writeParcelable(videoSource, flags)
        dest.writeLong(trimStartInNanoseconds)
        dest.writeLong(trimEndInNanoseconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * The constant of [Parcelable.Creator] that is used to restore this object from a [Parcel] (to create the real instance)
         * The only thing that need to do here is to call the constructor and pass the parcel
         */
        @JvmField val CREATOR = object : Parcelable.Creator<VideoPart> {
            override fun createFromParcel(source: Parcel): VideoPart {
                return VideoPart(source)
            }

            override fun newArray(size: Int): Array<VideoPart?> {
                return arrayOfNulls(size)
            }
        }
    }
}

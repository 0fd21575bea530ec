package ly.img.android.pesdk.backend.model

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * Video part interface
 * This interface represent a part of the video asset.
 *
 */
interface IVideoPart : Parcelable {
    /**
     * Video Source from the asset
     */
    var videoSource: VideoSource

    /**
     * The start time of the Video Source from asset in nanoseconds
     */
    var trimStartInNanoseconds: Long

    /**
     * The end time of the Video Source from asset in nanoseconds
     */
    var trimEndInNanoseconds: Long
}

package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The trim of the video: the part between [startTimeInNanoseconds] and [endTimeInNanoseconds] is
 * exported, within the bounds of [minimalVideoLengthInNanoseconds] and
 * [maximumVideoLengthInNanoseconds].
 */
open class TrimSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** When the editor opens the trim tool on start. */
    enum class ForceTrim {
        /** Never. */
        NEVER,
        /** Always. */
        ALWAYS,
        /** Only if the video is longer than [maximumVideoLengthInNanoseconds]. */
        IF_NEEDED
    }

    object Event {
        private const val CLASS = "TrimSettings"
        const val START_TIME = "$CLASS.START_TIME"
        const val END_TIME = "$CLASS.END_TIME"
        const val MIN_TIME = "$CLASS.MIN_TIME"
        const val MAX_TIME = "$CLASS.MAX_TIME"
        const val MUTE_STATE = "$CLASS.MUTE_STATE"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    /** The start of the trim in the video. */
    var startTimeInNanoseconds: Long by ValueImp(0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.START_TIME))

    /** The end of the trim in the video; -1 until it is set, which means the end of the video. */
    var endTimeInNanoseconds: Long by ValueImp(-1L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.END_TIME))

    /** The shortest length the trim allows. */
    var minimalVideoLengthInNanoseconds: Long by ValueImp(TimeUnit.MILLISECONDS.toNanos(500), Long::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(Event.MIN_TIME))

    /** The longest length the trim allows; -1 for no limit. */
    var maximumVideoLengthInNanoseconds: Long by ValueImp(-1L, Long::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(Event.MAX_TIME))

    /** When the editor opens the trim tool on start. */
    var forceTrimMode: ForceTrim by ValueImp(ForceTrim.IF_NEEDED, ForceTrim::class.java, RevertStrategy.NONE, false, arrayOf<String>())

    /** True if the video sound is muted. */
    var isMuted: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.MUTE_STATE))

    /** The length of the trim; while the end is not set it runs to the end of the video. */
    val trimDurationInNanoseconds: Long
        get() {
            val end = endTimeInNanoseconds.takeIf { it >= 0 } ?: getStateModel(VideoState::class.java).durationInNano
            return end - startTimeInNanoseconds
        }

    override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.TRIM)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrimSettings> = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel) = TrimSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<TrimSettings>(size)
        }
    }
}

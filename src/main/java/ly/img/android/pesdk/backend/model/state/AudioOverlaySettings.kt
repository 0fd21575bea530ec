/*
 * Holds the audio track laid over the edit, its start offset in nanoseconds and its level, each
 * kept through a ValueImp delegate that names the event sent when the value changes. The level is
 * reached only through a setter that clamps it to -1..1, and the duration is derived from the
 * chosen track's source on every read instead of being stored.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

open class AudioOverlaySettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun newArray(size: Int): Array<AudioOverlaySettings?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): AudioOverlaySettings {
                return AudioOverlaySettings(source)
            }
        }
    }

    /**
     * Null means no audio overlay; a change sends AUDIO_OVERLAY_SOURCE.
     */
    private val audioOverlayDelegate = ValueImp<AudioTrackAsset?>(
        null,
        AudioTrackAsset::class.java,
        RevertStrategy.NONE,
        true,
        Event.AUDIO_OVERLAY_SOURCE
    )
    var audioOverlay by audioOverlayDelegate


    /**
     * Defaults to 0 nanoseconds; a change sends START_TIME.
     */
    private val startInNanosecondsDelegate = ValueImp(
        0L,
        Long::class.javaObjectType,
        revertStrategy = RevertStrategy.NONE,
        doSerialize = true,
        dirtyEvents = *arrayOf(Event.START_TIME)
    )
    var startInNanoseconds: Long by startInNanosecondsDelegate


    private val audioLevelValueDelegate = ValueImp(
        0F,
        Float::class.javaObjectType,
        revertStrategy = RevertStrategy.NONE,
        doSerialize = true,
        dirtyEvents = *arrayOf(Event.AUDIO_LEVEL)
    )

    /**
     * Kept private so that every write passes through the clamping setter of audioLevel.
     */
    private var audioLevelValue: Float by audioLevelValueDelegate


    val durationInNanoseconds: Long
        get() = audioOverlay?.audioSource?.fetchFormatInfo()?.durationInNanoseconds ?: 0

    var audioLevel: Float
        get() = audioLevelValue
        set(value) {
            // For example 1.5 becomes 1.0 and -3 becomes -1.0.
            audioLevelValue = clamp(value, -1f, 1f)
        }

    object Event {
        /**
         * Every event name carries the prefix "AudioOverlaySettings.".
         */
        private const val CLASS = "AudioOverlaySettings"

        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

        const val AUDIO_OVERLAY_SOURCE = "$CLASS.AUDIO_OVERLAY_SELECTED"

        const val START_TIME = "$CLASS.START_TIME"

        const val AUDIO_LEVEL = "$CLASS.AUDIO_LEVEL"
    }
}

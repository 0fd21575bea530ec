package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource

interface CompositionPart {
    var trimStartInNano: Long
    var trimEndInNano: Long
    val durationInNano: Long
    val trimDurationInNano: Long

    /**
     * The global start time of the [CompositionPart] on the [VideoComposition]
     * Offset is in nanoseconds
     */
    val globalStartInNano: Long

    /**
     * The global end time of the [CompositionPart] on the [VideoComposition]
     * Offset is in nanoseconds
     */
    val globalEndInNano: Long

    /**
     * Neighbour links make the parts a chain, so the global start of one part follows from its
     * previous item.
     */
    var prevItem: CompositionPart?
    var nextItem: CompositionPart?
    val isTrimmed: Boolean

    val isLast: Boolean

    fun addListener(listener: CompositionPartUpdateListener)
    fun removeListener(listener: CompositionPartUpdateListener)
    /**
     * Maps a time inside this part's own media to the time on the whole composition.
     */
    fun getGlobalPresentationTimeInNano(internalPresentationTimeInNano: Long): Long
    /**
     * With clamp set, the result is held inside the part's trimmed range instead of running past
     * it.
     */
    fun getInternalPresentationTimeInNano(globalPresentationTimeInNano: Long, clamp: Boolean = false): Long
    val videoSource: VideoSource
    val audioSource: AudioSource
}

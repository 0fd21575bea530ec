/*
 * Keeps the ordered list of trimmed video parts that play one after another, with a fallback to
 * the loaded video while the list is empty. Each part computes its place in the composition from
 * its predecessor through prevItem, so linkParts must rerun after every change to the list's
 * contents or order. A trim change on any part except the last moves the starts of later parts, so
 * one shared listener turns it into VIDEO_START_TIME. Every access to the list synchronizes on
 * videoListValue, and events are dispatched after the lock is released.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.CompositionPartUpdateListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The videos that are played one after the other, each with its own trim. Without added videos
 * the loaded video is the only part.
 */
open class VideoCompositionSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    object Event {
        private const val CLASS = "VideoCompositionSettings"
        /** Fired when a video is added. */
        const val VIDEO_ADDED = "$CLASS.VIDEO_ADDED"
        /** Fired when a video is removed. */
        const val VIDEO_REMOVED = "$CLASS.VIDEO_REMOVED"
        /** Fired when the list or its order changes. */
        const val VIDEO_LIST_CHANGED = "$CLASS.VIDEO_LIST_CHANGED"
        /** Fired when the start of a video in the composition moves, as a trim before it changed. */
        const val VIDEO_START_TIME = "$CLASS.VIDEO_START_TIME"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    /**
     * One video of the composition, trimmed to [trimStartInNano] until [trimEndInNano] of the
     * video; a negative end means the end of the video.
     */
    class VideoPart @JvmOverloads constructor(
        override val videoSource: VideoSource,
        trimStartInNano: Long = 0L,
        trimEndInNano: Long = -1L
    ) : CompositionPart, Parcelable {

        /**
         * Guarded by synchronizing on the set itself. Being a set, it ignores duplicates, so the
         * repeated addListener calls from linkParts register trimListener only once.
         */
        private val listeners = LinkedHashSet<CompositionPartUpdateListener>()

        override var trimStartInNano: Long = trimStartInNano
            set(value) {
                field = value
                // Listeners are notified even when the new value equals the old one.
                notifyTrimUpdated()
            }

        override var trimEndInNano: Long = trimEndInNano
            set(value) {
                field = value
                notifyTrimUpdated()
            }

        override val audioSource: AudioSource by lazy { AudioSource.create(videoSource) }

        /**
         * This is 0 while format info is unavailable; an open-ended trim then yields a duration of
         * minus trimStartInNano.
         */
        override val durationInNano: Long
            get() = videoSource.fetchFormatInfo()?.durationInNano ?: 0L

        /**
         * For example, a 10 s video with trim start 2 s gives 8 s when the end is -1, and 4 s when
         * the end is 6 s.
         */
        override val trimDurationInNano: Long
            get() = (if (trimEndInNano < 0) durationInNano else trimEndInNano) - trimStartInNano

        override var prevItem: CompositionPart? = null
        override var nextItem: CompositionPart? = null

        /**
         * Each call walks back through every earlier part, so the first part starts at 0 and the
         * cost grows with the part's position in the list.
         */
        override val globalStartInNano: Long
            get() = prevItem?.globalEndInNano ?: 0L

        override val globalEndInNano: Long
            get() = globalStartInNano + trimDurationInNano

        /**
         * An end of -1, or one equal to the duration, counts as untrimmed. For a 10 s video, an
         * end of 10 s with start 0 gives false.
         */
        override val isTrimmed: Boolean
            get() = trimStartInNano > 0L || (trimEndInNano in 0 until durationInNano)

        override val isLast: Boolean
            get() = nextItem == null

        override fun addListener(listener: CompositionPartUpdateListener) {
            synchronized(listeners) { listeners.add(listener) }
        }

        override fun removeListener(listener: CompositionPartUpdateListener) {
            synchronized(listeners) { listeners.remove(listener) }
        }

        /**
         * For example, trim start 2 s and global start 8 s map internal time 3 s to 9 s.
         */
        override fun getGlobalPresentationTimeInNano(internalPresentationTimeInNano: Long): Long =
            internalPresentationTimeInNano - trimStartInNano + globalStartInNano

        /**
         * This is the inverse of the global mapping. The clamp keeps the result inside the trimmed
         * window from trimStartInNano to trimStartInNano + trimDurationInNano.
         */
        override fun getInternalPresentationTimeInNano(globalPresentationTimeInNano: Long, clamp: Boolean): Long {
            val internal = globalPresentationTimeInNano - globalStartInNano + trimStartInNano
            return if (clamp) internal.coerceIn(trimStartInNano, trimStartInNano + trimDurationInNano) else internal
        }

        private fun notifyTrimUpdated() {
            // Taking a snapshot under the lock lets callbacks run without holding it, so a
            // listener may add or remove listeners.
            val copy = synchronized(listeners) { listeners.toList() }
            copy.forEach { it.onCompositionPartTrimUpdated(this) }
        }

        /**
         * The read order must match writeToParcel. Listeners and prev/next links are not parcelled
         * and are rebuilt by linkParts.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!,
            parcel.readLong(),
            parcel.readLong()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(videoSource, flags)
            dest.writeLong(trimStartInNano)
            dest.writeLong(trimEndInNano)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoPart> = object : Parcelable.Creator<VideoPart> {
                override fun createFromParcel(source: Parcel) = VideoPart(source)
                override fun newArray(size: Int) = arrayOfNulls<VideoPart>(size)
            }
        }
    }

    private val trimListener = object : CompositionPartUpdateListener {
        override fun onCompositionPartTrimUpdated(part: CompositionPart) {
            // Changing the last part's trim moves no later start, so no event is fired for it.
            if (!part.isLast) dispatchEvent(Event.VIDEO_START_TIME)
        }
    }

    private val videoListValue: ArrayList<VideoPart> by ValueImp(ArrayList<VideoPart>(), ArrayList::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf<String>())

    /**
     * Caches the loaded video's part, so repeated reads of videos return the same object and keep
     * its trim.
     */
    private var sourcePart: VideoPart? = null

    /**
     * The parts in playing order; the loaded video alone while none was added.
     */
    val videos: List<VideoPart>
        get() = synchronized(videoListValue) {
            // Returns a copy so callers can iterate without the lock. The fallback part is neither
            // linked nor listened to.
            if (videoListValue.isNotEmpty()) ArrayList(videoListValue) else listOfNotNull(loadedVideoPart())
        }

    /**
     * @return the part that plays at the given time of the composition, or null after its end.
     */
    fun getPart(globalPresentationTimeInNano: Long): CompositionPart? {
        // With ends at 5 s and 9 s: 4 s selects the first part, 9 s selects the second through the
        // equality check, and 10 s or an empty list gives null.
        val parts = videos
        return parts.firstOrNull { globalPresentationTimeInNano < it.globalEndInNano } ?: parts.lastOrNull()?.takeIf {
            globalPresentationTimeInNano == it.globalEndInNano
        }
    }

    /** Appends a video; the first added video takes the place of the loaded one. */
    fun addVideo(part: VideoPart) {
        synchronized(videoListValue) {
            // The first addition puts the loaded video in front, so it stays the first part.
            if (videoListValue.isEmpty()) loadedVideoPart()?.let { videoListValue.add(it) }
            videoListValue.add(part)
            linkParts()
        }
        dispatchEvent(Event.VIDEO_ADDED)
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /** Removes a video. */
    fun removeVideo(part: VideoPart) {
        val removed = synchronized(videoListValue) {
            // Only the first equal entry is removed. If the list becomes empty, videos falls back
            // to the loaded video.
            videoListValue.remove(part).also { if (it) linkParts() }
        }
        if (removed) {
            part.removeListener(trimListener)
            dispatchEvent(Event.VIDEO_REMOVED)
            dispatchEvent(Event.VIDEO_LIST_CHANGED)
        }
    }

    /**
     * The caller must hold the lock on videoListValue. Resetting nextItem before linking ensures
     * the final part ends with null, which makes isLast true.
     */
    private fun linkParts() {
        var previous: VideoPart? = null
        for (part in videoListValue) {
            part.prevItem = previous
            part.nextItem = null
            previous?.nextItem = part
            part.addListener(trimListener)
            previous = part
        }
    }

    private fun loadedVideoPart(): VideoPart? {
        // Returns null when no video is loaded, so videos is then empty.
        val videoSource = getStateModel(LoadState::class.java).videoSource ?: return null
        // A new part is created and cached whenever the loaded source differs from the cached
        // part's source.
        return sourcePart?.takeIf { it.videoSource == videoSource } ?: VideoPart(videoSource).also { sourcePart = it }
    }

    override fun revertState(saveState: Any?) {
        super.revertState(saveState)
        // The restored list may differ from the current links, so the chain and listeners are
        // rebuilt from the restored order.
        synchronized(videoListValue) { linkParts() }
    }

    override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.COMPOSITION)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
            override fun createFromParcel(source: Parcel) = VideoCompositionSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<VideoCompositionSettings>(size)
        }
    }
}

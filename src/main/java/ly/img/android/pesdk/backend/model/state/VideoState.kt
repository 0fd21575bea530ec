/*
 * Keeps the playback state for the video preview: a nanosecond clock for preview time, flags for
 * playing, seeking and frame availability, and the selected composition part. Each change is
 * announced by dispatching one of the Event strings. Selecting a part limits the clock to that
 * part's global range and listens for its trim updates; clearing the selection falls back to the
 * trim settings range. A seek runs as startSeek, then one or more seekTimeInNano assignments, then
 * stopSeek, which resumes the clock only while isPlaying is still true.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.CompositionPartUpdateListener
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ImpulseNanosecondClock

open class VideoState : ImglyState(), CompositionPartUpdateListener {

    /**
     * Lazy, so the state model is looked up on first use and not while this object is being
     * constructed.
     */
    private val loadState: LoadState by lazy { getStateModel(LoadState::class.java) }
    private val trimSettings: TrimSettings by lazy { getStateModel(TrimSettings::class.java) }
    private val previewPlayTimer = ImpulseNanosecondClock()
    /**
     * The pair holds the bounds of a part's temporary range; a maxTimeInNano of 0 or less means no
     * such range is active, which onVideoTrimLengthChanges checks.
     */
    private var minTimeInNano: Long = 0
    private var maxTimeInNano: Long = 0

    /**
     * This is the current time in nanoseconds
     */
    val previewPlayTimeInNano: Long get() = previewPlayTimer.time

    /**
     * This is the duration of the full video file in nanoseconds
     */
    var durationInNano: Long = -1
        get() {
            // -1 means not yet known; the duration is read from the video source's format info and
            // cached, but stays -1 and is retried on the next read while there is no source or no
            // info.
            if (field == -1L) {
                val videoSource = loadState.videoSource
                if (videoSource != null) {
                    val info = videoSource.fetchFormatInfo()
                    if (info != null) {
                        field = info.durationInNano
                    }
                }
            }

            return field
        }

    @Deprecated("Replaced by durationInNano", ReplaceWith("durationInNano"))
    val durationInNanoseconds get() = durationInNano

    /**
     * This is the frameTime from the last decoded frame in nanoseconds
     */
    var resultFramePresentationTimeInNano: Long = 0L
        set(value) {
            // Events fire only on a real change, so a decoder reporting the same time twice
            // dispatches once.
            if (field != value) {
                field = value
                dispatchEvent(Event.PRESENTATION_TIME)
            }
        }

    /**
     * This is the frameTime from the last decoded frame
     */
    val framePresentationTimeInNano: Long get() = resultFramePresentationTimeInNano + trimSettings.startTimeInNanoseconds

    @Deprecated("Replaced by frameTimeInNano", ReplaceWith("frameTimeInNano"))
    val presentationTimeInNanoseconds get() = framePresentationTimeInNano

    /**
     * This is set to true if a seek is in progress
     * else video should run or be seeked
     */
    var inSeekMode: Boolean = false
        private set
    /**
     * This is set to false while the video is stopped
     */
    var isPlaying: Boolean = true
        private set
    /**
     * This is set by the player to false if there is no more frame available.
     */
    @Volatile
    var hasNextFrame: Boolean = true

    /**
     * This is the last selected video.
     */
    var selectedPart: CompositionPart? = null
        set(value) {
            // The old part's listener is removed before the swap, so only the current part's trim
            // updates arrive; calling onCompositionPartTrimUpdated at once applies the new part's
            // range before the clock is reset to 0.
            if (field != value) {
                field?.removeListener(this)
                field = value
                if (value != null) {
                    value.addListener(this)
                    onCompositionPartTrimUpdated(value)
                } else {
                    disableTemporaryRange()
                }
                previewPlayTimer.update(0)
                dispatchEvent(Event.VIDEO_SELECTED)
            }
        }

    /**
     * Set this time in nanoseconds to seek
     */
    var seekTimeInNano: Long = -1
        set(value) {
            // There is no equality check, so every assignment, even of the same value, moves the
            // clock and fires REQUEST_SEEK.
            field = value;
            previewPlayTimer.update(value)
            dispatchEvent(Event.REQUEST_SEEK)
        }

    @Deprecated("Replaced by seekTimeInNanoseconds", ReplaceWith("seekTimeInNano"))
    var seekTimeInNanoseconds
        get() = seekTimeInNano
        set(value) {
            seekTimeInNano = value
        }


    /**
     * Set if video is playing
     *
     * If you set isPlaying to false the time will also be set to @param time
     */

    fun updatePreviewTime(time: Long, playing: Boolean = isPlaying) {
        // With playing true the clock keeps running from time; otherwise it is held at time.
        if (playing) {
            previewPlayTimer.start(time)
        } else {
            previewPlayTimer.pause(time)
        }
    }

    fun updatePreviewTime(time: Long) {
        updatePreviewTime(time, isPlaying)
    }

    open fun startSeek(pauseVideo: Boolean = true) {
        // With pauseVideo false only the clock pauses and isPlaying stays true, so stopSeek
        // restarts it; with true the video is stopped and stays stopped after the seek.
        if (isPlaying) {
            if (pauseVideo) {
                stopVideo()
            } else {
                previewPlayTimer.pause()
            }
        }

        inSeekMode = true
        dispatchEvent(Event.SEEK_START)
    }

    fun startSeek() {
        startSeek(true)
    }


    open fun stopSeek() {
        inSeekMode = false
        if (isPlaying) {
            previewPlayTimer.start()
        }
        dispatchEvent(Event.SEEK_STOP)
    }

    open fun startVideo() {
        isPlaying = true
        previewPlayTimer.start()
        dispatchEvent(Event.VIDEO_START)
    }

    open fun stopVideo() {
        isPlaying = false
        previewPlayTimer.pause()
        dispatchEvent(Event.VIDEO_STOP)
    }


    open fun wantNextFrame() {
        dispatchEvent(Event.REQUEST_NEXT_FRAME)
    }


    private fun enableTemporaryRange(minTimeInNano: Long, maxTimeInNano: Long) {
        this.minTimeInNano = minTimeInNano
        this.maxTimeInNano = maxTimeInNano
        previewPlayTimer.setRange(minTimeInNano, maxTimeInNano)
    }

    private fun disableTemporaryRange() {
        minTimeInNano = 0
        // -1 marks that no temporary range is active, and the clock is bound to the trim settings
        // range instead.
        maxTimeInNano = -1

        previewPlayTimer.setRange(trimSettings.startTimeInNanoseconds, trimSettings.endTimeInNanoseconds)
    }

    override fun onCompositionPartTrimUpdated(part: CompositionPart) {
        // The part argument is ignored; the range always comes from the currently selected part.
        val selected = selectedPart ?: return
        enableTemporaryRange(selected.globalStartInNano, selected.globalEndInNano)
    }

    @Suppress("unused")
    protected fun onVideoTrimLengthChanges() {
        // Trim changes reach the clock only while no part range is active, so a selected part's
        // range takes priority.
        if (maxTimeInNano <= 0) {
            previewPlayTimer.setRange(trimSettings.startTimeInNanoseconds, trimSettings.endTimeInNanoseconds)
        }
    }

    protected fun onStartExport() {
        // Resets the clock to 0 with the current playing state and clears frame tracking so export
        // starts from the first frame.
        updatePreviewTime(0)
        hasNextFrame = true
        resultFramePresentationTimeInNano = 0
    }


    object Event {
        private const val CLASS = "VideoState"

        /**
         * Each name is the class prefix plus the event, e.g. "VideoState.VIDEO_START".
         */
        const val VIDEO_START = CLASS + ".VIDEO_START"
        const val VIDEO_STOP = CLASS + ".VIDEO_STOP"

        const val SEEK_START = CLASS + ".SEEK_START"
        const val SEEK_STOP = CLASS + ".SEEK_STOP"
        const val VIDEO_SELECTED = CLASS + ".VIDEO_SELECTED"
        const val PRESENTATION_TIME = CLASS + ".PRESENTATION_TIME"

        const val REQUEST_NEXT_FRAME = CLASS + ".REQUEST_NEXT_FRAME"
        const val REQUEST_SEEK = CLASS + ".REQUEST_SEEK"
    }
}

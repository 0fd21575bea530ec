/*
 * Plays the composition's audio through one streaming AudioTrack, mixing in the audio overlay and
 * following the video preview clock. play() sets the playing flag and starts a decoder thread.
 * That thread repeatedly picks the composition part for the current time, reads PCM from a
 * per-source cache, mixes the overlay and writes the block to the track. The play, mute and
 * foreground flags share one gate flag that decides whether the loop decodes. stop() ends the
 * thread before it frees the PCM caches.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Process
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.kotlin_extension.AtomicSleep
import ly.img.android.pesdk.utils.ConditionalCache
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

/**
 * Plays the audio of the video composition, mixed with the audio overlay, in sync with the video preview.
 */

class AudioSourceMixPlayer(override var stateHandler: StateHandler) : StateHandlerBindable {

    /**
     * The four state models below are looked up from the state handler only on first use.
     */
    private val trimSettings by lazy {
        stateHandler.getStateModel(TrimSettings::class.java)
    }

    private val videoPlayState by lazy {
        stateHandler.getStateModel(VideoState::class.java)
    }

    private val videoComposition: VideoCompositionSettings by lazy {
        stateHandler.getStateModel(VideoCompositionSettings::class.java)
    }

    private val audioOverlay: AudioOverlaySettings by lazy {
        stateHandler.getStateModel(AudioOverlaySettings::class.java)
    }

    /**
     * Holds the single output track, built by createAudioTrack and released through
     * releaseAudioTrack when it is destroyed.
     */
    private val audioTrack = SingletonReference({ it.playState == 0 }, { releaseAudioTrack(it) }, { createAudioTrack() })

    /**
     * Audio clock in composition time: the time just after the last block written to the track.
     */
    private var currentPlayTimeInNanoseconds = 0L

    /**
     * Each setter on the flags below recomputes doDecodeAndPlay, so the three flags and the gate
     * stay in step.
     */
    var isPlaying = false
        private set(value) {
            field = value
            updateShouldDecodeAndPlay()
        }
    var isStopped = false
    /**
     * Starts from the trim settings' mute state; onMuteChange refreshes it later.
     */
    private var isMuted: Boolean = trimSettings.isMuted
        set(value) {
            field = value
            updateShouldDecodeAndPlay()
        }

    private var appIsInForeground = true
        set(value) {
            field = value
            updateShouldDecodeAndPlay()
        }

    /**
     * Preview time of the last write, so one preview frame causes at most one block to be written.
     */
    private var recentlyPlayedTime = 0L

    /**
     * Rebuilt whenever the held data's source no longer matches the current overlay source; it is
     * null when there is no overlay.
     */
    private val overlayPcmData = SingletonReference({ it?.source != audioOverlay.audioOverlay?.audioSource }, { it?.release() }, { audioOverlay.audioOverlay?.audioSource?.let { PCMAudioData(it) } })

    private val pcmDataCache = ConditionalCache<PCMAudioData>({ it.release() })

    /**
     * A fair lock that serialises decoder-thread creation across concurrent play() calls.
     */
    private val startLock = ReentrantLock(true)

    /**
     * The gate is true only when playing, unmuted and in the foreground; it starts false because
     * isPlaying starts false.
     */
    private val doDecodeAndPlay = AtomicSleep(!isMuted && appIsInForeground && isPlaying)

    private fun updateShouldDecodeAndPlay() {
        doDecodeAndPlay.set(!isMuted && appIsInForeground && isPlaying)
    }

    /**
     * Thread that decodes the audio and writes it to the audio track.
     */
    private var decoderThread = SingletonReference(
            destroyNow = {
                doDecodeAndPlay.set(true)
                audioTrack.forceDestroy(false)
                it.terminateSync()
            },
            doCreate = {
                TerminableThread("AudioSourceMixPlayer decoder", audioDecoderRunnable).apply { start() }
            }
    )

    /**
     * Runs on the decoder thread at urgent-audio priority until the loop is terminated.
     */
    private val audioDecoderRunnable: (TerminableLoop) -> Unit = {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        while (it.isAlive) {
            if (appIsInForeground && !isMuted && isPlaying) {
                val previewPlayTimeInNano = videoPlayState.previewPlayTimeInNano
                var playTimeInNanoseconds = currentPlayTimeInNanoseconds
                // Resyncs when the audio clock drifts more than one buffer's duration from the
                // preview. For example, with a 50 ms buffer and the preview at 1.0 s, an audio
                // clock of 1.2 s jumps to the current frame's presentation time.
                if (playTimeInNanoseconds < previewPlayTimeInNano - bufferTime || playTimeInNanoseconds > previewPlayTimeInNano + bufferTime) {
                    playTimeInNanoseconds = videoPlayState.framePresentationTimeInNano
                }

                val track = audioTrack.value
                if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play()
                }

                // Writes only when the preview time has moved since the last write.
                if (previewPlayTimeInNano != recentlyPlayedTime) {
                    recentlyPlayedTime = previewPlayTimeInNano
                    currentPlayTimeInNanoseconds = playAudioAt(track, playTimeInNanoseconds)
                }
            }

            // When the loop's sleep flag is set, the thread waits on pauseLock for up to one
            // second or until it is notified, so an idle player does not spin.
            synchronized(it.pauseLock) {
                if (it.isAlive && it.sleepEnacted) {
                    try {
                        (it.pauseLock as java.lang.Object).wait(1000)
                    } catch (e: InterruptedException) {
                        // woken up early, continue with the loop
                    }
                }
            }
        }
        audioTrack.forceDestroy(true)
    }

    /**
     * This call take a pcm buffer from the cache decode the found area.
     * <p/>
     * If there is input pcm data overlay it with the given data.
     *
     * @param track                   the audio track object that should be filled
     * @param globalTimeInNanoseconds start time of the data that should be written to the audio track
     * @return the updated global time.
     */
    private fun playAudioAt(track: AudioTrack, globalTimeInNanoseconds: Long = Long.MAX_VALUE): Long {
        // Returns the unchanged clock if the same start time is requested twice in a row.
        if (lastPlayedTime == globalTimeInNanoseconds) {
            return currentPlayTimeInNanoseconds
        }
        lastPlayedTime = globalTimeInNanoseconds

        // With no composition part at this time, nothing is written and the clock advances by 1000
        // ns.
        val compositionPart = getCompositionPart(globalTimeInNanoseconds) ?: return globalTimeInNanoseconds + 1000

        val pcmCache = getPcmCache(compositionPart.audioSource)
        val overlayPcmData: PCMAudioData? = overlayPcmData.value

        try {
            // bufferSize is in bytes and each 16-bit sample is two bytes. A 8192-byte buffer
            // therefore gives 4096 shorts, which is 2048 stereo frames.
            val bufferSize = bufferSize / 2
            val clip = ShortArray(bufferSize)
            val overlay = if (overlayPcmData != null) ShortArray(bufferSize) else null

            // read the data to clip
            val startTimeInNanosecondsFromSource = compositionPart.getInternalPresentationTimeInNano(globalTimeInNanoseconds)
            // Fills the clip from the part's own timeline and returns the source time reached
            // after the read.
            val updatedTimeInNanosecondsInSource = pcmCache.readData(clip, startTimeInNanosecondsFromSource, SAMPLE_RATE, CHANNEL_COUNT)
            // if should overlay do it
            if (overlay != null) {
                if (overlayPcmData != null) {
                    // Overlay time is the overlay start plus the time since the trim start. For
                    // example, trim start 2 s, global time 5 s and overlay start 1 s read the
                    // overlay at 4 s.
                    val localEditBoundStartInNanoseconds = globalTimeInNanoseconds - trimSettings.startTimeInNanoseconds
                    val startTimeInNanosecondsFromOverlaySource = audioOverlay.startInNanoseconds + localEditBoundStartInNanoseconds
                    overlayPcmData.readData(overlay, startTimeInNanosecondsFromOverlaySource, SAMPLE_RATE, CHANNEL_COUNT)
                }

                // Mixes the overlay into clip in place, scaled by the overlay's audio level.
                MultiAudio.mixSample(clip, overlay, audioOverlay.audioLevel)
            }
            // Maps the source time reached back to composition time, which becomes the new audio
            // clock.
            val updatedTimeInNanoseconds = compositionPart.getGlobalPresentationTimeInNano(updatedTimeInNanosecondsInSource)


            // In stream mode this write blocks until the track accepts the block, which paces the
            // loop.
            track.write(clip, 0, bufferSize)

            return updatedTimeInNanoseconds
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing lastPlayedTime lets the same start time be retried instead of being
            // skipped.
            lastPlayedTime = -1L
        }

        return currentPlayTimeInNanoseconds
    }

    /**
     * -1 means nothing has been played yet, so the first request is never skipped.
     */
    private var lastPlayedTime = -1L

    init {
        stateHandler.registerSettingsEventListener(this)
    }

    /**
     * Reuses the cached PCM data while its source equals the requested one. Otherwise it finalizes
     * the old data and creates new data, which needs a non-null audioSource.
     */
    private fun getPcmCache(audioSource: AudioSource?): PCMAudioData {
        val bound = pcmDataCache._bound
        val current = pcmDataCache.cache
        bound.reuseCache = current != null && current.source == audioSource
        var cached = bound.parent.cache
        if (cached == null || !bound.reuseCache) {
            // if we have no cache or cache not match we create a new one
            if (cached != null) {
                bound.parent.finalize(cached)
            }
            cached = PCMAudioData(audioSource!!)
            bound.parent.cache = cached
        }
        return cached
    }

    private fun getCompositionPart(presentationTimeInNanoseconds: Long): CompositionPart? {
        return videoComposition.getPart(presentationTimeInNanoseconds)
    }

    /**
     * Starts the playback
     */
    fun play() {
        // The flags are set before the thread exists, so the loop sees the play request on its
        // first pass.
        isStopped = false
        isPlaying = true
        startLock.withLock {
            decoderThread.value
        }
    }

    /**
     * Pause the playing audioSource
     */
    fun pause() {
        isStopped = false
        isPlaying = false
    }

    /**
     * Stops the audio track
     */
    fun stop() {
        isPlaying = false
        isStopped = true
        // The thread is destroyed first: its destroyNow opens the gate, destroys the track and
        // waits for termination. Only then are the caches it reads freed.
        decoderThread.forceDestroy()
        pcmDataCache.release()
        overlayPcmData.forceDestroy()
    }

    /**
     * Unregisters this player from the state handler and stops it.
     */
    fun release() {
        // Unregisters from settings events, then stops playback and frees resources.
        finalize()

        stop()
    }


    fun onAppPause() {
        // Pausing the app only closes the gate; the thread and the caches stay alive.
        appIsInForeground = false
    }

    fun onAppResume() {
        appIsInForeground = true
    }

    fun onAppStop() {
        // Unlike onAppPause, this ends the decoder thread and frees the caches.
        stop()
    }

    fun onMuteChange() {
        // Reads the mute state from the trim settings; the setter updates the gate.
        isMuted = trimSettings.isMuted
    }

    protected fun finalize() {
        stateHandler.unregisterSettingsEventListener(this)
    }

    companion object {
        const val CHANNEL_COUNT = 2
        const val SAMPLE_RATE = 44100

        /**
         * Device minimum buffer in bytes for 44.1 kHz stereo 16-bit output; it sets both the track
         * buffer and the block size.
         */
        internal val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        /**
         * Playback duration of one buffer, used as the drift tolerance before a resync.
         */
        private val bufferTime = PCMAudioData.bufferTimeInNanoseconds(bufferSize, SAMPLE_RATE, CHANNEL_COUNT)

        /**
         * Builds a music-stream track in stream mode, using the same format and buffer size that
         * the decoder writes.
         */
        private fun createAudioTrack(): AudioTrack {
            return AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize,
                    AudioTrack.MODE_STREAM
            )
        }

        private fun releaseAudioTrack(track: AudioTrack) {
            track.release()
        }
    }
}

/*
 * Streams decoded PCM audio from an AudioSource to an AudioTrack on a background TerminableThread,
 * with play, pause and stop driven by the caller. The source, isPlaying and appIsInForeground are
 * combined into the doDecodeAndPlay gate whenever any of them changes, and the decoder loop blocks
 * on that gate. Each pass writes one buffer through playAudioAt and stores the returned position,
 * so playback continues from where it stopped. A seek set in seekTime replaces that position once.
 * play() creates the thread lazily, and stop() tears down the thread, the AudioTrack and the PCM
 * reader.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.kotlin_extension.AtomicSleep
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

/**
 * Application where the Play/Pause/Seek is managed from outside
 */
class AudioSourcePlayer(shouldPlay: Boolean = true) {
    var audioSource: AudioSource? = null
        set(value) {
            field = value
            // Zero queues a seek to the start, so a new source plays from its beginning on the
            // decoder's next pass.
            seekTime = 0
            updateShouldDecodeAndPlay()
        }

    /**
     * Saves the last playback position.
     */
    private var currentGlobalTimeNanoseconds = 0L

    /**
     * True if audio should be played back.
     */
    var isPlaying = false
        private set(newState) {
            field = newState
            updateShouldDecodeAndPlay()
        }

    private var appIsInForeground: Boolean = true
        set(value) {
            field = value
            updateShouldDecodeAndPlay()
        }


    /**
     * Lazily wraps the current audioSource in PCMAudioData and releases it when destroyed; the
     * decoder loop force-destroys it when it exits.
     */
    private val pcmPart = SingletonReference<PCMAudioData>(
            isValidCallback = {
                it?.source != audioSource
            },
            destroyCallback = {
                it.release()
            },
            initCallback = {
                audioSource?.let { PCMAudioData(it) }
            }
    )

    /**
     * Fair lock that serializes thread creation in play(), so concurrent calls do not race while
     * creating the decoder thread.
     */
    private val startLock = ReentrantLock(true)
    /**
     * audioSource is still null while this initializer runs, so the gate starts closed until a
     * source is assigned.
     */
    private var doDecodeAndPlay = AtomicSleep(appIsInForeground && shouldPlay && null !== audioSource)
    /**
     * -1 means no pending seek; it is written on the caller's thread and consumed on the decoder
     * thread, hence volatile.
     */
    @Volatile
    private var seekTime = -1L

    /**
     * Decodes and plays back audio in the decoder thread.
     */
    private val audioDecoderRunnable: (TerminableLoop) -> Unit = {
        val audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM
        )
        while (it.isAlive) {
            doDecodeAndPlay.waitUntilTrue()
            // The current isPlaying state is read on every pass, so play() and pause() take effect
            // while the thread runs.
            if (appIsInForeground && isPlaying) {

                val playState = audioTrack.playState
                if (playState != AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.play()
                }
                var pos = currentGlobalTimeNanoseconds
                // A pending seek takes precedence over the stored position and is reset to -1, so
                // it applies only once.
                if (seekTime >= 0) {
                    pos = this@AudioSourcePlayer.seekTime
                    this@AudioSourcePlayer.seekTime = -1
                }
                currentGlobalTimeNanoseconds = playAudioAt(audioTrack, pos)
            }

            @Suppress("UsePropertyAccessSyntax")
            synchronized(it.pauseLock) {
                // Waits at most 1000 ms on pauseLock while a sleep is enacted, then rechecks
                // isAlive.
                if (it.isAlive && it.sleepEnacted) {
                    try {
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        (it.pauseLock as Object).wait(1000)
                    } catch (e: InterruptedException) {
                    }
                }
            }
        }
        audioTrack.flush()
        audioTrack.release()
        pcmPart.forceDestroy()
    }

    /**
     * Opening the gate first lets a loop blocked in waitUntilTrue run on, see that it is no longer
     * alive and exit, so terminateSync can return.
     */
    private var decoderThread: SingletonReference<out TerminableThread> =
            SingletonReference<TerminableThread>(destroyCallback = {
                doDecodeAndPlay.set(true)
                it.terminateSync(true)
            }, initCallback = {
                TerminableThread("AudioSourcePlayer decoder", audioDecoderRunnable).also { it.start() }
            })


    init {
        if (shouldPlay) play()
    }

    private fun updateShouldDecodeAndPlay() {
        doDecodeAndPlay.set(appIsInForeground && isPlaying && null !== audioSource)
    }

    private fun playAudioAt(audioTrack: AudioTrack, globalTimeInNanoseconds: Long): Long {
        return try {
            val channelCount = 2
            // Data are 2Bytes each
            val byteArray = ShortArray(bufferSize / 2)
            // With no PCM reader, the freshly allocated buffer stays zeroed and -1 is returned.
            val fillBuffer = pcmPart.value?.run {
                val info = source.fetchFormatInfo()
                if (info == null) {
                    // Just pass an empty buffer in Case the audioData is incorrect
                    byteArray.fill(0)
                    // Advances the clock by the length of the silent buffer, so time keeps moving.
                    globalTimeInNanoseconds + PCMAudioData.bufferTimeInNanoseconds(byteArray, SAMPLE_RATE, channelCount)
                } else {
                    // A position past the end wraps to 0, so the audio loops.
                    val pos = if (globalTimeInNanoseconds > info.durationInNanoseconds) 0L else globalTimeInNanoseconds
                    readData(byteArray, pos, SAMPLE_RATE, channelCount)
                }
            } ?: -1L
            // write the full buffer even if the data is not complete
            audioTrack.write(byteArray, 0, byteArray.size)
            fillBuffer
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, null makes the elvis below return the stored position unchanged.
            null
        } ?: currentGlobalTimeNanoseconds
    }

    fun play() {
        isPlaying = true
        startLock.withLock {
            decoderThread.value
        }
    }

    fun pause() {
        isPlaying = false
    }

    fun stop() {
        // Runs on its own thread because forceDestroy terminates the decoder synchronously, which
        // would otherwise block the caller.
        Thread(Runnable {
            isPlaying = false
            decoderThread.forceDestroy()
        }).start()
    }

    fun onAppResume() {
        appIsInForeground = true
    }

    fun onAppPause() {
        appIsInForeground = false
    }

    @Suppress("unused")
    fun onAppStop() {
        stop()
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNEL_COUNT = 2
        /**
         * Example: a platform minimum of 4096 bytes gives 8192 bytes here, so playAudioAt fills
         * 4096 shorts, or 2048 stereo frames, about 46 ms at 44100 Hz.
         */
        private val bufferSize = AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT) * 2
    }
}

package ly.img.android.pesdk.backend.decoder.audio

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import java.nio.ByteBuffer
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.DecoderSupportStatus
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.convert
import ly.img.android.pesdk.utils.roundToNextStep

open class NativeAudioDecoder(var source: AudioSource) : MediaDecoder, Releasable {

  private enum class SOURCE_TYPE {
    RESOURCE, ASSET, URI, NONE
  }

  class InvalidAudioSource : IllegalAccessException("Not a valid audio source")

  /**
   * Used to extract the audio data from the container.
   */
  private lateinit var extractor: MediaExtractor

  /**
   * some temporary buffers
   */
  private lateinit var bufferInfo: MediaCodec.BufferInfo

  /**
   * specific wrapper to compat the getInputBuffers method.
   */
  private var decoderInputBuffers: InputBufferCompat? = null
  private var decoderOutputBuffers: OutputBufferCompat? = null

  /**
   * Current format description.
   */
  private lateinit var currentFormat: AudioSource.FormatInfo

  /**
   * decoder reference with additional information of the decoder state.
   */
  private val decoderReference: SingletonReference<MediaCodec>
  var supportStatus: DecoderSupportStatus

  var bufferSize: Int = 0

  var nextPullTimeInNano: Long = 0
    private set

  var lastTakenPresentationTimeInNano: Long = 0
    private set
  private var lastTakenTakeTime: Long = 0

  /**
   * State flags blocks
   *
   * to prevent the Exception "IllegalStateException".
   */
  private var inputAvailable: Boolean = false
  private var outputAvailable: Boolean = true
  @Volatile
  var streamFormatAvailable: Boolean = false

  /**
   * this map maps the approximated sample time to the actual sample time.
   */
  private val actuallySampleTimes: TreeMap<Long, Long>

  /**
   * The count of samples in the current buffer
   */
  private var bufferSampleCount: Int = 0

  val format: AudioSource.FormatInfo
    get() = currentFormat


  /**
   * Flag if we have received a stream format from the decoder.
   *
   * Avoid multiple calling of streamingFormat.
   */
  private var streamingFormatReceived: Boolean = false
  /**
   * The preferred format of the pcm data.
   *
   * @see MediaDecoder | streamingFormat
   */
  override fun streamingFormat(): MediaFormat {
    if (!streamingFormatReceived) {
      // find input file format
      var looper = 30
      // Each round queues one input sample, so at most 30 samples are fed while waiting for
      // INFO_OUTPUT_FORMAT_CHANGED. The loop also stops once no input is available.
      while (!streamingFormatReceived && looper-- > 0) {
        pullNextRawData { _, _ -> }
      }
      // Rewinds to the start, because probing for the format consumed samples from the extractor.
      seekTo(0)
    }
    return currentFormat.native
  }

  /**
   * Pull the next sample data from the audio track.
   * This could be used to drain the data into an audio encoder.
   *
   * @see AudioEncoder.queueInputBuffer
   *
   * @param buffer - the buffer from [AudioEncoder.dequeueInputBuffer]
   * @param info - the BufferInfo from [AudioEncoder.dequeueInputBuffer]
   */
  override fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
    val readBytes = extractor.readSampleData(buffer, 0)

    // readSampleData returns -1 at the end of the stream, and the size is clamped so it is never
    // negative.
    info.size = butMin(readBytes, 0)
    info.flags = extractor.sampleFlags
    if (readBytes < 0) {
      info.flags = info.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
    }

    info.presentationTimeUs = extractor.sampleTime
    info.offset = 0
    extractor.advance()
  }


  init {
    bufferInfo = MediaCodec.BufferInfo()

    inputAvailable = true

    extractor = source.createMediaExtractor() ?: throw InvalidAudioSource()

    currentFormat = source.fetchFormatInfo() ?: run {
      extractor.release()
      throw InvalidAudioSource()
    }
    // The codec is created lazily on first access of value. destroy stops it and then releases it.
    decoderReference = SingletonReference(
      destroy = {
        it.stop()
        it.release()
      },
      initializer = { initDecoder() }
    )
    // An invalid container reports CONTAINER_UNSUPPORTED, a valid one starts as UNKNOWN. Later stages
    // overwrite the status as the codec is created and decoding runs.
    supportStatus = if (source.isValidMediaFile())
      DecoderSupportStatus.UNKNOWN else
      DecoderSupportStatus.CONTAINER_UNSUPPORTED

    actuallySampleTimes = TreeMap()
    actuallySampleTimes[0L] = 0L
    bufferSampleCount = -1

    bufferSize = currentFormat.bufferSize
    nextPullTimeInNano = -1
    lastTakenPresentationTimeInNano = -1
    lastTakenTakeTime = -1
  }

  /**
   * Starts the decoder and returns it.
   *
   * Used as the initializer of the decoder reference.
   */
  internal fun initDecoder(): MediaCodec {
    val decoder = getDecoder()
    decoder.start()
    decoderInputBuffers = InputBufferCompat(decoder)
    decoderOutputBuffers = OutputBufferCompat(decoder)
    inputAvailable = true
    return decoder
  }

  /**
   * Remaps the approximate time from the [actuallySampleTimes] map
   *
   * @param sampleTime - sample time in micro seconds
   * @return Returns the remapped time in micro seconds
   */
  fun remapSeekTime(sampleTime: Long): Long {
    // Unmapped times fall back to the given time minus getSampleDuration().
    return actuallySampleTimes[sampleTime] ?: (sampleTime - getSampleDuration())
  }

  /**
   * Returns the last sample duration in seconds
   * @return - the sample duration in seconds
   */
  fun getSampleDuration(): Int = bufferSampleCount / (currentFormat.sampleRate * currentFormat.channelCount)

  /**
   * Returns the exact sample time
   *
   * The sample time of the extractor is remapped based on the duration of the last decoded buffer.
   * If no buffer was decoded yet, the actual sample time of the extractor is returned.
   *
   * @return sample time in micro seconds
   *
   * @see MediaExtractor.getSampleTime
   * @see remapSeekTime
   * @see getSampleDuration
   */
  fun getSampleTime(): Long {
    var sampleTime = extractor.sampleTime
    if (sampleTime < 0) {
      return sampleTime
    }
    // Time 0 is preset to 0 in the map, so the start of the track is never remapped.
    var fixedTime = actuallySampleTimes[sampleTime]
    // This is the short count of the last decoded buffer, not a duration. It stays -1 until
    // pullNextShortData has decoded a buffer, and until then no remapping happens.
    val fixedSampleDuration = bufferSampleCount
    if (fixedTime == null && fixedSampleDuration > 0) {
      val sampleDurationSteps = convert(fixedSampleDuration, TimeUnit.SECONDS, TimeUnit.MICROSECONDS)
      // Duration of the last decoded buffer in microseconds: samples times 1,000,000 divided by
      // sampleRate * channelCount. For example, 4096 shorts at 44100 Hz stereo gives 4096000000 /
      // 88200 = 46439 µs.
      val microSecondSampleDuration = sampleDurationSteps
        .div((currentFormat.sampleRate * currentFormat.channelCount))
      var bestMatch = actuallySampleTimes.lowerEntry(sampleTime)
      // An earlier entry is only used if its end (key plus one buffer duration) lies within one
      // buffer duration of the extractor time. Otherwise the extractor time itself is used as the
      // base.
      if (!(bestMatch != null && Math.abs(bestMatch.key + microSecondSampleDuration - sampleTime) <= microSecondSampleDuration)) {
        bestMatch = null
      }

      fixedTime = (bestMatch?.value?.plus(microSecondSampleDuration)) ?: sampleTime
      // The remapped time is snapped to a sample step so that later lookups chain from a
      // consistent grid.
      fixedTime = roundToNextStep(fixedTime, sampleDurationSteps,
        currentFormat.sampleRate * currentFormat.channelCount)
      // The result is cached so that the same extractor time always yields the same remapped time,
      // including on the second call made by seekTo.
      actuallySampleTimes[sampleTime] = fixedTime
    }

    if (fixedTime != null) {
      sampleTime = fixedTime
    }
    return sampleTime
  }


  /**
   * Method to check if resource where released correctly.
   *
   */
  protected fun finalize() {
    if (!isReleased) {
      Log.e(this.javaClass.simpleName, "Leak of resource. You need to call release()")
    }
  }

  /**
   * This method performs an internal dequeueOutputBuffer step.
   *
   */
  private inline fun drainOutput(
    firstFrameAfterMicroseconds: Long = -1L,
    lastFrameBeforeMicroseconds: Long = -1L,
    decoder: MediaCodec, buffer: Any?,
    drainBytes: Boolean = false,
    onFrameReached: (bufferInfo: MediaCodec.BufferInfo, data: Any) -> Unit): Boolean {

    val result = decoder.dequeueOutputBuffer(bufferInfo, DECODER_TIMEOUT)

    when {
      result >= 0 -> {
        val isInFrameRange = !(firstFrameAfterMicroseconds >= 0 && bufferInfo.presentationTimeUs < firstFrameAfterMicroseconds)
        val isInMaxFrameRange = !(lastFrameBeforeMicroseconds > 0 && bufferInfo.presentationTimeUs > lastFrameBeforeMicroseconds)

        // Empty or out-of-range buffers are released without a callback. The pull only stops here
        // if the buffer carries end of stream.
        if (bufferInfo.size == 0 || !isInFrameRange || !isInMaxFrameRange) {

          decoder.releaseOutputBuffer(result, false)
          // Kotlin's "and" infix has lower precedence than "==", so this evaluates flags and
          // (END_OF_STREAM == 0). That is not the bitwise test the other flag checks might
          // suggest.
          return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0
        }
        val outputBuffer = decoderOutputBuffers?.get(result) ?: return false

        val data: Any

        outputBuffer.position(bufferInfo.offset)
        if (drainBytes) {
          bufferSize = bufferInfo.size

          // A caller buffer is reused only when its size matches the output exactly. Otherwise a
          // new array is allocated for each buffer.
          val drainBuffer = buffer.takeIf { it is ByteArray && it.size == bufferInfo.size }
            ?: ByteArray(bufferInfo.size)

          // for the live playback is the ShortBuffer useless
          // and reduce the performance. So we pull the data before the ShortBuffer are created.
          outputBuffer.get(drainBuffer as ByteArray)
          // clear() resets position and limit before the buffer goes back to the codec, which may
          // hand it out again.
          outputBuffer.clear()
          decoder.releaseOutputBuffer(result, false)

          data = drainBuffer
        } else {
          // The size is in bytes, so 16-bit PCM halves it to a short count. This count feeds
          // getSampleTime.
          bufferSampleCount = bufferInfo.size / 2
          val drainBuffer = buffer.takeIf { it is ShortArray && it.size == bufferInfo.size / 2 }
            ?: ShortArray(bufferInfo.size / 2)

          outputBuffer
            .order(AudioSource.PCM_BYTE_ORDER)
            .asShortBuffer()
            .get(drainBuffer as ShortArray)
          outputBuffer.clear()
          decoder.releaseOutputBuffer(result, false)
          data = drainBuffer
        }

        nextPullTimeInNano = convert(bufferInfo.presentationTimeUs,
          TimeUnit.MICROSECONDS,
          TimeUnit.NANOSECONDS)

        // The next pull time is the end of this buffer: the presentation time plus the play time
        // of its shorts. For example, 100000 µs plus 4096 shorts at 44100 Hz stereo is about 146.4
        // ms.
        nextPullTimeInNano += PCMAudioData.bufferTimeInNanoseconds((bufferInfo.offset + bufferInfo.size) / 2,
          currentFormat.sampleRate, currentFormat.channelCount)

        lastTakenPresentationTimeInNano = convert(bufferInfo.presentationTimeUs,
          TimeUnit.MICROSECONDS,
          TimeUnit.NANOSECONDS)
        lastTakenTakeTime = System.nanoTime()

        onFrameReached.invoke(bufferInfo, data)

        // The same precedence applies here. Data past lastFrameBeforeMicroseconds is never
        // reached, because that case already returned above.
        return (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0) && isInMaxFrameRange
      }
      result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
        Log.d(this.javaClass.simpleName, "INFO_OUTPUT_BUFFERS_CHANGED")
      }
      result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
        // Set from the decoding thread, which is why the flag is volatile.
        streamFormatAvailable = true
        streamingFormatReceived = true
        val format = decoder.outputFormat

        // After this, the output format replaces the container format, so later sample rate and
        // channel math uses the decoded PCM values.
        currentFormat = AudioSource.parseFormatInfo(format, currentFormat.trackIndex)
      }
      result == MediaCodec.INFO_TRY_AGAIN_LATER -> {
        Log.d(this.javaClass.simpleName, "dequeueOutputBuffer timed out!")
      }
    }
    return true
  }


  private fun queueInput(decoder: MediaCodec): Int {
    val t = decoder.dequeueInputBuffer(DECODER_TIMEOUT)

    if (t >= 0) {
      val buffer = decoderInputBuffers?.get(t) ?: return INPUT_TIMEOUT

      val size = extractor.readSampleData(buffer, 0)

      if (size >= 0) {
        // Queues the remapped sample time rather than the raw extractor time, so output
        // presentation times follow the remapped grid.
        decoder.queueInputBuffer(t, 0, size, getSampleTime(), 0)
        extractor.advance()
        return INPUT_TAKEN
      } else {
        // A negative size means the extractor is exhausted. An empty buffer flagged end of stream
        // tells the codec to finish.
        decoder.queueInputBuffer(t, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        return INPUT_END
      }
    } else if (t == MediaCodec.INFO_TRY_AGAIN_LATER) {
      return INPUT_EVENT
    }

    return INPUT_TIMEOUT
  }


  /**
   * Returns a walk clock playback time in nanoSeconds from the last taken raw/short call.
   *
   * This method will union free of the unmapped decoder output playback time and the last taken time.
   */
  fun getPlaybackPositionInNano(): Long {
    // seekTo sets the take time to -1, which freezes the position at the seek target.
    return if (lastTakenTakeTime < 0) {
      lastTakenPresentationTimeInNano
    } else {
      System.nanoTime() - lastTakenTakeTime + lastTakenPresentationTimeInNano
    }
  }

  /**
   * Create a new raw sample buffer. This data do not comes from the output buffers
   * of the decoder.
   *
   */
  override fun createSampleBuffer(): ByteBuffer {
    return ByteBuffer.allocate(currentFormat.bufferSize)
  }

  /**
   * Pull the next Sample of the Input Raw Data.
   *
   * @see .pullNextRawData
   *
   * @return true if there could be more data
   *
   * @param onFrameReached callback data object
   * @throws IllegalStateException if wrong time to receive next data
   */
  override fun pullNextRawData(onFrameReached: (bufferInfo: MediaCodec.BufferInfo, data: ByteArray) -> Unit): Boolean {
    return pullNextRawData(drainBytes = true, onFrameReached = { info, data -> onFrameReached(info, data as ByteArray) })
  }


  /**
   * Pull the next Sample of the Input as short data.
   *
   * This method picks the next raw buffer from the extractor and decodes it.
   *
   * @see .pullNextRawData
   *
   * @return true if there could be more data
   * @param firstFrameAfterMicroseconds if not negative and the incoming data is older,
   *                                    this data won't be published
   * @param lastFrameBeforeMicroseconds if bigger than 0 and the incoming data is newer,
   *                                    this data won't be published
   * @param buffer buffer to reuse if it has the matching size
   * @param onFrameReached callback data object
   * @throws IllegalStateException if wrong time to receive next data
   */
  fun pullNextShortData(firstFrameAfterMicroseconds: Long = -1L, lastFrameBeforeMicroseconds: Long = -1L,
      buffer: ShortArray? = null, onFrameReached: (bufferInfo: MediaCodec.BufferInfo, data: ShortArray) -> Unit): Boolean {

    return pullNextRawData(firstFrameAfterMicroseconds, lastFrameBeforeMicroseconds, buffer,
      drainBytes = false, onFrameReached = { info, data -> onFrameReached(info, data as ShortArray) })
  }


  /**
   * Pull the next Sample of the Input
   *
   * This method picks the next raw buffer from the extractor and decodes it.
   *
   * @see .pullNextShortData
   *
   * @return true if there could be more data
   * @param firstFrameAfterMicroseconds if not negative and the incoming data is older,
   *                                    this data won't be published
   * @param lastFrameBeforeMicroseconds if bigger than 0 and the incoming data is newer,
   *                                    this data won't be published
   * @throws IllegalStateException if wrong time to receive next data
   */
  fun pullNextRawData(firstFrameAfterMicroseconds: Long = -1L, lastFrameBeforeMicroseconds: Long = -1L,
      buffer: Any? = null, drainBytes: Boolean, onFrameReached: (bufferInfo: MediaCodec.BufferInfo, data: Any) -> Unit): Boolean {

    val decoder = decoderReference.value

    if (inputAvailable || outputAvailable) {
      try {
        if (inputAvailable) {
          val result = queueInput(decoder)
          // Once end of stream is queued, no more input is fed until seekTo re-enables it.
          inputAvailable = result != INPUT_END
        }

        // Output is drained on every call, so decoded data still arrives while input is busy and
        // after end of input was queued, until the decoder reports end of stream.
        val hasMore = drainOutput(firstFrameAfterMicroseconds, lastFrameBeforeMicroseconds,
          decoder, buffer, drainBytes, onFrameReached)
        if (!inputAvailable) {
          outputAvailable = hasMore
        }
        return hasMore

      } catch (e: Exception) {
        // A failure after decoding was supported counts as a crash. Otherwise the status is set to
        // unsupported. The exception is rethrown in both cases.
        supportStatus = if (supportStatus == DecoderSupportStatus.DECODING_SUPPORTED || supportStatus == DecoderSupportStatus.DECODING_CRASHED)
          DecoderSupportStatus.DECODING_CRASHED else
          DecoderSupportStatus.DECODING_UNSUPPORTED
        throw e
      }
    }
    return false
  }

  /**
   * Returns a new MediaCodec builded by the current set source
   *
   * @see .setSource
   * @throws IOException
   */
  private fun getDecoder(): MediaCodec {
    try {
      val decoder = MediaCodec.createDecoderByType(currentFormat.mimeType)
      try {
        decoder.configure(currentFormat.native, null, null, 0)
      } catch (e: Exception) {
        decoder.release()
        throw e
      }

      supportStatus = DecoderSupportStatus.CODEC_SUPPORTED
      return decoder
    } catch (x: Exception) {
      supportStatus = DecoderSupportStatus.CODEC_UNSUPPORTED
      throw x
    }
  }

  /**
   * seekTo desired time in microseconds
   *
   * @see MediaExtractor#seekTo
   *
   * @param timeUs Sample time in microseconds
   * @param mode [MediaExtractor.SEEK_TO_PREVIOUS_SYNC]
   *             [MediaExtractor.SEEK_TO_NEXT_SYNC]
   *             [MediaExtractor.SEEK_TO_CLOSEST_SYNC]
   */
  fun seekTo(timeUs: Long, mode: Int = MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
    extractor.seekTo(timeUs, mode)
    nextPullTimeInNano = convert(getSampleTime(), TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
    lastTakenPresentationTimeInNano = convert(getSampleTime(), TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
    // Marks that no buffer has been taken since the seek, so the playback position is not
    // extrapolated.
    lastTakenTakeTime = -1
    try {
      // Flushes only a decoder that was already created, so a seek never starts a codec. Flush
      // errors are swallowed.
      decoderReference.ifExists?.flush()
    } catch (e: Exception) {
    }
    // Input must be re-enabled, because a seek may follow an end of stream.
    inputAvailable = true
    outputAvailable = true
  }

  /**
   * Flag if this class is release
   */
  private var isReleased = false

  /**
   * Release the resources
   *
   * Make sure that you call this after using MediaCodec
   *
   * @see MediaExtractor.release
   * @see MediaCodec.stop
   * @see MediaCodec.release
   */
  override fun release() {
    if (isReleased) {
      return
    }

    // The flag is set before freeing resources, so a repeated call or finalize does not act twice.
    isReleased = true

    decoderReference.forceDestroy()
    extractor.release()
  }


  companion object {
    const val INPUT_END = 0
    const val INPUT_TAKEN = 1
    const val INPUT_EVENT = 2
    const val INPUT_TIMEOUT = 3

    /**
     * Timeout in microseconds for both dequeue calls. It is shared by all instances.
     */
    var DECODER_TIMEOUT: Long = 10000L
  }
}

package ly.img.android.pesdk.backend.decoder.video

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.nio.ByteBuffer
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.DecoderSupportStatus
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.backend.utils.MediaUtils
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.convert

/**
 * Media decoder implementation for the [VideoSource]
 */
open class NativeVideoDecoder @Throws(InvalidVideoSource::class) constructor(source: VideoSource) : MediaDecoder, Releasable {
  // <editor-fold defaultState="collapsed" desc="Properties">

  /** Info of the last dequeued output buffer */
  var bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()

  /** Hold the extractor */
  var extractor: MediaExtractor = source.createMediaExtractor() ?: throw InvalidVideoSource()
    set(value) {
      if (field != value) {
        field.release()
        field = value
      }
    }
  var releaseLock = ReentrantLock(true)

  /**
   * If this is `false` the input of the decoder is closed
   */
  var inputAvailable = true

  /**
   * If this is `false` the output of the decoder is closed
   */
  var outputAvailable = true

  /**
   * An internal [VideoSource.FormatInfo] of the current state of the [extractor]
   */
  var currentFormat: VideoSource.FormatInfo = source.fetchFormatInfo() ?: run { extractor.release(); throw InvalidVideoSource() }

  /** Status of de supported state of the Decoded */
  var supportStatus = if (source.isValidMediaFile()) DecoderSupportStatus.UNKNOWN else DecoderSupportStatus.CONTAINER_UNSUPPORTED

  private var isStartTriggered = false

  var mediaDecoder: MediaCodec? = null
    set(mediaDecoder) {
      if (field != mediaDecoder) {
        field?.release()
        field = mediaDecoder
      }
    }

  private var decoderInputBuffers: InputBufferCompat? = null
  private var decoderOutputBuffers: OutputBufferCompat? = null

  /** How often in a row the decoder input timed out */
  var timeOutRetries = 0

  /** Here we store if a frame with a timings is counted inside the decoded [MediaCodec]*/
  val seekTimingsInUs = TreeSet<Long>().apply {
    add(0)
  }
  /** Time offset in microseconds that is applied when a frame is fetched from the decoder */
  var frameFetchOffsetInMicro: Long = 0
  /** The last presentations time of the decoded data */
  var lastPresentationTimeInUs: Long = -1
  /** If the Decoder is closed */
  var isReleased = false

  /** Value of the highest size of sample. This helps to estimate how much space is needed inside the [ByteBuffer]  */
  var bufferSize = currentFormat.bufferSize

  /**
   * The current of the current source
   *
   * This trigger a hot recreation of all inner objects that are bound to the current source.
   *
   * [frameFetchOffsetInMicro] will be reset
   */
  var source = source
    @Throws(InvalidVideoSource::class)
    set(source) {
      if (field != source) {
        releaseLock.withLock {
          if (!isReleased) {
            try {
              field = source
              extractor = source.createMediaExtractor() ?: throw InvalidVideoSource()
              currentFormat = source.fetchFormatInfo() ?: throw InvalidVideoSource()
              seekTimingsInUs.clear()
              lastPresentationTimeInUs = -1
              bufferSize = currentFormat.bufferSize
              // This is the time offset when we fetch the decoded frame from the decoder.
              frameFetchOffsetInMicro = -VideoSource.framesDurationInNano(1, source.fetchFormatInfo()!!.frameRate).convert(TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS)
              supportStatus = if (source.isValidMediaFile()) DecoderSupportStatus.UNKNOWN else DecoderSupportStatus.CONTAINER_UNSUPPORTED
              initDecoder()
            } catch (e: IllegalStateException) {
              e.printStackTrace()
              initDecoder()
            }
          }
        }
      }
    }

  /** The current format of the video */
  val format: VideoSource.FormatInfo
    get() = currentFormat

  /** The source of the decoded media */
  private enum class SOURCE_TYPE {
    RESOURCE, ASSET, URI, NONE
  }

  companion object {
    const val DECODER_INPUT_TIMEOUT = 1000L
    const val DECODER_OUTPUT_TIMEOUT = 1000L
    const val MAX_TIMEOUT_RETRY = 100

    const val INPUT_TAKEN = 1
    const val INPUT_END = 0
    const val INPUT_EVENT = 2 // INFO or TRY_AGAIN
    const val INPUT_TIMEOUT = 3

    /** Marks a decoder that was created by mime type instead of by codec name */
    const val MIME_TYPE_DECODER = "[MIME_TYPE_DECODER]"
  }

  // </editor-fold>

  /** [MediaDecoder] returns the current format of the [currentFormat]. */
  override fun streamingFormat(): MediaFormat {
    return currentFormat.native
  }

  /** Here we fill the buffer [ByteBuffer] with next sample data */
  override fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
    val size = extractor.readSampleData(buffer, 0)
    info.size = size.butMin(0)
    @Suppress("WrongConstant")
    info.flags = extractor.sampleFlags
    if (size < 0) {
      // if we reach the end, then report this
      info.flags = info.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
    }
    info.presentationTimeUs = extractor.sampleTime
    info.offset = 0
    extractor.advance()
  }

  // <editor-fold defaultState="collapsed" desc="util methods">

  /**
   * This creates a new [ByteBuffer] that fits the maximum requirements of a sample
   *
   * @return a new [ByteBuffer] for the current format
   */
  override fun createSampleBuffer(): ByteBuffer {
    return ByteBuffer.allocate(bufferSize)
  }

  /**
   * Give the index of the first video track
   *
   * @param extractor the current [MediaExtractor]
   * @return the index of the first video track or `-2` if there is none
   */
  private fun findFirstVideoTrack(extractor: MediaExtractor): Int {
    for (i in 0 until extractor.trackCount) {
      val format = extractor.getTrackFormat(i)
      val mime = format.getString(MediaFormat.KEY_MIME) ?: continue // just continue if no Mime Type is described
      if (mime.startsWith("video/")) {
        return i
      }
    }
    return -2
  }

  // </editor-fold>

  // <editor-fold defaultState="collapsed" desc="Lifecycle Management">

  protected fun finalize() {
    if (!isReleased) Log.e(javaClass.simpleName, "Leak of resource. You need to call release()")
  }

  /**
   * Trys to read an output Buffer from the decoder.
   *
   * * Checks if frame is between [firstFrameAfterUs] and [lastFrameBeforeUs] if it is trigger [onFrameReached]
   * * Handles `Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0` properly
   *
   * @param decoder the decoder to read from
   * @param firstFrameAfterUs if the frame time stamp is before this time the frame will be dropped
   * @param lastFrameBeforeUs if the frame time stamp is after this time the frame will be dropped
   * @param onFrameReached gets called if a frame is ready and ends stack
   * @return true if there is more output available and false if not
   */
  @Suppress("NOTHING_TO_INLINE")
  inline fun drainOutput(firstFrameAfterUs: Long, lastFrameBeforeUs: Long, decoder: MediaCodec, onFrameReached: (MediaCodec.BufferInfo) -> Unit): Boolean {
    val decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
    if (decoderStatus >= 0) {
      val lowerRange = firstFrameAfterUs < 0 || bufferInfo.presentationTimeUs >= firstFrameAfterUs
      val upperRange = lastFrameBeforeUs <= 0 || bufferInfo.presentationTimeUs <= lastFrameBeforeUs

      val useFrame = bufferInfo.size != 0 && lowerRange && upperRange
      val ignoreFrameWithPartial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

      seekTimingsInUs.add(bufferInfo.presentationTimeUs)

      decoder.releaseOutputBuffer(decoderStatus, useFrame)
      if (useFrame && !ignoreFrameWithPartial) {
        onFrameReached(bufferInfo)
      }
      lastPresentationTimeInUs = bufferInfo.presentationTimeUs
      return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && upperRange
    }
    return true
  }

  /**
   * Trys to read an output Buffer from the decoder and passes its raw bytes to [onFrameReached].
   *
   * @param decoder the decoder to read from
   * @param onFrameReached gets called if a frame is ready and ends stack
   * @return true if there is more output available and false if not
   */
  @Suppress("NOTHING_TO_INLINE")
  private inline fun drainOutputRaw(decoder: MediaCodec, onFrameReached: (MediaCodec.BufferInfo, ByteArray) -> Unit): Boolean {
    val decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
    if (decoderStatus >= 0) {
      val buffer = decoderOutputBuffers ?: OutputBufferCompat(decoder).also { decoderOutputBuffers = it }
      val byteArray = ByteArray(bufferInfo.size)
      buffer[decoderStatus]?.also {
        it.get(byteArray)
        it.clear()
      }
      decoder.releaseOutputBuffer(decoderStatus, false)
      onFrameReached(bufferInfo, byteArray)
      return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0
    }
    return true
  }

  /**
   * Controls the decoder until it has the current input Buffer.
   *
   * * Queues empty buffers if there is no input available anymore
   *
   * @param decoder the decoder to write to
   * @return [INPUT_END] if there is nothing more to read at the current stream,
   *         [INPUT_TAKEN] if input was taken successfully and may have more or,
   *         [INPUT_EVENT] the decoder has a status like INFO or TRY_AGAIN,
   *         [INPUT_TIMEOUT] the decoder could not be triggered
   */
  fun queueInput(decoder: MediaCodec): Int {
    val inputIndex = decoder.dequeueInputBuffer(DECODER_INPUT_TIMEOUT)
    if (inputIndex >= 0) {
      // fill inputBuffers[inputBufferIndex] with valid data
      val inputBuffer = decoderInputBuffers?.let { it[inputIndex] } ?: return INPUT_END
      // Read the byte from the encoder
      val sampleSize = extractor.readSampleData(inputBuffer, 0)
      if (sampleSize >= 0) { // a negative size means that there is no more sample
        // Enqueue a frame for decoding
        decoder.queueInputBuffer(inputIndex, 0 /* offset */, sampleSize, extractor.sampleTime, 0 /* flags */)
      } else {
        decoder.queueInputBuffer(inputIndex, 0 /* offset */, 0 /* size */, 0L
          , MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        return INPUT_END // we need to return, because this last buffer is empty
      }

      // Advance to the next sample in the file
      extractor.advance()
      return INPUT_TAKEN
    } else {
      return if (inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) INPUT_TIMEOUT else INPUT_EVENT
    }
  }

  /**
   * [pullNextRawData] queues samples one by one this represents the next sample that should be decoded within the thread
   */
  @Throws(IOException::class)
  override fun pullNextRawData(onFrameReached: (MediaCodec.BufferInfo, ByteArray) -> Unit): Boolean {
    releaseLock.withLock {
      if (!isReleased) {
        try {
          if (mediaDecoder == null) {
            initDecoder()
          }
          val decoder = mediaDecoder ?: return@pullNextRawData false
          if (inputAvailable) {
            // input Queue
            val r = queueInput(decoder)
            // set if we still have somme input samples thought
            inputAvailable = r != INPUT_END
          }
          if (outputAvailable) {
            // output Queue; an end of stream frame marks that no more output is available
            outputAvailable = drainOutputRaw(decoder, onFrameReached)
            return outputAvailable
          }
          return false
        } catch (e: IllegalStateException) {
          e.printStackTrace()
          initDecoder()
        }
      }
    }
    return false
  }


  /**
   * Initialise the decoder with the current [VideoSource].
   *
   * Try to match the best resource decoder by hand.
   * Decoders that fail to start are skipped and reported in the log.
   *
   * @see [MediaUtils]
   * @see [releaseLock]
   */
  fun initDecoder() {
    // restart retries on first call
    timeOutRetries = 0

    val format = currentFormat
    // District already tested/seen decoder
    val blockedDecoder = ArrayList<String>()
    // Retry with the next decoder until one could be started
    var decoderName: String? = null
    while (true) {
      try {
        if (decoderName != null) {
          blockedDecoder.add(decoderName)
        }
        decoderName = MediaUtils.Video.findVideoDecoderCodec(format.mimeType,
          format.width, format.height, format.frameRate, blockedDecoder)

        val decoder: MediaCodec
        if (decoderName != null) {
          // reuse the current decoder if it is the same resource
          var reusedDecoder: MediaCodec? = null
          releaseLock.withLock {
            if (!isReleased) {
              try {
                // initialize all needed resources
                reusedDecoder = mediaDecoder?.takeIf { it.name == decoderName }?.apply {
                  if (isStartTriggered) {
                    isStartTriggered = false
                    stop()
                  }
                  reset()
                }
              } catch (exception: Exception) {
                exception.printStackTrace()
                reusedDecoder = null
              }
            }
          }
          decoder = reusedDecoder ?: MediaCodec.createByCodecName(decoderName)
        } else {
          decoderName = MIME_TYPE_DECODER
          decoder = MediaCodec.createDecoderByType(format.mimeType)
        }
        mediaDecoder = decoder

        isStartTriggered = true
        decoder.configure(format.native, surface, null, /* crypto */ 0)
        decoder.start()
        decoderInputBuffers = InputBufferCompat(decoder)
        decoderOutputBuffers = null
        supportStatus = DecoderSupportStatus.CODEC_SUPPORTED
      } catch (ex: IllegalArgumentException) {
        if (decoderName != MIME_TYPE_DECODER) continue
        supportStatus = DecoderSupportStatus.CODEC_UNSUPPORTED
        Log.e(javaClass.simpleName, "No Decoder resource found, device do not fit the minimum requirements for this video format.")
        ex.printStackTrace()
        mediaDecoder = null
      } catch (ex: Exception) {
        ex.printStackTrace()
        if (decoderName != MIME_TYPE_DECODER) continue
        supportStatus = DecoderSupportStatus.CODEC_UNSUPPORTED
        mediaDecoder = null
      }
      break
    }

    if (blockedDecoder.size > 0) {
      Log.e(javaClass.simpleName, "Some decoder resources are blocked by the device or another Application." + "The decoding is maybe slow, this can be a limitation of cheap devices, an issue with input video format, or an issue with another Application." +
        "Sorry, but there is nothing Examplesoft can do against it.\n" +
        "Blocked decoders are: [\n" + blockedDecoder.joinToString(",\n", transform = DecoderNameTransform) + "\n]")
    }

    inputAvailable = true
    outputAvailable = true
  }

  /**
   * Stops the hardware decoder and let all resources open.
   */
  fun stopDecoder() {
    if (isStartTriggered) {
      releaseLock.withLock {
        if (!isReleased) {
          try {
            isStartTriggered = false
            val decoder = mediaDecoder ?: return@stopDecoder
            decoder.stop()
          } catch (exception: IllegalStateException) {
            exception.printStackTrace()
            initDecoder()
          }
        }
      }
    }
  }

  /**
   * Starts the encoder if you have stopped it.
   *
   * The default state should be that it is started.
   */
  fun startDecoder() {
    if (!isStartTriggered) {
      releaseLock.withLock {
        if (!isReleased) {
          try {
            isStartTriggered = true
            val decoder = mediaDecoder ?: return@startDecoder
            decoder.start()
          } catch (exception: IllegalStateException) {
            exception.printStackTrace()
            initDecoder()
          }
        }
      }
    }
  }

  /**
   * Decodes frame at given [timeInUs] in microseconds and give the option to react in on [onFrameReached].
   *
   * @param timeInUs The timestamp in microseconds for that you want to decode.
   * @param onFrameReached Gets called if there is a frame ready to take inside [timeInUs] range.
   * @return `true` if there is more frames to decode.
   */
  fun decodeFrameAt(timeInUs: Long, onFrameReached: (MediaCodec.BufferInfo) -> Unit): Boolean {
    // calculates the frameTiming from sample reading
    val timing = (timeInUs + frameFetchOffsetInMicro).butMin(0)

    // if last given time stamp is same time stamp that we want to read let's just use the same frame
    val firstFrame = (timing + 1).butMin(0)
    val lastPresentationTimeInUs = lastPresentationTimeInUs
    val firstSeekTime = seekTimingsInUs.higher(firstFrame)
    if (firstSeekTime != null && firstSeekTime == lastPresentationTimeInUs) {
      // ok we have the full data set
      return true
    }

    if (lastPresentationTimeInUs > timing || timing - lastPresentationTimeInUs > 1_000_000) {
      Log.v(this.javaClass.simpleName, "autoSeek $lastPresentationTimeInUs > $timeInUs with diff ${lastPresentationTimeInUs - timeInUs}us")
      seekTo(timeInUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
    }

    var decoder = mediaDecoder ?: return false

    var outFrame = false
    var decoderReset = false

    while (!outFrame && !isReleased && (inputAvailable || outputAvailable)) {
      releaseLock.withLock {
        if (!isReleased) {
          try {
            // input Queue
            val r = if (inputAvailable) queueInput(decoder) else INPUT_END
            if (r == INPUT_TIMEOUT) {
              if (timeOutRetries++ >= MAX_TIMEOUT_RETRY) {
                if (decoderReset) {
                  // the restart did not help, so we give up
                  Log.e(this.javaClass.simpleName, "Video still stuck and restart does not work. " + "This is a device vendor issue or an issue with the video format.")
                  inputAvailable = false
                  outputAvailable = false
                  return false
                }

                // restart the decoder once if the video is stuck
                Log.e(this.javaClass.simpleName, "Video decoding stuck at ${extractor.sampleTime}us, this is an device vendor issue. " + "We try to restart the decoder.")
                initDecoder()
                decoder = mediaDecoder ?: return false
                // This reset is very important because extractor is may confused by random requests (by the decoder)
                extractor.seekTo(timing, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                decoderReset = true
              }
            } else {
              timeOutRetries = 0
            }
            // set if we still have some input samples thought
            inputAvailable = r != INPUT_END
            if (!outputAvailable) return false
            // output Queue
            val limit = (-1L).butMax(currentFormat.durationInUs)

            val decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
            // if buffer not useless ;)
            outputAvailable = when {
              decoderStatus >= 0 -> {
                val lowerRange = timing < 0 || bufferInfo.presentationTimeUs >= timing
                val upperRange = limit <= 0 || bufferInfo.presentationTimeUs <= limit

                val contentFrame = bufferInfo.size != 0 && lowerRange && upperRange
                val partialFrame = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

                seekTimingsInUs.add(bufferInfo.presentationTimeUs)

                decoder.releaseOutputBuffer(decoderStatus, contentFrame)
                if (contentFrame && !partialFrame) {
                  outFrame = true
                  onFrameReached(bufferInfo)
                }
                this.lastPresentationTimeInUs = bufferInfo.presentationTimeUs
                bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && upperRange
              }
              else -> true
            }
            if (outFrame || !outputAvailable) return outputAvailable // return early
          } catch (e: IllegalStateException) {
            e.printStackTrace()
            initDecoder()
            inputAvailable = false
            outputAvailable = false
          }
        }
      }
    }

    return false
  }

  /**
   * Decode next frame from source.
   *
   * @param firstFrameAfterUs the first frame that is accepted as a good result.
   * @param lastFrameBeforeUs the last frame timing that is accepted as a good result.
   * @param onFrameReached this gets called if the decoder has reached a frame that is in range.
   * @return did you are have more frame coming
   */
  @Throws(IOException::class)
  fun decodeNextFrame(firstFrameAfterUs: Long = -1, lastFrameBeforeUs: Long = -1, onFrameReached: (MediaCodec.BufferInfo) -> Unit): Boolean {
    var decoder = mediaDecoder ?: return false

    var outFrame = false
    var decoderReset = false

    while (!outFrame && !isReleased && (inputAvailable || outputAvailable)) {
      releaseLock.withLock {
        if (!isReleased) {
          try {
            val r = if (inputAvailable) queueInput(decoder) else INPUT_END

            if (r == INPUT_TIMEOUT) {
              if (timeOutRetries++ >= MAX_TIMEOUT_RETRY) {
                if (decoderReset) {
                  // the restart did not help, so we give up
                  Log.e(this.javaClass.simpleName, "Video still stuck and restart does not work. " + "This is a device vendor issue or an issue with the video format.")
                  inputAvailable = false
                  outputAvailable = false
                  return false
                }
                Log.e(this.javaClass.simpleName, "Video decoding stuck at ${extractor.sampleTime}us, this is an device vendor issue. " + "We try to restart the decoder.")
                initDecoder()
                decoder = mediaDecoder ?: return false
                // This reset is very important because extractor is may confused by random requests (by the decoder)
                extractor.seekTo(firstFrameAfterUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                decoderReset = true
              }
            } else {
              timeOutRetries = 0
            }
            // set if we still have somme input samples thought
            inputAvailable = r != INPUT_END

            if (!outputAvailable) return false

            // output Queue
            val limit = lastFrameBeforeUs.butMax(currentFormat.durationInUs)

            val decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
            // if buffer not useless ;)
            outputAvailable = when {
              decoderStatus >= 0 -> {
                val lowerRange = firstFrameAfterUs < 0 || bufferInfo.presentationTimeUs >= firstFrameAfterUs
                val upperRange = limit <= 0 || bufferInfo.presentationTimeUs <= limit

                val contentFrame = bufferInfo.size != 0 && lowerRange && upperRange
                val partialFrame = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

                seekTimingsInUs.add(bufferInfo.presentationTimeUs)

                decoder.releaseOutputBuffer(decoderStatus, contentFrame)
                if (contentFrame && !partialFrame) {
                  outFrame = true
                  onFrameReached(bufferInfo)
                }
                this.lastPresentationTimeInUs = bufferInfo.presentationTimeUs
                bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && upperRange
              }
              else -> true
            }
            if (outFrame || !outputAvailable) return outputAvailable
          } catch (e: IllegalStateException) {
            e.printStackTrace()
            initDecoder()
            inputAvailable = false
            outputAvailable = false
          }
        }
      }
    }

    return false
  }

  /**
   * Seek to a given time in microseconds in the extractor.
   *
   * @param timeUs Time of the frame in microseconds you want to jump.
   * @param mode describes witch frame will be chosen:
   * - [MediaExtractor.SEEK_TO_PREVIOUS_SYNC]
   * - [MediaExtractor.SEEK_TO_NEXT_SYNC]
   * - [MediaExtractor.SEEK_TO_CLOSEST_SYNC]
   */
  fun seekTo(timeUs: Long, mode: Int = MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
    releaseLock.withLock {
      if (!isReleased) {
        try {
          extractor.seekTo(timeUs, mode)
          try {
            mediaDecoder?.flush()
          } catch (ignored: Exception) {
          }
          inputAvailable = true
          outputAvailable = true
        } catch (exception: IllegalStateException) {
          exception.printStackTrace()
          initDecoder()
        }
      }
    }
  }

  inline fun hotReleaseGuard(noinline onError: () -> Unit = NativeVideoDecoderHotReleaseGuardClosure, block: () -> Unit) {
    releaseLock.withLock {
      if (!isReleased) {
        try {
          block()
        } catch (e: IllegalStateException) {
          e.printStackTrace()
          initDecoder()
          onError()
        }
      }
    }
  }

  /**
   * Releases all used resources by [MediaDecoder]. You will lose all data and the item can no longer
   * be used.
   */
  override fun release() {
    releaseLock.withLock {
      if (!isReleased) {
        try {
          isReleased = true

          mediaDecoder?.also {
            // Ensure all resources are closed in the right order
            if (isStartTriggered) {
              // decoder was not stopped
              try {
                it.stop()
              } catch (exception: Exception) {
                exception.printStackTrace()
              }
            }

            try {
              it.release()
            } catch (exception: Exception) {
              // a failing release must not crash the app, so ignore it.
              exception.printStackTrace()
            }
          }
          decoderInputBuffers = null
          decoderOutputBuffers = null
          extractor.release()
        } catch (exception: IllegalStateException) {
          exception.printStackTrace()
          initDecoder()
        }
      }
    }
  }

  var surface: Surface? = null
    set(value) {
      if (field != value || mediaDecoder == null) {
        field = value

        if (value != null) {
          releaseLock.withLock {
            if (!isReleased) {
              try {
                if (mediaDecoder == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                  initDecoder()
                } else {
                  try {
                    mediaDecoder?.setOutputSurface(value)
                  } catch (e: Exception) {
                    e.printStackTrace()
                    mediaDecoder?.reset()
                    initDecoder()
                  }
                }
              } catch (e: IllegalStateException) {
                e.printStackTrace()
                initDecoder()
              }
            }
          }
        }
      }
    }

  class InvalidVideoSource : IllegalAccessException("Not a valid video source")

  // </editor-fold>
}

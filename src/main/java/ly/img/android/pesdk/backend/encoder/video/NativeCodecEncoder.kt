package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.audio.NativeAudioDecoder
import ly.img.android.pesdk.utils.PCMAudioData

/**
 * Writes one track of a video into [muxer], cut to [startAtNanosecond]..[endAtNanosecond] of the
 * source, with the output starting at 0:
 * - encoded by [codec] (after [start]): a video codec gets its frames through its input surface,
 *   an audio codec gets the PCM that [source] decodes, through [decodeSource];
 * - or copied from [source] (after [startCopyMode]) by [copySourceSample]. A source that streams
 *   decoded PCM is encoded by [codec] instead, as PCM can't be copied into the container.
 */
class NativeCodecEncoder(
  private val muxer: NativeMediaMuxer,
  private val codec: MediaCodec,
  private val startAtNanosecond: Long,
  private val endAtNanosecond: Long,
  private val source: MediaDecoder?,
) : CodecEncoder {

  @Volatile
  private var trackIndex = -1
  private var drainThread: Thread? = null

  @Volatile
  private var stopping = false
  private var codecStarted = false

  /** End of input was queued or signalled. */
  private var inputEnded = false

  /** The PCM layout of [source]; known after [start]. */
  private var sampleRate = 0
  private var channelCount = 0

  /** Where the source's decoded PCM was queued up to, in output time (nanoseconds). */
  private var queuedUntilInNano = 0L
  private var pcm: ByteArray? = null
  private var pcmTimeInUs = 0L
  private var pcmOffset = 0
  private var sourceEnded = false

  /** Copy mode: the samples are written as they are (otherwise transcoded). */
  private var copySamples = false
  private var copyOffsetInUs = -1L

  init {
    muxer.addEncoder(this)
  }

  /** Starts encoding. */
  fun start() {
    val format = source?.streamingFormat()
    if (format != null) startPcmEncoding(format) else startCodec()
  }

  /** Starts copying the source's samples (see [copySourceSample]). */
  fun startCopyMode() {
    val format = source?.streamingFormat() ?: return
    if (format.getString(MediaFormat.KEY_MIME) == MIME_PCM) {
      startPcmEncoding(format)
    } else {
      copySamples = true
      trackIndex = synchronized(muxer) { muxer.addTrack(format) }
    }
  }

  /**
   * Copies (or transcodes) the source's samples up to [untilNanosecond] of the source; returns the
   * output time of the last sample written or queued, in nanoseconds, -1 if there was none.
   */
  fun copySourceSample(untilNanosecond: Long): Long {
    val source = source ?: return -1
    if (!copySamples) {
      decodeSource(untilNanosecond - startAtNanosecond)
      signalEndOfInputStream()
      return if (queuedUntilInNano > 0) queuedUntilInNano else -1
    }

    val buffer = source.createSampleBuffer()
    val info = MediaCodec.BufferInfo()
    val startUs = startAtNanosecond / 1000
    val untilUs = untilNanosecond / 1000
    // Samples before the cut, from its last key frame on: the frames after the cut need them.
    val lead = ArrayList<Pair<ByteArray, MediaCodec.BufferInfo>>()
    var lastTimeInUs = -1L
    while (true) {
      buffer.clear()
      source.pullNextSampleData(buffer, info)
      if (info.size <= 0 || info.presentationTimeUs < 0 || info.presentationTimeUs > untilUs) break
      buffer.position(0)
      buffer.limit(info.size)
      if (copyOffsetInUs < 0 && info.presentationTimeUs < startUs) {
        if (info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0) lead.clear()
        if (lead.isNotEmpty() || info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0) {
          lead += ByteArray(info.size).also { buffer.get(it) } to MediaCodec.BufferInfo().apply {
            set(0, info.size, info.presentationTimeUs, info.flags)
          }
        }
        continue
      }
      if (copyOffsetInUs < 0) {
        copyOffsetInUs = startUs
        for ((data, leadInfo) in lead) writeCopied(ByteBuffer.wrap(data), leadInfo)
        lead.clear()
      }
      writeCopied(buffer, info)
      lastTimeInUs = info.presentationTimeUs
      if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
    }
    return if (lastTimeInUs < 0) -1 else lastTimeInUs * 1000
  }

  private fun writeCopied(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
    // Lead frames before the cut are only references for the frames after it; they land at 0.
    info.presentationTimeUs = (info.presentationTimeUs - copyOffsetInUs).coerceAtLeast(0)
    if (waitForMuxer()) synchronized(muxer) { muxer.writeSampleData(trackIndex, buffer, info) }
  }

  /**
   * Queues the source's PCM into the codec until [untilOutputNanosecond] of the output is covered
   * (or the cut or the source ends).
   */
  fun decodeSource(untilOutputNanosecond: Long) {
    val source = source ?: return
    if (!codecStarted || inputEnded || sampleRate <= 0 || channelCount <= 0) return
    val frameSize = 2 * channelCount
    while (queuedUntilInNano < untilOutputNanosecond && !inputEnded) {
      val data = pcm
      if (data == null || pcmOffset >= data.size) {
        if (sourceEnded) {
          signalEndOfInputStream()
        } else {
          sourceEnded = !source.pullNextRawData { info, bytes ->
            pcm = bytes
            pcmTimeInUs = info.presentationTimeUs
            pcmOffset = 0
          }
        }
        continue
      }

      val pieceStartInNano = pcmTimeInUs * 1000 + framesToNano(pcmOffset / frameSize)
      if (pieceStartInNano >= endAtNanosecond) {
        signalEndOfInputStream()
        break
      }
      if (pieceStartInNano < startAtNanosecond) {
        // Skip the part of the chunk before the cut.
        val skipFrames = ((startAtNanosecond - pieceStartInNano) * sampleRate / PCMAudioData.ONE_SECONDS_IN_NANOSECOND).coerceAtLeast(1)
        pcmOffset = minOf(data.size, pcmOffset + (skipFrames * frameSize).toInt())
        continue
      }

      val index = codec.dequeueInputBuffer(TIMEOUT_IN_US)
      if (index < 0) continue
      val input = codec.getInputBuffer(index) ?: continue
      input.clear()
      val framesLeftToEnd = (endAtNanosecond - pieceStartInNano) * sampleRate / PCMAudioData.ONE_SECONDS_IN_NANOSECOND
      val size = minOf(input.remaining() / frameSize, (data.size - pcmOffset) / frameSize, framesLeftToEnd.toInt().coerceAtLeast(1)) * frameSize
      if (size <= 0) {
        codec.queueInputBuffer(index, 0, 0, 0, 0)
        pcmOffset = data.size
        continue
      }
      input.put(data, pcmOffset, size)
      val outputTimeInNano = pieceStartInNano - startAtNanosecond
      codec.queueInputBuffer(index, 0, size, outputTimeInNano / 1000, 0)
      pcmOffset += size
      queuedUntilInNano = outputTimeInNano + framesToNano(size / frameSize)
    }
  }

  /** Tells the codec that no more input comes. */
  fun signalEndOfInputStream() {
    if (inputEnded || !codecStarted) return
    inputEnded = true
    if (source == null) {
      // Input through the codec's surface.
      codec.signalEndOfInputStream()
    } else {
      var index: Int
      do {
        index = codec.dequeueInputBuffer(TIMEOUT_IN_US)
      } while (index < 0 && drainThread?.isAlive == true)
      if (index >= 0) codec.queueInputBuffer(index, 0, 0, queuedUntilInNano / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
  }

  /** Waits until all output is written, then releases the codec and the source. */
  fun stop() {
    if (codecStarted) {
      signalEndOfInputStream()
      drainThread?.join(STOP_TIMEOUT_IN_MS)
      stopping = true
      drainThread?.join()
      try {
        codec.stop()
      } catch (e: IllegalStateException) {
        e.printStackTrace()
      }
    }
    codec.release()
    source?.release()
  }

  private fun startPcmEncoding(format: MediaFormat) {
    if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
    // Decoding from the cut on, not from the start of the source, where the decoder can seek.
    (source as? NativeAudioDecoder)?.seekTo(startAtNanosecond / 1000)
    startCodec()
    addTrackSoon()
  }

  /**
   * Feeds the first PCM, so that the codec soon gives its output format and the track is added:
   * the muxer (and so every other track) only starts then.
   */
  private fun addTrackSoon() {
    val deadline = System.currentTimeMillis() + STOP_TIMEOUT_IN_MS
    while (trackIndex < 0 && !inputEnded && System.currentTimeMillis() < deadline) {
      decodeSource(queuedUntilInNano + PRIME_STEP_IN_NANO)
      Thread.sleep(1)
    }
  }

  private fun framesToNano(frames: Int): Long = frames * PCMAudioData.ONE_SECONDS_IN_NANOSECOND / sampleRate

  private fun startCodec() {
    codec.start()
    codecStarted = true
    drainThread = thread(name = "CodecEncoderDrain") { drain() }
  }

  /** Waits until the muxer runs, which it does once every encoder added its track. */
  private fun waitForMuxer(): Boolean {
    while (!muxer.muxerStarted) {
      if (stopping) return false
      Thread.sleep(5)
    }
    return true
  }

  /** Writes the codec's output into the muxer until the end of the stream. */
  private fun drain() {
    val info = MediaCodec.BufferInfo()
    try {
      while (!stopping) {
        val index = codec.dequeueOutputBuffer(info, TIMEOUT_IN_US)
        when {
          index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
            trackIndex = synchronized(muxer) { muxer.addTrack(codec.outputFormat) }
          }
          index >= 0 -> {
            val output: ByteBuffer? = codec.getOutputBuffer(index)
            // The codec config travels in the track format already.
            val isConfig = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
            if (output != null && info.size > 0 && !isConfig && waitForMuxer()) {
              output.position(info.offset)
              output.limit(info.offset + info.size)
              synchronized(muxer) { muxer.writeSampleData(trackIndex, output, info) }
            }
            codec.releaseOutputBuffer(index, false)
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
          }
        }
      }
    } catch (e: IllegalStateException) {
      // The codec or the muxer failed; the track ends here.
      Log.e(TAG, "Encoder output failed", e)
    }
  }

  companion object {
    private const val TAG = "NativeCodecEncoder"
    private const val MIME_PCM = "audio/raw"
    private const val TIMEOUT_IN_US = 10_000L
    private const val STOP_TIMEOUT_IN_MS = 10_000L
    private const val PRIME_STEP_IN_NANO = 20_000_000L
  }
}

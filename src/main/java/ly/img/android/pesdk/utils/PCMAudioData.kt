/*
 * Decodes an AudioSource into 16-bit PCM on demand and serves it, resampled and channel-remapped,
 * for any requested time window. readData computes the window's end from the destination buffer
 * size. It then calls fillBuffer to decode whatever part of the window is not cached yet, and lets
 * the nested Buffer interpolate each output frame from cached BufferEntry chunks. Buffer keeps
 * chunks in a TreeMap keyed by start time and passes evicted chunk arrays back to the decoder
 * through a pool. A fair lock serialises decoder access and a fair read/write lock guards the
 * cache; where both are nested, the decoder lock is taken first.
 */
package ly.img.android.pesdk.utils

import java.io.IOException
import java.util.LinkedList
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong
import ly.img.android.pesdk.audio.AudioSampleInterpolator
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.audio.NativeAudioDecoder
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.floorValue

class PCMAudioData(var source: AudioSource) : Releasable {

  /**
   * Null when the native decoder rejects the source; seek and fillBuffer then return at once, and
   * readData returns silence.
   */
  private val decoder = try {
    NativeAudioDecoder(source)
  } catch (e: NativeAudioDecoder.InvalidAudioSource) {
    null
  }

  // The buffer is recreated when the decoder channel count does not match anymore
  private val data by SingletonReference<Buffer>({
    // Predicate for replacing the cached Buffer: one built for a different channel count than the
    // decoder now reports is discarded, because its scratch frame and channel-mapping lambda are
    // fixed at construction.
    it.channelCount != decoder?.format?.channelCount
  }) {
    // Zero channels when there is no decoder.
    Buffer(decoder?.format?.channelCount ?: 0)
  }

  /**
   * Fair lock owning the decoder: seeking, pulling and releasing happen only while it is held.
   */
  private var sourceLock = ReentrantLock(true)
  /**
   * Guards data: output frames are interpolated under the read lock, while chunks are inserted or
   * the cache is cleared under the write lock.
   */
  private var bufferLock = ReentrantReadWriteLock(true)

  /**
   * Moves the decoder to the given time, converted from nanoseconds to microseconds, and drops
   * every cached chunk so audio from the old position cannot be served. Holding both locks keeps
   * fillBuffer and readers out during the jump.
   */
  fun seek(startTimeInNano: Long) {
    val decoder = decoder ?: return
    sourceLock.withLock {
      bufferLock.write {
        decoder.seekTo(
          startTimeInNano.convert(TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS)
        )
        data.clear()
      }
    }
  }

  /**
   * Decodes forward until the cache covers startTimeInNano to endTimeInNano. Nothing is decoded
   * when the cached chunks already reach the end; otherwise decoding resumes one nanosecond after
   * the cached run, or at the start when nothing usable is cached.
   */
  @Throws(IOException::class)
  fun fillBuffer(startTimeInNano: Long, endTimeInNano: Long) {
    val decoder = decoder ?: return
    val bufferedTime = bufferLock.read {
      data.hasBufferedUntil(startTimeInNano, endTimeInNano)
    }


    // Example: chunks cover 1_000_000_000 to 1_499_999_999 and the request starts at
    // 1_000_000_000, so decoding resumes at 1_500_000_000; if hasBufferedUntil returned 0, the
    // start time itself is used.
    val seekTimeInNanos = (bufferedTime + 1).butMin(startTimeInNano)

    if (seekTimeInNanos < endTimeInNano) {
      sourceLock.withLock {
        val decoderTimesInNanos = decoder.nextPullTimeInNano
        // Reads as A || (B && C): seek when the wanted time is behind the decoder, or more than
        // two seconds ahead of it while still inside the stream's duration. Smaller forward gaps
        // are closed by decoding straight through, which avoids a seek.
        if (
          seekTimeInNanos < decoderTimesInNanos ||
          seekTimeInNanos > decoderTimesInNanos + 2_000_000_000 &&
          decoder.format.durationInNanoseconds > seekTimeInNanos
        ) {
          // The remapped time is converted to microseconds and kept at zero or above, so a
          // negative target never reaches the decoder.
          decoder.seekTo(
            decoder.remapSeekTime(seekTimeInNanos)
              .convert(TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS)
              .butMin(0)
          )
        }

        do {
          var hasOutput = true

          // Takes a pooled chunk, or null, so the decoder can write into an existing array instead
          // of allocating; Buffer.add recognises that array again by identity.
          val freeBuffer = bufferLock.read {
            data.freeBuffer
          }

          val decodeTimeInMicroSeconds = (startTimeInNano - ONE_SECONDS_IN_NANOSECOND)
            .convert(TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS)

          val read = decoder.pullNextShortData(
            decodeTimeInMicroSeconds,
            buffer = freeBuffer?.buffer
          ) { info, rawData ->
            val sampleRate = decoder.format.sampleRate
            val channelCount = decoder.format.channelCount
            val timeInNano = info.presentationTimeUs.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)

            // Ends the loop once the decoder's next position reaches the window end, after this
            // chunk is stored; the loop also ends when pullNextShortData returns false.
            hasOutput = decoder.nextPullTimeInNano < endTimeInNano
            // The write lock is held only around the insertion, so readers are blocked briefly
            // even though the decoder lock stays held for the whole loop.
            bufferLock.write {
              data.add(rawData, freeBuffer, sampleRate, channelCount, timeInNano)
            }
          }
        } while (read && hasOutput)
      }
    }

  }

  /**
   * Fills buffer with interleaved samples at the destination rate and channel count for the window
   * starting at startTimeInNano. It returns that window's end, which a caller can pass as the next
   * start to read continuously.
   */
  fun readData(
    buffer: ShortArray,
    startTimeInNano: Long,
    destinationSampleRate: Int,
    destinationOutputChannelCount: Int,
  ): Long {
    // Example: 4096 shorts at 44100 Hz stereo last 4096 / 88200 s, which rounds to 46440 µs, so
    // the end is start + 46_440_000 ns.
    val endTimeInNano = startTimeInNano + bufferTimeInNanoseconds(
      buffer,
      destinationSampleRate,
      destinationOutputChannelCount
    )

    // If there is an exception inside the fillBuffer it should at least read zero's and do not crash
    if (decoder == null) {
      buffer.fill(0)
    } else {
      try {
        fillBuffer(startTimeInNano, endTimeInNano)
        // The read lock is taken only after fillBuffer returns, because fillBuffer takes the write
        // lock itself and ReentrantReadWriteLock cannot upgrade a held read lock to a write lock.
        bufferLock.read {
          data.get16BitSamples(buffer, startTimeInNano, destinationSampleRate, destinationOutputChannelCount)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        buffer.fill(0)
      }
    }
    return endTimeInNano
  }

  /**
   * Releases the decoder under its lock so that no pull or seek is running at the same time, then
   * empties the cache under the write lock.
   */
  override fun release() {
    sourceLock.withLock {
      decoder?.release()
    }
    bufferLock.write {
      data.clear()
    }
  }

  /**
   * Time-indexed cache of decoded chunks: add inserts and evicts, hasBufferedUntil reports
   * contiguous coverage and get16BitSamples produces output frames. It takes no locks itself;
   * PCMAudioData's bufferLock guards every call.
   */
  class Buffer(
    var channelCount: Int,
    private val sampleBufferCount: Long = 50,
  ) {
    /**
     * Format of the most recent add; when it changes, the pool is emptied because its arrays were
     * sized for the old format.
     */
    private var latestSampleRate: Int = 0
    private var latestChannelCount: Int = 0

    /**
     * Chunk used by the previous take, checked first so that consecutive frames inside one chunk
     * skip the TreeMap lookup.
     */
    private var takeBuffer: BufferEntry? = null
    /**
     * Chunks keyed by their start time in nanoseconds.
     */
    private val treeMap: TreeMap<Long, BufferEntry> = TreeMap()
    /**
     * Chunks evicted from treeMap, kept for reuse as decoder output arrays.
     */
    private val bufferPool = LinkedList<BufferEntry>()
    /**
     * Scratch frame with one sample per source channel, filled by take and read by
     * getChannelBufferInput.
     */
    private val channelBuffer = ShortArray(channelCount)
    /**
     * Removes and returns the last pooled chunk, or null when the pool is empty, so each access
     * consumes one.
     */
    val freeBuffer: BufferEntry?
      get() = bufferPool.pollLast()

    fun add(buffer: ShortArray, recycledEntry: BufferEntry? = null, sampleRate: Int, channelCount: Int, startTimeInNano: Long) {

      // Clear old cache on any change of sampleRate or channelCount
      if (latestSampleRate != sampleRate || latestChannelCount != channelCount) {
        bufferPool.clear()
        latestSampleRate = sampleRate
        latestChannelCount = channelCount
      }

      // A recycled chunk is reused only if the decoder actually wrote into its array (identity
      // comparison); otherwise the data is wrapped in a new BufferEntry. Reuse reloads the
      // interpolators and sets the start time, which also recomputes the time range.
      val entry = when {
        recycledEntry == null || recycledEntry.buffer !== buffer -> BufferEntry(
          buffer,
          sampleRate,
          channelCount,
          startTimeInNano
        )
        else -> {
          recycledEntry.reloadData()
          recycledEntry.startTimeInNano = startTimeInNano
          recycledEntry
        }
      }

      // Remove the entries farthest away from the new start time
      while (treeMap.size > sampleBufferCount) {
        val first = treeMap.firstEntry() ?: break
        val last = treeMap.lastEntry() ?: break

        val removeEntry = when {
          // Example: with keys 0 and 9_000_000 and a new start of 8_000_000, key 0 is evicted
          // because it is 8_000_000 away against 1_000_000; on a tie the last entry goes.
          abs(first.key - startTimeInNano) > abs(last.key - startTimeInNano) -> first
          else -> last
        }

        // Evicted chunks go to the pool and come back to the decoder through freeBuffer.
        bufferPool.add(treeMap.remove(removeEntry.key) ?: continue)
      }

      // A chunk already stored under the same start time is replaced without being pooled.
      treeMap[startTimeInNano] = entry
    }

    /**
     * Returns the end of the run of back-to-back chunks that begins with the latest chunk starting
     * at or before startTimeInNano, or 0 when no chunk starts that early. The walk stops at the
     * first gap or once endTimeInNano is reached.
     */
    fun hasBufferedUntil(startTimeInNano: Long, endTimeInNano: Long): Long {
      var first = treeMap.floorValue(startTimeInNano) ?: return 0

      if (first.timeRange.first > startTimeInNano) {
        return 0
      }

      var untilTime = first.timeRange.last
      while (untilTime < endTimeInNano) {
        // Example: chunks covering 0..999 and 1000..1999 chain, because floor(1000) finds the
        // second chunk and its first value is untilTime + 1. If floor returns the current chunk
        // again, nothing starts right after it.
        val next = treeMap.floorValue(untilTime + 1)
        if (next == first || next == null || untilTime < next.timeRange.first - 1) {
          break
        }
        first = next
        untilTime = first.timeRange.last
      }

      return untilTime
    }

    /**
     * Writes frameCount interleaved frames spread evenly over the window; a frame that no chunk
     * covers becomes silence. Returns frameCount - 1.
     */
    fun get16BitSamples(
      buffer: ShortArray,
      startTimeInNano: Long,
      sampleRate: Int,
      outputChannelCount: Int,
    ): Int {
      val frameCount = buffer.size / outputChannelCount
      val endTimeInNanoseconds = startTimeInNano + bufferTimeInNanoseconds(buffer, sampleRate, outputChannelCount)


      if (frameCount > 0) {
        for (i in 0 until frameCount) {
          // Frame i is mapped linearly from 0..frameCount onto the window, so frame times are
          // fractional and the interpolators are asked for positions between source samples; this
          // is how the output reaches sampleRate.
          val readTimeInNano = MathUtils.mapRange(i, 0.0, frameCount.toDouble(), startTimeInNano, endTimeInNanoseconds)

          if (!take(readTimeInNano, channelBuffer)) {
            channelBuffer.fill(0)
          }

          // Up or down sample to given channelCount
          val bufferStart = i * outputChannelCount
          if (outputChannelCount > 0) {
            for (channel in 0 until outputChannelCount) {
              buffer[bufferStart + channel] = getChannelBufferInput(channel, outputChannelCount)
            }
          }
        }
      }

      return frameCount - 1
    }

    /**
     * Interpolates one source frame at timeInNanos into channels and returns true, or returns
     * false when no chunk covers that time. The time is rounded up to whole nanoseconds only for
     * the range test; interpolation uses the exact value.
     */
    private fun take(
      timeInNanos: Double,
      channels: ShortArray,
    ): Boolean {
      val wantedCurrentTime = ceil(timeInNanos).toLong()

      val entry = when (val current = takeBuffer) {
        null -> null
        else -> current.timeRange.run {
          val start = first
          val end = last
          current
            .takeIf { wantedCurrentTime in start..end && start <= end }
        }
      } ?: let {
        // Fallback lookup of the latest chunk starting at or before the time. It is remembered in
        // takeBuffer even when the time lies past its end, so the next frame checks it first.
        val entry = treeMap.floorValue(wantedCurrentTime)

        if (entry != null) {
          takeBuffer = entry
        }

        entry?.timeRange?.run {
          val start = first
          val end = last
          entry
            .takeIf { wantedCurrentTime in start..end && start <= end }
        }
      }

      return if (entry == null) {
        false
      } else {
        entry.get(timeInNanos, channels)
        true
      }
    }

    /**
     * Only the map is emptied; pooled arrays stay available through freeBuffer.
     */
    fun clear() {
      treeMap.clear()
    }

    /**
     * Chosen once from the source channel count at construction. For an output channel index and
     * output channel count, it returns that output sample from channelBuffer. Mixing goes through
     * MultiAudio.mixSample, and reduce folds all channels pairwise, so three channels become
     * mix(mix(c0, c1), c2).
     */
    private val getChannelBufferInput: (channel: Int, outputChannelCount: Int) -> Short = when (channelCount) {
      // Mono source: every output channel receives the single sample.
      1 -> { _, _ -> channelBuffer[LEFT] }
      2 -> { channel: Int, outputChannelCount: Int ->
        when (outputChannelCount) { // OutputChannelCount
          1 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux left and right to mono bufferOutput
          // Three outputs: left and right pass through, and index 2 gets the stereo mix.
          3 -> when (channel) { // Switch outputChannel
            LEFT -> channelBuffer[LEFT] // LEFT
            RIGHT -> channelBuffer[RIGHT] // RIGHT
            CENTER_C3 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mono to CENTER_C3
            else -> 0 // Zero volume
          }
          // Two or four outputs: the rear pair repeats the front pair. REAR_LEFT_C4 and
          // REAR_RIGHT_C4 are 2 and 3, so with two outputs only the first two branches can match.
          2, 4 -> when (channel) { // Switch outputChannel
            LEFT -> channelBuffer[LEFT] // LEFT
            RIGHT -> channelBuffer[RIGHT] // RIGHT
            REAR_LEFT_C4 -> channelBuffer[LEFT] // Copy LEFT to REAR_LEFT
            REAR_RIGHT_C4 -> channelBuffer[RIGHT] // Copy RIGHT to REAR_RIGHT
            else -> 0 // Zero volume
          }
          else -> when (channel) { // Switch outputChannel
            // Five or more outputs: indexes 2, 3 and 6 get the stereo mix, 4 and 5 repeat left and
            // right, and any other index is silent.
            LEFT, RIGHT -> channelBuffer[channel] // Copy LEFT or RIGHT
            // Mono to CENTER, SUBWOOFER and REAR_CENTER
            CENTER_C5, SUBWOOFER_C5, REAR_CENTER_C6 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() }
            REAR_LEFT_C5 -> channelBuffer[LEFT] // Copy LEFT to REAR_LEFT
            REAR_RIGHT_C5 -> channelBuffer[RIGHT] // Copy RIGHT to REAR_RIGHT
            else -> 0 // Zero volume
          }
        }
      }
      // Three-channel source: for stereo output and the front of quad output, the centre is mixed
      // into each side.
      3 -> { channel: Int, outputChannelCount: Int ->
        when (outputChannelCount) { // OutputChannelCount
          1 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux into mono bufferOutput
          2 -> when (channel) { // Mux into stereo bufferOutput
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[CENTER_C3])
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[CENTER_C3])
            else -> 0
          }
          3 -> channelBuffer[channel] // Copy to triple bufferOutput
          4 -> when (channel) { // Mux into quad bufferOutput
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[CENTER_C3])
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[CENTER_C3])
            REAR_LEFT_C4 -> channelBuffer[LEFT] // Copy LEFT to REAR_LEFT
            REAR_RIGHT_C4 -> channelBuffer[RIGHT] // Copy RIGHT to REAR_RIGHT
            else -> 0 // Zero volume
          }
          else -> when (channel) { // Quad+ bufferOutput
            LEFT, RIGHT, CENTER_C3 -> channelBuffer[channel] // Copy to left,right and center
            SUBWOOFER_C5 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux into subwoofer
            REAR_LEFT_C5 -> channelBuffer[LEFT] // Copy buffer[LEFT] into REAR_LEFT
            REAR_RIGHT_C5 -> channelBuffer[RIGHT] // Copy buffer[RIGHT] into REAR_RIGHT
            REAR_CENTER_C6 -> channelBuffer[CENTER_C3] // Copy buffer[CENTER_C3] into REAR_CENTER
            else -> 0 // Zero volume
          }
        }.toShort()
      }
      // Four-channel source: with fewer outputs, each front channel is mixed with the rear channel
      // on its side.
      4 -> { channel: Int, outputChannelCount: Int ->
        when (outputChannelCount) { // OutputChannelCount
          1 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux into mono bufferOutput
          2 -> when (channel) { // Mux into stereo bufferOutput
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C4])
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C4])
            else -> 0 // Zero volume
          }
          3 -> when (channel) { // Mux into tripple bufferOutput
            // Mux LEFT with REAR_LEFT
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C4])
            // Mux RIGHT with REAR_RIGHT
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C4])
            // Mux both sides into CENTER
            CENTER_C3 -> MultiAudio.mixSample(
              MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C4]).toShort(),
              MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C4]).toShort()
            )
            else -> 0 // Zero volume
          }
          4 -> channelBuffer[channel] // Quad bufferOutput
          else -> when (channel) { // Quad+ bufferOutput
            LEFT -> channelBuffer[LEFT] // Copy LEFT to LEFT
            RIGHT -> channelBuffer[RIGHT] // Copy RIGHT to RIGHT
            CENTER_C3 -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[RIGHT]) // Copy mux LEFT+RIGHT into center
            SUBWOOFER_C5 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux all channels into sub
            REAR_LEFT_C5 -> channelBuffer[REAR_LEFT_C4] // Copy REAR_LEFT to REAR_LEFT
            REAR_RIGHT_C5 -> channelBuffer[REAR_RIGHT_C4] // Copy REAR_RIGHT to REAR_RIGHT
            REAR_CENTER_C6 -> MultiAudio.mixSample(channelBuffer[REAR_LEFT_C4], channelBuffer[REAR_RIGHT_C4]) // Mux REAR_LEFT+REAR_RIGHT into REAR_CENTER
            else -> 0 // Zero volume
          }
        }.toShort()
      }
      5 -> { channel: Int, outputChannelCount: Int ->
        when (outputChannelCount) { // OutputChannelCount
          // Mono output folds all five channels together.
          1 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux into mono bufferOutput
          2 -> when (channel) { // Mux into stereo bufferOutput
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5])
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5])
            else -> 0
          }
          3 -> when (channel) {
            // Mux LEFT with REAR_LEFT
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5])
            // Mux RIGHT with REAR_RIGHT
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5])
            // Mux both sides into CENTER
            CENTER_C3 -> MultiAudio.mixSample(
              MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5]).toShort(),
              MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5]).toShort()
            )
            else -> 0
          }
          4 -> when (channel) {
            LEFT -> channelBuffer[LEFT]
            RIGHT -> channelBuffer[RIGHT]
            REAR_LEFT_C4 -> channelBuffer[REAR_LEFT_C5]
            REAR_RIGHT_C5 -> channelBuffer[REAR_RIGHT_C5]
            else -> 0
          }
          else -> when (channel) {
            LEFT,
            RIGHT,
            CENTER_C3,
            SUBWOOFER_C5,
            REAR_LEFT_C5,
            REAR_RIGHT_C5,
            -> channelBuffer[channel]
            else -> 0
          }
        }.toShort()
      }
      else -> { channel: Int, outputChannelCount: Int ->
        when (outputChannelCount) { // OutputChannelCount
          1 -> channelBuffer.reduce { a, b -> MultiAudio.mixSample(a, b).toShort() } // Mux into mono bufferOutput
          2 -> when (channel) { // Mux into stereo bufferOutput
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5])
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5])
            else -> 0
          }
          3 -> when (channel) {
            // Mux LEFT with REAR_LEFT
            LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5])
            // Mux RIGHT with REAR_RIGHT
            RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5])
            // Mux both sides into CENTER
            CENTER_C3 -> MultiAudio.mixSample(
              MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5]).toShort(),
              MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5]).toShort()
            )
            else -> 0
          }
          4 -> when (channel) {
            LEFT -> channelBuffer[LEFT]
            RIGHT -> channelBuffer[RIGHT]
            REAR_LEFT_C4 -> channelBuffer[REAR_LEFT_C5]
            REAR_RIGHT_C5 -> channelBuffer[REAR_RIGHT_C5]
            else -> 0
          }
          else -> when (channel) {
            LEFT,
            RIGHT,
            CENTER_C3,
            SUBWOOFER_C5,
            REAR_LEFT_C5,
            REAR_RIGHT_C5,
            -> channelBuffer[channel]
            // Index 6 exists in the frame only when the source has at least seven channels;
            // otherwise this output is silent.
            REAR_CENTER_C6 -> when {
              channelCount >= 7 -> channelBuffer[6]
              else -> 0
            }
            else -> 0
          }
        }.toShort()
      }
    }
  }

  /**
   * One decoded chunk: an interleaved sample array with its format and start time, plus one
   * AudioSampleInterpolator per channel. The interpolators are built on buffer, so reloadData must
   * run whenever the array's content changes, as add does when recycling.
   */
  class BufferEntry(
    val buffer: ShortArray,
    val sampleRate: Int,
    val channelCount: Int,
    startTimeInNano: Long,
  ) {
    /**
     * Frames in the chunk; for example, 2048 shorts in stereo are 1024 frames.
     */
    private val sampleSize = buffer.size / channelCount

    /**
     * Per-frame float scratch shared by every channel's interpolator.
     */
    val monotonic = FloatArray(sampleSize)

    /**
     * Size in bytes, two per 16-bit sample.
     */
    val bytes = buffer.size * 2

    private val splineInterpolator = Array(channelCount) { channel ->
      AudioSampleInterpolator(buffer, channel, channelCount, monotonic)
    }

    var lastTimeInNano: Long = startTimeInNano + bufferTimeInNanoseconds(buffer, sampleRate, channelCount)
      private set

    /**
     * Half-open range: timeRange.last is lastTimeInNano - 1, so a contiguous next chunk starts
     * exactly at lastTimeInNano.
     */
    var timeRange: LongRange = startTimeInNano until lastTimeInNano
      private set

    /**
     * Setting the start recomputes lastTimeInNano and timeRange, so a recycled chunk can move in
     * time without reallocating.
     */
    var startTimeInNano: Long = startTimeInNano
      set(value) {
        field = value
        lastTimeInNano =
          value + bufferTimeInNanoseconds(buffer, sampleRate, channelCount)
        timeRange = this.startTimeInNano until lastTimeInNano
      }

    init {
      reloadData()
    }

    fun reloadData() {
      splineInterpolator.forEach { it.reloadData() }
    }

    operator fun get(timeInNano: Double, channels: ShortArray) {
      // Example: 1024 stereo frames at 48000 Hz span 21_333_000 ns, so a time 10_666_500 ns after
      // the start maps to sample position 512.0.
      val sampleTime = MathUtils.mapRange(timeInNano, startTimeInNano, lastTimeInNano, 0.0, sampleSize)

      channels.indices.forEach { channel ->
        channels[channel] = splineInterpolator[channel].interpolate(sampleTime.toFloat())
      }
    }
  }

  companion object {
    const val ONE_SECONDS_IN_NANOSECOND = 1_000_000_000L
    const val ONE_SECONDS_IN_MICROSECOND = 1_000_000L

    /**
     * Channel indexes within an interleaved frame. Names for different layouts share values
     * (CENTER_C3 and REAR_LEFT_C4 are both 2), and in a when the first matching branch wins.
     */
    const val LEFT = 0
    const val RIGHT = 1
    const val CENTER_C3 = 2
    const val CENTER_C5 = 2
    const val SUBWOOFER_C5 = 3
    const val REAR_LEFT_C5 = 4
    const val REAR_RIGHT_C5 = 5
    const val REAR_LEFT_C6 = 4
    const val REAR_LEFT_C4 = 2
    const val REAR_RIGHT_C6 = 5
    const val REAR_RIGHT_C4 = 3
    const val CENTER_C6 = 2
    const val SUBWOOFER_C6 = 3
    const val REAR_CENTER_C6 = 6

    @JvmStatic
    fun bufferTimeInNanoseconds(
      buffer: ShortArray,
      sampleRate: Int,
      channelCount: Int,
    ): Long {
      return bufferTimeInNanoseconds(buffer.size, sampleRate, channelCount)
    }

    @JvmStatic
    fun bufferTimeInNanoseconds(
      buffer: Int,
      sampleRate: Int,
      channelCount: Int,
    ): Long {
      // Total samples divided by sampleRate × channelCount gives seconds; the result is rounded to
      // whole microseconds and returned in nanoseconds. An empty buffer yields 0 at any nonzero
      // rate.
      return 1000 * ((buffer * (1_000_000.0) / (sampleRate * channelCount)).roundToLong())
    }
  }
}

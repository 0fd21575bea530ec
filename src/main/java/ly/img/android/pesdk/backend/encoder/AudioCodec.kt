package ly.img.android.pesdk.backend.encoder

import android.media.MediaCodec
import android.media.MediaFormat

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.utils.MediaUtils

/**
 * Wrapper for [MediaCodec] for audio
 *
 */

class AudioCodec constructor(
  /**
   * The underlying native [MediaFormat] of the media encoder
   *
   * @see android.media.AudioFormat
   */
  val format: MediaFormat
) {
  /**
   * A source whose format info is null falls back to an empty MediaFormat, so the encoder is then
   * configured from a format with no keys set.
   */
  constructor(source: AudioSource) : this(source.fetchFormatInfo()?.native ?: MediaFormat())

  /**
   * The underlying native [MediaCodec] of the audio encoder
   */
  val native = MediaUtils.Audio.configureMatchingEncoderFor(format)

  /**
   * @see MediaCodec.releaseOutputBuffer
   */
  fun releaseOutputBuffer(index: Int, render: Boolean) {
    native.releaseOutputBuffer(index, render)
  }

  /**
   * @see MediaCodec.signalEndOfInputStream
   */
  fun signalEndOfInputStream() {
    native.signalEndOfInputStream()
  }

  /**
   * @see MediaCodec.dequeueOutputBuffer
   */
  fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long) =
    native.dequeueOutputBuffer(info, timeoutUs)

  /**
   * @see MediaCodec.queueInputBuffer
   */
  @Throws(MediaCodec.CryptoException::class)
  fun queueInputBuffer(
    index: Int,
    offset: Int,
    size: Int,
    presentationTimeUs: Long,
    flags: Int
  ) {
    // The flags are passed through unchanged, so end-of-stream or codec-config markers must be set
    // by the caller.
    native.queueInputBuffer(index, offset, size, presentationTimeUs, flags)
  }

  /**
   * @see MediaCodec.dequeueInputBuffer
   */
  fun dequeueInputBuffer(timeoutUs: Long) = native.dequeueInputBuffer(timeoutUs)

  /**
   * @see MediaCodec.start
   */
  fun start() = native.start()

  /**
   * @see MediaCodec.stop
   */
  fun stop() = native.stop()

  /**
   * @see MediaCodec.release
   */
  fun release() = native.release()
}

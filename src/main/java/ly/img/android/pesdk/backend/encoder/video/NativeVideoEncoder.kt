/*
 * Encodes GL textures into a video file, or in fast trim mode copies the source's samples between
 * the start and end times without re-encoding. The constructor creates the muxer, configures the
 * video codec, wraps its input surface, and builds a video encoder plus an audio encoder when
 * audio exists and export is not muted; both feed the same muxer. Callers enable the surface, call
 * addFrame for each frame (or copyRemainingFramesFromSource in fast trim mode), disable it, and
 * end with finalizeVideo. finalizeVideo signals end of input, stops both encoders, and then
 * releases the muxer and the surface.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaMuxer
import android.net.Uri
import android.opengl.GLES20

import java.io.IOException

import kotlin.math.max
import kotlin.math.roundToLong

import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.audio.NativeAudioDecoder
import ly.img.android.pesdk.backend.decoder.video.NativeVideoDecoder
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.utils.MediaUtils
import ly.img.android.pesdk.kotlin_extension.butMin

class NativeVideoEncoder constructor(sourceVideo: VideoSource? = null,
                                     private var outputFileUri: Uri,
                                     private var rotation: Int = 0,
                                     private var width: Int = 1280,
                                     private var height: Int = 720,
                                     private var frameRate: Int = 30,
                                     private var bitRate: Int = DEFAULT_BITRATE,
                                     private var mimeType: String = DEFAULT_MIME_TYPE,
                                     private var containerFormat: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                                     private var startAtNanosecond: Long,
                                     private var endAtNanosecond: Long,
                                     private var iFrameIntervalInSeconds: Int = DEFAULT_INTRA_FRAME_INTERVAL,
                                     override val fastTrimMode: Boolean = false,
                                     exportMuted: Boolean = false,
                                     private var allowMetaTagRotation: Boolean = false
) : VideoEncoder {

  /**
   * Counts frames drawn by addFrame; used to work out timestamps when the caller passes none.
   */
  private var encodedFrameCount = 0
  /**
   * Timestamp of the last frame sent to the input surface, in nanoseconds.
   */
  var presentationTimeNanoseconds = 0L

  private lateinit var muxer: NativeMediaMuxer
  private lateinit var inputSurface: VideoEncoderInputSurface

  private lateinit var videoEncoder: NativeCodecEncoder
  private var audioEncoder: NativeCodecEncoder? = null

  private val glProgramShapeDraw: GlProgramShapeDraw by lazy {
    GlProgramShapeDraw().prepare()
  }

  private val viewport: GlViewport by lazy {
    GlViewport().prepare()
  }

  private val glShape: GlRect by lazy {
    GlRect()
  }

  init {
    // A failed AudioSource creation is printed and treated as no audio, so the export goes on with
    // video only.
    val audioSource = if (exportMuted || sourceVideo == null) null else try {
      AudioSource.create(sourceVideo)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }

    // The decoder is only built for fast trim mode, where samples are copied from it; seekTo takes
    // microseconds, so 2_000_000_000 ns becomes 2_000_000. On failure the decoder is null.
    val decoder = if (fastTrimMode && sourceVideo != null)
      try {
        NativeVideoDecoder(sourceVideo).apply {
          seekTo(startAtNanosecond / 1000, 0)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    else null


    // Create a MediaMuxer. We can't add the video track and start() the muxer here,
    // because our MediaFormat doesn't have the Magic Goodies.  These can only be
    // obtained from the encoder after it has started processing data.
    try {
      muxer = NativeMediaMuxer(outputFileUri, containerFormat)
    } catch (ioe: IOException) {
      throw RuntimeException("MediaMuxer creation failed", ioe)
    }

    val videoEncoderInfo = MediaUtils.Video.configureVideoEncoder(width, height, bitRate, frameRate, iFrameIntervalInSeconds, mimeType, allowMetaTagRotation)
    val codec = videoEncoderInfo.codec

    // The encoder may settle on a size other than the requested one, so the fields and the
    // viewport take its values.
    this.width = videoEncoderInfo.width
    this.height = videoEncoderInfo.height
    viewport.set(0, 0, videoEncoderInfo.width, videoEncoderInfo.height)

    // Get a GLESSurface from the actual video encoder.
    inputSurface = VideoEncoderInputSurface(codec.createInputSurface())

    videoEncoder = NativeCodecEncoder(muxer, codec,
      startAtNanosecond,
      endAtNanosecond,
      decoder)

    // An audio encoder exists only when the source really has an audio track; otherwise
    // audioEncoder stays null and every audio call below is skipped.
    if (audioSource != null && audioSource.hasAudio()) {
      val audioCodec = AudioCodec(audioSource).native
      audioEncoder = NativeCodecEncoder(muxer, audioCodec,
        startAtNanosecond,
        endAtNanosecond,
        NativeAudioDecoder(audioSource))
    }

    // Fast trim copies samples unchanged and keeps the given rotation; otherwise the rotation
    // chosen while configuring the encoder is used for both the hint and the drawing in addFrame.
    if (fastTrimMode) {
      muxer.setOrientationHint(rotation)
      videoEncoder.startCopyMode()
      audioEncoder?.startCopyMode()
    } else {
      this.rotation = videoEncoderInfo.rotation
      muxer.setOrientationHint(this.rotation)
      videoEncoder.start()
      audioEncoder?.start()
    }
  }

  override fun addFrame(texture: GlTexture, presentationTimeNanoseconds: Long) {
    if (fastTrimMode) {
      return
    }
    // A negative time means none was given, so it is derived from the frame count: at 30 fps the
    // fourth frame (count 3) gets 1e9 / 30 * 3 = 100_000_000 ns.
    this.presentationTimeNanoseconds =
      if (presentationTimeNanoseconds < 0)
        ((1000_000_000L.toFloat() / frameRate) * encodedFrameCount).roundToLong()
      else
        presentationTimeNanoseconds

    // Audio is driven up to this frame's timestamp so both tracks advance together.
    audioEncoder?.decodeSource(this.presentationTimeNanoseconds)

    // Without rotation the texture is blitted straight to the viewport; otherwise a unit rect is
    // drawn with its texture turned by the negated rotation.
    if (rotation == 0) {
      glProgramShapeDraw.use()
      glProgramShapeDraw.setUniformImage(texture)
      glProgramShapeDraw.blitToViewPort()
    } else {
      val shape = MultiRect.obtain(0, 0, 1, 1)
      glShape.setTexture(shape, null, 1, 1, 0, -rotation.toFloat())
      glShape.enable(glProgramShapeDraw)
      glProgramShapeDraw.setUniformImage(texture)
      glShape.draw()
      glShape.disable()
    }

    // The timestamp must be set before swapBuffers, which submits the frame to the encoder.
    inputSurface.setPresentationTime(this.presentationTimeNanoseconds)
    encodedFrameCount++
    inputSurface.swapBuffers()
  }

  override fun copyRemainingFramesFromSource(): Long {
    return try {
      // Returns the larger of the two copy results, with -1 when there is no audio encoder, and
      // never less than -1; audio runs 100 µs past the end time.
      max(
        videoEncoder.copySourceSample(endAtNanosecond),
        audioEncoder?.copySourceSample(endAtNanosecond + 100000 /* 100us */)
          ?: -1L
      ).butMin(-1)

    } catch (e: IllegalStateException) {
      throw IllegalStateException()
    }
  }

  override fun enable() {
    inputSurface.enable()

    // Clears to opaque black so any part not covered by the frame is black.
    GLES20.glClearColor(0f, 0f, 0f, 1f)
    GLES20.glClear(
      GLES20.GL_COLOR_BUFFER_BIT
    )

    viewport.enable()
  }

  override fun disable() {
    inputSurface.disable()
    viewport.disable()
  }

  override fun finalizeVideo() {
    // End of input must reach the video codec before releaseEncoder stops it.
    videoEncoder.signalEndOfInputStream()
    releaseEncoder()
  }

  companion object {
    /**
     * 10 Mbit/s.
     */
    const val DEFAULT_BITRATE = 10_000_000
    private const val DEFAULT_MIME_TYPE = "video/avc"
    private const val DEFAULT_INTRA_FRAME_INTERVAL = 2
  }

  private fun releaseEncoder() {
    videoEncoder.stop()
    audioEncoder?.stop()
    // The muxer is released only after both encoders have stopped, so it receives no more samples
    // while the container is being finalised. A failed release is passed on to the caller.
    try {
      muxer.release()
    } finally {
      inputSurface.release()
    }
  }
}

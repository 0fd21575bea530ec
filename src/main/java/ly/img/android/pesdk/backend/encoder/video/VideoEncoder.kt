package ly.img.android.pesdk.backend.encoder.video

import ly.img.android.opengl.textures.GlTexture

/**
 * Writes a video from rendered frames, or (in [fastTrimMode]) by copying the source's frames.
 */
interface VideoEncoder {
  /** If true, the frames are copied from the source instead of being rendered and encoded. */
  val fastTrimMode: Boolean

  /** Makes the encoder's input the GL render target. */
  fun enable()

  /** Gives the GL render target back. */
  fun disable()

  /** Encodes [texture] as the frame at [presentationTimeNanoseconds] (< 0: from the frame count). */
  fun addFrame(texture: GlTexture, presentationTimeNanoseconds: Long)

  /** Copies the source's frames up to the end time; returns the last time copied, in nanoseconds. */
  fun copyRemainingFramesFromSource(): Long

  /** Ends the video and writes the container. */
  fun finalizeVideo()
}

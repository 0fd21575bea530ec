/*
 * Exports the edited image as a PNG. startExport fixes the output pixel size and opens the output
 * stream. processChunk then renders the cropped tile through GlProgramPreparePNGData into an
 * offscreen framebuffer of that size, reads the pixels back and compresses them into the stream.
 * exportWidth and exportHeight are set in startExport and read in processChunk, so startExport
 * must run first. One successful chunk completes the export.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import java.io.OutputStream
import kotlin.math.roundToInt
import ly.img.android.opengl.programs.GlProgramPreparePNGData
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMax

/**
 * A PNG saver implementation.
 *
 * @param[saveOperation] the save operation this saver exports for.
 */
class RoxSaverPNG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
  /**
   * State models are fetched from stateHandler on first access, not at construction.
   */
  private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
  private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
  private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }

  /**
   * Set only when saveState has an outputUri; the use block in processChunk closes it.
   */
  private var outputStream: OutputStream? = null
  private var exportWidth: Int = 0
  private var exportHeight: Int = 0

  private val prepareTexture: GlFrameBufferTexture by SetupInit(true) {
    GlFrameBufferTexture()
  }
  private val colorShiftGlProgram by SetupInit(true) { GlProgramPreparePNGData() }

  override fun startExport() {
    // Pooled rect; it is returned with recycle once its size has been read.
    val inputImageFinalTransformedRegion = showState.getCropRegion(MultiRect.obtain())

    // Limit the export size to the maximum frame buffer size.
    val inputImagePredictedSize = MultiRect.generateCenteredRect(
        inputImageFinalTransformedRegion.width,
        inputImageFinalTransformedRegion.height,
        inputImageFinalTransformedRegion.width.toDouble().butMax(GlTexture.maxFrameBufferSize.toDouble()),
        inputImageFinalTransformedRegion.height.toDouble().butMax(GlTexture.maxFrameBufferSize.toDouble())
    )

    // A fixed-size aspect config overrides the predicted size, scaled down proportionally to fit the
    // frame-buffer limit.
    if (transformSettings.aspectConfig.isHasFixedSize) {
      val maxSize = GlTexture.maxFrameBufferSize.toDouble()
      val cropWidth = transformSettings.aspectConfig.cropWidth
      val cropHeight = transformSettings.aspectConfig.cropHeight
      // The 1.0 term means the size is only ever scaled down, keeping the aspect ratio; e.g.
      // maxSize 4096 with crop 8000x2000 gives scale 0.512 and an output of 4096x1024.
      val scale = minOf(1.0, maxSize / cropWidth, maxSize / cropHeight)
      exportWidth = (cropWidth * scale).roundToInt()
      exportHeight = (cropHeight * scale).roundToInt()
    } else {
      exportWidth = inputImagePredictedSize.width.roundToInt()
      exportHeight = inputImagePredictedSize.height.roundToInt()
    }

    // Both pooled rects are released here because only their sizes were needed.
    inputImagePredictedSize.recycle()
    inputImageFinalTransformedRegion.recycle()

    saveState.outputUri?.also { outputUri ->
      outputStream = Encoder.createOutputStream(outputUri)
    }
  }

  /**
   * No per-chunk setup or cancellation work is needed here.
   */
  override fun startChunkBench() {
  }

  override fun interruptChunkBench() {
  }

  override fun processChunk(iterationStep: Int): ProcessResult {
    val inputImageFinalTransformedRegion = transformSettings.getCropRect(MultiRect.obtain())
    val texture = requestTile(inputImageFinalTransformedRegion)
    inputImageFinalTransformedRegion.recycle()
    // While no tile is available, nothing is written and INIT_PHASE is reported.
    if (texture == null) {
      return ProcessResult.INIT_PHASE
    }

    updatePreviewTexture(texture)

    val tempTexture = prepareTexture

    tempTexture.apply {

      // Resizing the framebuffer to the export size makes the blit scale the tile to the output
      // dimensions.
      changeSize(
          exportWidth,
          exportHeight
      )

      try {
        startRecord(
            clearBuffer = true,
            clearColor = 0
        )

        colorShiftGlProgram.let {
          it.use()

          it.setUniformImage(texture)
          it.blitToViewPort()
        }
      } catch (e: Exception) {
        // On a render failure the stream is closed before rethrowing; the finally block still ends
        // recording.
        e.printStackTrace()
        outputStream?.close()
        throw e
      } finally {
        stopRecord()
      }

      // And store it in the stream
      outputStream.use {
        // The pixels read back are wrapped in an ARGB_8888 bitmap and PNG-compressed; PNG ignores
        // the quality argument, and use closes the stream afterwards.
        Bitmap.createBitmap(
            copyToRaw().data,
            exportWidth,
            exportHeight,
            Bitmap.Config.ARGB_8888
        ).also { bitmap ->
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
          bitmap.recycle()
        }
      }
    }


    // The whole image is written in this single chunk.
    return ProcessResult.DONE
  }

  override fun finishingExport() {
    // The stream was already closed by use, so only the reference is cleared.
    outputStream = null
  }
}

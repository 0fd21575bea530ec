/*
 * Exports the edited image as a JPEG file, either in a single piece through Bitmap.compress or as
 * a grid of tiles streamed through native encoder calls. startExport must run first. It derives
 * the crop rectangle, output size, sampling factor and tile grid. For tiled output it also writes
 * the native header and source EXIF to the target. processChunk is then called once per step: it
 * renders a tile, converts it on the GPU into prepareTexture, draws it into the preview and reads
 * the pixels into outputStream. finishingExport ends the file; the single-piece path merges its
 * temporary JPEG with EXIF only at that point.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.media.ExifInterface
import android.opengl.GLES20
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sqrt
import ly.img.android.opengl.EGLLogWrapper
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.programs.GlProgramShiftOrderAndConvertToYUV
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.exif.Exify
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.utils.MemoryUtility
import ly.img.android.pesdk.utils.ExifUtils

class RoxSaverJPEG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {

    companion object {
        /**
         * Evaluated once, on its first read in startExport; the external functions below rely on
         * it having run.
         */
        private val lazyLoadNativeLib: Unit by lazy(RoxSaverJPEGCompanionLazyLoadNativeLibClosure2)
    }

    /**
     * Assigned in startExport and read by every chunk, so processChunk before startExport fails on
     * lateinit access.
     */
    private lateinit var cropRect: MultiRect
    /**
     * On the tiled path this is the final target stream; on the single-piece path it writes to
     * nativeEncodeTempFile.
     */
    private lateinit var outputStream: OutputStream
    private val transformSettings: TransformSettings by lazy(RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure(this))
    private val saveSettings: PhotoEditorSaveSettings by lazy(RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure2(this))
    private val saveState: EditorSaveState by lazy(RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure3(this))
    private val progressState: ProgressState by lazy(RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure4(this))
    private val showState: EditorShowState by lazy(RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure5(this))
    private val loadSettings: LoadSettings by lazy(RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure6(this))

    private val prepareTexture: GlFrameBufferTexture by SetupInit(true, RoxSaverJPEGPrepareTextureClosure2)
    private val previewChunkRect: GlRect by SetupInit(true, RoxSaverJPEGPreviewChunkRectClosure2)
    private val previewTexture: GlFrameBufferTexture by SetupInit(true, RoxSaverJPEGPreviewTextureClosure2)
    private val colorShiftGlProgram: GlProgramShiftOrderAndConvertToYUV by SetupInit(true, RoxSaverJPEGColorShiftGlProgramClosure2)
    private val shapeDraw: GlProgramShapeDraw by SetupInit(true, RoxSaverJPEGShapeDrawClosure2)

    override fun startChunkBench() {
    }

    private var exportQuality = 0
    private var exportWidth = 0
    private var exportHeight = 0
    private var chunkWidth = 0
    private var chunkHeight = 0
    private var chunksLineCount = 0
    private var chunksPerLine = 0
    /**
     * Source pixels per output pixel: a crop 2000 wide with a fixed width of 1000 gives 2.0, and
     * this factor scales tile sizes into crop coordinates.
     */
    private var sampling = 1f
    private var stepCount = 0
    private var nativeEncodeTempFile: File? = null

    override fun startExport() {
        // Ensures the native encoder library is loaded.
        lazyLoadNativeLib
        cropRect = transformSettings.obtainFitRect(transformSettings.obtainImageTransformation())

        // A fifth of free memory is the budget that decides how many tile rows are needed.
        val maxMemory = MemoryUtility.getMaxFreeMemory() / 5
        val maxTextureSize = GlTexture.getMaxTextureSize()
        // With a max texture size of 4096: sqrt(4096² / 2) ≈ 2896.3, floored to 2896 and halved to
        // 1448.
        val twoThirdOfMaxTextureSize = floor(sqrt(maxTextureSize * maxTextureSize / 2.0)) / 2.0

        exportQuality = saveSettings.jpegQuality

        if (transformSettings.aspectConfig.isHasFixedSize) {
            exportWidth = transformSettings.aspectConfig.cropWidth
            exportHeight = transformSettings.aspectConfig.cropHeight
            // Only the rounded crop width sets sampling, so the same factor applies vertically.
            sampling = (cropRect.width.roundToInt()).toFloat() / exportWidth
        } else {
            exportWidth = cropRect.width.roundToInt()
            exportHeight = cropRect.height.roundToInt()
            sampling = 1f
        }

        // Images narrower or shorter than 64 pixels skip tiling entirely.
        exportInOneChunk = !(exportWidth >= 64 && exportHeight >= 64)

        if (exportInOneChunk) {
            chunksPerLine = 1
            chunksLineCount = 1
            chunkWidth = exportWidth
            chunkHeight = exportHeight
        } else {
            // Before butMin, a width of 5000 with a limit of 1448 gives ceil(3.45) = 4; rows are
            // estimated as 4 bytes per pixel over the memory budget.
            chunksPerLine = butMin(ceil(exportWidth / twoThirdOfMaxTextureSize).toInt(), 3)
            chunksLineCount = butMin(ceil(exportWidth * exportHeight * 4.0 / maxMemory).toInt(), 3)

            chunkHeight = ceil(exportHeight.toFloat() / chunksLineCount).toInt()

            if (exportWidth % 8 == 0) {
                chunkWidth = ceil(exportWidth / chunksPerLine.toFloat()).toInt()
                // Pads to the next multiple of 8, e.g. 333 → 333 % 8 = 5 → +3 → 336; the outer % 8
                // adds nothing when the height is already aligned.
                chunkHeight += (8 - (chunkHeight % 8)) % 8

            } else {
                chunkWidth = ceil(exportWidth / chunksPerLine.toFloat()).toInt()
                // Pads to a multiple of 64, e.g. 1000 → 40 → +24 → 1024; a result above the
                // texture limit drops back by one 64 step.
                chunkHeight += (64 - (chunkHeight % 64)) % 64
                if (chunkHeight > twoThirdOfMaxTextureSize) {
                    chunkHeight -= 64
                }

                if (chunksLineCount * chunkHeight > exportHeight) {
                    // The padded height can overshoot, so the row count is recomputed: height 1500
                    // with 1024-high tiles needs ceil(1.46) = 2 rows.
                    chunksLineCount = ceil(exportHeight.toFloat() / chunkHeight).toInt()
                }
            }
        }

        // Drives both the progress total and when processChunk reports DONE.
        stepCount = chunksPerLine * chunksLineCount

        if (!exportInOneChunk) {
            // The native header goes to a temp file first, so it can be fed to writeExif as the
            // image stream while source EXIF is merged in.
            val temp = kotlin.io.createTempFile()
            FileOutputStream(temp).use { out ->
                writeHeader(
                    out, buffer, exportWidth, exportHeight, chunkWidth, chunkHeight, exportQuality
                )
            }

            FileInputStream(temp).use { header ->
                val exifMode = saveSettings.exifMode
                exifMode.setExifTagValue(Exify.TAG.ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toShort())
                // If the target cannot be opened, the temp header is removed before the error is
                // thrown.
                outputStream = Encoder.createOutputStream(saveState.outputUri!!) ?: run {
                    temp.delete()
                    error("Output stream for the target location could not be created")
                }
                Decoder.getInputStream(loadSettings.source).use { inStr ->
                    exifMode.writeExif(inStr, header, outputStream, false)
                }
                loadSettings.source?.let { ExifUtils.printRedactionWarning(it) }
            }

            temp.delete()
        } else {
            // Bitmap.compress writes here during processChunk, and finishingExport later copies
            // this file with EXIF into the target.
            nativeEncodeTempFile = kotlin.io.createTempFile()
            outputStream = FileOutputStream(nativeEncodeTempFile)
        }
    }

    private fun obtainChunkSource(iterationStep: Int): MultiRect {
        val currentLine = iterationStep / chunksPerLine
        val currentTileX = iterationStep % chunksPerLine

        val addX = chunkWidth * sampling
        val addY = chunkHeight * sampling

        val left = cropRect.left + currentTileX * addX
        val top = cropRect.top + currentLine * addY
        // The returned rect comes from the MultiRect pool; processChunk recycles it once the
        // preview shape is set.
        return MultiRect.obtain(left, top, left + addX, top + addY)
    }

    override fun interruptChunkBench() {
    }

    private fun isLastBufferInLine(iterationStep: Int) =
        iterationStep % chunksPerLine == chunksPerLine - 1

    override fun processChunk(iterationStep: Int): ProcessResult {
        val source = obtainChunkSource(iterationStep)
        // A null tile means rendering is not ready, and the step returns INIT_PHASE without
        // writing any output.
        val preChunk = requestTile(source, sampling)

        // flipVertical mutates source in place, so it must happen before recycle and source is not
        // used afterwards.
        previewChunkRect.setShape(source.apply { flipVertical() }, null, cropRect)
        source.recycle()

        if (preChunk == null) return ProcessResult.INIT_PHASE

        if (exportInOneChunk) {
            // The single-piece path compresses the whole image at once and returns without
            // updating the preview or progress.
            prepareTexture.copyFrom(preChunk, exportWidth, exportHeight)
            val bitmap = prepareTexture.copyToBitmap()
            bitmap.compress(Bitmap.CompressFormat.JPEG, exportQuality, outputStream)
            return ProcessResult.DONE
        } else {
            prepareTexture.changeSize(chunkHeight, chunkWidth)

            try {
                // Errors are logged and rethrown so a broken tile aborts the export, while
                // stopRecord in finally always unbinds the texture.
                prepareTexture.startRecord(true, 0)

                colorShiftGlProgram.use()
                colorShiftGlProgram.setUniformImage(preChunk)
                colorShiftGlProgram.blitToViewPort()
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                prepareTexture.stopRecord()
            }
        }

        // Preview drawing failures are only logged; they never stop the export.
        previewTexture.changeSize(showState.stageWidth, showState.stageHeight)
        try {
            previewTexture.startRecord(false, 0)
            previewChunkRect.enable(shapeDraw)
            shapeDraw.setUniformImage(preChunk)
            previewChunkRect.draw()
            previewChunkRect.disable()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            previewTexture.stopRecord()
        }

        progressState.setExportProgress(0, stepCount, iterationStep + 1)
        updatePreviewTexture(previewTexture)


        // The converted tile must be bound with its viewport before the native read, and glFinish
        // makes sure rendering is complete before the pixels are pulled.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prepareTexture.frameBufferId)
        prepareTexture.glViewport.enable(prepareTexture.textureWidth, prepareTexture.textureHeight)
        GLES20.glFinish()
        readChunkInSwappedOrder(outputStream, buffer)

        EGLLogWrapper.readGlError()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        prepareTexture.glViewport.disable()

        // The last index, stepCount - 1, ends the loop.
        return if (iterationStep < stepCount - 1) ProcessResult.PROCESSING else ProcessResult.DONE
    }

    private var exportInOneChunk = false

    private external fun readChunkInSwappedOrder(outputStream: OutputStream, buffer: ByteArray)
    private external fun writeHeader(
        outputStream: OutputStream,
        buffer: ByteArray,
        fullImageWidth: Int,
        fullImageHeight: Int,
        chunkWidth: Int,
        chunkHeight: Int,
        quality: Int
    )

    /**
     * Appended once, after all tiles have been read into the stream.
     */
    private external fun writeEOF(outputStream: OutputStream, buffer: ByteArray)

    override fun finishingExport() {
        if (exportInOneChunk) {
            // The temp stream must be closed before the file is read back as streamToKeep.
            outputStream.close()

            val exifMode = saveSettings.exifMode
            exifMode.setExifTagValue(Exify.TAG.ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toShort())
            (Encoder.createOutputStream(saveState.outputUri!!) ?: error("Output stream for the target location could not be created")).use { out ->
                FileInputStream(nativeEncodeTempFile).use { streamToKeep ->
                    Decoder.getInputStream(loadSettings.source).use { streamWithExif ->
                        exifMode.writeExif(
                            streamWithExif, streamToKeep, out, true
                        )
                    }
                }
            }

            loadSettings.source?.let { ExifUtils.printRedactionWarning(it) }
            // The temp JPEG is no longer needed once its bytes and EXIF have been copied to the
            // target.
            nativeEncodeTempFile?.delete()
            return
        }

        // The tiled output already holds the header, EXIF and every tile, so only the end marker
        // remains.
        writeEOF(outputStream, buffer)
        outputStream.flush()
        outputStream.close()
    }

    /**
     * Scratch space shared by the header write, every tile read and the EOF write.
     */
    private val buffer = ByteArray(8192)
}

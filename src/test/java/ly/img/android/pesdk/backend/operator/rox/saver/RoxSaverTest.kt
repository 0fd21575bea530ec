/*
 * export writes a fresh JPEG source and builds a settings list for it, then creates a StateHandler
 * on that list and prepares the save state. It chains a load operation into a save operation and
 * renders the save on a GL thread until the save reports the export done. The tests then read the
 * written file's header and EXIF to check its format, its size and the metadata carried over from
 * the source.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import ly.img.android.opengl.GlThreadRunner
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.models.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Exports an image through the load and save operations on a GL thread, as the editor's export
 * chain does, and checks the written file. Needs the native JPEG encoder stand-in
 * (stubs/jpeg) on java.library.path.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoxSaverTest {

    private fun export(format: ImageExportFormat, width: Int, height: Int, edit: PhotoEditorSettingsList.() -> Unit = {}): File {
        val context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "source_$width.jpg")
        source.outputStream().use {
            // A solid blue JPEG of the requested size; a camera make tag is added next so the
            // tests can check that the EXIF was copied.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        ExifInterface(source.absolutePath).apply {
            setAttribute(ExifInterface.TAG_MAKE, "TestCamera")
            saveAttributes()
        }
        val output = File(context.cacheDir, "export_${format}_$width")
        // Deleting any earlier output keeps a file from a previous run from passing the checks.
        output.delete()

        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = Uri.fromFile(source)
        settingsList[PhotoEditorSaveSettings::class].apply {
            setOutputToUri(Uri.fromFile(output))
            setExportFormat(format)
        }
        // Test edits go into the settings list before the StateHandler is built from it.
        settingsList.edit()
        val stateHandler = StateHandler(context, settingsList)
        // The source info, the output URI and the start of the export are all prepared before any
        // render call.
        stateHandler[LoadState::class].loadSourceInfo()
        val saveState = stateHandler[EditorSaveState::class]
        saveState.prepareOutputUri(context, {}, {})
        saveState.notifyExportStart()

        val load = RoxLoadOperation()
        val save = RoxSaveOperation()
        load.bindStateHandler(stateHandler)
        save.bindStateHandler(stateHandler)
        // The save operation takes its image from the load operation.
        save.sourceOperation = load

        val glThread = GlThreadRunner()
        glThread.syncWithGlContext {
            val request = Request.obtain()!!
            request.setIsPreviewMode(false)
            request.setRegion(0f, 0f, width.toFloat(), height.toFloat())
            var steps = 0
            // Each render call moves the export forward; at most 100 calls are made, so a stuck
            // export ends the loop and fails the assertion below instead of hanging.
            while (!save.isExportDone && steps++ < 100) save.render(request)
            request.recycle()
        }
        glThread.quit()
        assertTrue(save.isExportDone)
        return output
    }

    private fun boundsOf(file: File) = BitmapFactory.Options().also {
        it.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, it)
    }

    @Test
    fun pngExportHasTheExportSize() {
        val bounds = boundsOf(export(ImageExportFormat.PNG, 200, 120))
        assertEquals("image/png", bounds.outMimeType)
        assertEquals(200, bounds.outWidth)
        assertEquals(120, bounds.outHeight)
    }

    @Test
    fun aFixedCropSizeBeyondTheFrameBufferLimitIsScaledDownToIt() {
        val bounds = boundsOf(export(ImageExportFormat.PNG, 200, 120) {
            // The fixed 3000 by 1500 crop has an aspect of 2, so a width of 2048 gives a height of
            // 1024.
            this[TransformSettings::class].setAspect(CropAspectAsset("fixed", 3000, 1500, true))
        })
        assertEquals(2048, bounds.outWidth)
        assertEquals(1024, bounds.outHeight)
    }

    @Test
    fun jpegExportInChunksHasTheExportSizeAndTheSourceExif() {
        val output = export(ImageExportFormat.JPEG, 200, 120)
        val bounds = boundsOf(output)
        assertEquals("image/jpeg", bounds.outMimeType)
        assertEquals(200, bounds.outWidth)
        assertEquals(120, bounds.outHeight)
        val exif = ExifInterface(output.absolutePath)
        assertEquals("TestCamera", exif.getAttribute(ExifInterface.TAG_MAKE))
        // The export holds an explicit normal orientation; if the tag were missing, the default 0
        // would show it.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
    }

    @Test
    fun smallJpegExportInOneChunkKeepsTheSourceExif() {
        // At 40 by 30 the test expects the whole image to be written in one chunk, and the EXIF
        // make must still carry over.
        val output = export(ImageExportFormat.JPEG, 40, 30)
        val bounds = boundsOf(output)
        assertEquals(40, bounds.outWidth)
        assertEquals(30, bounds.outHeight)
        assertEquals("TestCamera", ExifInterface(output.absolutePath).getAttribute(ExifInterface.TAG_MAKE))
    }
}

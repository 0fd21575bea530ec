/*
 * Drives exports, the title bar and the transform tool's crop through the running editor. Each
 * test starts the editor through EditorDriver from a generated source, with output settings
 * applied by a lambda. Exports are triggered with the main menu's accept button and read back as
 * the host's EditorSDKResult. Exported files are checked by their header's mime type, read through
 * the content resolver. The crop test serializes the state to JSON and reads it into a fresh
 * settings list to compare the crop.
 */
package ly.img.android.pesdk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.TextView
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.serializer._3.IMGLYFileReader
import ly.img.android.serializer._3.IMGLYFileWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Through the running [PhotoEditorActivity]: the name and type of the exported file per format,
 * an export that can not write its content uri, the result's product, the title bar and the
 * round trip of a crop set in the transform tool.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox that loads the native JPEG encoder in the other export tests
class ExportTitleAndCropJobsTest {

    private val editor = EditorDriver()
    private val context = editor.context
    /**
     * This is a getter because editor.activity is lateinit and only exists once start has run.
     */
    private val activity get() = editor.activity

    /**
     * The format's enum name goes into the file name, for example "source.PNG". PNG and JPEG
     * sources therefore get different files.
     */
    private fun image(format: Bitmap.CompressFormat, width: Int, height: Int) = editor.sourceImage(width, height, format, "source.$format")

    /**
     * The save lambda runs on the list's PhotoEditorSaveSettings before the editor starts, so each
     * test picks its own output. showPreview uses the preview's own size.
     */
    private fun start(source: Uri, save: PhotoEditorSaveSettings.() -> Unit = {}) {
        editor.start(PhotoEditorSettingsList().apply {
            this[LoadSettings::class].source = source
            this[PhotoEditorSaveSettings::class].save()
        })
        editor.showPreview()
    }

    /**
     * Items that are not AbstractIdItem never match, so only id-bearing items can be tapped this
     * way.
     */
    private fun tapItem(listId: Int, id: String) = editor.click(listId) { (it as? AbstractIdItem)?.id == id }

    /** Taps save (the accept button of the main menu) and waits for the result. */
    private fun export(): EditorSDKResult {
        editor.clickButton(R.id.acceptButton)
        editor.waitUntil { activity.isFinishing }
        return shadowOf(activity).let { PhotoEditorActivityResultContract().parseResult(it.resultCode, it.resultIntent) }
    }

    /**
     * Reading through the content resolver handles both file uris and MediaStore uris. Only the
     * header is decoded.
     */
    private fun mimeTypeOf(uri: Uri) = context.contentResolver.openInputStream(uri)!!.use {
        BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeStream(it, null, this) }.outMimeType
    }

    @Test
    fun aPngExportToATempFileIsAPngFileAndTheResultNamesItsProduct() {
        start(image(Bitmap.CompressFormat.PNG, 300, 500)) { setOutputToTemp() }
        val result = export()
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.resultStatus)
        assertEquals(IMGLYProduct.PESDK, result.product)
        assertTrue(result.resultUri!!.path!!.endsWith(".png"))
        assertEquals("image/png", mimeTypeOf(result.resultUri!!))
    }

    @Test
    fun aPngExportToTheGalleryIsRegisteredAsAPng() {
        start(image(Bitmap.CompressFormat.PNG, 300, 500)) { setOutputToGallery() }
        val uri = export().resultUri!!
        // The projection fixes the column order: index 0 is MIME_TYPE and index 1 is DISPLAY_NAME.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("image/png", it.getString(0))
            assertTrue(it.getString(1), it.getString(1).endsWith(".png"))
        }
        assertEquals("image/png", mimeTypeOf(uri))
    }

    /**
     * The JPEG header reaches the gallery entry, then the EXIF copy fails: ExifInterface(path)
     * asks MediaStore for the file's original format (FileUtils.convertToModernFd), and
     * Robolectric's FakeMediaProvider answers with the file of its single entry, the empty export.
     */
    @Test
    fun aJpegExportThatFailsToWriteItsContentUriEndsWithTheOutputErrorPopup() {
        start(image(Bitmap.CompressFormat.JPEG, 800, 600)) {
            setOutputToGallery()
            setExportFormat(ImageExportFormat.JPEG)
        }
        // Here the main menu's accept button starts the export; the outcome is awaited through the
        // popup, not through finishing.
        editor.clickButton(R.id.acceptButton)
        editor.waitUntil { editor.findView(ConfirmPopupView::class.java) != null }
        // After the failed write the editor leaves export mode and stays open, so the user can
        // read the popup.
        assertFalse(activity.stateHandler[EditorSaveState::class].isInExportMode)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theTitleBarShowsTheTitleOfTheOpenTool() {
        start(image(Bitmap.CompressFormat.JPEG, 80, 60))
        val titles = activity.findViewById<ViewGroup>(R.id.actionBarTitleBox)
        // the title shown last is the first child
        fun title() = (titles.getChildAt(0) as TextView).text.toString()
        // The first argument of assertEquals is the message shown when the check fails.
        assertEquals("the main menu's title at the start", activity.getString(R.string.pesdk_editor_title_name), title())
        tapItem(R.id.optionList, "imgly_tool_adjustment")
        assertEquals(activity.getString(R.string.pesdk_adjustments_title_name), title())
        // Accept in a tool panel goes back to the main menu, whose title shows again.
        editor.clickButton(R.id.acceptButton)
        assertEquals(activity.getString(R.string.pesdk_editor_title_name), title())
        tapItem(R.id.optionList, "imgly_tool_filter")
        assertEquals(activity.getString(R.string.pesdk_filter_title_name), title())
    }

    @Test
    fun aCropSetInTheTransformToolIsWrittenAndReadBack() {
        val source = image(Bitmap.CompressFormat.JPEG, 800, 600)
        start(source)
        tapItem(R.id.optionList, "imgly_tool_transform")
        tapItem(R.id.optionList, "imgly_crop_16_9")
        // a drag of the lower right corner makes the crop smaller, off the center
        val image = editor.imageRect
        // Starts one pixel inside the right edge and an eighth of the image height above the
        // bottom. It then drags left by a quarter of the image width.
        editor.drag(image.right - 1f, image.bottom - image.height() / 8f - 1f, -image.width() / 4f, 0f)
        editor.clickButton(R.id.acceptButton)
        val crop = activity.stateHandler[TransformSettings::class].relativeCropRect
        // The right edge of the relative crop ends below 0.9, which shows the drag moved it in.
        assertTrue("crop dragged", crop.right() < 0.9)

        val read = PhotoEditorSettingsList().apply { this[LoadSettings::class].source = source }
        // Round trip: the state dump becomes a JSON string, and the reader fills a fresh settings
        // list that has the same source.
        IMGLYFileReader(read).readJson(IMGLYFileWriter(activity.stateHandler.createSettingsListDump()).writeJsonAsString())
        assertEquals("imgly_crop_16_9", read[TransformSettings::class].aspectConfig.id)
        // Rounds to four decimals so that small float changes from serialization do not fail the
        // test. For example, 0.56251 becomes round(5625.1) / 1e4 = 0.5625.
        fun corners(rect: RelativeRectFast) = listOf(rect.left(), rect.top(), rect.right(), rect.bottom()).map { Math.round(it * 1e4) / 1e4 }
        assertEquals(corners(crop), corners(read[TransformSettings::class].relativeCropRect))
    }
}

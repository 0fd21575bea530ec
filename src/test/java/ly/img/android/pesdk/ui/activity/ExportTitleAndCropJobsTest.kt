package ly.img.android.pesdk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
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
import org.robolectric.RuntimeEnvironment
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

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: PhotoEditorActivity
    private val menu get() = activity.stateHandler[UiStateMenu::class]

    private fun image(format: Bitmap.CompressFormat, width: Int, height: Int): Uri =
        Uri.fromFile(File(context.cacheDir, "source.$format").also { file ->
            file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(format, 90, it) }
        })

    private fun start(source: Uri, save: PhotoEditorSaveSettings.() -> Unit = {}) {
        val settingsList = PhotoEditorSettingsList().apply {
            this[LoadSettings::class].source = source
            this[PhotoEditorSaveSettings::class].save()
        }
        activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, PhotoEditorActivityResultContract().createIntent(context, settingsList)).setup().get()
        // Robolectric makes no window surface: hand the preview one, as the system does
        val preview = activity.findViewById<EditorPreview>(R.id.editorImageView)
        preview.glThread.onWindowChanged(Surface(SurfaceTexture(0)), preview.width, preview.height)
        waitUntil { !activity.stateHandler[EditorShowState::class].imageRect.isEmpty }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the item [id] of the list [listId] in the current panel, whose layout is inflated in the background. */
    private fun tapItem(listId: Int, id: String) {
        waitUntil { ((menu.currentTool.panelView as? ViewGroup)?.childCount ?: 0) > 0 }
        val list = menu.currentTool.panelView!!.findViewById<RecyclerView>(listId)
        val position = (list.adapter as DataSourceListAdapter).data.indexOfFirst { (it as? AbstractIdItem)?.id == id }
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.contentHolder).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps save (the accept button of the main menu) and waits for the result. */
    private fun export(): EditorSDKResult {
        tap(R.id.acceptButton)
        waitUntil { activity.isFinishing }
        return shadowOf(activity).let { PhotoEditorActivityResultContract().parseResult(it.resultCode, it.resultIntent) }
    }

    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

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
        tap(R.id.acceptButton)
        waitUntil { activity.window.decorView.find(ConfirmPopupView::class.java) != null }
        assertFalse(activity.stateHandler[EditorSaveState::class].isInExportMode)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theTitleBarShowsTheTitleOfTheOpenTool() {
        start(image(Bitmap.CompressFormat.JPEG, 80, 60))
        val titles = activity.findViewById<ViewGroup>(R.id.actionBarTitleBox)
        // the title shown last is the first child
        fun title() = (titles.getChildAt(0) as TextView).text.toString()
        assertEquals("the main menu's title at the start", activity.getString(R.string.pesdk_editor_title_name), title())
        tapItem(R.id.optionList, "imgly_tool_adjustment")
        assertEquals(activity.getString(R.string.pesdk_adjustments_title_name), title())
        tap(R.id.acceptButton)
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
        val preview = activity.findViewById<EditorPreview>(R.id.editorImageView)
        val image = activity.stateHandler[EditorShowState::class].imageRect
        val time = SystemClock.uptimeMillis()
        val (x, y) = image.right - 1f to image.bottom - image.height() / 8f - 1f
        for ((action, part) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)) {
            preview.dispatchTouchEvent(MotionEvent.obtain(time, time + (part * 500).toLong(), action, x - image.width() / 4f * part, y, 0))
        }
        tap(R.id.acceptButton)
        val crop = activity.stateHandler[TransformSettings::class].relativeCropRect
        assertTrue("crop dragged", crop.right() < 0.9)

        val read = PhotoEditorSettingsList().apply { this[LoadSettings::class].source = source }
        IMGLYFileReader(read).readJson(IMGLYFileWriter(activity.stateHandler.createSettingsListDump()).writeJsonAsString())
        assertEquals("imgly_crop_16_9", read[TransformSettings::class].aspectConfig.id)
        fun corners(rect: RelativeRectFast) = listOf(rect.left(), rect.top(), rect.right(), rect.bottom()).map { Math.round(it * 1e4) / 1e4 }
        assertEquals(corners(crop), corners(read[TransformSettings::class].relativeCropRect))
    }
}

/*
 * Runs three result paths of the photo editor under Robolectric and checks what a host gets back.
 * Closing after an edit asks for confirmation and returns a canceled result. Saving exports the
 * edited JPEG to a given file uri at the cropped size. A missing source shows an error popup whose
 * confirmation cancels. Each test builds a settings list and starts the activity through
 * EditorDriver, which waits until the source info is ready. It then changes state models directly
 * and reads the result code and intent from Robolectric's shadow, parsed by the contract a host
 * uses.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.view.View
import java.io.File
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The editor's result jobs, through the running [PhotoEditorActivity]: close, save and a broken source. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox that loads the native JPEG encoder in the other export tests
class EditorResultJobsTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own driver
     * and activity.
     */
    private val editor = EditorDriver()
    private val context = editor.context
    private val contract = PhotoEditorActivityResultContract()

    /** A 200x120 JPEG whose EXIF says it is turned by 90 degrees. */
    private fun rotatedJpeg(): File = File(context.cacheDir, "source.jpg").also { file ->
        file.outputStream().use {
            // The stored bitmap is 200x120, and the EXIF tag added below turns it. That is why the
            // save test expects an upright source of 120x200.
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // ExifInterface rewrites the finished file in place, after the compress stream is closed.
        // Only the orientation tag changes; the pixels stay 200x120.
        ExifInterface(file.absolutePath).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
    }

    private fun start(settingsList: PhotoEditorSettingsList): PhotoEditorActivity {
        val activity = editor.start(settingsList)
        // Gives the preview a 400x600 surface and waits for the source info rather than for the
        // default non-empty image rect.
        editor.showPreview(400, 600) { activity.stateHandler[LoadState::class].isSourceInfoReady() }
        return activity
    }

    /**
     * The shadow holds the code and intent the activity passed to setResult. parseResult turns
     * them into the EditorSDKResult a host would receive.
     */
    private fun result(activity: Activity): EditorSDKResult =
        shadowOf(activity).let { contract.parseResult(it.resultCode, it.resultIntent) }

    @Test
    fun closeAsksForConfirmationWhenChangedAndReturnsACanceledResult() {
        val source = Uri.fromFile(rotatedJpeg())
        val activity = start(PhotoEditorSettingsList().apply { this[LoadSettings::class].source = source })
        // This brightness change is the edit that makes the close below ask for confirmation
        // instead of finishing at once.
        activity.stateHandler[ColorAdjustmentSettings::class].brightness = 0.3f

        activity.stateHandler[UiStateMenu::class].notifyCloseClicked()
        // Runs the close handling queued on the main looper, so the popup is attached before
        // findView searches the window.
        editor.idle()
        val popup = editor.findView(ConfirmPopupView::class.java)
        assertNotNull(popup)
        assertFalse(activity.isFinishing)

        // performClick runs synchronously, so finishing and the result code can be checked without
        // idling first.
        popup!!.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        val result = result(activity)
        assertEquals(EditorSDKResult.Status.CANCELED, result.resultStatus)
        assertEquals(source, result.sourceUri)
    }

    @Test
    fun saveExportsTheEditedJpegToTheOutputUriAndReturnsTheResult() {
        val source = Uri.fromFile(rotatedJpeg())
        val output = File(context.cacheDir, "result.jpg").apply { delete() }
        val settingsList = PhotoEditorSettingsList().apply {
            this[LoadSettings::class].source = source
            this[PhotoEditorSaveSettings::class].apply {
                setOutputToUri(Uri.fromFile(output))
                setExportFormat(ImageExportFormat.JPEG)
            }
        }
        val activity = start(settingsList)
        val loadState = activity.stateHandler[LoadState::class]
        assertEquals(LoadState.SourceType.IMAGE, loadState.sourceType)
        // The EXIF rotation of 90 swaps the stored 200x120 size. The load state reports width 120,
        // height 200 and rotation 90.
        assertEquals(90, loadState.sourceSize.rotation)
        assertEquals(120, loadState.sourceSize.width)
        assertEquals(200, loadState.sourceSize.height)

        // an adjusted, filtered and cropped (2:1 of the upright 120x200 image) edit
        activity.stateHandler[ColorAdjustmentSettings::class].brightness = 0.3f
        activity.stateHandler[FilterSettings::class].filter = DuotoneFilterAsset("duo", Color.WHITE, Color.BLACK)
        // A 2:1 crop of the upright 120x200 image keeps the full width of 120 and a height of 120
        // / 2 = 60. That is the output size checked below.
        activity.stateHandler[TransformSettings::class].setAspect(CropAspectAsset("two_to_one", 2, 1, false))

        activity.stateHandler[UiStateMenu::class].notifySaveClicked()
        // The export finishes asynchronously, so the test polls the main looper until the activity
        // finishes, with the driver's 20 s deadline.
        editor.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = result(activity)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.resultStatus)
        assertEquals(source, result.sourceUri)
        assertEquals(Uri.fromFile(output), result.resultUri)
        // With inJustDecodeBounds the decoder reads only the header and fills the mime type and
        // size without decoding any pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output.absolutePath, bounds)
        assertEquals("image/jpeg", bounds.outMimeType)
        assertEquals(120, bounds.outWidth)
        assertEquals(60, bounds.outHeight)
    }

    @Test
    fun unreadableSourceShowsTheErrorPopupThatClosesTheEditor() {
        val source = Uri.fromFile(File(context.cacheDir, "missing.jpg"))
        val activity = start(PhotoEditorSettingsList().apply { this[LoadSettings::class].source = source })
        // The load failure shows up asynchronously, so the test polls until the error popup is in
        // the window.
        editor.waitUntil { editor.findView(ErrorPopupView::class.java) != null }

        editor.findView(ErrorPopupView::class.java)!!.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(EditorSDKResult.Status.CANCELED, result(activity).resultStatus)
    }
}

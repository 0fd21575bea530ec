/*
 * Runs the editor end to end under Robolectric with native graphics. HostActivity is launched with
 * an image path and an output path, and the activity start it records is taken. A
 * PhotoEditorActivity is then built from that same intent. Since no window surface exists, the
 * test gives the preview's GL thread one and waits until the load state has read the source. It
 * then draws the window into a PNG, triggers save, and checks that a JPEG was exported.
 */
package ly.img.android.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import java.io.File
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the editor as a host app does, on the image given by -Dimage=/path/to.jpg (else a small
 * generated JPEG), saves a screenshot of the editor window and exports the image, both into the
 * build directory (target/).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostAppExample {

    /**
     * Goes two directories up from robolectric.properties on the class path, so every file this
     * test writes lands in the build output.
     */
    private val targetDir = File(HostAppExample::class.java.classLoader!!.getResource("robolectric.properties")!!.toURI()).parentFile.parentFile

    /**
     * Checks the condition every 10 ms and idles the main looper between checks, so that posted
     * callbacks can run. It fails with "timed out" once 60 s have passed.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun hostAppStartsTheEditor() {
        // Without -Dimage, a 320 x 240 JPEG in one solid colour is written into the build
        // directory and used instead.
        val image = System.getProperty("image")?.let { File(it) } ?: File(targetDir, "host-app-source.jpg").also { file ->
            file.outputStream().use {
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 120, 200)) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        }
        // The file is deleted first, so the MIME check at the end only passes on a file this run
        // exported; a missing file leaves outMimeType null.
        val output = File(targetDir, "host-app-export.jpg").apply { delete() }
        val host = Robolectric.buildActivity(HostActivity::class.java, Intent()
            .putExtra(HostActivity.EXTRA_IMAGE, image.absolutePath)
            .putExtra(HostActivity.EXTRA_OUTPUT, output.absolutePath)).setup().get()

        // setup() runs onCreate, which asks for the editor. Robolectric only records that start
        // and does not launch it, so the test builds the editor itself from the recorded intent.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(PhotoEditorActivity::class.java.name, started.intent.component!!.className)
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, started.intent).setup().get()
        // Robolectric makes no window surface: hand the preview one, as the system does
        val preview = editor.findViewById<EditorPreview>(R.id.editorImageView)
        preview.glThread.onWindowChanged(Surface(SurfaceTexture(0)), preview.width, preview.height)
        waitUntil { editor.stateHandler[LoadState::class].isSourceInfoReady() }
        assertEquals(LoadState.SourceType.IMAGE, editor.stateHandler[LoadState::class].sourceType)

        val decor = editor.window.decorView
        val screenshot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(android.graphics.Canvas(screenshot))
        File(targetDir, "host-app-editor.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        editor.stateHandler[UiStateMenu::class].notifySaveClicked()
        waitUntil { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // inJustDecodeBounds reads only the header, which is enough for the MIME type, and decodes
        // no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output.absolutePath, bounds)
        assertEquals("image/jpeg", bounds.outMimeType)
    }
}

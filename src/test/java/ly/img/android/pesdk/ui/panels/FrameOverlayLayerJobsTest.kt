package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Frames, overlays and the watermark through the running editor: a chosen frame and overlay join
 * the layer list and their layers draw in the preview and in the export, an overlay takes its
 * asset's blend mode and intensity, and the watermark draws when the user added no layer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox that loads the native JPEG encoder in the other export tests
class FrameOverlayLayerJobsTest {

    /** An image file that notes the sizes its layer asks it for: the preview's or the export's. */
    private class SeenSource(uri: Uri) : ImageSource(0, uri, null) {
        val widths = CopyOnWriteArrayList<Int>()
        val regions = CopyOnWriteArrayList<RectF>()
        override fun getBitmap(boundsWidth: Int, boundsHeight: Int, fitIntoBounds: Boolean) =
            super.getBitmap(boundsWidth, boundsHeight, fitIntoBounds).also { widths += boundsWidth }
        override fun getBitmap(bounds: RectF, region: RectF) = super.getBitmap(bounds, region).also { regions += region }
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: PhotoEditorActivity
    private val handler get() = activity.stateHandler
    private val menu get() = handler[UiStateMenu::class]
    private val layers get() = handler[LayerListSettings::class].layerSettingsList
    private val userLayers get() = (0..layers.topLayerIndex()).map { layers[it] }

    private val file = File(context.cacheDir, "source.jpg").also { file ->
        file.outputStream().use {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }
    private val frameSource = SeenSource(Uri.fromFile(file))
    private val overlaySource = SeenSource(Uri.fromFile(file))

    private fun startEditor() {
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = Uri.fromFile(file)
        settingsList[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(File(context.cacheDir, "result.jpg")))
        settingsList.config.addAsset(
            FrameAsset("test_frame", null, frameSource),
            OverlayAsset("test_overlay", overlaySource, BlendMode.MULTIPLY, 0.8f)
        )
        settingsList[UiConfigFrame::class].setFrameList(listOf(FrameItem("test_frame", "Frame", ImageSource.create(Uri.fromFile(file)))))
        val intent = PhotoEditorActivityResultContract().createIntent(context, settingsList)
        activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        waitUntil { true }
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

    /** Clicks the first item of the list [listId] in the current panel, whose layout is inflated in the background, that [match]es. */
    private fun click(listId: Int, match: (AbstractItem) -> Boolean) {
        waitUntil { ((menu.currentTool.panelView as? ViewGroup)?.childCount ?: 0) > 0 }
        val list = menu.currentTool.panelView!!.findViewById<RecyclerView>(listId)
        val position = (list.adapter as DataSourceListAdapter).data.indexOfFirst(match)
        assertTrue("no item in list", position >= 0)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.contentHolder).performClick()
        waitUntil { true }
    }

    private fun clickId(listId: Int, id: String) = click(listId) { (it as? AbstractIdItem)?.id == id }

    private fun button(id: Int) {
        activity.findViewById<View>(id).performClick()
        waitUntil { true }
    }

    @Test
    fun frameOverlayAndWatermarkLayersDrawInThePreviewAndTheExport() {
        startEditor()
        val preview = activity.findViewById<EditorPreview>(R.id.editorImageView)
        // Robolectric makes no window surface: hand the preview one, as the system does
        preview.glThread.onWindowChanged(Surface(SurfaceTexture(0)), 400, 600)
        waitUntil { (layers[0].layerIfExist as? GlLayer)?.isSetupDone == true }
        assertEquals("only the watermark drew", emptyList<Any>(), userLayers)

        clickId(R.id.optionList, "imgly_tool_frame")
        clickId(R.id.frameList, "test_frame")
        button(R.id.acceptButton)
        clickId(R.id.optionList, "imgly_tool_overlay")
        clickId(R.id.optionList, "test_overlay")
        button(R.id.acceptButton)
        val frame = handler[FrameSettings::class]
        val overlay = handler[OverlaySettings::class]
        assertEquals(listOf(frame, overlay), userLayers)

        clickId(R.id.optionList, "imgly_tool_frame")
        click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 } // to front
        button(R.id.acceptButton)
        assertEquals(listOf(overlay, frame), userLayers)

        // the preview draws both at its size, which is under the image's 800 pixels
        waitUntil { frameSource.widths.isNotEmpty() && overlaySource.widths.isNotEmpty() }
        assertTrue(frameSource.widths.all { it < 800 } && overlaySource.regions.isEmpty())

        button(R.id.acceptButton) // save
        waitUntil { activity.isFinishing }
        assertTrue("frame in the export", 800 in frameSource.widths)
        assertTrue("overlay in the export", overlaySource.regions.isNotEmpty())
    }

    @Test
    fun anOverlayTakesItsAssetsBlendModeAndIntensityAndTheUserChoosesAnother() {
        startEditor()
        val overlay = handler[OverlaySettings::class]
        clickId(R.id.optionList, "imgly_tool_overlay")
        clickId(R.id.optionList, "test_overlay")
        assertEquals(listOf(overlay), userLayers)
        button(R.id.cancelButton)
        assertEquals("a canceled choice leaves the layer list as it was", emptyList<Any>(), userLayers)

        clickId(R.id.optionList, "imgly_tool_overlay")
        clickId(R.id.optionList, "test_overlay")
        assertEquals(BlendMode.MULTIPLY, overlay.blendMode)
        assertEquals(0.8f, overlay.intensity)
        click(R.id.blendModeList) { it.name == "screen" }
        button(R.id.acceptButton)
        assertEquals(BlendMode.SCREEN, overlay.blendMode)

        click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 } // undo
        assertEquals(emptyList<Any>(), userLayers)
        click(R.id.quickOptionList) { (it as? OptionItem)?.id == 1 } // redo
        assertEquals(listOf(overlay), userLayers)
    }
}

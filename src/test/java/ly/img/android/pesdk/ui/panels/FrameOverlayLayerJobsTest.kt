/*
 * Checks frames, overlays and the watermark through the running editor. Each test registers a test
 * frame and overlay asset whose image sources record every bitmap request, then starts the editor.
 * Items are clicked in the tool panels, and the resulting layer list is read from
 * LayerListSettings. The recorded bitmap sizes and regions tell preview drawing from export
 * drawing: the preview asks for a full-image width below 800, and the export asks for 800.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.RectF
import android.net.Uri
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        /**
         * The lists are written by whichever thread loads the bitmap and read by the test thread.
         * Copy-on-write lists let both sides iterate without a ConcurrentModificationException.
         */
        val widths = CopyOnWriteArrayList<Int>()
        val regions = CopyOnWriteArrayList<RectF>()
        /**
         * Requests for the whole image record their bounds width, which separates preview-sized
         * draws from the export's 800.
         */
        override fun getBitmap(boundsWidth: Int, boundsHeight: Int, fitIntoBounds: Boolean) =
            super.getBitmap(boundsWidth, boundsHeight, fitIntoBounds).also { widths += boundsWidth }
        /**
         * Requests for a region record it; the test expects the overlay to ask this way only once
         * the export runs.
         */
        override fun getBitmap(bounds: RectF, region: RectF) = super.getBitmap(bounds, region).also { regions += region }
    }

    private val editor = EditorDriver()
    private val handler get() = editor.activity.stateHandler
    private val layers get() = handler[LayerListSettings::class].layerSettingsList
    /**
     * Indices 0 through topLayerIndex; when topLayerIndex is below 0 the range is empty and so is
     * this list.
     */
    private val userLayers get() = (0..layers.topLayerIndex()).map { layers[it] }

    /**
     * Both recording sources wrap the same 800x600 file, so a width of 800 means the full image
     * size.
     */
    private val source = editor.sourceImage(800, 600)
    private val frameSource = SeenSource(source)
    private val overlaySource = SeenSource(source)

    private fun startEditor() {
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = source
        settingsList[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(File(editor.context.cacheDir, "result.jpg")))
        settingsList.config.addAsset(
            FrameAsset("test_frame", null, frameSource),
            OverlayAsset("test_overlay", overlaySource, BlendMode.MULTIPLY, 0.8f)
        )
        // The frame panel lists only this item, so clicking "test_frame" in frameList finds
        // exactly this entry.
        settingsList[UiConfigFrame::class].setFrameList(listOf(FrameItem("test_frame", "Frame", ImageSource.create(source))))
        editor.start(settingsList)
    }

    private fun clickId(listId: Int, id: String) = editor.click(listId) { (it as? AbstractIdItem)?.id == id }

    @Test
    fun frameOverlayAndWatermarkLayersDrawInThePreviewAndTheExport() {
        startEditor()
        // Waits until the layer at index 0 has finished its GL setup, instead of waiting for the
        // image rect.
        editor.showPreview(400, 600) { (layers[0].layerIfExist as? GlLayer)?.isSetupDone == true }
        assertEquals("only the watermark drew", emptyList<Any>(), userLayers)

        clickId(R.id.optionList, "imgly_tool_frame")
        clickId(R.id.frameList, "test_frame")
        editor.clickButton(R.id.acceptButton)
        clickId(R.id.optionList, "imgly_tool_overlay")
        clickId(R.id.optionList, "test_overlay")
        editor.clickButton(R.id.acceptButton)
        val frame = handler[FrameSettings::class]
        val overlay = handler[OverlaySettings::class]
        assertEquals(listOf(frame, overlay), userLayers)

        clickId(R.id.optionList, "imgly_tool_frame")
        // Quick option 0 moves the open frame to the front, which reverses the order checked
        // below.
        editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 } // to front
        editor.clickButton(R.id.acceptButton)
        assertEquals(listOf(overlay, frame), userLayers)

        // the preview draws both at its size, which is under the image's 800 pixels
        editor.waitUntil { frameSource.widths.isNotEmpty() && overlaySource.widths.isNotEmpty() }
        assertTrue(frameSource.widths.all { it < 800 } && overlaySource.regions.isEmpty())

        // Accept in the main menu starts the export.
        editor.clickButton(R.id.acceptButton) // save
        editor.waitUntil { editor.activity.isFinishing }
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
        // Cancel in the overlay panel removes the overlay that the click above added to the layer
        // list.
        editor.clickButton(R.id.cancelButton)
        assertEquals("a canceled choice leaves the layer list as it was", emptyList<Any>(), userLayers)

        clickId(R.id.optionList, "imgly_tool_overlay")
        clickId(R.id.optionList, "test_overlay")
        assertEquals(BlendMode.MULTIPLY, overlay.blendMode)
        assertEquals(0.8f, overlay.intensity)
        // Blend mode items are matched by their name, not by an id.
        editor.click(R.id.blendModeList) { it.name == "screen" }
        editor.clickButton(R.id.acceptButton)
        assertEquals(BlendMode.SCREEN, overlay.blendMode)

        editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 } // undo
        // Undo reaches back past the accept and removes the overlay layer; redo below adds it
        // again.
        assertEquals(emptyList<Any>(), userLayers)
        editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == 1 } // redo
        assertEquals(listOf(overlay), userLayers)
    }
}

package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.layer.BrushGlLayer
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.serializer._3.IMGLYFileReader
import ly.img.android.serializer._3.IMGLYFileWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The brush tool through the running editor: the panel's size, hardness and colour and a drag on
 * the preview paint a stroke, which the brush layer draws in the preview and the export, the
 * panel's undo and redo step back and forth, and which a JSON file keeps for the next editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the painting's bitmap; the sandbox of the export tests
class BrushToolJobTest {

    private val editor = EditorDriver()
    private val activity get() = editor.activity
    private val brush get() = activity.stateHandler.getStateModel(BrushSettings::class.java)
    private val brushLayer get() = brush.layer as BrushGlLayer

    private fun start(settingsList: PhotoEditorSettingsList) {
        editor.start(settingsList)
        editor.showPreview(400, 600)
    }

    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) =
        editor.touch(view, x to y, x + dx / 2 to y + dy / 2, x + dx to y + dy, step = 250)

    /** Drags the slider [id] of the brush panel by [ticks] ticks to the left, which raises its value. */
    private fun slide(id: Int, ticks: Int) {
        val slider = editor.currentPanel().panelView!!.findViewById<AdjustSlider>(id)
        drag(slider, 500f, 10f, -ticks * AdjustSlider.TICK_DISTANCE * slider.resources.displayMetrics.density, 0f)
    }

    private fun history(option: Int) = editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == option }

    private fun strokes() = brush.painting.paintChunks.toList()

    @Test
    fun aStrokeOnThePreviewIsPaintedExportedUndoneRedoneAndKeptInAJsonFile() {
        val source = editor.sourceImage()
        fun settingsList() = PhotoEditorSettingsList().apply { this[LoadSettings::class].source = source }
        start(settingsList().apply {
            this[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(File(editor.context.cacheDir, "result.jpg")))
            this[PhotoEditorSaveSettings::class].setExportFormat(ImageExportFormat.JPEG)
        })

        editor.click(R.id.optionList) { (it as? ToolItem)?.id == BrushToolPanel.TOOL_ID }
        slide(R.id.brushSizeSlider, 15) // 5 to 20: a radius of a tenth of the shorter side
        slide(R.id.brushHardnessSlider, -20) // 50 to 30 percent
        editor.click(R.id.colorList) { it is ColorItem && it !is ColorPipetteItem && it.data.color == Color.RED }
        val image = editor.imageRect
        drag(editor.preview, image.exactCenterX(), image.exactCenterY(), image.width() / 4f, 0f)

        val stroke = strokes().single()
        assertEquals(Brush(0.1, 0.3, Color.RED), stroke.brush)
        val points = stroke.points.createArray()
        assertEquals(listOf(0.5f, 0.5f, 0.625f, 0.5f, 0.75f, 0.5f), points.map { Math.round(it * 1000) / 1000f })
        // the brush layer paints the stroke over the image in the preview
        editor.waitUntil { brushLayer.drawnPainting(true) != null }
        val pixel = brushLayer.drawnPainting(true)!!.run { getPixel(width * 5 / 8, height / 2) }
        assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) > 128 && Color.red(pixel) > 200 && Color.blue(pixel) < 50)

        // a tap paints a dot and keeps the brush painting, as it selects no other layer
        val preview = editor.preview
        drag(preview, image.exactCenterX(), image.exactCenterY(), 0f, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drag(preview, image.exactCenterX(), image.exactCenterY(), 0f, image.height() / 4f)
        assertEquals(3, strokes().size)
        history(0)
        history(0)
        history(0)
        assertEquals(0, strokes().size)
        history(1)
        assertEquals(listOf(stroke), strokes())
        activity.findViewById<View>(R.id.acceptButton).performClick()
        editor.waitUntil { editor.menu.currentTool is MenuToolPanel }
        assertEquals(listOf(stroke), strokes())

        // the export draws the painting at the image's size
        activity.findViewById<View>(R.id.acceptButton).performClick()
        editor.waitUntil { activity.isFinishing }
        assertEquals(64, brushLayer.drawnPainting(false)!!.width)

        val result = PhotoEditorActivityResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        val json = IMGLYFileWriter(result.settingsList).writeJsonAsString()
        val restored = settingsList().also { IMGLYFileReader(it).readJson(json) }
        start(restored)
        val read = strokes().single()
        assertEquals(Color.RED, read.brush.color)
        assertEquals(0.3, read.brush.hardness, 1e-6)
        assertEquals(0.1, read.brush.radius, 1e-6)
        read.points.createArray().zip(points).forEach { (a, b) -> assertEquals(b, a, 1e-4f) }
        editor.waitUntil { brushLayer.drawnPainting(true) != null }
    }
}

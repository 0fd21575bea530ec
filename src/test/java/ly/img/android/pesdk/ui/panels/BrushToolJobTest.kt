package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.layer.BrushGlLayer
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractItem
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: PhotoEditorActivity
    private val menu get() = activity.stateHandler.getStateModel(UiStateMenu::class.java)
    private val brush get() = activity.stateHandler.getStateModel(BrushSettings::class.java)
    private val brushLayer get() = brush.layer as BrushGlLayer

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun start(settingsList: PhotoEditorSettingsList) {
        activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, PhotoEditorActivityResultContract().createIntent(context, settingsList)).setup().get()
        // Robolectric makes no window surface: hand the preview one, as the system does
        activity.findViewById<EditorPreview>(R.id.editorImageView).glThread.onWindowChanged(Surface(SurfaceTexture(0)), 400, 600)
        waitUntil { !activity.stateHandler.getStateModel(EditorShowState::class.java).imageRect.isEmpty }
    }

    /** The view of the current panel, once its layout (inflated in the background) is set up. */
    private fun panelView(): View {
        waitUntil { menu.currentTool.isInitiated && ((menu.currentTool.panelView as? ViewGroup)?.childCount ?: 0) > 0 }
        return menu.currentTool.panelView!!
    }

    /** Clicks the first item of the list [listId] in the current panel that [match]es. */
    private fun click(listId: Int, match: (AbstractItem) -> Boolean) {
        val list = panelView().findViewById<RecyclerView>(listId)
        val position = (list.adapter as DataSourceListAdapter).data.indexOfFirst(match)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        val itemView = list.findViewHolderForAdapterPosition(position)!!.itemView
        (itemView.findViewById<View>(R.id.contentHolder) ?: itemView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, part) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 1f)) {
            val event = MotionEvent.obtain(time, time + (part * 500).toLong(), action, x + dx * part, y + dy * part, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Drags the slider [id] of the brush panel by [ticks] ticks to the left, which raises its value. */
    private fun slide(id: Int, ticks: Int) {
        val slider = panelView().findViewById<AdjustSlider>(id)
        drag(slider, 500f, 10f, -ticks * AdjustSlider.TICK_DISTANCE * slider.resources.displayMetrics.density, 0f)
    }

    private fun history(option: Int) = click(R.id.quickOptionList) { (it as? OptionItem)?.id == option }

    private fun strokes() = brush.painting.paintChunks.toList()

    @Test
    fun aStrokeOnThePreviewIsPaintedExportedUndoneRedoneAndKeptInAJsonFile() {
        val source = File(context.cacheDir, "source.jpg")
        source.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        fun settingsList() = PhotoEditorSettingsList().apply { this[LoadSettings::class].source = Uri.fromFile(source) }
        start(settingsList().apply {
            this[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(File(context.cacheDir, "result.jpg")))
            this[PhotoEditorSaveSettings::class].setExportFormat(ImageExportFormat.JPEG)
        })

        click(R.id.optionList) { (it as? ToolItem)?.id == BrushToolPanel.TOOL_ID }
        slide(R.id.brushSizeSlider, 15) // 5 to 20: a radius of a tenth of the shorter side
        slide(R.id.brushHardnessSlider, -20) // 50 to 30 percent
        click(R.id.colorList) { it is ColorItem && it !is ColorPipetteItem && it.data.color == Color.RED }
        val image = activity.stateHandler.getStateModel(EditorShowState::class.java).imageRect
        drag(activity.findViewById(R.id.editorImageView), image.exactCenterX(), image.exactCenterY(), image.width() / 4f, 0f)

        val stroke = strokes().single()
        assertEquals(Brush(0.1, 0.3, Color.RED), stroke.brush)
        val points = stroke.points.createArray()
        assertEquals(listOf(0.5f, 0.5f, 0.625f, 0.5f, 0.75f, 0.5f), points.map { Math.round(it * 1000) / 1000f })
        // the brush layer paints the stroke over the image in the preview
        waitUntil { brushLayer.drawnPainting(true) != null }
        val pixel = brushLayer.drawnPainting(true)!!.run { getPixel(width * 5 / 8, height / 2) }
        assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) > 128 && Color.red(pixel) > 200 && Color.blue(pixel) < 50)

        // a tap paints a dot and keeps the brush painting, as it selects no other layer
        val preview = activity.findViewById<View>(R.id.editorImageView)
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
        waitUntil { menu.currentTool is MenuToolPanel }
        assertEquals(listOf(stroke), strokes())

        // the export draws the painting at the image's size
        activity.findViewById<View>(R.id.acceptButton).performClick()
        waitUntil { activity.isFinishing }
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
        waitUntil { brushLayer.drawnPainting(true) != null }
    }
}

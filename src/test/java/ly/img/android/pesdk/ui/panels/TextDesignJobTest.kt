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
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.sdk.config.ColorPalette
import ly.img.android.sdk.config.ExistingItem
import ly.img.android.sdk.config.Textdesign
import ly.img.android.sdk.config.TextdesignCanvasAction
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
 * The text design tool through the running editor that a host configured with [Textdesign.applyOn]:
 * a text design is added, drawn in the preview and the export, recoloured, inverted, edited by a
 * double tap, deleted and undone, and kept in a JSON file for the next editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the design's bitmap
class TextDesignJobTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: PhotoEditorActivity
    private val menu get() = activity.stateHandler.getStateModel(UiStateMenu::class.java)
    private val layers get() = activity.stateHandler.getStateModel(LayerListSettings::class.java)
    private val design get() = layers.layerSettingsList.filterIsInstance<TextDesignLayerSettings>().single()
    private val image get() = activity.stateHandler.getStateModel(EditorShowState::class.java).imageRect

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
        waitUntil { !image.isEmpty }
    }

    /** The view of the current panel, once its layout (inflated in the background) is set up. */
    private fun panelView(): View {
        waitUntil { menu.currentTool.isInitiated && ((menu.currentTool.panelView as? ViewGroup)?.childCount ?: 0) > 0 }
        return menu.currentTool.panelView!!
    }

    private fun items(listId: Int) = (panelView().findViewById<RecyclerView>(listId).adapter as DataSourceListAdapter).data

    /** Clicks the first item of the list [listId] in the current panel that [match]es. */
    private fun click(listId: Int, match: (AbstractItem) -> Boolean) {
        val list = panelView().findViewById<RecyclerView>(listId)
        val position = items(listId).indexOfFirst(match)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        val itemView = list.findViewHolderForAdapterPosition(position)!!.itemView
        (itemView.findViewById<View>(R.id.contentHolder) ?: itemView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun option(id: Int) = click(R.id.quickOptionList) { (it as? OptionItem)?.id == id }

    private fun accept() {
        activity.findViewById<View>(R.id.acceptButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the layer has drawn the design in the preview (or the export) as [check] wants it. */
    private fun drawn(preview: Boolean = true, check: (Bitmap) -> Boolean = { true }): Bitmap {
        waitUntil { (design.layer as TextDesignGlLayer).drawnDesign(preview)?.let(check) == true }
        return (design.layer as TextDesignGlLayer).drawnDesign(preview)!!
    }

    /** Taps the preview [count] times in quick succession where the design stands, in the image's centre. */
    private fun tapTheDesign(count: Int) {
        val time = SystemClock.uptimeMillis()
        for (i in 0 until 2 * count) {
            val event = MotionEvent.obtain(time, time + 100L * i, if (i % 2 == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP, image.exactCenterX(), image.exactCenterY(), 0)
            activity.findViewById<View>(R.id.editorImageView).dispatchTouchEvent(event)
            event.recycle()
        }
        // a single tap is known once no second one can follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun Bitmap.pixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

    @Test
    fun aTextDesignIsAddedDrawnRecolouredInvertedEditedDeletedUndoneExportedAndKeptInAJsonFile() {
        val source = File(context.cacheDir, "source.jpg")
        source.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        fun settingsList() = PhotoEditorSettingsList().apply { this[LoadSettings::class].source = Uri.fromFile(source) }
        start(settingsList().apply {
            this[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(File(context.cacheDir, "result.jpg")))
            this[PhotoEditorSaveSettings::class].setExportFormat(ImageExportFormat.JPEG)
            Textdesign().apply {
                canvasActions = TextdesignCanvasAction.values()
                items = arrayOf(ExistingItem().apply { identifier = "imgly_text_design_blocks" })
                colors = arrayOf(Color.RED, Color.BLUE).map { ColorPalette().apply { color = ly.img.android.sdk.config.Color().apply { value = it } } }.toTypedArray()
            }.applyOn(this)
        })

        click(R.id.optionList) { (it as? AbstractIdItem)?.id == TextDesignToolPanel.TOOL_ID }
        assertEquals(listOf("imgly_text_design_blocks"), items(R.id.textDesignList).map { (it as AbstractIdItem).id })
        panelView().findViewById<EditText>(R.id.textInputField).setText("Hello")
        accept()
        assertTrue("its options open", menu.currentTool is TextDesignOptionToolPanel)
        assertEquals(listOf(5, 2, -1, 0, 1, -1, 3, 4), items(R.id.quickOptionList).map { (it as OptionItem).id })
        assertEquals(listOf(Color.RED, Color.BLUE), items(R.id.colorList).filter { it !is ColorPipetteItem }.map { (it as ColorItem).data.color })
        assertEquals("imgly_text_design_blocks", design.stickerConfig.id)
        assertEquals("Hello", design.text)
        // the text in white on nothing
        val white = drawn().pixels()
        assertTrue(white.any { it == Color.WHITE } && white.any { Color.alpha(it) == 0 })

        click(R.id.colorList) { it !is ColorPipetteItem && (it as ColorItem).data.color == Color.BLUE }
        assertEquals(Color.BLUE, design.color)
        option(3)
        assertEquals("recolouring undone", Color.WHITE, design.color)
        click(R.id.colorList) { it !is ColorPipetteItem && (it as ColorItem).data.color == Color.RED }
        option(0)
        assertTrue(design.inverted)
        // a solid red block with the text cut out
        val inverted = drawn { it.getPixel(0, 0) == Color.RED }.pixels()
        assertTrue(inverted.any { Color.alpha(it) == 0 } && inverted.none { it == Color.WHITE })

        // a double tap on the design edits its text
        tapTheDesign(2)
        val field = panelView().findViewById<EditText>(R.id.textInputField)
        assertEquals("Hello", field.text.toString())
        field.setText("Hi")
        accept()
        assertTrue(menu.currentTool is TextDesignOptionToolPanel)
        assertEquals("Hi", design.text)

        option(2)
        assertEquals("deleted", 0, layers.layerSettingsList.count { it is TextDesignLayerSettings })
        assertTrue("back in the menu", menu.currentTool is MenuToolPanel)
        click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 }
        assertEquals("deletion undone", listOf("Hi", Color.RED, true), listOf(design.text, design.color, design.inverted))

        // the export draws the design at the image's size: half its shorter side wide
        if (menu.currentTool !is MenuToolPanel) accept()
        accept()
        waitUntil { activity.isFinishing }
        assertEquals(24, drawn(preview = false).width)

        val result = PhotoEditorActivityResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        val json = IMGLYFileWriter(result.settingsList).writeJsonAsString()
        start(settingsList().also { IMGLYFileReader(it).readJson(json) })
        assertEquals(listOf("imgly_text_design_blocks", "Hi", Color.RED, true), listOf(design.stickerConfig.id, design.text, design.color, design.inverted))
        drawn { it.getPixel(0, 0) == Color.RED }
        tapTheDesign(1)
        assertTrue("a tap selects it", menu.currentTool is TextDesignOptionToolPanel)
    }
}

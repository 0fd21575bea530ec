package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SurfaceTexture
import android.graphics.Typeface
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
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.sdk.config.ColorPalette
import ly.img.android.sdk.config.FontElement
import ly.img.android.sdk.config.StickerCanvasAction
import ly.img.android.sdk.config.Text
import ly.img.android.sdk.config.TextAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The text options of a selected text, its quick options and editing it again, through the
 * running editor: the panels are opened and their items clicked as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class TextOptionJobsTest {

    private lateinit var activity: PhotoEditorActivity
    private val handler get() = activity.stateHandler
    private val menu get() = handler.getStateModel(UiStateMenu::class.java)
    private val layers get() = handler.getStateModel(LayerListSettings::class.java)
    private val text get() = layers.selected as TextLayerSettings

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startEditor(configure: (PhotoEditorSettingsList) -> Unit) {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "source.jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = Uri.fromFile(file)
        configure(settingsList)
        val intent = PhotoEditorActivityResultContract().createIntent(context, settingsList)
        activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        idle()
    }

    /** Waits for the current panel's layout, which is inflated in the background. */
    private fun currentPanel(): AbstractToolPanel {
        val deadline = System.currentTimeMillis() + 20000
        while (((menu.currentTool.panelView as? ViewGroup)?.childCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        return menu.currentTool
    }

    /** Clicks the first item of the list [listId] in the current panel that [match]es. */
    private fun click(listId: Int, match: (AbstractItem) -> Boolean) {
        val list = currentPanel().panelView!!.findViewById<RecyclerView>(listId)
        val position = (list.adapter as DataSourceListAdapter).data.indexOfFirst(match)
        assertTrue("no item in list", position >= 0)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        val itemView = list.findViewHolderForAdapterPosition(position)!!.itemView
        (itemView.findViewById<View>(R.id.contentHolder) ?: itemView).performClick()
        idle()
    }

    private fun option(listId: Int, id: Int) = click(listId) { (it as? OptionItem)?.id == id }

    private fun button(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Adds [value] through the text tool of the main menu; the text options of the new text open. */
    private fun addText(value: String) {
        click(R.id.optionList) { (it as? AbstractIdItem)?.id == TextToolPanel.TOOL_ID }
        currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField).setText(value)
        button(R.id.acceptButton)
        assertTrue("text options open", currentPanel() is TextOptionToolPanel)
    }

    private class Job(val name: String, val read: TextLayerSettings.() -> Any, val expected: Any, val change: () -> Unit)

    @Test
    fun eachTextOptionChangesTheSelectedTextAndIsUndone() {
        startEditor {}
        addText("Hello")
        val pickColor = { optionId: Int, color: Int ->
            option(R.id.optionList, optionId)
            click(R.id.colorList) { (it as ColorItem).data.color == color && it !is ColorPipetteItem }
            button(R.id.acceptButton)
        }
        val jobs = listOf(
            Job("font", { stickerConfig.font.id }, "imgly_font_dejavu_sans_mono") {
                option(R.id.optionList, 2)
                click(R.id.fontList) { (it as AbstractIdItem).id == "imgly_font_dejavu_sans_mono" }
            },
            Job("colour", { stickerConfig.color }, Color.RED) { pickColor(3, Color.RED) },
            Job("pipette", { stickerConfig.color }, Color.GREEN) {
                option(R.id.optionList, 3)
                click(R.id.colorList) { it is ColorPipetteItem }
                // the preview reads this colour from its frame, which the GL stand-in does not draw
                handler.getStateModel(ColorPipetteState::class.java).color = Color.GREEN
                idle()
                button(R.id.acceptButton)
            },
            Job("background", { stickerConfig.backgroundColor }, Color.BLUE) { pickColor(4, Color.BLUE) },
            Job("alignment", { stickerConfig.align }, Paint.Align.RIGHT) { option(R.id.optionList, 5) }
        )
        for (job in jobs) {
            val before = text.(job.read)()
            job.change()
            assertTrue("${job.name}: back in the text options", currentPanel() is TextOptionToolPanel)
            assertEquals(job.name, job.expected, text.(job.read)())
            option(R.id.quickOptionList, UNDO)
            assertEquals("${job.name} undone", before, text.(job.read)())
        }
    }

    @Test
    fun aDoubleTapEditsTheSelectedTextAgain() {
        startEditor {}
        val preview = activity.findViewById<EditorPreview>(R.id.editorImageView)
        // Robolectric makes no window surface: hand the preview one, as the system does
        preview.glThread.onWindowChanged(Surface(SurfaceTexture(0)), preview.width, preview.height)
        val image = handler.getStateModel(EditorShowState::class.java).imageRect
        val deadline = System.currentTimeMillis() + 20000
        while (image.isEmpty && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        addText("Hello")
        val time = SystemClock.uptimeMillis()
        for ((offset, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)) {
            preview.dispatchTouchEvent(MotionEvent.obtain(time, time + offset, action, image.exactCenterX(), image.exactCenterY(), 0))
        }
        idle()
        val field = currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField)
        assertEquals("starts from its text", "Hello", field.text.toString())
        field.setText("Hello edited")
        button(R.id.acceptButton)
        assertTrue(currentPanel() is TextOptionToolPanel)
        assertEquals(listOf("Hello edited"), layers.layerSettingsList.filterIsInstance<TextLayerSettings>().map { it.stickerConfig.text })
        option(R.id.quickOptionList, UNDO)
        assertEquals("edit undone", "Hello", text.stickerConfig.text)
    }

    /** A device logs "Font asset not found" for a font file that it cannot load; the system font (with no font list) loads none. */
    @Test
    fun theSystemFontIsTheDefaultTypefaceWithoutAFontFile() {
        startEditor { it[UiConfigText::class].fontList = DataSourceIdItemList() }
        addText("Hello")
        assertEquals(Typeface.DEFAULT, text.stickerConfig.font.getTypeface())
    }

    @Test
    fun theHostsTextConfigIsWhatTheTextToolShowsAndItsQuickOptionsWork() {
        startEditor {
            Text().apply {
                fonts = arrayOf(FontElement().apply { identifier = "imgly_font_dejavu_sans_mono"; name = "Mono" })
                actions = arrayOf(TextAction.FONT, TextAction.COLOR)
                canvasActions = arrayOf(StickerCanvasAction.ADD, StickerCanvasAction.BRINGTOFRONT, StickerCanvasAction.DELETE, StickerCanvasAction.UNDO)
                defaultTextColor = ly.img.android.sdk.config.Color().apply { value = Color.YELLOW }
                textColors = arrayOf(ColorPalette().apply { color = ly.img.android.sdk.config.Color().apply { value = Color.CYAN } })
            }.applyOn(it)
        }
        addText("A")
        assertEquals("new text in the default colour", Color.YELLOW, text.stickerConfig.color)
        val shown = { listId: Int -> (currentPanel().panelView!!.findViewById<RecyclerView>(listId).adapter as DataSourceListAdapter).data }
        assertEquals(listOf(2, 3), shown(R.id.optionList).map { (it as OptionItem).id })
        assertEquals(listOf(0, 9, -1, 8, -1, 11), shown(R.id.quickOptionList).map { (it as OptionItem).id })
        assertEquals(listOf("Mono"), shown(R.id.fontList).map { it.name })
        option(R.id.optionList, 3)
        assertEquals(listOf(Color.CYAN), shown(R.id.colorList).filter { it !is ColorPipetteItem }.map { (it as ColorItem).data.color })
        button(R.id.cancelButton)

        option(R.id.quickOptionList, 0)
        assertTrue("add opens the text tool", currentPanel() is TextToolPanel)
        currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField).setText("B")
        button(R.id.acceptButton)
        val texts = { layers.layerSettingsList.filterIsInstance<TextLayerSettings>().map { it.stickerConfig.text } }
        assertEquals(listOf("A", "B"), texts())
        layers.selected = layers.layerSettingsList.filterIsInstance<TextLayerSettings>().first() // tap-to-select is not this test's job
        option(R.id.quickOptionList, 8)
        assertEquals("A to front", listOf("B", "A"), texts())
        option(R.id.quickOptionList, 11)
        assertEquals("to front undone", listOf("A", "B"), texts())
        option(R.id.quickOptionList, 9)
        assertEquals("A deleted", listOf("B"), texts())
        assertTrue("back in the menu", currentPanel() is MenuToolPanel)
        option(R.id.quickOptionList, 0) // the menu's undo
        assertEquals("deletion undone", listOf("A", "B"), texts())
    }

    private companion object {
        const val UNDO = 11
    }
}

/*
 * Exercises the text tool's options through EditorDriver under Robolectric: font, colour, pipette,
 * background and alignment each change the selected text and are undone, a double tap reopens the
 * text input, an empty font list gives the default typeface, and a host Text config decides the
 * option lists and quick options. startEditor builds a settings list on a fresh source image, lets
 * the test configure it, then starts the editor. addText goes through the main menu, so the new
 * text is selected and its options are open. The text getter reads the layer list's selection on
 * each access, so it follows whichever text is selected at the time.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.widget.EditText
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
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
import org.robolectric.RobolectricTestRunner

/**
 * The text options of a selected text, its quick options and editing it again, through the
 * running editor: the panels are opened and their items clicked as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class TextOptionJobsTest {

    private val editor = EditorDriver()
    private val handler get() = editor.activity.stateHandler
    private val layers get() = handler.getStateModel(LayerListSettings::class.java)
    /**
     * Casts the current selection, so it throws when nothing or a non-text layer is selected; it
     * is read only while a text is selected.
     */
    private val text get() = layers.selected as TextLayerSettings

    /**
     * configure runs before start, so host settings are in place when the editor reads them.
     */
    private fun startEditor(configure: (PhotoEditorSettingsList) -> Unit) {
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = editor.sourceImage()
        configure(settingsList)
        editor.start(settingsList)
    }

    /**
     * Clicks the OptionItem with this id in the given list; items of other types fail the safe
     * cast and never match.
     */
    private fun option(listId: Int, id: Int) = editor.click(listId) { (it as? OptionItem)?.id == id }

    /** Adds [value] through the text tool of the main menu; the text options of the new text open. */
    private fun addText(value: String) {
        // Opens the text tool from the main menu by its tool id.
        editor.click(R.id.optionList) { (it as? AbstractIdItem)?.id == TextToolPanel.TOOL_ID }
        editor.currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField).setText(value)
        editor.clickButton(R.id.acceptButton)
        assertTrue("text options open", editor.currentPanel() is TextOptionToolPanel)
    }

    /**
     * read runs on the text as its receiver, expected is what change must leave behind, and change
     * drives the panels as a user does.
     */
    private class Job(val name: String, val read: TextLayerSettings.() -> Any, val expected: Any, val change: () -> Unit)

    @Test
    fun eachTextOptionChangesTheSelectedTextAndIsUndone() {
        startEditor {}
        addText("Hello")
        /**
         * Opens the option, clicks the palette entry of this colour (never the pipette) and
         * accepts back to the text options.
         */
        val pickColor = { optionId: Int, color: Int ->
            option(R.id.optionList, optionId)
            editor.click(R.id.colorList) { (it as ColorItem).data.color == color && it !is ColorPipetteItem }
            editor.clickButton(R.id.acceptButton)
        }
        /**
         * Each job must leave a value that differs from the starting one, or the undo check would
         * pass without proving anything.
         */
        val jobs = listOf(
            Job("font", { stickerConfig.font.id }, "imgly_font_dejavu_sans_mono") {
                // Option id 2 opens the font list, where the font is chosen by its id.
                option(R.id.optionList, 2)
                editor.click(R.id.fontList) { (it as AbstractIdItem).id == "imgly_font_dejavu_sans_mono" }
            },
            Job("colour", { stickerConfig.color }, Color.RED) { pickColor(3, Color.RED) },
            Job("pipette", { stickerConfig.color }, Color.GREEN) {
                option(R.id.optionList, 3)
                editor.click(R.id.colorList) { it is ColorPipetteItem }
                // the preview reads this colour from its frame, which the GL stand-in does not draw
                handler.getStateModel(ColorPipetteState::class.java).color = Color.GREEN
                // Lets the panel take the new pipette colour before accept commits it.
                editor.idle()
                editor.clickButton(R.id.acceptButton)
            },
            Job("background", { stickerConfig.backgroundColor }, Color.BLUE) { pickColor(4, Color.BLUE) },
            Job("alignment", { stickerConfig.align }, Paint.Align.RIGHT) { option(R.id.optionList, 5) }
        )
        /**
         * Each job starts from the state the previous undo restored, so a failed undo shifts the
         * next job's before value.
         */
        for (job in jobs) {
            val before = text.(job.read)()
            job.change()
            assertTrue("${job.name}: back in the text options", editor.currentPanel() is TextOptionToolPanel)
            assertEquals(job.name, job.expected, text.(job.read)())
            // UNDO (id 11) in the quick options takes back exactly one job.
            option(R.id.quickOptionList, UNDO)
            assertEquals("${job.name} undone", before, text.(job.read)())
        }
    }

    @Test
    fun aDoubleTapEditsTheSelectedTextAgain() {
        startEditor {}
        // The preview needs a size before imageRect and taps mean anything.
        editor.showPreview()
        val image = editor.imageRect
        addText("Hello")
        // The double tap lands on the image centre, where the new text is placed.
        editor.tap(image.exactCenterX(), image.exactCenterY(), count = 2)
        val field = editor.currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField)
        assertEquals("starts from its text", "Hello", field.text.toString())
        field.setText("Hello edited")
        editor.clickButton(R.id.acceptButton)
        assertTrue(editor.currentPanel() is TextOptionToolPanel)
        // Still one text layer: the edit changes the existing text rather than adding one.
        assertEquals(listOf("Hello edited"), layers.layerSettingsList.filterIsInstance<TextLayerSettings>().map { it.stickerConfig.text })
        option(R.id.quickOptionList, UNDO)
        // One undo brings back the text from before the edit.
        assertEquals("edit undone", "Hello", text.stickerConfig.text)
    }

    /** A device logs "Font asset not found" for a font file that it cannot load; the system font (with no font list) loads none. */
    @Test
    fun theSystemFontIsTheDefaultTypefaceWithoutAFontFile() {
        // An empty font list, so the text's font has no file to load.
        startEditor { it[UiConfigText::class].fontList = DataSourceIdItemList() }
        addText("Hello")
        assertEquals(Typeface.DEFAULT, text.stickerConfig.font.getTypeface())
    }

    @Test
    fun theHostsTextConfigIsWhatTheTextToolShowsAndItsQuickOptionsWork() {
        // The host gives one font named Mono, two actions, four canvas actions, a default colour
        // and one palette colour.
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
        // A new text takes the host's default colour, not the palette colour.
        assertEquals("new text in the default colour", Color.YELLOW, text.stickerConfig.color)
        // Only the two configured actions, as option ids 2 and 3, which open the font and colour
        // lists.
        assertEquals(listOf(2, 3), editor.items(R.id.optionList).map { (it as OptionItem).id })
        // The four canvas actions come out with -1 items between them.
        assertEquals(listOf(0, 9, -1, 8, -1, 11), editor.items(R.id.quickOptionList).map { (it as OptionItem).id })
        // The font list shows the host's name for the font, not its identifier.
        assertEquals(listOf("Mono"), editor.items(R.id.fontList).map { it.name })
        option(R.id.optionList, 3)
        // Only the host's palette colour besides the pipette.
        assertEquals(listOf(Color.CYAN), editor.items(R.id.colorList).filter { it !is ColorPipetteItem }.map { (it as ColorItem).data.color })
        // Cancel leaves the colour list without changing the text.
        editor.clickButton(R.id.cancelButton)

        // Quick option 0 opens the text tool for another text.
        option(R.id.quickOptionList, 0)
        assertTrue("add opens the text tool", editor.currentPanel() is TextToolPanel)
        editor.currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField).setText("B")
        editor.clickButton(R.id.acceptButton)
        // Texts in layer-list order, which the to-front checks rely on.
        val texts = { layers.layerSettingsList.filterIsInstance<TextLayerSettings>().map { it.stickerConfig.text } }
        assertEquals(listOf("A", "B"), texts())
        layers.selected = layers.layerSettingsList.filterIsInstance<TextLayerSettings>().first() // tap-to-select is not this test's job
        // Option 8 brings the selected A to the end of the layer list.
        option(R.id.quickOptionList, 8)
        assertEquals("A to front", listOf("B", "A"), texts())
        // UNDO restores the earlier order.
        option(R.id.quickOptionList, 11)
        assertEquals("to front undone", listOf("A", "B"), texts())
        // Option 9 deletes the selected A and leaves for the main menu.
        option(R.id.quickOptionList, 9)
        assertEquals("A deleted", listOf("B"), texts())
        assertTrue("back in the menu", editor.currentPanel() is MenuToolPanel)
        option(R.id.quickOptionList, 0) // the menu's undo
        assertEquals("deletion undone", listOf("A", "B"), texts())
    }

    private companion object {
        /**
         * The quick option id that undoes the last change in the text options.
         */
        const val UNDO = 11
    }
}

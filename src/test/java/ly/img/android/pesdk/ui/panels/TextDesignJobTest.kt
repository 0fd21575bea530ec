/*
 * Drives one text design end to end through EditorDriver under Robolectric with native graphics,
 * so the design's bitmap holds real pixels. A host Textdesign config limits the designs to one and
 * the colours to red and blue. The test adds "Hello", checks the quick options and palette,
 * recolours and inverts the design while reading the bitmap that TextDesignGlLayer last drew,
 * edits it by a double tap, then deletes it and undoes the deletion. It then exports, writes the
 * activity's result as JSON with IMGLYFileWriter, reads that JSON into a fresh settings list and
 * starts the editor again to find the same design.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.EditText
import java.io.File
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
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
import org.robolectric.RobolectricTestRunner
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

    /**
     * A new test instance per test, so each run gets its own driver.
     */
    private val editor = EditorDriver()
    private val activity get() = editor.activity
    private val menu get() = editor.menu
    /**
     * Getters, so each read goes back to the activity's current state handler, including after the
     * second start.
     */
    private val layers get() = activity.stateHandler.getStateModel(LayerListSettings::class.java)
    /**
     * single() throws unless exactly one text design layer exists, so design is read only while
     * the design is present.
     */
    private val design get() = layers.layerSettingsList.filterIsInstance<TextDesignLayerSettings>().single()
    /**
     * Read only after start has shown the preview, when the image has a place on the stage.
     */
    private val image get() = editor.imageRect

    private fun start(settingsList: PhotoEditorSettingsList) {
        editor.start(settingsList)
        // A 400 × 600 preview gives the image a stage rect for taps and a size for the drawn
        // design.
        editor.showPreview(400, 600)
    }

    private fun option(id: Int) = editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == id }

    private fun accept() = editor.clickButton(R.id.acceptButton)

    /** Waits until the layer has drawn the design in the preview (or the export) as [check] wants it. */
    private fun drawn(preview: Boolean = true, check: (Bitmap) -> Boolean = { true }): Bitmap {
        // Repeats until the layer has a drawn bitmap and check accepts it; with preview = false it
        // reads the export's bitmap instead.
        editor.waitUntil { (design.layer as TextDesignGlLayer).drawnDesign(preview)?.let(check) == true }
        return (design.layer as TextDesignGlLayer).drawnDesign(preview)!!
    }

    /**
     * Every pixel row by row, width * height ARGB ints.
     */
    private fun Bitmap.pixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

    @Test
    fun aTextDesignIsAddedDrawnRecolouredInvertedEditedDeletedUndoneExportedAndKeptInAJsonFile() {
        // Shared by both starts so the second editor loads the same image.
        val source = editor.sourceImage()
        // A local function, so each call builds a fresh settings list on that source.
        fun settingsList() = PhotoEditorSettingsList().apply { this[LoadSettings::class].source = source }
        start(settingsList().apply {
            // A JPEG in the cache directory as output, so accepting in the main menu exports and
            // finishes the activity.
            this[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(File(editor.context.cacheDir, "result.jpg")))
            this[PhotoEditorSaveSettings::class].setExportFormat(ImageExportFormat.JPEG)
            Textdesign().apply {
                canvasActions = TextdesignCanvasAction.values()
                // The single design this host allows, which the design list then shows.
                items = arrayOf(ExistingItem().apply { identifier = "imgly_text_design_blocks" })
                colors = arrayOf(Color.RED, Color.BLUE).map { ColorPalette().apply { color = ly.img.android.sdk.config.Color().apply { value = it } } }.toTypedArray()
            }.applyOn(this)
        })

        // Opens the text design tool from the main menu by its tool id.
        editor.click(R.id.optionList) { (it as? AbstractIdItem)?.id == TextDesignToolPanel.TOOL_ID }
        assertEquals(listOf("imgly_text_design_blocks"), editor.items(R.id.textDesignList).map { (it as AbstractIdItem).id })
        editor.currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField).setText("Hello")
        accept()
        assertTrue("its options open", menu.currentTool is TextDesignOptionToolPanel)
        // Quick option ids in order, including -1 items; the steps below use 3 to undo, 0 to
        // invert and 2 to delete.
        assertEquals(listOf(5, 2, -1, 0, 1, -1, 3, 4), editor.items(R.id.quickOptionList).map { (it as OptionItem).id })
        // Only the host's two colours besides the pipette, in the host's order.
        assertEquals(listOf(Color.RED, Color.BLUE), editor.items(R.id.colorList).filter { it !is ColorPipetteItem }.map { (it as ColorItem).data.color })
        assertEquals("imgly_text_design_blocks", design.stickerConfig.id)
        assertEquals("Hello", design.text)
        // the text in white on nothing
        val white = drawn().pixels()
        // Some white text pixels and some fully transparent ones: the text is drawn with nothing
        // behind it.
        assertTrue(white.any { it == Color.WHITE } && white.any { Color.alpha(it) == 0 })

        // The pipette is excluded before the cast, so only palette entries are compared.
        editor.click(R.id.colorList) { it !is ColorPipetteItem && (it as ColorItem).data.color == Color.BLUE }
        assertEquals(Color.BLUE, design.color)
        // Undo takes the blue back to white, the design's starting colour.
        option(3)
        assertEquals("recolouring undone", Color.WHITE, design.color)
        editor.click(R.id.colorList) { it !is ColorPipetteItem && (it as ColorItem).data.color == Color.RED }
        // Red stays the colour, and quick option 0 inverts the design.
        option(0)
        assertTrue(design.inverted)
        // a solid red block with the text cut out
        val inverted = drawn { it.getPixel(0, 0) == Color.RED }.pixels()
        // Inverted, the corner pixel is red, cut-out pixels are transparent, and no pixel is
        // white.
        assertTrue(inverted.any { Color.alpha(it) == 0 } && inverted.none { it == Color.WHITE })

        // a double tap on the design edits its text
        editor.tap(image.exactCenterX(), image.exactCenterY(), count = 2)
        // The double tap opened the text input filled with the design's current text.
        val field = editor.currentPanel().panelView!!.findViewById<EditText>(R.id.textInputField)
        assertEquals("Hello", field.text.toString())
        field.setText("Hi")
        accept()
        // Accepting the edit returns to the design's options, not to the main menu.
        assertTrue(menu.currentTool is TextDesignOptionToolPanel)
        assertEquals("Hi", design.text)

        // Quick option 2 deletes the design and leaves for the main menu.
        option(2)
        assertEquals("deleted", 0, layers.layerSettingsList.count { it is TextDesignLayerSettings })
        assertTrue("back in the menu", menu.currentTool is MenuToolPanel)
        // In the menu the quick option with id 0 undoes the deletion.
        editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 }
        // Undo brings back the text, the colour and the inversion together.
        assertEquals("deletion undone", listOf("Hi", Color.RED, true), listOf(design.text, design.color, design.inverted))

        // the export draws the design at the image's size: half its shorter side wide
        if (menu.currentTool !is MenuToolPanel) accept()
        // Accept in the main menu starts the export, which finishes the activity.
        accept()
        editor.waitUntil { activity.isFinishing }
        // The export draws at the image's own size: 24 px is half of a 48 px shorter side.
        assertEquals(24, drawn(preview = false).width)

        // Turns the finished activity's result code and intent back into a result holding the
        // settings list.
        val result = PhotoEditorActivityResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        val json = IMGLYFileWriter(result.settingsList).writeJsonAsString()
        // The fresh settings list keeps the source and takes the layers from the JSON before the
        // editor starts again.
        start(settingsList().also { IMGLYFileReader(it).readJson(json) })
        assertEquals(listOf("imgly_text_design_blocks", "Hi", Color.RED, true), listOf(design.stickerConfig.id, design.text, design.color, design.inverted))
        // Waits until the restored design is drawn inverted in red before tapping it.
        drawn { it.getPixel(0, 0) == Color.RED }
        // A single tap on the image centre, where the design was placed, selects it.
        editor.tap(image.exactCenterX(), image.exactCenterY())
        assertTrue("a tap selects it", menu.currentTool is TextDesignOptionToolPanel)
    }
}

/*
 * Drives the photo editor under Robolectric through an EditorDriver to check the sticker tool: the
 * bundled packs, tap selection with its frame and scale-and-rotate thumb, each sticker option with
 * its undo, and a host's StickerClass configuration. Each test first calls startEditor, which
 * builds a PhotoEditorSettingsList on a fresh source image and starts the editor. The layer list,
 * the image stickers and the preview are read through getters on the driver's live activity, so
 * every read sees the state left by the last click or touch. Helpers click list items by name or
 * by quick-option id, turn a sticker's relative position into stage coordinates for taps and
 * drags, and record what the preview draws. ShadowFrameColor answers GLES20.glReadPixels with a
 * frame of one colour so the pipette has a colour to pick up.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.opengl.GLES20
import android.view.View
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.sdk.config.ColorPalette
import ly.img.android.sdk.config.StickerAction
import ly.img.android.sdk.config.StickerCanvasAction
import ly.img.android.sdk.config.StickerCategoryClass
import ly.img.android.sdk.config.StickerClass
import ly.img.android.sdk.config.TintMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * The sticker jobs through the running editor, as it starts or as a host configured it with
 * [StickerClass.applyOn]: the bundled packs, tap selection, the selection frame and the sticker options.
 */
@RunWith(RobolectricTestRunner::class)
class StickerJobsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own driver and editor.
     */
    private val editor = EditorDriver()
    /**
     * These are getters, not stored values: each access goes back through the activity's state
     * handler.
     */
    private val activity get() = editor.activity
    private val handler get() = activity.stateHandler
    private val layers get() = handler.getStateModel(LayerListSettings::class.java)
    /**
     * Only image stickers, in layer-list order; the tests read last() as the newest sticker, and
     * as the front one after TO_FRONT.
     */
    private val stickers get() = layers.layerSettingsList.filterIsInstance<ImageStickerLayerSettings>()
    private val preview get() = editor.preview

    /**
     * Set by startEditor; the host test hands this same uri back as the gallery's result.
     */
    private lateinit var image: Uri

    /** Starts the editor, which offers the bundled packs, as a host configured it with [stickerClass] if one is given. */
    private fun startEditor(stickerClass: StickerClass? = null) {
        image = editor.sourceImage()
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = image
        // Applied before start, so the host's categories, actions and colours are already in the
        // settings list when the editor reads it; with null the editor offers its bundled packs.
        stickerClass?.applyOn(settingsList)
        editor.start(settingsList)
    }

    /**
     * Matches items by their display name, e.g. "Back" in a category returns to the category list.
     */
    private fun click(listId: Int, name: String) = editor.click(listId) { it.name == name }

    /**
     * Quick options are matched by OptionItem id, not by name; items of other types fail the safe
     * cast and never match.
     */
    private fun quickOption(id: Int) = editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == id }

    private fun accept() = editor.clickButton(R.id.acceptButton)

    /** The centre of the image's sticker on the stage and its half width there. */
    private fun stageCircle(sticker: ImageStickerLayerSettings): FloatArray {
        // Sticker x, y and relativeWidth are fractions of the image, so each is scaled by the
        // image rect on the stage: x 0.5 on an image at left 100 and 400 wide gives stage x 300,
        // and relativeWidth 0.25 gives a half width of 50.
        val image = editor.imageRect
        return floatArrayOf(
            (image.left + sticker.getStickerX() * image.width()).toFloat(), (image.top + sticker.getStickerY() * image.height()).toFloat(),
            sticker.relativeWidth * image.width() / 2f
        )
    }

    /** What the preview draws over the image: each bitmap, path and line. */
    private fun overlay(): List<String> {
        val drawn = ArrayList<String>()
        // The preview draws into a throwaway canvas whose three overridden calls only record their
        // kind; other draw calls paint into the bitmap and go unrecorded.
        preview.draw(object : Canvas(Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)) {
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) { drawn += "bitmap" }
            override fun drawPath(path: Path, paint: Paint) { drawn += "path" }
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { drawn += "line" }
        })
        // Sorted so the assertions compare counts per kind rather than draw order, e.g. two
        // bitmaps, four lines and four paths.
        return drawn.sorted()
    }

    /**
     * Main menu, then the Sticker tool, the Shapes category and the Circle item; adding a sticker
     * selects it and opens its options.
     */
    private fun addCircle(): ImageStickerLayerSettings {
        click(R.id.optionList, "Sticker")
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Circle")
        // The circle just added is the last image sticker in the layer list.
        return stickers.last()
    }

    private fun names(listId: Int) = editor.items(listId).map(AbstractItem::getName)

    @Test
    fun aBundledStickerIsAddedFromItsCategoryWhichLeadsBackToTheCategories() {
        startEditor()
        click(R.id.optionList, "Sticker")
        // Without a StickerClass the tool lists the two bundled categories.
        assertEquals(listOf("Emoticons", "Shapes"), names(R.id.optionList))
        click(R.id.optionList, "Shapes")
        // Back returns from the Shapes items to the category list, which is why Shapes can be
        // clicked again.
        click(R.id.optionList, "Back")
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Circle")
        // single() also proves that the detour through Back added no extra sticker.
        assertEquals("imgly_sticker_shapes_circle", stickers.single().stickerConfig.id)
    }

    @Test
    fun aTapSelectsAStickerThatShowsItsFrameWhoseThumbScalesAndRotatesIt() {
        startEditor()
        // The preview needs a size before taps, stage coordinates and overlay() mean anything.
        editor.showPreview()
        val sticker = addCircle()
        accept()
        assertNull("leaving its options ends the selection", layers.selected)
        stageCircle(sticker).let { (x, y) -> editor.tap(x, y) }
        assertTrue("a tap opens its options again", editor.currentPanel() is StickerOptionToolPanel)
        // Three half widths right of the centre is outside the circle: with a half width of 50 the
        // tap lands 150 px from the centre, past its edge at 50.
        stageCircle(sticker).let { (x, y, half) -> editor.tap(x + 3 * half, y) }
        assertNull("a tap beside deselects", layers.selected)
        assertEquals("no frame", listOf<String>(), overlay())
        stageCircle(sticker).let { (x, y) -> editor.tap(x, y) }
        assertEquals("a tap selects", sticker, layers.selected)
        // Lists are compared after sorting, in the same order as overlay() returns them.
        assertEquals("frame with four corners and lines and two thumbs", List(2) { "bitmap" } + List(4) { "line" } + List(4) { "path" }, overlay())

        val (x, y, half) = stageCircle(sticker).toList()
        // The thumb is touched 8 dp beyond the sticker's right edge, converted to pixels by the
        // display density: at density 2 and half width 50 it is 66 px right of the centre.
        val thumbX = x + half + 8f * preview.resources.displayMetrics.density
        val size = sticker.stickerSize
        // distance is the thumb's radius from the sticker's centre.
        val distance = thumbX - x
        // The drag carries the thumb from (x + d, y) through (x + d/2, y + d) to (x, y + 2d),
        // straight below the centre at twice the radius, so the size doubles and the angle turns a
        // quarter turn.
        editor.touch(preview, thumbX to y, x + distance / 2 to y + distance, x to y + 2 * distance, x to y + 2 * distance)
        // Twice the size is accepted within 5% of the original size.
        assertEquals("scaled", 2 * size, sticker.stickerSize, 0.05 * size)
        assertEquals("rotated", 90f, sticker.getStickerRotation(), 1f)
        assertEquals("still selected", sticker, layers.selected)
    }

    /** The sticker options of a selected circle (a solid sticker): each changes it, and undo takes it back. */
    @Test
    @Config(shadows = [ShadowFrameColor::class])
    fun eachStickerOptionChangesTheSelectedStickerAndIsUndone() {
        startEditor()
        editor.showPreview()
        val circle = addCircle()
        assertTrue("options open on selection", editor.currentPanel() is StickerOptionToolPanel)
        // A solid sticker such as the circle offers these four options, in this order.
        assertEquals(listOf("Replace", "Color", "Straighten", "Opacity"), names(R.id.optionList))

        // read is a lambda so it sees the sticker's current value each time; the change must alter
        // it, and UNDO in the quick options must bring back exactly the first value.
        fun changesAndIsUndone(job: String, read: () -> Any?, change: () -> Unit) {
            val before = read()
            change()
            assertNotEquals(job, before, read())
            quickOption(UNDO)
            assertEquals("$job undone", before, read())
        }
        changesAndIsUndone("colour from the list", { circle.stickerSolidColor }) {
            click(R.id.optionList, "Color")
            // Picks the palette entry that is blue; the circle starts with another colour, or the
            // change check fails.
            editor.click(R.id.colorList) { (it as? ColorItem)?.data?.color == Color.BLUE }
            accept()
        }
        changesAndIsUndone("colour from the pipette", { circle.stickerSolidColor }) {
            click(R.id.optionList, "Color")
            click(R.id.colorList, "Pipette")
            val (x, y) = stageCircle(circle).toList()
            // The pipette is dragged over the circle's centre in two steps of 10 px.
            editor.touch(preview, x to y, x + 10 to y, x + 20 to y)
            // The picked colour arrives only after further frames, so the wait repeats until the
            // circle's solid colour equals the shadow's COLOR.
            editor.waitUntil {
                overlay() // the system's draw pass, which asks the moved pipette for a new frame
                circle.stickerSolidColor == ShadowFrameColor.COLOR
            }
            accept()
        }
        changesAndIsUndone("opacity", { circle.opacity }) {
            click(R.id.optionList, "Opacity")
            val slider = editor.currentPanel().panelView!!.findViewById<View>(R.id.seekBar)
            // A drag along the seek bar from 0 to 200 px at height 10 changes the opacity; only
            // that it changed is checked.
            editor.touch(slider, 0f to 10f, 100f to 10f, 200f to 10f)
        }
        changesAndIsUndone("flip", { circle.isHorizontalFlipped() }) { quickOption(FLIP) }
        // Replace keeps the same layer settings object and swaps its config, which is why circle
        // now reads the Square's id.
        changesAndIsUndone("replace", { circle.stickerConfig.id }) {
            click(R.id.optionList, "Replace")
            click(R.id.optionList, "Shapes")
            click(R.id.optionList, "Square")
        }
        // After five changes and five undos the circle is still the selected layer.
        assertEquals("back in the options", circle, layers.selected)

        // a second sticker, moved aside, covers the circle until the circle comes to the front
        quickOption(ADD)
        // ADD opened the category list; this second circle is added at the first one's place and
        // covers it.
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Circle")
        // The drag starts at the shared centre and moves four half widths right; the tap that
        // follows at the same centre then selects the first circle.
        stageCircle(circle).let { (x, y, half) -> editor.touch(preview, x to y, x + 2 * half to y, x + 4 * half to y) }
        stageCircle(circle).let { (x, y) -> editor.tap(x, y) }
        assertEquals(circle, layers.selected)
        // After TO_FRONT the first circle is the last image sticker; undo puts the second one back
        // last.
        changesAndIsUndone("to front", { stickers.last() }) { quickOption(TO_FRONT) }

        // accepted, the stickers are steps of the editor's history; the selected circle is deleted
        while (editor.currentPanel() !is MenuToolPanel) accept()
        // Back in the main menu, a tap on the circle still opens its sticker options.
        stageCircle(circle).let { (x, y) -> editor.tap(x, y) }
        assertTrue(editor.currentPanel() is StickerOptionToolPanel)
        quickOption(DELETE)
        // Only the selected circle is removed, and the editor leaves the options for the menu.
        assertEquals("deleted", 1, stickers.size)
        assertTrue("back in the menu", editor.currentPanel() is MenuToolPanel)
        // In the menu the quick option with id 0 undoes the deletion, as the count check that
        // follows shows; ADD's value 0 applies in the sticker options.
        editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 }
        assertEquals("delete undone", 2, stickers.size)
    }

    @Test
    fun whatAHostSetsInItsStickerClassIsWhatTheStickerToolAndItsOptionsShow() {
        // The host keeps one category, two actions, two canvas actions and one palette colour, and
        // turns on personal stickers with the solid tint mode.
        startEditor(StickerClass().apply {
            categories = arrayOf(StickerCategoryClass().apply { identifier = "imgly_sticker_category_shapes" })
            actions = arrayOf(StickerAction.OPACITY, StickerAction.COLOR)
            canvasActions = arrayOf(StickerCanvasAction.FLIP, StickerCanvasAction.DELETE)
            colors = arrayOf(ColorPalette().apply { name = "Teal"; color = ly.img.android.sdk.config.Color().apply { value = 0xFF008080.toInt() } })
            personalStickers = true
            defaultPersonalStickerTintMode = TintMode.SOLID
        })
        click(R.id.optionList, "Sticker")
        // With personal stickers on, Add comes before the one configured category.
        assertEquals(listOf("Add", "Shapes"), names(R.id.optionList))
        // Add starts an activity for a result, which the next line answers with the source image.
        click(R.id.optionList, "Add")
        // the gallery hands back an image, which is added as a personal sticker
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image))
        // Lets the editor finish handling the returned image before the new layer is read.
        editor.idle()
        // The SOLID default tint mode makes the personal sticker a solid sticker.
        assertEquals(ImageStickerAsset.OPTION_MODE.SOLID_STICKER, stickers.single().stickerConfig.optionMode)
        // The options follow the host's action order, not the bundled order Replace, Color,
        // Straighten, Opacity.
        assertEquals(listOf("Opacity", "Color"), names(R.id.optionList))
        // The canvas actions come out as DELETE, a -1 item, then FLIP, not in the host's order
        // FLIP, DELETE.
        assertEquals(listOf(DELETE, -1, FLIP), editor.items(R.id.quickOptionList).map { (it as OptionItem).id })
        click(R.id.optionList, "Color")
        // The pipette comes first, then the one palette colour by its name.
        assertEquals(listOf("Pipette", "Teal"), names(R.id.colorList))
    }

    /**
     * OptionItem ids of the sticker options' quick options, as the tests click them.
     */
    private companion object {
        const val ADD = 0
        const val FLIP = 3
        const val TO_FRONT = 6
        const val DELETE = 7
        const val UNDO = 9
    }
}

/** The GL stand-in draws no pixels: this one reads a frame of one colour, for the pipette. */
@Implements(GLES20::class)
class ShadowFrameColor : ShadowGLES20() {
    companion object {
        /**
         * The colour every read frame has, and the colour the pipette test waits for.
         */
        val COLOR = Color.GREEN

        @JvmStatic
        @Implementation
        fun glReadPixels(x: Int, y: Int, width: Int, height: Int, format: Int, type: Int, pixels: Buffer) {
            // Assumes a ByteBuffer with room for width * height pixels; otherwise the cast or a
            // put throws.
            val bytes = pixels as ByteBuffer
            // Writes four bytes per pixel in red, green, blue, alpha order; x, y, format and type
            // are ignored.
            repeat(width * height) { bytes.put(Color.red(COLOR).toByte()).put(Color.green(COLOR).toByte()).put(Color.blue(COLOR).toByte()).put(Color.alpha(COLOR).toByte()) }
            // Sets the position back to 0 so the caller reads from the first pixel.
            bytes.rewind()
        }
    }
}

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
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.GLES20
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The sticker jobs through the running editor, as it starts or as a host configured it with
 * [StickerClass.applyOn]: the bundled packs, tap selection, the selection frame and the sticker options.
 */
@RunWith(RobolectricTestRunner::class)
class StickerJobsTest {

    private lateinit var activity: PhotoEditorActivity
    private val handler get() = activity.stateHandler
    private val menu get() = handler.getStateModel(UiStateMenu::class.java)
    private val layers get() = handler.getStateModel(LayerListSettings::class.java)
    private val stickers get() = layers.layerSettingsList.filterIsInstance<ImageStickerLayerSettings>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private lateinit var image: Uri

    /** Starts the editor, which offers the bundled packs, as a host configured it with [stickerClass] if one is given. */
    private fun startEditor(stickerClass: StickerClass? = null) {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "source.jpg")
        image = Uri.fromFile(file)
        file.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = image
        stickerClass?.applyOn(settingsList)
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

    private fun list(listId: Int) = currentPanel().panelView!!.findViewById<RecyclerView>(listId)

    private fun items(listId: Int) = (list(listId).adapter as DataSourceListAdapter).data

    /** Clicks the first item of the list [listId] in the current panel that [match]es. */
    private fun click(listId: Int, match: (AbstractItem) -> Boolean) {
        val list = list(listId)
        val position = items(listId).indexOfFirst(match)
        assertTrue("no item in list", position >= 0)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        val itemView = list.findViewHolderForAdapterPosition(position)!!.itemView
        (itemView.findViewById<View>(R.id.contentHolder) ?: itemView).performClick()
        idle()
    }

    private fun click(listId: Int, name: String) = click(listId) { it.name == name }

    private fun quickOption(id: Int) = click(R.id.quickOptionList) { (it as? OptionItem)?.id == id }

    private fun accept() {
        activity.findViewById<View>(R.id.acceptButton).performClick()
        idle()
    }

    private val preview get() = activity.findViewById<EditorPreview>(R.id.editorImageView)

    /** Hands the preview a surface, as the system does, and waits for the image on the stage. */
    private fun showPreview() {
        preview.glThread.onWindowChanged(Surface(SurfaceTexture(0)), preview.width, preview.height)
        val image = handler.getStateModel(EditorShowState::class.java).imageRect
        val deadline = System.currentTimeMillis() + 20000
        while (image.isEmpty && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
    }

    /** The centre of the image's sticker on the stage and its half width there. */
    private fun stageCircle(sticker: ImageStickerLayerSettings): FloatArray {
        val image = handler.getStateModel(EditorShowState::class.java).imageRect
        return floatArrayOf(
            (image.left + sticker.getStickerX() * image.width()).toFloat(), (image.top + sticker.getStickerY() * image.height()).toFloat(),
            sticker.relativeWidth * image.width() / 2f
        )
    }

    private var time = 0L

    /** Touches the preview along [points], from the first to the last. */
    private fun touch(vararg points: Pair<Float, Float>) {
        time += 1000
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(time, time + 50L * i, action, x, y, 0)
            preview.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    /** A tap, which selects once it is known to be no double tap. */
    private fun tap(x: Float, y: Float) {
        touch(x to y, x to y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** What the preview draws over the image: each bitmap, path and line. */
    private fun overlay(): List<String> {
        val drawn = ArrayList<String>()
        preview.draw(object : Canvas(Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)) {
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) { drawn += "bitmap" }
            override fun drawPath(path: Path, paint: Paint) { drawn += "path" }
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { drawn += "line" }
        })
        return drawn.sorted()
    }

    private fun addCircle(): ImageStickerLayerSettings {
        click(R.id.optionList, "Sticker")
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Circle")
        return stickers.last()
    }

    private fun names(listId: Int) = items(listId).map(AbstractItem::getName)

    @Test
    fun aBundledStickerIsAddedFromItsCategoryWhichLeadsBackToTheCategories() {
        startEditor()
        click(R.id.optionList, "Sticker")
        assertEquals(listOf("Emoticons", "Shapes"), names(R.id.optionList))
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Back")
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Circle")
        assertEquals("imgly_sticker_shapes_circle", stickers.single().stickerConfig.id)
    }

    @Test
    fun aTapSelectsAStickerThatShowsItsFrameWhoseThumbScalesAndRotatesIt() {
        startEditor()
        showPreview()
        val sticker = addCircle()
        accept()
        assertNull("leaving its options ends the selection", layers.selected)
        stageCircle(sticker).let { (x, y) -> tap(x, y) }
        assertTrue("a tap opens its options again", currentPanel() is StickerOptionToolPanel)
        stageCircle(sticker).let { (x, y, half) -> tap(x + 3 * half, y) }
        assertNull("a tap beside deselects", layers.selected)
        assertEquals("no frame", listOf<String>(), overlay())
        stageCircle(sticker).let { (x, y) -> tap(x, y) }
        assertEquals("a tap selects", sticker, layers.selected)
        assertEquals("frame with four corners and lines and two thumbs", List(2) { "bitmap" } + List(4) { "line" } + List(4) { "path" }, overlay())

        val (x, y, half) = stageCircle(sticker).toList()
        val thumbX = x + half + 8f * preview.resources.displayMetrics.density
        val size = sticker.stickerSize
        val distance = thumbX - x
        touch(thumbX to y, x + distance / 2 to y + distance, x to y + 2 * distance, x to y + 2 * distance)
        assertEquals("scaled", 2 * size, sticker.stickerSize, 0.05 * size)
        assertEquals("rotated", 90f, sticker.getStickerRotation(), 1f)
        assertEquals("still selected", sticker, layers.selected)
    }

    /** The sticker options of a selected circle (a solid sticker): each changes it, and undo takes it back. */
    @Test
    @Config(shadows = [ShadowFrameColor::class])
    fun eachStickerOptionChangesTheSelectedStickerAndIsUndone() {
        startEditor()
        showPreview()
        val circle = addCircle()
        assertTrue("options open on selection", currentPanel() is StickerOptionToolPanel)
        assertEquals(listOf("Replace", "Color", "Straighten", "Opacity"), names(R.id.optionList))

        fun changesAndIsUndone(job: String, read: () -> Any?, change: () -> Unit) {
            val before = read()
            change()
            assertNotEquals(job, before, read())
            quickOption(UNDO)
            assertEquals("$job undone", before, read())
        }
        changesAndIsUndone("colour from the list", { circle.stickerSolidColor }) {
            click(R.id.optionList, "Color")
            click(R.id.colorList) { (it as? ColorItem)?.data?.color == Color.BLUE }
            accept()
        }
        changesAndIsUndone("colour from the pipette", { circle.stickerSolidColor }) {
            click(R.id.optionList, "Color")
            click(R.id.colorList, "Pipette")
            val (x, y) = stageCircle(circle).toList()
            touch(x to y, x + 10 to y, x + 20 to y)
            val deadline = System.currentTimeMillis() + 20000
            while (circle.stickerSolidColor != ShadowFrameColor.COLOR && System.currentTimeMillis() < deadline) {
                overlay() // the system's draw pass, which asks the moved pipette for a new frame
                Thread.sleep(10)
                idle()
            }
            accept()
        }
        changesAndIsUndone("opacity", { circle.opacity }) {
            click(R.id.optionList, "Opacity")
            val slider = currentPanel().panelView!!.findViewById<View>(R.id.seekBar)
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 200f)) {
                slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
            }
            idle()
        }
        changesAndIsUndone("flip", { circle.isHorizontalFlipped() }) { quickOption(FLIP) }
        changesAndIsUndone("replace", { circle.stickerConfig.id }) {
            click(R.id.optionList, "Replace")
            click(R.id.optionList, "Shapes")
            click(R.id.optionList, "Square")
        }
        assertEquals("back in the options", circle, layers.selected)

        // a second sticker, moved aside, covers the circle until the circle comes to the front
        quickOption(ADD)
        click(R.id.optionList, "Shapes")
        click(R.id.optionList, "Circle")
        stageCircle(circle).let { (x, y, half) -> touch(x to y, x + 2 * half to y, x + 4 * half to y) }
        stageCircle(circle).let { (x, y) -> tap(x, y) }
        assertEquals(circle, layers.selected)
        changesAndIsUndone("to front", { stickers.last() }) { quickOption(TO_FRONT) }

        // accepted, the stickers are steps of the editor's history; the selected circle is deleted
        while (currentPanel() !is MenuToolPanel) accept()
        stageCircle(circle).let { (x, y) -> tap(x, y) }
        assertTrue(currentPanel() is StickerOptionToolPanel)
        quickOption(DELETE)
        assertEquals("deleted", 1, stickers.size)
        assertTrue("back in the menu", currentPanel() is MenuToolPanel)
        click(R.id.quickOptionList) { (it as? OptionItem)?.id == 0 }
        assertEquals("delete undone", 2, stickers.size)
    }

    @Test
    fun whatAHostSetsInItsStickerClassIsWhatTheStickerToolAndItsOptionsShow() {
        startEditor(StickerClass().apply {
            categories = arrayOf(StickerCategoryClass().apply { identifier = "imgly_sticker_category_shapes" })
            actions = arrayOf(StickerAction.OPACITY, StickerAction.COLOR)
            canvasActions = arrayOf(StickerCanvasAction.FLIP, StickerCanvasAction.DELETE)
            colors = arrayOf(ColorPalette().apply { name = "Teal"; color = ly.img.android.sdk.config.Color().apply { value = 0xFF008080.toInt() } })
            personalStickers = true
            defaultPersonalStickerTintMode = TintMode.SOLID
        })
        click(R.id.optionList, "Sticker")
        assertEquals(listOf("Add", "Shapes"), names(R.id.optionList))
        click(R.id.optionList, "Add")
        // the gallery hands back an image, which is added as a personal sticker
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image))
        idle()
        assertEquals(ImageStickerAsset.OPTION_MODE.SOLID_STICKER, stickers.single().stickerConfig.optionMode)
        assertEquals(listOf("Opacity", "Color"), names(R.id.optionList))
        assertEquals(listOf(DELETE, -1, FLIP), items(R.id.quickOptionList).map { (it as OptionItem).id })
        click(R.id.optionList, "Color")
        assertEquals(listOf("Pipette", "Teal"), names(R.id.colorList))
    }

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
        val COLOR = Color.GREEN

        @JvmStatic
        @Implementation
        fun glReadPixels(x: Int, y: Int, width: Int, height: Int, format: Int, type: Int, pixels: Buffer) {
            val bytes = pixels as ByteBuffer
            repeat(width * height) { bytes.put(Color.red(COLOR).toByte()).put(Color.green(COLOR).toByte()).put(Color.blue(COLOR).toByte()).put(Color.alpha(COLOR).toByte()) }
            bytes.rewind()
        }
    }
}

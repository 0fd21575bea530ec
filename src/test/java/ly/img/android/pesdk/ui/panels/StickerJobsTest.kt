package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.sdk.config.StickerClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The sticker jobs through the running editor that a host configured with [StickerClass.applyOn]:
 * the bundled packs, tap selection, the selection frame and the sticker options.
 */
@RunWith(RobolectricTestRunner::class)
class StickerJobsTest {

    private lateinit var activity: PhotoEditorActivity
    private val handler get() = activity.stateHandler
    private val menu get() = handler.getStateModel(UiStateMenu::class.java)
    private val layers get() = handler.getStateModel(LayerListSettings::class.java)
    private val stickers get() = layers.layerSettingsList.filterIsInstance<ImageStickerLayerSettings>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startEditor(stickerClass: StickerClass = StickerClass()) {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "source.jpg")
        file.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = Uri.fromFile(file)
        stickerClass.applyOn(settingsList)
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

    /** Clicks the first item of the list [listId] in the current panel whose name is [name]. */
    private fun click(listId: Int, name: String) {
        val list = list(listId)
        val position = items(listId).indexOfFirst { it.name == name }
        assertTrue("no item $name", position >= 0)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        val itemView = list.findViewHolderForAdapterPosition(position)!!.itemView
        (itemView.findViewById<View>(R.id.contentHolder) ?: itemView).performClick()
        idle()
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
}

package ly.img.android.pesdk.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoEditorActivityStartTest {

    @Test
    fun editorStartsFromTheBuilderAndShowsItsToolMenu() {
        val context = RuntimeEnvironment.getApplication()
        val image = File(context.cacheDir, "source.jpg")
        image.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = Uri.fromFile(image)

        val intent = PhotoEditorActivityResultContract().createIntent(context, settingsList)
        val controller = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        val menuState = activity.stateHandler.getStateModel(UiStateMenu::class.java)
        assertTrue(menuState.currentTool is MenuToolPanel)

        // The menu's layout is inflated in the background.
        val deadline = System.currentTimeMillis() + 10000
        while (activity.findViewById<RecyclerView>(R.id.optionList) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val toolList = activity.findViewById<RecyclerView>(R.id.optionList)
        val tools = activity.stateHandler.getStateModel(UiConfigMainMenu::class.java).toolList
        assertTrue(tools.size > 0)
        assertEquals(tools.size, toolList.adapter!!.itemCount)
    }
}

/*
 * Starts the editor from a settings list with a generated source image and checks its main tool
 * menu. The current tool is the menu panel right away. Once the option list has been inflated in
 * the background, it has one row per tool in the main menu config.
 */
package ly.img.android.pesdk.ui.activity

import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoEditorActivityStartTest {

    @Test
    fun editorStartsFromTheBuilderAndShowsItsToolMenu() {
        val editor = EditorDriver()
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = editor.sourceImage()
        val activity = editor.start(settingsList)

        val menuState = activity.stateHandler.getStateModel(UiStateMenu::class.java)
        // The menu panel is current right after start, before its layout exists.
        assertTrue(menuState.currentTool is MenuToolPanel)

        // The menu's layout is inflated in the background.
        editor.waitUntil { activity.findViewById<RecyclerView>(R.id.optionList) != null }
        val toolList = activity.findViewById<RecyclerView>(R.id.optionList)
        val tools = activity.stateHandler.getStateModel(UiConfigMainMenu::class.java).toolList
        assertTrue(tools.size > 0)
        // The adapter has exactly as many rows as the configured tool list has entries.
        assertEquals(tools.size, toolList.adapter!!.itemCount)
    }
}

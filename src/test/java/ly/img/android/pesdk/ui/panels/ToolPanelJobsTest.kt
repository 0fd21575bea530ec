/*
 * Starts the editor activity under Robolectric through EditorDriver, works its tools with clicks,
 * drags and taps, and checks the state models held by the activity's StateHandler. startEditor
 * must run first in each test, because the asset ids and UI list entries it sets up are the ids
 * the clicks look for. The jobs test runs every job on one editor in list order, so each job
 * starts from whatever the earlier jobs left. The layer-count reads filter by layer type, so a
 * sticker added earlier does not shift the text count.
 */
package ly.img.android.pesdk.ui.panels

import android.os.Looper
import android.view.View
import android.widget.EditText
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Each PESDK tool through the running editor: opened from the menu, changed through its panel,
 * cancel leaves the settings as they were, accept keeps the change, and the menu's undo and redo
 * step it back and forth; the open tool's layer or the selected layer on the preview takes the touches.
 */
@RunWith(RobolectricTestRunner::class)
class ToolPanelJobsTest {

    /**
     * toolId is the menu item to open. read is a receiver lambda, called as handler.(read)(), that
     * pulls the checked value. expected is that value after accept. change acts on the opened
     * panel and runs twice, once before cancel and once before accept.
     */
    private class Job(val toolId: String, val read: StateHandler.() -> Any?, val expected: Any?, val change: (AbstractToolPanel) -> Unit)

    private val editor = EditorDriver()
    /**
     * A getter, so each use reads the handler of the current activity rather than one captured
     * before the editor started.
     */
    private val handler get() = editor.activity.stateHandler
    private val menu get() = editor.menu

    /**
     * The driver's source image is both the image to edit and the art of every asset. The frame
     * and the sticker also go into the UI configs' lists, which the frame and sticker jobs click
     * by id.
     */
    private fun startEditor() {
        val source = editor.sourceImage()
        val image = ImageSource.create(source)
        val sticker = ImageStickerAsset("test_sticker", image)
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = source
        settingsList.config.addAsset(
            FilterAsset("test_filter"),
            FrameAsset("test_frame", null, image),
            OverlayAsset("test_overlay", image, BlendMode.NORMAL, 0.5f),
            sticker
        )
        settingsList[UiConfigFrame::class].setFrameList(listOf(FrameItem("test_frame", "Frame", image)))
        settingsList[UiConfigSticker::class].setStickerLists(
            listOf(StickerCategoryItem("test_category", "Stickers", image, listOf(ImageStickerItem.createFromAsset(sticker))))
        )
        editor.start(settingsList)
    }

    private fun clickId(listId: Int, id: String) = editor.click(listId) { (it as? AbstractIdItem)?.id == id }

    /** Leaves every open tool through the accept or cancel button, back to the main menu. */
    private fun leave(buttonId: Int) {
        // Accepting the text tool opens its options panel, so one press may not reach the menu. Up
        // to three presses are made, and rounds after the menu is current press nothing. If three
        // presses fall short, the assertion fails.
        repeat(3) { if (menu.currentTool !is MenuToolPanel) editor.clickButton(buttonId) }
        assertTrue("back in the menu", menu.currentTool is MenuToolPanel)
    }

    private fun open(toolId: String): AbstractToolPanel {
        clickId(R.id.optionList, toolId)
        return editor.currentPanel()
    }

    private fun history(option: Int) = editor.click(R.id.quickOptionList) { (it as? OptionItem)?.id == option }

    private val jobs = listOf(
        Job("imgly_tool_adjustment", { getStateModel(ColorAdjustmentSettings::class.java).brightness }, 0.4f) {
            clickId(R.id.optionList, AdjustmentToolPanel.BRIGHTNESS)
            (it as AdjustmentToolPanel).setValue(0.4f)
        },
        Job("imgly_tool_filter", { getStateModel(FilterSettings::class.java).filter.id }, "test_filter") {
            clickId(R.id.optionList, "test_filter")
        },
        Job("imgly_tool_focus", { getStateModel(FocusSettings::class.java).focusMode }, FocusSettings.MODE.RADIAL) {
            editor.click(R.id.optionList) { item -> (item as? OptionItem)?.id == 1 }
        },
        Job("imgly_tool_transform", { getStateModel(TransformSettings::class.java).aspectConfig.id }, "imgly_crop_1_1") {
            clickId(R.id.optionList, "imgly_crop_1_1")
        },
        Job("imgly_tool_frame", { getStateModel(FrameSettings::class.java).frameConfig.id }, "test_frame") {
            clickId(R.id.frameList, "test_frame")
        },
        Job("imgly_tool_overlay", { getStateModel(OverlaySettings::class.java).overlayAsset.id }, "test_overlay") {
            clickId(R.id.optionList, "test_overlay")
        },
        Job("imgly_tool_sticker_selection", { getStateModel(LayerListSettings::class.java).layerSettingsList.count { it is ImageStickerLayerSettings } }, 1) {
            // The sticker sits inside the test category, so the category is opened first and the
            // sticker is then picked by id from the same list.
            clickId(R.id.optionList, "test_category")
            clickId(R.id.optionList, "test_sticker")
        },
        Job("imgly_tool_text", { getStateModel(LayerListSettings::class.java).layerSettingsList.count { it is TextLayerSettings } }, 1) {
            // Typing is the whole change: cancel must leave no new text layer and accept must
            // leave exactly one.
            it.panelView!!.findViewById<EditText>(R.id.textInputField).setText("Hello")
        }
    )

    @Test
    fun eachToolKeepsAnAcceptedChangeDropsACanceledOneAndUndoesAndRedoesIt() {
        startEditor()
        for (job in jobs) {
            // Read before any change, so cancel and undo are both checked against the job's
            // starting value.
            val before = handler.(job.read)()

            job.change(open(job.toolId))
            leave(R.id.cancelButton)
            assertEquals("${job.toolId} cancel", before, handler.(job.read)())

            job.change(open(job.toolId))
            leave(R.id.acceptButton)
            assertEquals("${job.toolId} accept", job.expected, handler.(job.read)())

            history(UNDO)
            assertEquals("${job.toolId} undo", before, handler.(job.read)())
            history(REDO)
            assertEquals("${job.toolId} redo", job.expected, handler.(job.read)())
        }
    }

    @Test
    fun theOpenToolsLayerTakesTheTouchesOnThePreview() {
        startEditor()
        editor.showPreview()
        val image = editor.imageRect

        open("imgly_tool_transform")
        // Grabs one pixel inside the lower-right corner and drags up and left by a quarter of the
        // image. A right edge at 1.0 that followed the finger fully would end near 0.75, and the
        // test only asks for below 0.9.
        editor.drag(image.right - 1f, image.bottom - 1f, -image.width() / 4f, -image.height() / 4f)
        assertTrue("crop dragged", handler.getStateModel(TransformSettings::class.java).relativeCropRect.right() < 0.9)
        leave(R.id.acceptButton)

        open("imgly_tool_focus")
        editor.click(R.id.optionList) { item -> (item as? OptionItem)?.id == 1 }
        // The drag runs from the image centre a quarter of the width to the right. A focus point
        // at 0.5 that followed fully would reach 0.75, and anything above 0.6 passes.
        editor.drag(image.exactCenterX(), image.exactCenterY(), image.width() / 4f, 0f)
        assertTrue("focus dragged", handler.getStateModel(FocusSettings::class.java).focusX > 0.6)
        leave(R.id.acceptButton)

        // a drag moves the selected text, its end is a step of the text options' history, and a
        // double tap opens the text tool
        open("imgly_tool_text").panelView!!.findViewById<EditText>(R.id.textInputField).setText("Hello")
        // Accepting the text tool leaves its options panel current with the new text selected,
        // which the next two lines need.
        editor.clickButton(R.id.acceptButton)
        val options = editor.currentPanel() as TextOptionToolPanel
        val text = handler.getStateModel(LayerListSettings::class.java).selected as TextLayerSettings
        val x = text.getStickerX()
        editor.drag(image.exactCenterX(), image.exactCenterY(), image.width() / 4f, 0f)
        // Lets the work the drag posted on the main looper run before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("text dragged", text.getStickerX() > x + 0.1)
        // Undo in the options panel puts the text back at x, under the centre where the drag took
        // hold of it, so the double tap below lands on it.
        options.undoLocalState()
        assertEquals("drag undone", x, text.getStickerX(), 1e-6)
        editor.tap(image.exactCenterX(), image.exactCenterY(), count = 2)
        assertTrue("double tap opens the text tool", menu.currentTool is TextToolPanel)
    }

    @Test
    fun aToolLeftBeforeTheMenuHasHiddenShowsTheMenuAgain() {
        startEditor()
        val main = editor.currentPanel()
        // a tool opened and canceled within the menu's exit animation, as fast taps do
        menu.openMainTool("imgly_tool_adjustment")
        menu.goBackwards(true)
        // The looper runs only after back, so both the tool's and the menu's animations finish
        // before the menu is checked as attached and visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("the menu is shown", editor.currentPanel() === main && main.isAttached && main.panelView!!.visibility == View.VISIBLE)
    }

    private companion object {
        const val UNDO = 0
        const val REDO = 1
    }
}

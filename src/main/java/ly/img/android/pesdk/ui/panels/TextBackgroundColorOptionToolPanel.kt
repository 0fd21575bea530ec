package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * The background colour panel of the text options: the colours of
 * [UiConfigText.textBackgroundColorList] and the pipette; the chosen colour fills the background
 * of the selected text and of the next new one.
 */
open class TextBackgroundColorOptionToolPanel(stateHandler: StateHandler) : ColorOptionTextToolPanel(stateHandler) {

    override val colorList: List<ColorItem>
        get() = textConfig.textBackgroundColorList

    override fun onColorSelected(color: Int) {
        val layer = currentTextLayerSettings ?: return
        layer.stickerConfig.backgroundColor = color
        layer.refreshConfig()
        uiStateText.setTextBackgroundColor(color)
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_background_color"
    }
}

package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * The text colour panel of the text options: the colours of [UiConfigText.textColorList] and the
 * pipette; the chosen colour colours the selected text and the next new one.
 */
open class TextColorOptionToolPanel(stateHandler: StateHandler) : ColorOptionTextToolPanel(stateHandler) {

    override val colorList: List<ColorItem>
        get() = textConfig.textColorList

    override fun onColorSelected(color: Int) {
        val layer = currentTextLayerSettings ?: return
        layer.stickerConfig.color = color
        layer.refreshConfig()
        uiStateText.setTextColor(color)
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_color"
    }
}

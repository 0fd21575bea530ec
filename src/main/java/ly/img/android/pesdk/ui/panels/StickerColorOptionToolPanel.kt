package ly.img.android.pesdk.ui.panels

import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * The colour panel of the sticker options: the colours of [UiConfigSticker.getStickerColorList]
 * with the pipette; the chosen colour fills the selected sticker.
 */
open class StickerColorOptionToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

    protected val sticker: ImageStickerLayerSettings?
        get() = layerListSettings.selected as? ImageStickerLayerSettings

    override val colorList: List<ColorItem> = stateHandler.getStateModel(UiConfigSticker::class.java).getStickerColorList()

    override fun feature() = Feature.STICKER

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onColorSelected(color: Int) {
        sticker?.stickerSolidColor = color
    }

    companion object {
        const val TOOL_ID = "imgly_tool_sticker_color"
    }
}

/** The colour panel of the sticker options whose colour colorizes the selected sticker. */
open class StickerColorizeOptionToolPanel(stateHandler: StateHandler) : StickerColorOptionToolPanel(stateHandler) {

    override fun onColorSelected(color: Int) {
        sticker?.stickerColorizeColor = color
    }

    companion object {
        const val TOOL_ID = "imgly_tool_sticker_colorize"
    }
}

package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.EditText
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText

/**
 * The text tool: a text field; on accept a text that is not blank is added as a new, selected
 * text layer in the latest used font, alignment and colours. Opened from the text options (a
 * double tap on the text), it starts from the selected text and changes it instead.
 */
open class TextToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val uiStateText: UiStateText = stateHandler.getStateModel(UiStateText::class.java)

    private var textInput: EditText? = null

    /** The text layer that the tool edits, or null if it adds a new one. */
    private var editedLayer: TextLayerSettings? = null

    override fun getLayoutResource() = R.layout.imgly_panel_tool_text

    override fun feature() = Feature.TEXT

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        textInput = panelView.findViewById(R.id.textInputField)
        val openedFromOptions = stateHandler.getStateModel(UiStateMenu::class.java).getParentStackData(this)?.toolPanel is TextOptionToolPanel
        editedLayer = (layerListSettings.selected as? TextLayerSettings)?.takeIf { openedFromOptions }
        editedLayer?.let { textInput?.setText(it.stickerConfig.text) }
    }

    override fun onBeforeDetach(panelView: View, cancel: Boolean): Int {
        if (!cancel) {
            val text = textInput?.text?.toString()
            val layer = editedLayer
            if (!text.isNullOrBlank()) {
                if (layer == null) addText(text) else layer.stickerConfig.text = text
                layer?.refreshConfig()
            }
        }
        return super.onBeforeDetach(panelView, cancel)
    }

    /** Adds [text] as a text layer and selects it. */
    open fun addText(text: String) {
        val font = config.getAssetMap(FontAsset::class.java)[uiStateText.latestUsedFontId]
        val layer = TextLayerSettings(
            TextStickerConfig(
                text,
                uiStateText.latestTextAlignment,
                font,
                uiStateText.latestUsedTextColor,
                uiStateText.latestUsedTextBackgroundColor
            )
        )
        layerListSettings.addLayer(layer)
        layerListSettings.selected = layer
    }

    override fun onDetached() {
        textInput = null
        editedLayer = null
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_text"
    }
}

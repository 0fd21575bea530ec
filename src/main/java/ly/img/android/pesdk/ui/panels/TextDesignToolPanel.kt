package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.EditText
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem

/**
 * The text design tool: a text field and the designs of [UiConfigTextDesign.textDesignList]; on
 * accept a text that is not blank is added in the chosen design (the first until one is chosen)
 * as a new, selected text design layer. Opened from the text design options (a double tap on the
 * design), it starts from the selected layer's text and design and changes them instead.
 */
open class TextDesignToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val textDesignConfig: UiConfigTextDesign = stateHandler.getStateModel(UiConfigTextDesign::class.java)

    protected val designAdapter = DataSourceListAdapter()
    private var textInput: EditText? = null

    /** The text design layer that the tool edits, or null if it adds a new one. */
    private var editedLayer: TextDesignLayerSettings? = null

    override fun getLayoutResource() = R.layout.imgly_panel_tool_text_design

    override fun feature() = Feature.TEXT_DESIGN

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        textInput = panelView.findViewById(R.id.textInputField)
        val openedFromOptions = stateHandler.getStateModel(UiStateMenu::class.java).getParentStackData(this)?.toolPanel is TextDesignOptionToolPanel
        val layer = (layerListSettings.selected as? TextDesignLayerSettings)?.takeIf { openedFromOptions }
        editedLayer = layer
        layer?.let { textInput?.setText(it.text) }
        val designs = textDesignConfig.textDesignList
        designAdapter.setData(designs)
        designAdapter.setSelection(designs.firstOrNull { it.id == layer?.stickerConfig?.id } ?: designs.firstOrNull())
        ToolPanelViews.horizontalList(panelView, R.id.textDesignList, designAdapter)
    }

    override fun onBeforeDetach(panelView: View, cancel: Boolean): Int {
        val text = textInput?.text?.toString()
        val design = config.getAssetMap(TextDesign::class.java)[(designAdapter.selection as? AbstractIdItem)?.id]
        if (!cancel && !text.isNullOrBlank() && design != null) {
            val layer = editedLayer
            if (layer == null) {
                addTextDesign(text, design)
            } else {
                layer.text = text
                layer.stickerConfig = design
            }
        }
        return super.onBeforeDetach(panelView, cancel)
    }

    /** Adds [text] in [design] as a text design layer and selects it. */
    open fun addTextDesign(text: String, design: TextDesign) {
        val layer = TextDesignLayerSettings(design)
        layer.text = text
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
        const val TOOL_ID = "imgly_tool_text_design"
    }
}

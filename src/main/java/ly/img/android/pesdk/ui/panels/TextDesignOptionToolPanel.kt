package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption

/**
 * The tool of a selected text design layer. The colours of [UiConfigTextDesign.textColorList] and
 * the pipette colour the design. Its quick options ([UiConfigTextDesign.quickOptionList]) add a
 * text design (5), delete it (2), invert it (0), bring it to the front (1) and undo (3) and redo
 * (4) the changes. A double tap on the design opens the text design tool to edit it; a touch on
 * the layer is saved to the history when it ends.
 */
open class TextDesignOptionToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val textDesignConfig: UiConfigTextDesign = stateHandler.getStateModel(UiConfigTextDesign::class.java)
    private val menuState: UiStateMenu = stateHandler.getStateModel(UiStateMenu::class.java)

    private val currentLayer: TextDesignLayerSettings?
        get() = layerListSettings.selected as? TextDesignLayerSettings

    protected val quickOptionAdapter = DataSourceListAdapter()

    override val colorList: List<ColorItem>
        get() = textDesignConfig.textColorList

    override fun getLayoutResource() = R.layout.imgly_panel_tool_text_design_option

    override fun feature() = Feature.TEXT_DESIGN

    /** The level over the main menu's; the text design tool that it opens lies over it. */
    override fun getHistoryLevel() = HISTORY_LEVEL

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        quickOptionAdapter.setData(textDesignConfig.quickOptionList)
        quickOptionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> { onQuickOptionClick(it) })
        ToolPanelViews.horizontalList(panelView, R.id.quickOptionList, quickOptionAdapter)
        updateUi()
    }

    /** Colours the selected design; a new colour is saved to the history. */
    override fun onColorSelected(color: Int) {
        val layer = currentLayer ?: return
        if (layer.color == color) return
        layer.color = color
        saveLocalState()
    }

    protected open fun onQuickOptionClick(option: OptionItem) {
        val layer = currentLayer
        when (option.id) {
            ADD_OPTION -> menuState.openMainTool(TextDesignToolPanel.TOOL_ID)
            DELETE_OPTION -> if (layer != null) {
                // the layer as it is now is a step of the parent's history, which its deletion follows
                saveEndState()
                layerListSettings.removeLayer(layer)
            }
            INVERT_OPTION -> if (layer != null) {
                layer.inverted = !layer.inverted
                saveLocalState()
            }
            BRING_TO_FRONT_OPTION -> if (layer != null) {
                layerListSettings.bringLayerToFront(layer)
                saveLocalState()
            }
            UNDO_OPTION -> undoLocalState()
            REDO_OPTION -> redoLocalState()
        }
    }

    /** Shows the colour and inversion of the selected design, and enables undo and redo as the history allows. */
    open fun updateUi() {
        val layer = currentLayer
        val history = stateHandler.getStateModel(HistoryState::class.java)
        textDesignConfig.quickOptionList.forEach {
            if (it is HistoryOption) it.isEnabled = if (it.id == UNDO_OPTION) history.hasUndoState(HISTORY_LEVEL) else history.hasRedoState(HISTORY_LEVEL)
            if (it is TextDesignInvertOption) it.isToggled = layer?.inverted == true
        }
        if (adapter.selection !is ColorPipetteItem) {
            adapter.setSelection(colorList.firstOrNull { it !is ColorPipetteItem && it.data.color == layer?.color })
        }
        quickOptionAdapter.notifyDataSetChanged()
    }

    /** A double tap on the design opens the text design tool over these options to edit it. */
    open fun onDoubleTapped() {
        if (menuState.currentTool === this) menuState.openSubTool(TextDesignToolPanel.TOOL_ID)
    }

    open fun saveHistoryOnTouchEnd() {
        if (menuState.currentTool === this) saveLocalState()
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_design_options"
        private const val HISTORY_LEVEL = 1
        private const val INVERT_OPTION = 0
        private const val BRING_TO_FRONT_OPTION = 1
        private const val DELETE_OPTION = 2
        private const val UNDO_OPTION = 3
        private const val REDO_OPTION = 4
        private const val ADD_OPTION = 5
    }
}

package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption

/**
 * The tool of a selected text layer. Its options ([UiConfigText.optionList]) change the text: the
 * font (2) shows the font list, the colour (3) and background colour (4) open their colour panels
 * and the alignment (5) steps through left, centre and right. Its quick options
 * ([UiConfigText.quickOptionsList]) add a text (0), bring the text to the front (8), delete it (9)
 * and undo (11) and redo (12) the changes. A double tap on the text opens the text tool to edit
 * it; a touch on the layer is saved to the history when it ends.
 */
open class TextOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val textConfig: UiConfigText = stateHandler.getStateModel(UiConfigText::class.java)
    private val uiStateText: UiStateText = stateHandler.getStateModel(UiStateText::class.java)
    private val menuState: UiStateMenu = stateHandler.getStateModel(UiStateMenu::class.java)

    private val currentTextLayer: TextLayerSettings?
        get() = layerListSettings.selected as? TextLayerSettings

    protected val optionAdapter = DataSourceListAdapter()
    protected val quickOptionAdapter = DataSourceListAdapter()
    protected val fontAdapter = DataSourceListAdapter()
    private var quickOptionList: RecyclerView? = null
    private var fontList: RecyclerView? = null

    override fun getLayoutResource() = R.layout.imgly_panel_tool_text_option

    override fun feature() = Feature.TEXT

    /** The level over the main menu's; the colour panels and the text tool that it opens lie over it. */
    override fun getHistoryLevel() = HISTORY_LEVEL

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        optionAdapter.setData(textConfig.optionList)
        optionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> { onOptionClick(it) })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, optionAdapter)

        quickOptionAdapter.setData(textConfig.quickOptionsList)
        quickOptionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> { onQuickOptionClick(it) })
        quickOptionList = ToolPanelViews.horizontalList(panelView, R.id.quickOptionList, quickOptionAdapter)

        fontAdapter.setData(textConfig.fontList)
        fontAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<FontItem> { item ->
            val font = config.getAssetMap(FontAsset::class.java)[item.id] ?: return@OnItemClickListener
            changeText { it.font = font }
            uiStateText.setFontId(item.id)
        })
        fontList = ToolPanelViews.horizontalList(panelView, R.id.fontList, fontAdapter)
        updateUi()
    }

    override fun onDetached() {
        quickOptionList = null
        fontList = null
    }

    /** Changes the config of the selected text and saves the change to the history. */
    private inline fun changeText(change: (TextStickerConfig) -> Unit) {
        val layer = currentTextLayer ?: return
        change(layer.stickerConfig)
        layer.refreshConfig()
        saveLocalState()
    }

    protected open fun onOptionClick(option: OptionItem) {
        when (option.id) {
            FONT_OPTION -> fontList?.let { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
            COLOR_OPTION -> menuState.openSubTool(TextColorOptionToolPanel.TOOL_ID)
            BACKGROUND_COLOR_OPTION -> menuState.openSubTool(TextBackgroundColorOptionToolPanel.TOOL_ID)
            ALIGN_OPTION -> changeText {
                it.align = Paint.Align.values()[(it.align.ordinal + 1) % Paint.Align.values().size]
                uiStateText.setTextAlignment(it.align)
            }
        }
    }

    protected open fun onQuickOptionClick(option: OptionItem) {
        val layer = currentTextLayer
        when (option.id) {
            ADD_OPTION -> menuState.openMainTool(TextToolPanel.TOOL_ID)
            BRING_TO_FRONT_OPTION -> if (layer != null) {
                layerListSettings.bringLayerToFront(layer)
                saveLocalState()
            }
            DELETE_OPTION -> if (layer != null) {
                // the layer as it is now is a step of the parent's history, which its deletion follows
                saveEndState()
                layerListSettings.removeLayer(layer)
            }
            UNDO_OPTION -> undoLocalState()
            REDO_OPTION -> redoLocalState()
        }
    }

    /** Shows the alignment and font of the selected text, and enables undo and redo as the history allows. */
    open fun updateUi() {
        val config = currentTextLayer?.stickerConfig
        val history = stateHandler.getStateModel(HistoryState::class.java)
        textConfig.optionList.forEach { if (it is TextStickerAlignOption && config != null) it.align = config.align }
        textConfig.quickOptionsList.forEach {
            if (it is HistoryOption) it.isEnabled = if (it.id == UNDO_OPTION) history.hasUndoState(HISTORY_LEVEL) else history.hasRedoState(HISTORY_LEVEL)
        }
        fontAdapter.setSelection(textConfig.fontList.firstOrNull { it.id == config?.font?.id })
        optionAdapter.notifyDataSetChanged()
        quickOptionAdapter.notifyDataSetChanged()
    }

    /** A double tap on the text opens the text tool over these options to edit it. */
    open fun onDoubleTapped() {
        if (menuState.currentTool === this) menuState.openSubTool(TextToolPanel.TOOL_ID)
    }

    open fun onLayerOrderChange() {
        updateUi()
    }

    open fun onHistoryChanged(historyState: HistoryState) {
        updateUi()
    }

    open fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
        if (menuState.currentTool === this) saveLocalState()
    }

    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        quickOptionList?.visibility = if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_text_options"
        private const val HISTORY_LEVEL = 1
        private const val ADD_OPTION = 0
        private const val FONT_OPTION = 2
        private const val COLOR_OPTION = 3
        private const val BACKGROUND_COLOR_OPTION = 4
        private const val ALIGN_OPTION = 5
        private const val BRING_TO_FRONT_OPTION = 8
        private const val DELETE_OPTION = 9
        private const val UNDO_OPTION = 11
        private const val REDO_OPTION = 12
    }
}

package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The brush tool: while it is open, the brush layer is in its edit mode and a stroke on the
 * preview paints with the brush of the chosen size (1 to 100, a radius of up to half the shorter
 * image side), hardness (0 to 100 percent) and colour (a colour list with the pipette). Each
 * stroke is a step of the tool's history, which the quick options undo (0) and redo (1).
 */
open class BrushToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {

    private val brushSettings: BrushSettings = stateHandler.getStateModel(BrushSettings::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

    protected val quickOptionAdapter = DataSourceListAdapter()
    private var sizeSlider: AdjustSlider? = null
    private var hardnessSlider: AdjustSlider? = null

    override val colorList: List<ColorItem> = listOf(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor)) +
        UiConfigText.DEFAULT_COLORS.map { ColorItem(null as String?, ColorAsset(it)) }

    override fun getLayoutResource() = R.layout.imgly_panel_tool_brush

    override fun feature() = Feature.BRUSH

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(BrushSettings::class.java, LayerListSettings::class.java)

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        layerListSettings.addLayer(brushSettings)
        brushSettings.setInEditMode(true)
        sizeSlider = slider(panelView, R.id.brushSizeSlider, 1f) { brushSettings.brushRadius = it / SIZE_SCALE }
        hardnessSlider = slider(panelView, R.id.brushHardnessSlider, 0f) { brushSettings.brushHardness = it / SLIDER_RANGE }
        quickOptionAdapter.setData(listOf(HistoryOption(UNDO_OPTION, R.drawable.imgly_icon_undo, true), HistoryOption(REDO_OPTION, R.drawable.imgly_icon_redo, true)))
        quickOptionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> {
            if (it.id == UNDO_OPTION) undoLocalState() else redoLocalState()
            // the state before the first stroke may be one from before the brush layer was added
            layerListSettings.addLayer(brushSettings)
        })
        ToolPanelViews.horizontalList(panelView, R.id.quickOptionList, quickOptionAdapter)
    }

    /** The slider [id] from [min] to 100, which sets a value of the brush when the user moves it. */
    private fun slider(panelView: View, id: Int, min: Float, set: (Double) -> Unit) =
        panelView.findViewById<AdjustSlider>(id)?.also {
            it.min = min
            it.max = SLIDER_RANGE
            it.setChangeListener { _, value, fromUser -> if (fromUser) set(value.toDouble()) }
        }

    override fun refresh() {
        sizeSlider?.value = (brushSettings.brushRadius * SIZE_SCALE).toFloat()
        hardnessSlider?.value = (brushSettings.brushHardness * SLIDER_RANGE).toFloat()
        if (adapter.selection !is ColorPipetteItem) {
            adapter.setSelection(colorList.firstOrNull { it !is ColorPipetteItem && it.data.color == brushSettings.brushColor })
        }
    }

    override fun onColorSelected(color: Int) {
        brushSettings.brushColor = color
    }

    /** A stroke that ends on the preview is a step of the history. */
    open fun onStrokeEnd() {
        saveLocalState()
    }

    override fun onDetached() {
        super.onDetached()
        sizeSlider = null
        hardnessSlider = null
        brushSettings.setInEditMode(false)
    }

    companion object {
        const val TOOL_ID = "imgly_tool_brush"
        private const val UNDO_OPTION = 0
        private const val REDO_OPTION = 1
        private const val SLIDER_RANGE = 100f
        /** The size slider's value of a brush radius of 1, relative to the shorter image side. */
        private const val SIZE_SCALE = 2 * SLIDER_RANGE
    }
}

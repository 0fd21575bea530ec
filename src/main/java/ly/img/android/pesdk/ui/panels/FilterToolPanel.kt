/*
 * Lists "none" followed by the configured filters and keeps FilterSettings and the list in step. A
 * click sets the filter and calls refresh, which reads the selection, the intensity and whether
 * the slider shows. The list is built lazily from config on first use, and the slider writes
 * intensity only on user moves.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The filter tool: "none" and every filter of the asset config; the slider sets the intensity
 * of the chosen filter, 0 to 100 (percent).
 */
open class FilterToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val filterSettings: FilterSettings = stateHandler.getStateModel(FilterSettings::class.java)

    protected val adapter = DataSourceListAdapter()
    private var seekBar: AdjustSlider? = null

    /**
     * Lazy, so config is read only on first use at attach. The none id is dropped from the assets
     * so it appears once, first, with its own label, while each other filter shows its id as its
     * name.
     */
    protected open val items: List<FilterItem> by lazy {
        listOf(FilterItem(FilterAsset.NONE_FILTER_ID, R.string.pesdk_filter_asset_none)) +
            config.getAssetMap(FilterAsset::class.java).toList()
                .filter { it.id != FilterAsset.NONE_FILTER_ID }
                .map { FilterItem(it.id, it.id) }
    }

    override fun getLayoutResource() = R.layout.imgly_panel_tool_filter

    override fun feature() = Feature.FILTER

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(FilterSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(items)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<FilterItem> { selectFilter(it) })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.min = 0f
            it.max = SLIDER_RANGE
            // Slider 0 to 100 maps to intensity 0 to 1, so 75 gives 0.75. Values that refresh sets
            // are not written back.
            it.setChangeListener { _, value, fromUser -> if (fromUser) filterSettings.intensity = value / SLIDER_RANGE }
        }
    }

    override fun refresh() {
        // The selected item is found by the id of the current filter; an id missing from items
        // clears the selection.
        adapter.setSelection(items.firstOrNull { it.id == filterSettings.filter.id })
        seekBar?.value = filterSettings.intensity * SLIDER_RANGE
        // No slider for "none", as there is no intensity to set.
        seekBar?.visibility = if (filterSettings.filter.id == FilterAsset.NONE_FILTER_ID) View.INVISIBLE else View.VISIBLE
    }

    override fun onDetached() {
        // Drops the slider, so a refresh after detach only updates the list.
        seekBar = null
    }

    /** Applies the filter of [item]; an id without asset means no filter. */
    open fun selectFilter(item: FilterItem) {
        filterSettings.filter = item.getData(config.getAssetMap(FilterAsset::class.java)) ?: FilterAsset.NONE_FILTER
        // Refreshes right away instead of waiting for an event, so the selection and slider follow
        // the click, and the slider hides when the result is no filter.
        refresh()
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_filter"
        private const val SLIDER_RANGE = 100f
    }
}

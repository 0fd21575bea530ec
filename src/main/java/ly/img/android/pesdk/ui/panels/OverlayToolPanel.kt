package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/** The overlay tool: "none" and the overlays of the asset config, with a slider for the intensity. */
open class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val overlaySettings: OverlaySettings = stateHandler.getStateModel(OverlaySettings::class.java)

    protected val adapter = DataSourceListAdapter()
    private var seekBar: AdjustSlider? = null

    protected open val items: List<OverlayItem> by lazy {
        listOf(OverlayItem(OverlayAsset.NONE_BACKDROP_ID, R.string.pesdk_overlay_asset_none, null)) +
            config.getAssetMap(OverlayAsset::class.java).toList()
                .filter { it.id != OverlayAsset.NONE_BACKDROP_ID }
                .map { OverlayItem(it.id, it.id, null) }
    }

    override fun getLayoutResource() = R.layout.imgly_panel_tool_overlay

    override fun feature() = Feature.OVERLAY

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(OverlaySettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(items)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OverlayItem> {
            overlaySettings.overlayAsset = it.getData(config.getAssetMap(OverlayAsset::class.java)) ?: OverlayAsset.NONE_BACKDROP
            refresh()
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.min = 0f
            it.max = SLIDER_RANGE
            it.setChangeListener { _, value, fromUser -> if (fromUser) overlaySettings.intensity = value / SLIDER_RANGE }
        }
    }

    override fun refresh() {
        val id = overlaySettings.overlayAsset.id
        adapter.setSelection(items.firstOrNull { it.id == id })
        seekBar?.value = overlaySettings.intensity * SLIDER_RANGE
        seekBar?.visibility = if (id == OverlayAsset.NONE_BACKDROP_ID) View.INVISIBLE else View.VISIBLE
    }

    override fun onDetached() {
        seekBar = null
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_overlay"
        private const val SLIDER_RANGE = 100f
    }
}

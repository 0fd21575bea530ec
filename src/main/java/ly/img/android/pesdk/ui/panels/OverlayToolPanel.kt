/*
 * Lets the user pick an overlay image and then tune how it blends. The overlay list, the blend
 * mode list and the intensity slider all write into OverlaySettings, and refresh reads the three
 * values back to select items and place the slider. Picking an overlay resets the blend mode and
 * intensity to that asset's defaults before refresh runs. The item list is built lazily from the
 * asset config, once per panel instance. While no overlay is chosen, the slider and the blend list
 * are hidden but keep their space.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The overlay tool: "none" and the overlays of the asset config, with a slider for the intensity
 * and a list of the blend modes. A chosen overlay joins the layer list with its own blend mode and
 * intensity.
 */
open class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val overlaySettings: OverlaySettings = stateHandler.getStateModel(OverlaySettings::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

    protected val adapter = DataSourceListAdapter()
    protected val blendModeAdapter = DataSourceListAdapter()
    private var seekBar: AdjustSlider? = null
    private var blendModeList: View? = null

    /** The blend modes by their ids, as options whose id is the mode's ordinal; the overlay's mode is selected. */
    protected val blendModeItems: List<OptionItem> = BlendMode.values().map {
        // The ordinal serves as the option id. The click listener uses it to index
        // BlendMode.values(), and refresh indexes this list by ordinal, so both lists must share
        // the same order.
        object : OptionItem(it.ordinal, it.id, null) {
            override fun isSelectable() = true
        }
    }

    protected open val items: List<OverlayItem> by lazy {
        // The none item always comes first, and the config's own none entry is filtered out so
        // that it does not appear twice. Because the list is lazy, it reflects the config only as
        // it is on first access.
        listOf(OverlayItem(OverlayAsset.NONE_BACKDROP_ID, R.string.pesdk_overlay_asset_none, null)) +
            config.getAssetMap(OverlayAsset::class.java).toList()
                .filter { it.id != OverlayAsset.NONE_BACKDROP_ID }
                .map { OverlayItem(it.id, it.id, null) }
    }

    override fun getLayoutResource() = R.layout.imgly_panel_tool_overlay

    override fun feature() = Feature.OVERLAY

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(OverlaySettings::class.java, LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(items)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OverlayItem> {
            // An item with no matching asset falls back to NONE_BACKDROP, so the stored asset is
            // never null.
            val asset = it.getData(config.getAssetMap(OverlayAsset::class.java)) ?: OverlayAsset.NONE_BACKDROP
            overlaySettings.overlayAsset = asset
            // Blend mode and intensity are reset to the chosen asset's defaults, replacing any
            // earlier changes.
            overlaySettings.blendMode = asset.blendMode
            overlaySettings.intensity = asset.intensity
            // Only a real overlay is added as a layer. Choosing none changes the setting but
            // leaves the layer list untouched.
            if (asset != OverlayAsset.NONE_BACKDROP) layerListSettings.addLayer(overlaySettings)
            // Called so that the slider, the blend selection and their visibility reflect the new
            // defaults at once.
            refresh()
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
        blendModeAdapter.setData(blendModeItems)
        blendModeAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> {
            // The option id is the mode's ordinal, so indexing values() with it recovers the mode.
            overlaySettings.blendMode = BlendMode.values()[it.id]
        })
        blendModeList = ToolPanelViews.horizontalList(panelView, R.id.blendModeList, blendModeAdapter)
        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.min = 0f
            it.max = SLIDER_RANGE
            // Only user changes are written. For example, a value of 60 stores an intensity of
            // 0.6.
            it.setChangeListener { _, value, fromUser -> if (fromUser) overlaySettings.intensity = value / SLIDER_RANGE }
        }
    }

    override fun refresh() {
        val id = overlaySettings.overlayAsset.id
        adapter.setSelection(items.firstOrNull { it.id == id })
        seekBar?.value = overlaySettings.intensity * SLIDER_RANGE
        // Indexed by ordinal, which relies on blendModeItems holding one item per mode in values()
        // order.
        blendModeAdapter.setSelection(blendModeItems[overlaySettings.blendMode.ordinal])
        // INVISIBLE rather than GONE, so the controls keep their layout space while no overlay is
        // chosen.
        val visibility = if (id == OverlayAsset.NONE_BACKDROP_ID) View.INVISIBLE else View.VISIBLE
        seekBar?.visibility = visibility
        blendModeList?.visibility = visibility
    }

    override fun onDetached() {
        // Only the view references are released. The lazy item list and the adapters stay for the
        // next attach.
        seekBar = null
        blendModeList = null
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_overlay"
        private const val SLIDER_RANGE = 100f
    }
}

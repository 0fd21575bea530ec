/*
 * Binds one filter choice in a list. `bindData` sets the label, renders the filter preview, and
 * records whether the filter supports intensity. `setSelectedState` reads that flag, so it depends
 * on `bindData` having run for the current item. `onValueChanged` shows the intensity as a
 * whole-number percentage. The `Void` type parameter means no async data is produced.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.filter.R
import ly.img.android.pesdk.ui.panels.FilterPreviewView
import ly.img.android.pesdk.ui.panels.item.FilterItem

open class ImageFilterViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<FilterItem, Void>(v),
    View.OnClickListener {

    protected val contentHolder: View = v.findViewById(R.id.contentHolder)
    protected val labelTextView: TextView?
    protected val valueTextView: TextView?
    protected val filterPreviewView: FilterPreviewView?

    private var showValue = false

    private val assetConfig: AssetConfig = stateHandler.getSettingsModel(AssetConfig::class.java)

    init {
        labelTextView = v.findViewById(R.id.label)
        valueTextView = v.findViewById(R.id.value)
        filterPreviewView = v.findViewById(R.id.filterPreview)

        contentHolder.setOnClickListener(this)
    }

    override fun bindData(data: FilterItem) {
        labelTextView?.apply {
            text = data.getName()
        }
        // When the item has no filter asset, the preview is left untouched and keeps whatever it
        // last rendered.
        data.getData(assetConfig.getAssetMap(FilterAsset::class.java))?.let {
            filterPreviewView?.apply {
                setFilter(it)
                render()
            }
        }
        // Only filters with an intensity setting get the value label shown on selection.
        showValue = (data.getData(assetConfig.getAssetMap(FilterAsset::class.java)) is FilterAsset.FilterConfigIntensity)
    }

    override fun setSelectedState(selected: Boolean) {
        // Using INVISIBLE rather than GONE keeps the row height the same whether or not the value
        // is shown.
        valueTextView?.visibility =
            if (selected && showValue) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        contentHolder.isSelected = selected
    }

    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }

    open fun onValueChanged(filterSettings: FilterSettings) {
        valueTextView?.apply {
            // The intensity is scaled to percent and rounded, e.g. 0.755 gives round(75.5) = 76.
            text = PESDK.getAppResource().getString(
                R.string.pesdk_filter_text_intensityValue,
                Math.round(filterSettings.intensity * 100)
            )
        }
    }
}

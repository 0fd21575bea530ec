/*
 * Binds one crop mask choice in a list. The label is set from the item when it is a
 * `CropMaskItem`, and the mask image is always shown. A click on the content holder dispatches
 * selection and then the item click. `createAsyncData` renders the item's thumbnail at 64 dp.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.CropMaskItem
import ly.img.android.pesdk.ui.transform.R
import ly.img.android.pesdk.ui.view.CropMaskView
import kotlin.math.roundToInt

open class CropMaskViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<CropAspectItem, Bitmap>(v),
    View.OnClickListener {

    val contentHolder: View
    private val textView: TextView?
    private val maskImage: CropMaskView?

    private val assetConfig: AssetConfig = stateHandler.getSettingsModel(AssetConfig::class.java)

    /**
     * Fetched once per holder and used to resolve item names.
     */
    private val cropAspectAssets = assetConfig.getAssetMap(CropAspectAsset::class.java)

    private var currentItemData: CropAspectItem? = null

    init {

        // Only the content holder takes clicks, not the whole item view.
        contentHolder = v.findViewById<View>(R.id.contentHolder)
            .also {
                it.setOnClickListener(this)
            }
        textView = v.findViewById(R.id.label)
        maskImage = v.findViewById(R.id.aspectImage)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }

    override fun createAsyncData(item: CropAspectItem?): Bitmap? {
        // 64 dp in pixels, e.g. density 2.75 gives 176; a null item gives null.
        return item?.getThumbnailBitmap((64 * uiDensity).roundToInt())
    }

    override fun bindData(rawItem: CropAspectItem) {
        currentItemData = rawItem
        // A safe cast: any other item type sets the label to null.
        val item = rawItem as? CropMaskItem

        textView?.text = item?.getName(cropAspectAssets)

        maskImage?.visibility = View.VISIBLE
    }

}

/*
 * Binds one crop aspect choice in a list. It shows either the item's static thumbnail in the icon
 * view or a `CropAspectView` drawn at the item's ratio. For a `ToggleAspectItem`, everything is
 * shown for its current item, and a click on the already selected entry advances it with `next()`.
 * Items without a static thumbnail get a 64 dp bitmap from `createAsyncData`, which
 * `bindData(item, bitmap)` places in the icon view.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.transform.R
import ly.img.android.pesdk.ui.view.CropAspectView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import kotlin.math.roundToInt

open class CropViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<CropAspectItem, Bitmap>(v),
    View.OnClickListener {

    val contentHolder: View
    private val textView: TextView?
    private val iconView: ImageSourceView?
    private val aspectImage: CropAspectView?

    private val assetConfig: AssetConfig = stateHandler.getSettingsModel(AssetConfig::class.java)

    private val cropAspectAssets = assetConfig.getAssetMap(CropAspectAsset::class.java)

    private var currentItemData: CropAspectItem? = null

    init {

        contentHolder = v.findViewById<View>(R.id.contentHolder)
            .also {
                it.setOnClickListener(this)
            }
        textView = v.findViewById(R.id.label)
        iconView = v.findViewById(R.id.icon)
        aspectImage = v.findViewById(R.id.aspectImage)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

    override fun onClick(v: View) {
        // The first click only selects the item; later clicks on the selected toggle cycle its
        // variant.
        if (contentHolder.isSelected && currentItemData is ToggleAspectItem) {
            (currentItemData as ToggleAspectItem).next()
            // Comes after `next()`, so the changed current item is reported before selection and
            // click are dispatched.
            dispatchInvalidate()
        }
        dispatchSelection()
        dispatchOnItemClick()
    }

    override fun createAsyncData(item: CropAspectItem): Bitmap? {
        // Static thumbnails need no bitmap work, so null is returned for them.
        return if (!item.hasStaticThumbnail()) {
            item.getThumbnailBitmap((64 * uiDensity).roundToInt())
        } else null
    }

    override fun bindData(rawItem: CropAspectItem) {
        currentItemData = rawItem
        // A toggle item is unwrapped to its current variant; other items are used as they are.
        val item = (rawItem as? ToggleAspectItem)?.currentItem ?: rawItem

        textView?.text = item.getName(cropAspectAssets)

        if (item.hasStaticThumbnail()) {
            iconView?.apply {
                // INVISIBLE rather than GONE keeps the layout space, so both views occupy the same
                // slot.
                visibility = View.VISIBLE
                setImageSource(item.getThumbnailSource())
            }
            aspectImage?.apply {
                visibility = View.INVISIBLE
            }
        } else {

            iconView?.apply {
                visibility = View.INVISIBLE
            }
            aspectImage?.apply {
                // Missing data falls back to FREE_CROP; free crop has no fixed ratio, so the
                // preview is hidden.
                val aspectItem = item.getData(cropAspectAssets) ?: CropAspectAsset.FREE_CROP
                if (aspectItem.isFreeCrop) {
                    visibility = View.INVISIBLE
                } else {
                    // For example, a 16:9 asset gives about 1.778.
                    aspect = aspectItem.aspect.toFloat()
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun bindData(item: CropAspectItem, bitmap: Bitmap) {
        iconView?.apply {
            // This leaves aspectImage as `bindData(rawItem)` set it.
            setImageBitmap(bitmap)
            visibility = View.VISIBLE
        }
    }
}

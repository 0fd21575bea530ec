package ly.img.android.pesdk.ui.viewholder

import android.view.View
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.OptionItem

/** An empty gap in an option list. */
open class SpaceItemViewHolder(v: View) : DataSourceListAdapter.DataSourceViewHolder<OptionItem, Void>(v) {
    override fun bindData(data: OptionItem) {}
}

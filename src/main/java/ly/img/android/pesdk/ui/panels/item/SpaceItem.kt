package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.viewholder.SpaceItemViewHolder

/** A fixed gap between groups of options. */
class SpaceItem : OptionItem {

    constructor() : super(-1, 0, null)

    private constructor(parcel: Parcel) : super(parcel)

    override fun getLayout() = R.layout.imgly_list_item_space

    override fun getViewHolderClass(): Class<out DataSourceListAdapter.DataSourceViewHolder<*, *>> = SpaceItemViewHolder::class.java

    companion object {
        /**
         * Adds the options of each group to [list], leaving out nulls, with a [SpaceItem] between
         * two groups that are not empty.
         */
        @JvmStatic
        fun fillListSpacedByGroups(list: MutableList<in OptionItem>, groups: List<List<OptionItem?>>) {
            fillListSpacedByGroups(list.size, list, groups)
        }

        /**
         * Like the two argument form, but inserts the options into [quickOptionsList] from [index] on.
         */
        @JvmStatic
        fun fillListSpacedByGroups(index: Int = 0, quickOptionsList: MutableList<in OptionItem>, groups: List<List<OptionItem?>>) {
            var position = index
            var first = true
            for (group in groups) {
                val items = group.filterNotNull()
                if (items.isEmpty()) continue
                if (!first) quickOptionsList.add(position++, SpaceItem())
                first = false
                for (item in items) {
                    quickOptionsList.add(position++, item)
                }
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SpaceItem> {
            override fun createFromParcel(source: Parcel) = SpaceItem(source)
            override fun newArray(size: Int): Array<SpaceItem?> = arrayOfNulls(size)
        }
    }
}

package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/** A [DataSourceArrayList] of items that can be found by their id. */
class DataSourceIdItemList<T : AbstractIdItem> : DataSourceArrayList<T>() {

    /**
     * The first item with [id], or null. With [recursive] the items of sticker categories in this
     * list are searched too.
     */
    @JvmOverloads
    fun findById(id: String?, recursive: Boolean = false): T? {
        for (item in this) {
            if (item.id == id) return item
            if (recursive && item is StickerCategoryItem) {
                @Suppress("UNCHECKED_CAST")
                item.items.firstOrNull { it.id == id }?.let { return it as T }
            }
        }
        return null
    }

    /** Replaces the whole content with [items], in their order. */
    fun set(items: List<T>) {
        val newItems = ArrayList(items)
        clear()
        addAll(newItems)
    }
}

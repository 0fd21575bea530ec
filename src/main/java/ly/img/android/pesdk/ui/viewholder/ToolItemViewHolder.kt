/*
 * Binds any AbstractItem's name and thumbnail to a label and icon. The selected state goes to the
 * clickable content view, and a click is reported as selection followed by item click.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.widgets.ImageSourceView

/** A list row with an icon and a label, e.g. a tool of the main menu, a frame or a sticker. */
open class ToolItemViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<AbstractItem, Void>(v),
    View.OnClickListener {

    /**
     * Falls back to the root view when the layout has no contentHolder, so clicks and selection
     * still work.
     */
    protected val contentHolder: View = v.findViewById<View>(R.id.contentHolder) ?: v
    protected val labelView: TextView? = v.findViewById(R.id.label)
    protected val iconView: ImageSourceView? = v.findViewById(R.id.icon)

    init {
        contentHolder.setOnClickListener(this)
    }

    override fun bindData(data: AbstractItem) {
        labelView?.text = data.name
        iconView?.setImageSource(data.thumbnailSource)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

    /**
     * Reports the selection first, then the item click.
     */
    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }
}

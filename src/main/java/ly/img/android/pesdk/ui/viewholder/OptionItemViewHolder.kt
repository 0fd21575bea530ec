package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.widgets.ImageSourceView

/**
 * A button of an option list: a disabled history option is faded and ignores clicks, a toggle
 * option shows its state as selected.
 */
open class OptionItemViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<OptionItem, Void>(v),
    View.OnClickListener {

    protected val contentHolder: View = v.findViewById<View>(R.id.contentHolder) ?: v
    protected val labelView: TextView? = v.findViewById(R.id.label)
    protected val iconView: ImageSourceView? = v.findViewById(R.id.icon)

    init {
        contentHolder.setOnClickListener(this)
    }

    override fun bindData(data: OptionItem) {
        labelView?.text = data.name
        labelView?.visibility = if (data.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        iconView?.setImageSource(data.thumbnailSource)
        contentHolder.isEnabled = (data as? HistoryOption)?.isEnabled ?: true
        // A disabled option is faded, so undo and redo show whether there is a step to go to.
        contentHolder.alpha = if (contentHolder.isEnabled) 1f else DISABLED_ALPHA
        if (data is ToggleOption) contentHolder.isSelected = data.isToggled
    }

    override fun setSelectedState(selected: Boolean) {
        if (item !is ToggleOption) contentHolder.isSelected = selected
    }

    override fun onClick(v: View) {
        if (contentHolder.isEnabled) {
            dispatchSelection()
            dispatchOnItemClick()
        }
    }

    companion object {
        private const val DISABLED_ALPHA = 0.35f
    }
}

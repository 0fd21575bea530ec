/*
 * Binds an overlay's name and thumbnail, and reports a click as selection followed by item click.
 * Selection shows or hides the value label, and onValueChanged fills that label from
 * OverlaySettings as a whole percent.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import kotlin.math.roundToInt

/** An overlay of the overlay list; the selected one shows the overlay intensity in percent. */
open class OverlayViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<OverlayItem, Void>(v),
    View.OnClickListener {

    protected val contentHolder: View = v.findViewById<View>(R.id.contentHolder) ?: v
    protected val labelView: TextView? = v.findViewById(R.id.label)
    protected val valueView: TextView? = v.findViewById(R.id.value)
    protected val iconView: ImageSourceView? = v.findViewById(R.id.icon)

    init {
        contentHolder.setOnClickListener(this)
    }

    override fun bindData(data: OverlayItem) {
        labelView?.text = data.name
        iconView?.setImageSource(data.thumbnailSource)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
        // INVISIBLE rather than GONE keeps the value's space in the layout while it is hidden.
        valueView?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }

    open fun onValueChanged(overlaySettings: OverlaySettings) {
        // The intensity is scaled by 100 and rounded, so 0.456 becomes 45.6 and shows as 46.
        valueView?.text = (overlaySettings.intensity * 100).roundToInt().toString()
    }
}

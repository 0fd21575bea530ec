/*
 * Binds a ColorItem to a swatch and label, and reports a click as selection followed by item
 * click. It keeps the bound item so that onColorValueChanged, also reached through
 * onPositionChanged, can refresh a pipette entry from the smoothed colour in ColorPipetteState.
 * Other items keep the colour they were bound with.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem

/** A colour swatch of a colour list; the pipette entry follows the colour under the pipette. */
open class ColorViewHolder(v: View) :
    DataSourceListAdapter.DataSourceViewHolder<ColorItem, Void>(v),
    View.OnClickListener {

    /**
     * Falls back to the root view when the layout has no contentHolder, so clicks and selection
     * still work.
     */
    protected val contentHolder: View = v.findViewById<View>(R.id.contentHolder) ?: v
    protected val colorView: View? = v.findViewById(R.id.colorView)
    protected val labelView: TextView? = v.findViewById(R.id.label)
    private var colorItem: ColorItem? = null

    init {
        contentHolder.setOnClickListener(this)
    }

    override fun bindData(data: ColorItem) {
        colorItem = data
        labelView?.text = data.name
        colorView?.setBackgroundColor(data.data.color)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }

    open fun onColorValueChanged() {
        // Only a pipette item changes; for any other item, or before the first bind, it returns at
        // once.
        val item = colorItem as? ColorPipetteItem ?: return
        item.setPipetteColor(stateHandler.getStateModel(ColorPipetteState::class.java).smoothColor)
        colorView?.setBackgroundColor(item.data.color)
    }

    open fun onPositionChanged() {
        onColorValueChanged()
    }
}

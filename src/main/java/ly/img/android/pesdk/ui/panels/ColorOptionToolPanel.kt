package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem

/**
 * A colour picker panel: a list of colours, the first usually the pipette. Subclasses give the
 * colours and apply the chosen one.
 */
abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    protected val adapter = DataSourceListAdapter()

    /** The colours to choose from. */
    protected abstract val colorList: List<ColorItem>

    /** Applies the chosen [color]. */
    protected abstract fun onColorSelected(color: Int)

    override fun getLayoutResource() = R.layout.imgly_panel_tool_color_option

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(colorList)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<ColorItem> {
            setPipetteShown(it is ColorPipetteItem)
            if (it is ColorPipetteItem) setPipetteColor() else onColorSelected(it.data.color)
        })
        ToolPanelViews.horizontalList(panelView, R.id.colorList, adapter)
    }

    override fun onDetached() = setPipetteShown(false)

    /** Shows the pipette over the image while its entry is chosen. */
    private fun setPipetteShown(shown: Boolean) {
        stateHandler.getStateModel(ColorPipetteState::class.java).isInEditMode = shown
        stateHandler.getStateModel(EditorShowState::class.java).triggerUiOverlayRedraw()
    }

    /** While the pipette entry is chosen, its colour follows the colour under the pipette. */
    open fun setPipetteColor() {
        val pipette = adapter.selection as? ColorPipetteItem ?: return
        val color = stateHandler.getStateModel(ColorPipetteState::class.java).color
        pipette.setPipetteColor(color)
        adapter.invalidateItem(pipette)
        onColorSelected(color)
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)
}

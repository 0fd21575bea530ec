/*
 * Runs the transform tool panel. On attach it turns on crop edit mode and fills a horizontal list
 * with the crop aspect items. It then wires clicks on the list, the rotate button and the flip
 * button so that each writes into the shared TransformSettings. An aspect click resolves the
 * clicked item, or the side a toggle item currently shows, to a CropAspectAsset through the config
 * asset map. onAspectChanged and updateUi copy the settings back into the list selection and the
 * flip button, and onDetached turns edit mode off again.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem

/**
 * The transform tool: the crop aspects of [UiConfigAspect.aspectList] (free, 1:1, 16:9, ...),
 * rotate by 90 degrees and flip horizontally.
 */
open class TransformToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    /**
     * Shared state model: every click handler writes here, and onAspectChanged and updateUi read
     * from here.
     */
    private val transformSettings: TransformSettings = stateHandler.getStateModel(TransformSettings::class.java)

    protected val adapter = DataSourceListAdapter()

    /**
     * Read again from UiConfigAspect on each access, so the list and the selection lookup both see
     * the current config.
     */
    protected open val items: List<CropAspectItem>
        get() = stateHandler.getStateModel(UiConfigAspect::class.java).aspectList

    override fun getLayoutResource() = R.layout.imgly_panel_tool_transform

    override fun feature() = Feature.TRANSFORM

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(TransformSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        // Edit mode goes on before the list is built; each setEditMode call also marks the preview
        // dirty and redraws the overlay.
        setEditMode(true)
        adapter.setData(items)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<CropAspectItem> {
            // For a toggle item the side currently shown is applied; any other item is used as
            // clicked.
            val item = (it as? ToggleAspectItem)?.currentItem ?: it
            // An id the asset map does not resolve gives null, which falls back to free crop.
            transformSettings.setAspect(item.getData(config.getAssetMap(CropAspectAsset::class.java)) ?: CropAspectAsset.FREE_CROP)
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
        panelView.findViewById<View>(R.id.rotateButton)?.setOnClickListener {
            // Adds a quarter turn and wraps at 360, e.g. 270 becomes 0, so a value starting at 0,
            // 90, 180 or 270 stays among them.
            transformSettings.orientationRotation = (transformSettings.orientationRotation + 90) % 360
        }
        panelView.findViewById<View>(R.id.flipButton)?.setOnClickListener {
            transformSettings.isHorizontalFlipped = !transformSettings.isHorizontalFlipped
        }
        // Runs last, once the list holds its items, so the aspect already set is marked on
        // opening.
        onAspectChanged()
    }

    override fun onDetached() = setEditMode(false)

    /** While the tool is open the preview shows the crop handles and no crop mask. */
    private fun setEditMode(inEditMode: Boolean) {
        transformSettings.isInEditMode = inEditMode
        stateHandler.getStateModel(EditorShowState::class.java).run {
            callPreviewDirty()
            triggerUiOverlayRedraw()
        }
    }

    /** Marks the crop aspect that is set. */
    open fun onAspectChanged() {
        val aspectId = transformSettings.aspectConfig.id
        // If no item carries the set aspect id, null is passed as the selection.
        adapter.setSelection(items.firstOrNull { it.id == aspectId })
    }

    open fun updateUi() {
        // panelView is null-checked, so a call while no view is attached changes nothing.
        panelView?.findViewById<View>(R.id.flipButton)?.isSelected = transformSettings.isHorizontalFlipped
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_transform"
    }
}

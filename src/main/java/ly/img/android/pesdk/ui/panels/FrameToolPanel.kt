/*
 * Shows the configured frame list and stores the clicked frame in FrameSettings. On refresh it
 * selects the list item whose id matches the stored frame. Unlike the frame option tool, it adds
 * no layer, offers no width or opacity controls, and names only FrameSettings for history. It
 * holds no view references, so detaching has nothing to release.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.panels.item.FrameItem

/** The frame list: choosing a frame sets it on [FrameSettings]. */
open class FrameToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val frameSettings: FrameSettings = stateHandler.getStateModel(FrameSettings::class.java)
    private val frameConfig: UiConfigFrame = stateHandler.getStateModel(UiConfigFrame::class.java)

    protected val adapter = DataSourceListAdapter()

    override fun getLayoutResource() = R.layout.imgly_panel_tool_frame

    override fun feature() = Feature.FRAME

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(FrameSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(frameConfig.frameList)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<FrameItem> {
            // A missing asset becomes NONE_FRAME, so the stored frame is never null.
            frameSettings.frameConfig = it.getData(config.getAssetMap(FrameAsset::class.java)) ?: FrameAsset.NONE_FRAME
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
    }

    override fun refresh() {
        val frameId = frameSettings.frameConfig.id
        // The first item whose id equals the stored frame's id is selected. If the frame is not in
        // the list, nothing is selected.
        adapter.setSelection(frameConfig.frameList.firstOrNull { it.id == frameId })
    }

    /** A new crop aspect may pick another frame of the group, so the selection is redone. */
    open fun onAspectChange(transformSettings: TransformSettings) {
        refresh()
    }

    /**
     * Empty, because the panel keeps no view or listener state that needs clearing.
     */
    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_frame_replacement"
    }
}

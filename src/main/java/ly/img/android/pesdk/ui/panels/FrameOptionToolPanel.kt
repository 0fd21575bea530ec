/*
 * Edits the image frame through three lists and one slider. The frame list picks the frame asset,
 * the option list switches between replacing the frame and tuning its width or opacity, and the
 * quick option list holds bring-to-front. The shared field currentOption decides what the single
 * slider edits and whether the frame list or the slider is visible; selectOption sets it and
 * updateSeekBarView reads it. The slider runs 0 to 100, while scale and opacity are fractions in
 * FrameSettings. Both FrameSettings and LayerListSettings are named for history, since picking a
 * frame changes both.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The frame tool: the frames of [UiConfigFrame.frameList], and the options of
 * [UiConfigFrame.optionList] (replace 5, width 3, opacity 4) with a slider for width and opacity;
 * the quick option 0 brings the frame to the front. A chosen frame joins the layer list.
 */
open class FrameOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val frameSettings: FrameSettings = stateHandler.getStateModel(FrameSettings::class.java)
    private val frameConfig: UiConfigFrame = stateHandler.getStateModel(UiConfigFrame::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

    protected val frameAdapter = DataSourceListAdapter()
    protected val optionAdapter = DataSourceListAdapter()
    protected val quickOptionAdapter = DataSourceListAdapter()
    private var frameList: RecyclerView? = null
    private var quickOptionList: RecyclerView? = null
    private var seekBar: AdjustSlider? = null
    /**
     * Starts on replace, and onAttached also calls selectOption with it so that the views match
     * this value.
     */
    private var currentOption = REPLACE_OPTION

    override fun getLayoutResource() = R.layout.imgly_panel_tool_frame_option

    override fun feature() = Feature.FRAME

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(FrameSettings::class.java, LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        frameAdapter.setData(frameConfig.frameList)
        frameAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<FrameItem> {
            // An item with no matching asset falls back to NONE_FRAME, so the stored frame config
            // is never null here.
            frameSettings.frameConfig = it.getData(config.getAssetMap(FrameAsset::class.java)) ?: FrameAsset.NONE_FRAME
            // Only a real frame is added as a layer. Choosing the empty frame changes the setting
            // but leaves the layer list untouched.
            if (!frameSettings.frameConfig.isNonFrame) layerListSettings.addLayer(frameSettings)
        })
        frameList = ToolPanelViews.horizontalList(panelView, R.id.frameList, frameAdapter)

        optionAdapter.setData(frameConfig.optionList)
        optionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> { selectOption(it.id) })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, optionAdapter)

        quickOptionAdapter.setData(frameConfig.quickOptionsList)
        quickOptionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> {
            // Quick options with any other id do nothing.
            if (it.id == BRING_TO_FRONT_OPTION) frameSettings.bringToFront()
        })
        quickOptionList = ToolPanelViews.horizontalList(panelView, R.id.quickOptionList, quickOptionAdapter)

        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.min = 0f
            it.max = SLIDER_RANGE
            it.setChangeListener { _, value, fromUser ->
                if (fromUser) when (currentOption) {
                    WIDTH_OPTION -> frameSettings.frameScale = value / SLIDER_RANGE
                    OPACITY_OPTION -> frameSettings.frameOpacity = value / SLIDER_RANGE
                }
            }
        }
        // Runs after every view is bound, so it can set the visibility of the frame list and
        // slider and sync the slider's value.
        selectOption(REPLACE_OPTION)
    }

    override fun onDetached() {
        // With the references cleared, selectOption, updateSeekBarView and
        // changeQuickOptionVisibility skip their view updates until the next attach. The value of
        // currentOption is kept.
        frameList = null
        quickOptionList = null
        seekBar = null
    }

    /** Shows the frame list for "replace" and the slider for width or opacity. */
    open fun selectOption(id: Int) {
        currentOption = id
        // Replace shows the frame list and hides the slider, width or opacity does the reverse,
        // and an id matching none of the three hides both.
        frameList?.visibility = if (id == REPLACE_OPTION) View.VISIBLE else View.GONE
        seekBar?.visibility = if (id == WIDTH_OPTION || id == OPACITY_OPTION) View.VISIBLE else View.GONE
        // The slider is re-synced so that it at once shows the value of the newly chosen setting.
        updateSeekBarView()
    }

    override fun refresh() {
        val frameId = frameSettings.frameConfig.id
        // The match is made by asset id. If the stored frame is not in the list, the selection
        // becomes null.
        frameAdapter.setSelection(frameConfig.frameList.firstOrNull { it.id == frameId })
        updateSeekBarView()
    }

    open fun updateSeekBarView() {
        // A frameOpacity of 0.25 shows as 25 under OPACITY_OPTION. Under replace or any other
        // option, the slider value is left unchanged.
        when (currentOption) {
            WIDTH_OPTION -> seekBar?.value = frameSettings.frameScale * SLIDER_RANGE
            OPACITY_OPTION -> seekBar?.value = frameSettings.frameOpacity * SLIDER_RANGE
        }
    }

    open fun onLayerOrderChange() {
        // Clears the toggle on the bring-to-front quick option after the layer order changes. The
        // full redraw that follows makes the reset visible.
        frameConfig.quickOptionsList.forEach {
            if (it is ToggleOption && it.id == BRING_TO_FRONT_OPTION) {
                it.isToggled = false
            }
        }
        quickOptionAdapter.notifyDataSetChanged()
    }

    open fun onHistoryChanged(historyState: HistoryState) {
        // Undo or redo can change the frame and its values, so the selection and the slider are
        // read again from FrameSettings.
        refresh()
    }

    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        // An identity check against the current tool: the quick options show only while this panel
        // is the open tool, and INVISIBLE keeps their space.
        quickOptionList?.visibility = if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_frame"
        // These ids are compared with the item ids of the configured option and quick option
        // lists.
        private const val BRING_TO_FRONT_OPTION = 0
        private const val SLIDER_RANGE = 100f
        private const val WIDTH_OPTION = 3
        private const val OPACITY_OPTION = 4
        private const val REPLACE_OPTION = 5
    }
}

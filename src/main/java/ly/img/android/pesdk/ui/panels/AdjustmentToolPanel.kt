/*
 * Lets the user pick one of ten colour adjustments from a horizontal list and drive it with one
 * shared slider. select records the chosen id in current and shows the slider. setValue and
 * updateSeekBar then map that id to the matching ColorAdjustmentSettings property, in both
 * directions with a factor of 100. Reads and writes both go through current, so with nothing
 * selected neither method changes anything.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The adjustment tool: pick a colour adjustment (brightness, contrast, ...) and set it with the
 * slider; the slider's -100 to 100 is the value's -1 to 1.
 */
open class AdjustmentToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    /**
     * This is the shared state model whose changes the tool's history covers, as
     * getHistorySettings names this class.
     */
    private val adjustments: ColorAdjustmentSettings = stateHandler.getStateModel(ColorAdjustmentSettings::class.java)

    protected val adapter = DataSourceListAdapter()
    private var seekBar: AdjustSlider? = null
    /**
     * Id of the selected adjustment; null until select runs.
     */
    private var current: String? = null

    /**
     * One list item per entry of ADJUSTMENTS, in that order, all with the same adjust icon.
     */
    protected val items = ADJUSTMENTS.map { (id, name) ->
        ToolItem(id, name, ImageSource.create(R.drawable.imgly_icon_tool_adjust))
    }

    override fun getLayoutResource() = R.layout.imgly_panel_tool_adjust

    override fun feature() = Feature.ADJUSTMENTS

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(ColorAdjustmentSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(items)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<ToolItem> { select(it.id) })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
        // The slider is optional in the layout; without it the list still works and value updates
        // are skipped.
        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.min = -SLIDER_RANGE
            it.max = SLIDER_RANGE
            // Only user moves write the settings, so updateSeekBar setting the slider does not
            // loop back. For example, a drag to 50 sets 0.5.
            it.setChangeListener { _, value, fromUser -> if (fromUser) setValue(value / SLIDER_RANGE) }
            // Hidden until an adjustment is picked, since there is no value to show before that.
            it.visibility = View.INVISIBLE
        }
    }

    override fun onDetached() {
        // Drops the view, so later updateSeekBar calls, such as those from history changes, leave
        // it untouched.
        seekBar = null
    }

    /** Shows the slider for the adjustment [id]. */
    open fun select(id: String) {
        current = id
        // An unknown id finds no item and clears the list selection, while current still takes
        // that id.
        adapter.setSelection(items.firstOrNull { it.id == id })
        seekBar?.visibility = View.VISIBLE
        updateSeekBar()
    }

    /** Sets the value of the selected adjustment. */
    open fun setValue(value: Float) {
        // There is no else branch, so an unknown or null id changes nothing.
        when (current) {
            BRIGHTNESS -> adjustments.brightness = value
            CONTRAST -> adjustments.contrast = value
            SATURATION -> adjustments.saturation = value
            EXPOSURE -> adjustments.exposure = value
            GAMMA -> adjustments.gamma = value
            HIGHLIGHT -> adjustments.highlight = value
            SHADOW -> adjustments.shadow = value
            WHITES -> adjustments.whites = value
            BLACKS -> adjustments.blacks = value
            TEMPERATURE -> adjustments.temperature = value
        }
    }

    /** Moves the slider to the value of the selected adjustment, e.g. after undo or a revert. */
    open fun updateSeekBar() {
        // Returns early for an id not in the list, including null, and leaves the slider where it
        // is. A contrast of 0.25 shows as 25.
        val value = when (current) {
            BRIGHTNESS -> adjustments.brightness
            CONTRAST -> adjustments.contrast
            SATURATION -> adjustments.saturation
            EXPOSURE -> adjustments.exposure
            GAMMA -> adjustments.gamma
            HIGHLIGHT -> adjustments.highlight
            SHADOW -> adjustments.shadow
            WHITES -> adjustments.whites
            BLACKS -> adjustments.blacks
            TEMPERATURE -> adjustments.temperature
            else -> return
        }
        seekBar?.value = value * SLIDER_RANGE
    }

    /**
     * Any change of the history buttons reads the selected value into the slider again.
     */
    open fun onHistoryButtonStateChanged(historyState: HistoryState) {
        updateSeekBar()
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_adjustment"
        private const val SLIDER_RANGE = 100f
        const val BRIGHTNESS = "brightness"
        const val CONTRAST = "contrast"
        const val SATURATION = "saturation"
        const val EXPOSURE = "exposure"
        const val GAMMA = "gamma"
        const val HIGHLIGHT = "highlight"
        const val SHADOW = "shadow"
        const val WHITES = "whites"
        const val BLACKS = "blacks"
        const val TEMPERATURE = "temperature"

        private val ADJUSTMENTS = listOf(
            BRIGHTNESS to R.string.pesdk_adjustments_button_brightnessTool,
            CONTRAST to R.string.pesdk_adjustments_button_contrastTool,
            SATURATION to R.string.pesdk_adjustments_button_saturationTool,
            EXPOSURE to R.string.pesdk_adjustments_button_exposureTool,
            GAMMA to R.string.pesdk_adjustments_button_gammaTool,
            HIGHLIGHT to R.string.pesdk_adjustments_button_highlightTool,
            SHADOW to R.string.pesdk_adjustments_button_shadowTool,
            WHITES to R.string.pesdk_adjustments_button_whitesTool,
            BLACKS to R.string.pesdk_adjustments_button_blacksTool,
            TEMPERATURE to R.string.pesdk_adjustments_button_temperatureTool
        )
    }
}

/*
 * Lets the user pick a focus mode and a blur intensity, writing both into the shared FocusSettings
 * state and reading them back in refresh to select the matching list item and place the slider.
 * Attaching turns the settings' edit mode on and asks the editor to redraw its overlay, and
 * detaching turns it off and redraws again, so the two calls pair up. The slider works in 0 to 100
 * while the settings hold a fraction, so every read multiplies by SLIDER_RANGE and every write
 * divides by it.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFocus
import ly.img.android.pesdk.ui.panels.item.FocusOption
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The focus tool: the focus modes of [UiConfigFocus.optionList] (none, radial, mirrored,
 * linear, gaussian) and a slider for the blur intensity, 0 to 100 (percent).
 */
open class FocusToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val focusSettings: FocusSettings = stateHandler.getStateModel(FocusSettings::class.java)
    private val focusConfig: UiConfigFocus = stateHandler.getStateModel(UiConfigFocus::class.java)

    protected val adapter = DataSourceListAdapter()
    private var seekBar: AdjustSlider? = null

    override fun getLayoutResource() = R.layout.imgly_panel_tool_focus

    override fun feature() = Feature.FOCUS

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(FocusSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        // Edit mode is set first so that the redraw requested on the next line runs with the new
        // value.
        focusSettings.isInEditMode = true
        stateHandler.getStateModel(EditorShowState::class.java).triggerUiOverlayRedraw()
        adapter.setData(focusConfig.optionList)
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<FocusOption> {
            // The option id is used directly as an index into MODES, so ids must lie in 0 to 4.
            // Calling refresh then moves the selection and shows or hides the slider for the new
            // mode.
            focusSettings.focusMode = MODES[it.id]
            refresh()
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.min = 0f
            it.max = SLIDER_RANGE
            // Only changes flagged as coming from the user are written back. For example, a value
            // of 35 stores an intensity of 0.35.
            it.setChangeListener { _, value, fromUser -> if (fromUser) focusSettings.intensity = value / SLIDER_RANGE }
        }
    }

    override fun refresh() {
        val mode = focusSettings.focusMode
        // Reverse lookup: the first option whose id maps to the current mode is selected, and if
        // none maps to it, null is passed as the selection.
        adapter.setSelection(focusConfig.optionList.firstOrNull { MODES[it.id] == mode })
        // An intensity of 0.5 places the slider at 50. The slider reference is null before attach
        // and after detach, so the safe calls skip it then.
        seekBar?.value = focusSettings.intensity * SLIDER_RANGE
        // INVISIBLE rather than GONE keeps the slider's layout space reserved while no focus is
        // chosen.
        seekBar?.visibility = if (mode == FocusSettings.MODE.NO_FOCUS) View.INVISIBLE else View.VISIBLE
    }

    override fun onDetached() {
        // Clearing the reference makes later refresh calls skip the slider until the panel is
        // attached again.
        seekBar = null
        focusSettings.isInEditMode = false
        stateHandler.getStateModel(EditorShowState::class.java).triggerUiOverlayRedraw()
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_focus"
        private const val SLIDER_RANGE = 100f

        /** The focus mode of each [FocusOption] id. */
        private val MODES = arrayOf(
            FocusSettings.MODE.NO_FOCUS,
            FocusSettings.MODE.RADIAL,
            FocusSettings.MODE.MIRRORED,
            FocusSettings.MODE.LINEAR,
            FocusSettings.MODE.GAUSSIAN
        )
    }
}

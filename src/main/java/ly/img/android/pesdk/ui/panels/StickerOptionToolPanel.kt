package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset.OPTION_MODE
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The tool of a selected sticker: the options of [UiConfigSticker.getOptionList] that the
 * sticker's option mode allows (replace, the fill and colorize colours in their panels, and a
 * slider for straighten, brightness, contrast, saturation and opacity), and the quick options of
 * [UiConfigSticker.getQuickOptionList] (add, delete, flip, bring to front, undo, redo). Each
 * change is a step of the tool's history, as is a touch on the sticker when it ends.
 */
open class StickerOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val stickerConfig: UiConfigSticker = stateHandler.getStateModel(UiConfigSticker::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val menuState: UiStateMenu = stateHandler.getStateModel(UiStateMenu::class.java)

    protected val optionAdapter = DataSourceListAdapter()
    protected val quickOptionAdapter = DataSourceListAdapter()
    private var seekBar: AdjustSlider? = null
    private var currentOption = NO_OPTION

    private val sticker: ImageStickerLayerSettings?
        get() = layerListSettings.selected as? ImageStickerLayerSettings

    override fun getLayoutResource() = R.layout.imgly_panel_tool_sticker_options

    override fun feature() = Feature.STICKER

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        optionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> { onOptionClick(it.id) })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, optionAdapter)
        quickOptionAdapter.setData(stickerConfig.getQuickOptionList())
        quickOptionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> { onQuickOptionClick(it.id) })
        ToolPanelViews.horizontalList(panelView, R.id.quickOptionList, quickOptionAdapter)
        seekBar = panelView.findViewById<AdjustSlider>(R.id.seekBar)?.also {
            it.setChangeListener { _, value, fromUser -> if (fromUser) setValue(value) }
            // a slider change is a step of the history when the finger leaves it
            it.setOnTouchListener { view, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) view.post { saveLocalState() }
                false
            }
        }
        selectOption(NO_OPTION)
    }

    override fun onDetached() {
        seekBar = null
    }

    /** Shows the options that the selected sticker's option mode allows, its values and the history's state. */
    override fun refresh() {
        val mode = sticker?.stickerConfig?.optionMode
        optionAdapter.setData(stickerConfig.getOptionList().filter { isOffered(it.id, mode) })
        stickerConfig.getQuickOptionList().forEach {
            if (it is HistoryOption) when (it.id) {
                UNDO_OPTION -> it.isEnabled = historyState.hasUndoState(calculatedHistoryLevel())
                REDO_OPTION -> it.isEnabled = historyState.hasRedoState(calculatedHistoryLevel())
            }
        }
        quickOptionAdapter.notifyDataSetChanged()
        updateSeekBar()
    }

    /** The fill colour goes with solid and adjustable stickers, colorizing with colorized ones, the adjustments with adjustable ones. */
    protected open fun isOffered(option: Int, mode: OPTION_MODE?): Boolean = when (option) {
        FILL_COLOR_OPTION -> mode == OPTION_MODE.SOLID_STICKER || mode == OPTION_MODE.ADJUSTMENT_OPTIONS
        COLORIZE_OPTION -> mode == OPTION_MODE.COLORIZED_STICKER
        BRIGHTNESS_OPTION, CONTRAST_OPTION, SATURATION_OPTION -> mode == OPTION_MODE.ADJUSTMENT_OPTIONS
        else -> true
    }

    protected open fun onOptionClick(option: Int) {
        when (option) {
            REPLACE_OPTION -> menuState.openSubTool(StickerToolPanel.TOOL_ID)
            FILL_COLOR_OPTION -> menuState.openSubTool(StickerColorOptionToolPanel.TOOL_ID)
            COLORIZE_OPTION -> menuState.openSubTool(StickerColorizeOptionToolPanel.TOOL_ID)
            else -> selectOption(option)
        }
    }

    protected open fun onQuickOptionClick(option: Int) {
        val sticker = sticker ?: return
        when (option) {
            ADD_OPTION -> menuState.openMainTool(StickerToolPanel.TOOL_ID)
            DELETE_OPTION -> {
                // the sticker as it is now is a step of the parent's history, which its deletion follows
                saveEndState()
                layerListSettings.removeLayer(sticker)
            }
            FLIP_OPTION -> sticker.flipHorizontal().also { saveLocalState() }
            BRING_TO_FRONT_OPTION -> sticker.bringToFront().also { saveLocalState() }
            UNDO_OPTION -> undoLocalState()
            REDO_OPTION -> redoLocalState()
        }
    }

    /** Shows the slider for a value option, and hides it for any other. */
    open fun selectOption(option: Int) {
        currentOption = option
        seekBar?.apply {
            visibility = if (option in SLIDER_RANGES) View.VISIBLE else View.GONE
            SLIDER_RANGES[option]?.let { (min, max) ->
                this.min = min
                this.max = max
            }
        }
        updateSeekBar()
    }

    /** Sets the slider's [value] on the selected sticker. */
    protected open fun setValue(value: Float) {
        val sticker = sticker ?: return
        when (currentOption) {
            STRAIGHTEN_OPTION -> sticker.setStickerRotation(value)
            BRIGHTNESS_OPTION -> sticker.brightness = value / 100f
            CONTRAST_OPTION -> sticker.contrast = value / 100f
            SATURATION_OPTION -> sticker.saturation = value / 100f
            OPACITY_OPTION -> sticker.opacity = value / 100f
        }
    }

    /** Moves the slider to the selected sticker's value, e.g. after undo. */
    open fun updateSeekBar() {
        val sticker = sticker ?: return
        seekBar?.value = when (currentOption) {
            STRAIGHTEN_OPTION -> (sticker.getStickerRotation() % 360f + 540f) % 360f - 180f
            BRIGHTNESS_OPTION -> sticker.brightness * 100f
            CONTRAST_OPTION -> sticker.contrast * 100f
            SATURATION_OPTION -> sticker.saturation * 100f
            OPACITY_OPTION -> sticker.opacity * 100f
            else -> return
        }
    }

    open fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
        if (menuState.currentTool === this) saveLocalState()
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_sticker_options"
        private const val NO_OPTION = -1

        // the options of UiConfigSticker.optionList
        private const val COLORIZE_OPTION = 1
        private const val FILL_COLOR_OPTION = 2
        private const val STRAIGHTEN_OPTION = 5
        private const val CONTRAST_OPTION = 10
        private const val SATURATION_OPTION = 11
        private const val BRIGHTNESS_OPTION = 12
        private const val OPACITY_OPTION = 13
        private const val REPLACE_OPTION = 14

        // the quick options of UiConfigSticker.quickOptionList
        private const val ADD_OPTION = 0
        private const val FLIP_OPTION = 3
        private const val BRING_TO_FRONT_OPTION = 6
        private const val DELETE_OPTION = 7
        private const val REDO_OPTION = 8
        private const val UNDO_OPTION = 9

        /** The slider's range of each value option. */
        private val SLIDER_RANGES = mapOf(
            STRAIGHTEN_OPTION to (-180f to 180f),
            BRIGHTNESS_OPTION to (-100f to 100f),
            CONTRAST_OPTION to (-100f to 100f),
            SATURATION_OPTION to (-100f to 100f),
            OPACITY_OPTION to (0f to 100f)
        )
    }
}

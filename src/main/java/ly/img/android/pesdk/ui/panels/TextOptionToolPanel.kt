package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/**
 * The tool of a selected text layer: flip and bring to front; a double tap on the text opens the
 * text tool. A touch on the layer is saved to the history when it ends.
 */
open class TextOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

    private val currentTextLayer: TextLayerSettings?
        get() = layerListSettings.selected as? TextLayerSettings

    private var optionBar: View? = null

    override fun getLayoutResource() = R.layout.imgly_panel_tool_text_option

    override fun feature() = Feature.TEXT

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        optionBar = panelView.findViewById(R.id.optionList)
        panelView.findViewById<View>(R.id.flipButton)?.setOnClickListener {
            currentTextLayer?.flipHorizontal()
            saveLocalState()
        }
        panelView.findViewById<View>(R.id.bringToFrontButton)?.setOnClickListener {
            currentTextLayer?.bringToFront()
            saveLocalState()
        }
    }

    override fun onDetached() {
        optionBar = null
    }

    open fun updateUi() {
        optionBar?.isEnabled = currentTextLayer != null
    }

    open fun onDoubleTapped() {
        stateHandler.getStateModel(UiStateMenu::class.java).openMainTool(TextToolPanel.TOOL_ID)
    }

    open fun onLayerOrderChange() {
        updateUi()
    }

    open fun onHistoryChanged(historyState: HistoryState) {
        updateUi()
    }

    open fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
        if (menuState.currentTool === this) saveLocalState()
    }

    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        optionBar?.visibility = if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_text_options"
    }
}

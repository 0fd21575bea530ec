/*
 * Provides a base for color option tool panels that work on text layers, looking up the text UI
 * config, the text UI state and the layer list from the state handler when the panel is built. On
 * attach it caches the selected layer when that layer is a text layer, and on detach it clears the
 * cache. It also reports history level -2 and LayerListSettings as its history settings.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

abstract class ColorOptionTextToolPanel(
        stateHandler: StateHandler
) : ColorOptionToolPanel(stateHandler) {

    override fun getHistoryLevel() = -2

    /**
     * LayerListSettings is the only settings class returned here, and it goes together with the
     * history level -2 above.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    protected val textConfig: UiConfigText = stateHandler[UiConfigText::class]
    protected val uiStateText: UiStateText = stateHandler[UiStateText::class]

    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]

    /**
     * The currently selected [TextLayerSettings], if one exists.
     */
    protected var currentTextLayerSettings: TextLayerSettings? = null
        private set

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        // The safe cast yields null when no layer is selected or when the selection is not a text
        // layer, so subclasses must handle a null layer.
        currentTextLayerSettings = layerListSettings.selected as? TextLayerSettings
    }

    override fun onDetached() {
        super.onDetached()
        // Clearing the reference stops a detached panel from keeping or reading a layer selected
        // during an earlier attach.
        currentTextLayerSettings = null
    }
}

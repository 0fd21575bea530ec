package ly.img.android.pesdk.ui.widgets.buttons

import android.view.View
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel

/**
 * What the accept and cancel buttons share, as icon or as text: while attached to a window the
 * button gets the editor's events, and it tells whether the main menu or a tool is open.
 */
internal class MenuButtonBinding(private val button: View) {

    private var stateHandler: StateHandler? = null

    /** The editor's menu state, null while the button is not attached. */
    val menuState: UiStateMenu?
        get() = stateHandler?.getStateModel(UiStateMenu::class.java)

    val isInMainMenu: Boolean
        get() = menuState?.currentTool is MenuToolPanel

    fun onAttachedToWindow() {
        if (button.isInEditMode) return
        stateHandler = StateHandler.findInViewContext(button.context).also {
            it.registerSettingsEventListener(button)
        }
    }

    fun onDetachedFromWindow() {
        stateHandler?.unregisterSettingsEventListener(button)
        stateHandler = null
    }
}

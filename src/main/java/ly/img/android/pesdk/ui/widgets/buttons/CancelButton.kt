package ly.img.android.pesdk.ui.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel

/**
 * The cancel button (an icon): in the main menu it closes the editor, in a tool it reverts the change.
 */
open class CancelButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), View.OnClickListener {

    private var stateHandler: StateHandler? = null

    init {
        setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        stateHandler = StateHandler.findInViewContext(context).also {
            it.registerSettingsEventListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler?.unregisterSettingsEventListener(this)
        stateHandler = null
    }

    private val isInMainMenu: Boolean
        get() = stateHandler?.getStateModel(UiStateMenu::class.java)?.currentTool is MenuToolPanel

    override fun onClick(v: View) {
        val menuState = stateHandler?.getStateModel(UiStateMenu::class.java) ?: return
        if (isInMainMenu) menuState.notifyCloseClicked() else menuState.notifyCancelClicked()
    }

    open fun onToolChanged() {
        setImageResource(if (isInMainMenu) R.drawable.imgly_icon_close else R.drawable.imgly_icon_cancel)
    }
}

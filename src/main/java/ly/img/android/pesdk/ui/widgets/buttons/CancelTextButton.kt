/*
 * The text form of CancelButton. A MenuButtonBinding links it to the StateHandler between attach
 * and detach. Clicks reach the menu state as close in the main menu or cancel in a tool, and
 * onToolChanged sets the matching label.
 */
package ly.img.android.pesdk.ui.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ly.img.android.pesdk.ui.R

/**
 * The cancel button as text: in the main menu it closes the editor, in a tool it reverts the change.
 */
open class CancelTextButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), View.OnClickListener {

    private val binding = MenuButtonBinding(this)

    init {
        setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        // With no menu state, as when not attached or in edit mode, the click is ignored.
        val menuState = binding.menuState ?: return
        if (binding.isInMainMenu) menuState.notifyCloseClicked() else menuState.notifyCancelClicked()
    }

    open fun onToolChanged() {
        // The label changes only when this method runs, and it follows the same isInMainMenu test
        // as the click.
        setText(if (binding.isInMainMenu) R.string.pesdk_editor_close else R.string.pesdk_editor_cancel)
    }
}

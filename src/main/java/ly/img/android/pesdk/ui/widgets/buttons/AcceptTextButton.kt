package ly.img.android.pesdk.ui.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.R

/**
 * The accept button as text: in the main menu it saves the image, in a tool it accepts the change.
 */
open class AcceptTextButton @JvmOverloads constructor(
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
        val menuState = binding.menuState ?: return
        if (binding.isInMainMenu) menuState.notifySaveClicked() else menuState.notifyAcceptClicked()
    }

    open fun onToolChanged() {
        setText(if (binding.isInMainMenu) R.string.pesdk_editor_save else R.string.pesdk_editor_accept)
    }

    /** Nothing can be saved from a source that can't be read. */
    open fun onImageBroken(loadState: LoadState) {
        isEnabled = !loadState.isSourceBroken()
    }
}

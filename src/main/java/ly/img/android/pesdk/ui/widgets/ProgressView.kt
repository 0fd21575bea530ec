/*
 * Stays hidden until progress events arrive, then shows a spinner and a line of text while an
 * export or a data load runs. It finds the StateHandler when attached, registers itself as a
 * listener, and unregisters on detach. onExportStateChanged decides the visibility and resets the
 * text to 0 percent when an export starts. onExportProgressChanged only rewrites the percentage.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import kotlin.math.roundToInt

/** Shown while the source loads or the export runs, with the export progress in percent. */
open class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var stateHandler: StateHandler? = null
    /**
     * The bar is never given a value, so it stays in its default indeterminate style.
     */
    private val progressBar = ProgressBar(context)
    private val progressText = TextView(context)

    init {
        orientation = VERTICAL
        addView(progressBar)
        addView(progressText)
        progressText.setTextColor(context.resources.getColor(R.color.imgly_text_color, context.theme))
        // Starts gone, so nothing shows until the first export state event.
        visibility = View.GONE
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

    open fun onExportStateChanged(progressState: ProgressState) {
        val exporting = progressState.isExportRunning
        visibility = if (exporting || progressState.isLoadingDataRunning) View.VISIBLE else View.GONE
        // Outside an export the text is emptied, so a data load shows only the spinner.
        progressText.text = if (exporting) context.getString(R.string.pesdk_editor_title_exportProgress, 0) else ""
    }

    open fun onExportProgressChanged(progressState: ProgressState) {
        // Progress events that arrive after the export has stopped leave the text alone.
        if (progressState.isExportRunning) {
            progressText.text = context.getString(
                R.string.pesdk_editor_title_exportProgress, (progressState.exportProgress * 100).roundToInt()
            )
        }
    }
}

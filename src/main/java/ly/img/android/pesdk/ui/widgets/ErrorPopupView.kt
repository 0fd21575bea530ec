/*
 * Inflates the error layout into itself. On show, it fills in the title and text and adds itself
 * over the given root view at full size. The confirm button removes the popup from its parent
 * before calling the listener, so the listener sees it already gone.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ly.img.android.pesdk.ui.R

/** An error laid over the editor with one button; the listener gets true when it is pressed. */
open class ErrorPopupView(context: Context) : FrameLayout(context) {

    private var listener: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.imgly_popup_error, this, true)
        // Being clickable, the popup consumes taps, so views beneath it get none while it is
        // shown.
        isClickable = true
    }

    fun setListener(listener: (Boolean) -> Unit): ErrorPopupView {
        this.listener = listener
        return this
    }

    fun show(title: String, text: String, rootView: View): ErrorPopupView {
        findViewById<TextView>(R.id.title)?.text = title
        findViewById<TextView>(R.id.text)?.text = text
        findViewById<TextView>(R.id.confirmButton)?.setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
            listener?.invoke(true)
        }
        (rootView as ViewGroup).addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return this
    }
}

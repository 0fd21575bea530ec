package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ly.img.android.pesdk.ui.R

/**
 * A question laid over the editor with a confirm and a cancel button; the listener gets true on
 * confirm and false on cancel or back.
 */
open class ConfirmPopupView(context: Context) : FrameLayout(context) {

    private var listener: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.imgly_popup_confirm, this, true)
        isClickable = true
    }

    fun setListener(listener: (Boolean) -> Unit): ConfirmPopupView {
        this.listener = listener
        return this
    }

    /** Shows the popup over [rootView]; null texts keep the layout's default texts. */
    @JvmOverloads
    fun show(
        rootView: View,
        title: String? = null,
        text: String? = null,
        confirmText: String? = null,
        cancelText: String? = null
    ): ConfirmPopupView {
        title?.let { findViewById<TextView>(R.id.title)?.text = it }
        text?.let { findViewById<TextView>(R.id.text)?.text = it }
        val confirm = findViewById<TextView>(R.id.confirmButton)
        val cancel = findViewById<TextView>(R.id.cancelButton)
        confirmText?.let { confirm?.text = it }
        cancelText?.let { cancel?.text = it }
        confirm?.setOnClickListener { dismiss(true) }
        cancel?.setOnClickListener { dismiss(false) }
        (rootView as ViewGroup).addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return this
    }

    fun dismiss(confirmed: Boolean) {
        (parent as? ViewGroup)?.removeView(this)
        listener?.invoke(confirmed)
    }

    companion object {
        /** Closes a popup shown over [rootView] as canceled; true if there was one. */
        @JvmStatic
        fun onBackPressed(rootView: View): Boolean {
            val group = rootView as? ViewGroup ?: return false
            for (i in group.childCount - 1 downTo 0) {
                val child = group.getChildAt(i)
                if (child is ConfirmPopupView) {
                    child.dismiss(false)
                    return true
                }
            }
            return false
        }
    }
}

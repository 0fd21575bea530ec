package ly.img.android.pesdk.ui.utils

import android.view.View
import androidx.annotation.IdRes

object ViewUtils {

    /** The view with [id] found from the parent of [view] upwards, the nearest first, or null. */
    @JvmStatic
    fun findViewByIdInParent(view: View, @IdRes id: Int): View? {
        var parent = view.parent
        while (parent is View) {
            parent.findViewById<View>(id)?.let { return it }
            parent = parent.parent
        }
        return null
    }
}

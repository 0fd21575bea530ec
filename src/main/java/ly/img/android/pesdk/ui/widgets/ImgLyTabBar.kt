/*
 * Builds one equal-width title view per page of the holder. It keeps the selected flag on the
 * child whose index equals the holder's current page. It installs itself as the holder's
 * tabListener so that each page change refreshes the selection.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ly.img.android.pesdk.ui.R

/** A row of tab titles for the pages of an [ImgLyTabContentHolder]; a click shows that page. */
open class ImgLyTabBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var tabContentHolder: ImgLyTabContentHolder? = null

    init {
        orientation = HORIZONTAL
    }

    fun setTabContentHolder(holder: ImgLyTabContentHolder) {
        tabContentHolder = holder
        // Replaces any listener the holder already had.
        holder.tabListener = { updateSelection() }
        removeAllViews()
        holder.pageTitles.forEachIndexed { index, titleData ->
            addView(TextView(context, null, 0, R.style.Imgly_PESDK_Editor_TabTitle).apply {
                text = titleData.title
                setOnClickListener { holder.page = index }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        updateSelection()
    }

    private fun updateSelection() {
        // Without a holder, no child is selected or cleared.
        val page = tabContentHolder?.page ?: return
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == page
        }
    }
}

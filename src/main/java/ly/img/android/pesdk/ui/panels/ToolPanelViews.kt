package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter

/** Shared view helpers of the tool panels: the show and hide animation and the item lists. */
internal object ToolPanelViews {
    private const val DURATION = 300L

    fun showAnimator(panelView: View): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(panelView, "translationY", panelView.height / 2f, 0f)
        )
        duration = DURATION
    }

    fun exitAnimator(panelView: View): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(panelView, "alpha", panelView.alpha, 0f),
            ObjectAnimator.ofFloat(panelView, "translationY", panelView.translationY, panelView.height / 2f)
        )
        duration = DURATION
    }

    /** Shows [adapter] as a horizontal list in the [RecyclerView] with [id], if the panel has it. */
    fun horizontalList(panelView: View, id: Int, adapter: DataSourceListAdapter): RecyclerView? =
        panelView.findViewById<RecyclerView>(id)?.also {
            it.layoutManager = LinearLayoutManager(panelView.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
}

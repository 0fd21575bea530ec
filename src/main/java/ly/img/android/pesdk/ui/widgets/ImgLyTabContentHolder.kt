package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import ly.img.android.pesdk.backend.model.DelegateList
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.utils.AnimatorListener
import kotlin.math.abs

open class ImgLyTabContentHolder @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImgLyUIRelativeContainer(context, attrs, defStyleAttr) {

  /**
   * Kept so a running page transition can be cancelled when a newer page change starts, preventing
   * two animations from driving the same views.
   */
  private var oldAnimation: Animator? = null

  /**
   * Change the visible page
   *
   * @param page index of new selected page
   */
  var page: Int = 0
    set(value) {
      // The previous index is kept before the backing field changes so the transition can use it as
      // the old page; both values are needed to choose the slide direction.
      val oldPage = field
      field = value
      invalidPage(value, oldPage)
    }

  /**
   * Get the current page count
   */
  val pageCount: Int get() = childCount
  var tabListener: (() -> Unit)? = null

  /**
   * Live views over the current children rather than snapshots, so page count and titles follow
   * every addView or removeView without extra bookkeeping.
   */
  private val pageViews: List<View> = DelegateList(this::pageCount, this::getChildAt)
  val pageTitles: List<ImgLyTabContent.TitleDataSource> = DelegateList(this::pageCount, this::getPageTitle)

  /**
   * Get the [ly.img.android.pesdk.ui.widgets.ImgLyTabContent.TitleDataSource] of requested page
   *
   * @param page position to request the title
   */
  fun getPageTitle(page: Int): ImgLyTabContent.TitleDataSource {
    val childAt = getChildAt(page)
    val imgLyTabContent = childAt as? ImgLyTabContent
    // Children that are not ImgLyTabContent still count as pages and get a placeholder title
    // instead of failing.
    return imgLyTabContent?.titleData ?: ImgLyTabContent.TitleDataSource("[Unknown]")
  }

  /**
   * NONE_PAGE as the old index makes every existing child except page 0 hidden, with no animation.
   */
  init {
    /**
     * Set the active page to 0
     */
    invalidPage(0, NONE_PAGE)
  }


  /**
   * Handles page changes
   *
   * @param newPage the index of the new page
   * @param oldPage the index of the old visible page
   */
  private fun invalidPage(newPage: Int, oldPage: Int = NONE_PAGE) {
    // getOrNull turns an out-of-range or NONE_PAGE index into null, which selects the plain
    // show/hide branch below.
    val newView = pageViews.getOrNull(newPage)
    val oldView = pageViews.getOrNull(oldPage)

    // Hide every page which is not the both above
    pageViews.forEach { view ->
      if (view != newView && view != oldView) {
        view.visibility = GONE
      }
    }

    if (newPage != oldPage) {
      if (oldView != null && newView != null) {
        /**
         * If there is any old page at this time a animation will perform
         * which translate the view content in x axis.
         */
        var animation = AnimatorSet()

        oldAnimation?.cancel()
        oldAnimation = animation

        /**
         * Get the max pixels to translate
         */
        val maxTranslation = width

        /**
         * Update the translation if not done yet
         */
        if (newView.visibility == View.GONE || abs(newView.translationX) >= maxTranslation - 1) {
          // Moving forward brings the new page in from the right, moving back from the left; with
          // a width of 1080, page 1 to page 2 starts at +1080.
          newView.translationX = if (oldPage < newPage) {
            maxTranslation.toFloat()
          } else {
            -maxTranslation.toFloat()
          }
        }

        with(animation) {
          playTogether(
            ObjectAnimator.ofFloat(
              oldView,
              "translationX",
              oldView.translationX,
              if (oldPage < newPage) -maxTranslation.toFloat() else maxTranslation.toFloat()
            ),
            ObjectAnimator.ofFloat(
              newView,
              "translationX",
              newView.translationX,
              0f
            )
          )
          interpolator = AccelerateDecelerateInterpolator()
          duration = 500
          // The new page becomes visible when the slide starts and the old page is hidden when it
          // ends.
          addListener(AnimatorListener(
            { newView.visibility = View.VISIBLE },
            null, null, null,
            { oldView.visibility = View.GONE }
          ))

          start()
        }
      } else {
        /**
         * The old or the new view may not exist, e.g. while no child views are added yet
         */
        oldView?.visibility = View.GONE
        newView?.visibility = View.VISIBLE
      }
    }

    /**
     * The page listener is called directly on every page update.
     */
    tabListener?.invoke()
  }

  /**
   * Updates the current visible page
   */
  override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
    super.addView(child, index, params)
    // Re-applies the current page so a newly added child is hidden or shown to match it; old and
    // new index are equal here, so no animation runs.
    invalidPage(page)
  }

  /**
   * Updates the current visible page
   */
  override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams, preventRequestLayout: Boolean): Boolean {
    val addViewInLayout = super.addViewInLayout(child, index, params, preventRequestLayout)
    invalidPage(page)
    return addViewInLayout
  }

  companion object {
    private const val NONE_PAGE = -1
  }
}

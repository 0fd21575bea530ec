/*
 * Shows a title bar whose title changes with a vertical slide and cross-fade, and which can show a
 * tab bar as the root title. The constructor inflates the bar layout and reads an optional
 * tabContent reference. onAttachedToUI links the tab bar to the referenced ImgLyTabContentHolder
 * and seeds titleViews, which setTitle depends on. The last entry of titleViews is always treated
 * as the visible title. Each setTitle after the first adds a new view to the end, and the
 * animation's listener removes the replaced one.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIFrameContainer
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.utils.ViewUtils
import ly.img.android.pesdk.utils.AnimatorListener

open class ImgLyTitleBar @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImgLyUIFrameContainer(context, attrs, defStyleAttr) {
  /**
   * Resolved from stateHandler on first use, not during construction.
   */
  private val uiState by lazy { stateHandler.getStateModel(UiState::class.java) }
  private val menuState by lazy { stateHandler.getStateModel(UiStateMenu::class.java) }

  private val inflater: LayoutInflater = ImgLyActivity.createStyledInflater(context, defStyleAttr)

  private val titleViews = mutableListOf<View>()
  private var tabContentHolder: ImgLyTabContentHolder? = null
  private var needSetup = true
  private val titleContainer: ViewGroup?
  private val tabBar: ImgLyTabBar?
  private val tabContentReference: Int

  init {
    inflater.inflate(R.layout.imgly_widget_actionbar, this)
    titleContainer = findViewById(R.id.actionBarTitleBox)
    tabBar = findViewById(R.id.tabBar)

    val attributes = context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.ImgLyTitleBar,
      defStyleAttr,
      0
    )
    // A value of 0 means the attribute was not set, so no tab content is linked.
    tabContentReference = attributes.getResourceId(R.styleable.ImgLyTitleBar_tabContent, 0)
    attributes.recycle()
  }

  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)
    if (tabContentReference != 0) {
      if (tabBar != null) {
        // A referenced view that is not an ImgLyTabContentHolder fails fast instead of being
        // ignored.
        val contentHolder = ViewUtils.findViewByIdInParent(
          this,
          tabContentReference
        ) as? ImgLyTabContentHolder ?: throw RuntimeException("Only ImgLyTabContentHolder is supported for as tabContent.")
        tabContentHolder = contentHolder
        tabBar.setTabContentHolder(contentHolder)
        // Placing the tab bar first keeps it from ever becoming the "last" title on its own.
        titleViews.add(0, tabBar)
      }
    }

    // The seed entry is hidden and cleared, so nothing shows until the first setTitle makes it
    // visible.
    addNewTitleView(true).apply {
      if (this is TextView) {
        this.text = ""
      }
      this.visibility = View.INVISIBLE
    }
  }

  private fun addNewTitleView(getMainItem: Boolean = false): View {
    val contentHolder = tabContentHolder
    // The tab bar is reused as a title only for root tools and only after a content holder was
    // linked. Otherwise a new TextView is created.
    return if (getMainItem && tabBar != null && contentHolder != null) {
      titleViews.add(tabBar)
      tabBar.alpha = 1f
      tabBar
    } else if (titleContainer == null) {
      // Without a container, the TextView is never added to the layout or to titleViews.
      TextView(context)
    } else {
      (inflater.inflate(R.layout.imgly_widget_actionbar_title, titleContainer, false) as TextView)
        .also {
          // Index 0 places the new title beneath the existing ones in drawing order.
          titleContainer.addView(it, 0)
          titleViews.add(it)
        }
    }
  }

  protected open fun onMenuStateEnter() {
    uiState.title?.let {
      setTitle(it.name, false, menuState.isRootTool)
    }
  }

  protected open fun onMenuStateLeave() {
    uiState.title?.let {
      setTitle(it.name, true, menuState.isRootTool)
    }
  }

  /**
   * Set new Title
   *
   * @param strRes resource id of any String resource
   * @param leave this will remove the new text from bottom to top
   * @param isRoot this will use the main tab bar element
   */
  fun setTitle(@StringRes strRes: Int, leave: Boolean, isRoot: Boolean) =
    setTitle(resources.getString(strRes), leave, isRoot)

  /**
   * Set new Title
   *
   * @param str any text to display
   * @param leave this will remove the new text from bottom to top
   * @param isRoot this will use the main tab bar element
   */
  fun setTitle(str: CharSequence, leave: Boolean, isRoot: Boolean) {
    titleContainer ?: return

    // Fails if titleViews is empty, so onAttachedToUI must run first.
    val titleToFade = titleViews[titleViews.size - 1]
    val titleToShow: View

    when {
      // The first call only fills the seeded view and does not animate.
      needSetup -> {
        needSetup = false
        titleToShow = titleToFade
      }
      else -> titleToShow = addNewTitleView(isRoot)
    }

    (titleToShow as? TextView)?.text = str
    titleToShow.visibility = View.VISIBLE

    // The same view being both old and new would otherwise be animated against itself.
    if (titleToFade == titleToShow) return
    when {
      leave -> animate(titleToFade, titleToShow, Direction.BOTTOM_TO_TOP)
      else -> animate(titleToFade, titleToShow, Direction.TOP_TO_BOTTOM)
    }
  }

  private fun animate(oldView: View, newView: View, direction: Direction) {
    // With a height of 100, TOP_TO_BOTTOM moves the old view to +50 while the new one slides from
    // -50 to 0.
    val height = height.toFloat()

    val animation = AnimatorSet()

    when (direction) {
      Direction.TOP_TO_BOTTOM -> {
        animation.playTogether(
          ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
          ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
          ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, height / 2f),
          ObjectAnimator.ofFloat(newView, "translationY", height / -2f, 0f)
        )
      }
      Direction.BOTTOM_TO_TOP -> {
        animation.playTogether(
          ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
          ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
          ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, height / -2f),
          ObjectAnimator.ofFloat(newView, "translationY", height / 2f, 0f)
        )
      }
    }

    // The target alpha was already captured by ofFloat above, so zeroing it here hides the view
    // until the fade starts.
    newView.alpha = 0f

    animation.addListener(AnimatorListener(
      null,
      {
        // This removes only the first matching entry, so a tab bar listed twice keeps one entry.
        titleViews.remove(oldView)

        // The tab bar stays in the layout. Only plain title TextViews are detached.
        if (oldView is TextView) {
          titleContainer?.removeView(oldView)
        }
      },
      null, null, null
    ))
    animation.interpolator = AccelerateDecelerateInterpolator()
    animation.duration = ANIMATION_DURATION.toLong()
    animation.start()
  }

  enum class Direction {
    TOP_TO_BOTTOM, BOTTOM_TO_TOP
  }

  companion object {
    private const val ANIMATION_DURATION = 500
  }
}

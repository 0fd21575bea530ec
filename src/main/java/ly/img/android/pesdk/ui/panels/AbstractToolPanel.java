package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import ly.img.android.Feature;
import ly.img.android.pesdk.backend.model.constant.ERROR;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Abstract class for all Panels which are default for this SDK.
 */
public abstract class AbstractToolPanel {
  //======================================================================
  //== History values
  //======================================================================
  /**
   * Use this constant for getHistoryLevel if the implementation should always use the history
   * of the parent. When this value is return by {@link #getHistoryLevel()} any history related
   * action will be done on the history of the parent of this panel.
   *
   * @see #getHistoryLevel()
   */
  protected static final int USE_PARENT_HISTORY = -1;
  /**
   * Evaluates to -2. It must differ from USE_PARENT_HISTORY and from every real level (0 and up),
   * because calculatedHistoryLevel switches on these exact values.
   */
  protected static final int HIGHER_THEN_CHILD_HISTORY = USE_PARENT_HISTORY - 1;//-2
  protected static final int ANIMATION_DURATION = 300;
  //======================================================================
  //== Fields
  //======================================================================
  protected final Class<? extends Settings>[] historySettings;
  protected ToolView toolView;
  protected ViewGroup parentView;
  protected int toolHistoryLevel;
  protected float uiDensity;
  private final StateHandler stateHandler;
  private boolean isActivated = false;
  private boolean isInitiated = false;
  private EditorShowState showState;
  private Animator currentAnimator;

  //======================================================================
  //== Constructor
  //======================================================================
  /**
   * Create a new Panels.
   *
   * @param stateHandler The {@link StateHandler} you are working in.
   * @see #getStateHandler()
   */
  public AbstractToolPanel(StateHandler stateHandler) {
    // Calls an overridable method from the constructor, so a subclass override must not depend on
    // its own fields, which are still unset here.
    toolHistoryLevel = getHistoryLevel();
    this.stateHandler = stateHandler;
    showState = stateHandler.getStateModel(EditorShowState.class);

    Class<? extends Settings>[] historySettings = getHistorySettings();
    if (historySettings != null) {
      this.historySettings = historySettings;
    } else {
      // Normalised to an empty array, so the later null checks on historySettings never trigger
      // after construction.
      this.historySettings = new Class[0];
    }
  }

  //======================================================================
  //== Getter
  //======================================================================

  public boolean equals(Object obj) {
    // Panels compare equal by class alone, so two instances of the same panel type count as one in
    // sets, maps and stack lookups.
    return obj != null && this.getClass() == obj.getClass();
  }

  public int hashCode() {
    return this.getClass().hashCode();
  }

  public ImgLyActivity getActivity() {
    return (ImgLyActivity) toolView.getContext();
  }

  /**
   * Checks if PhotoEditor can be used in the current scope.
   *
   * @return true if the panel is allowed
   * @see #feature()
   */
  public final boolean allowedByLicense() {
    return stateHandler.hasFeature(feature());
  }

  /**
   * This method is called when the panel gets attached to UI.
   *
   * @param parentView UI container of the panel

   * @return the tool view which holds the panel.
   */
  public final View attach(ViewGroup parentView) {
    // Throws when the licence lacks the feature; a null feature() means no feature is required.
    if (!allowedByLicense()) {
      ERROR.throwIfNotAvailableFeature(feature());
    }

    // History is reset before any UI exists, so the initial state saved later in callAttached
    // starts on an empty level.
    setupHistory();
    uiDensity = parentView.getResources().getDisplayMetrics().density;

    // The ToolView is reused across attaches, so its layout is inflated only once per view
    // lifetime. A view whose delayed removal is still pending is removed now, which clears the
    // fields, and a new one is built and shown.
    ToolView toolView = this.toolView;
    if (toolView != null && toolView.getParent() instanceof ViewGroup) {
      ((ViewGroup) toolView.getParent()).removeView(toolView);
      toolView = null;
    }
    isActivated = true;
    this.parentView = parentView;
    if (toolView == null) {
      Context context = parentView.getContext();
      toolView = new ToolView(this, context, getLayoutResource());
      this.toolView = toolView;

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

      toolView.setLayoutParams(lp);
    }

    // A view still in a parent was replaced above, so this one has none and addView can take it.
    parentView.addView(toolView);
    // Kept invisible until callAttached runs the show animation.
    toolView.setVisibility(View.INVISIBLE);

    return toolView;
  }

  /**
   * Tells the Stage that there are elements located will occupying the space from the bottom.
   * -1 should be the default to disable this feature. This helps to organize the UI
   * correctly.
   *
   * @param height Stage display space that can be used
   */
  public void updateStageOverlapping(int height) {
    if (showState != null) {
      showState.setStageBottomCut(height);
    }
  }

  /**
   * Call this method to notify that the PhotoEditor want this panel to detach and to
   * destroy its UI elements.
   *
   * @param cancel is true if the panel should revert all changes
   */
  public final void detach(boolean cancel) {
    if (isAttached()) {
      if (null != stateHandler) {
        stateHandler.unregisterSettingsEventListener(this);
      }
      isActivated = false;

      if (parentView != null) {
        ToolView toolView = this.toolView;
        // The delay equals the exit animation's duration, so the view is removed only after the
        // animation has finished.
        final long hideDelay = onBeforeDetach(toolView, cancel);
        toolView.postDelayed(() -> {
          // Delay needed to enable animation
          if (!isActivated) {
            if (parentView != null) {
              parentView.removeView(this.toolView);
            }
            parentView = null;
            this.toolView = null;
          }
        }, hideDelay);
      }

      // Runs at once, before the delayed view removal.
      onDetach();
    }
  }

  /**
   * Please add all task which need to be run before panel start hide the UI here.<br>
   * For example the revert the changes if the panel was canceled.
   * Please return a value for in milliseconds when all hide animations was finished.
   *
   * @param panelView The panel which was detached
   * @param cancel    is true if the panel should revert all changes
   * @return the delay in milliseconds it takes for the toolView to be safe to delete
   */
  protected int onBeforeDetach(View panelView, boolean cancel) {
    if (!cancel) {
      // Commit and revert are exclusive: accepting saves the end state, cancelling restores the
      // state from opening.
      saveEndState();
    } else {
      revertChanges();
    }

    // -1 clears the bottom cut-out of the stage.
    updateStageOverlapping(-1);

    Animator currentAnimator = this.currentAnimator;
    if (currentAnimator != null) {
      // Stops a show animation that may still be running, so it cannot fight the exit animation.
      currentAnimator.cancel();
    }
    // The exit animation runs only if the panel finished initialising; before that, the delay
    // returned is 0 unless an animator was already stored.
    if (isInitiated) {
      try { // show the exception but do not crash
        currentAnimator = createExitAnimator(panelView);
        currentAnimator.start();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    this.currentAnimator = currentAnimator;

    isInitiated = false;
    // Duration in milliseconds, narrowed to int. With no animator the delay is 0 and removal is
    // posted at once.
    return currentAnimator != null ? (int) currentAnimator.getDuration() : 0;
  }

  public boolean isAttached() {
    return toolView != null && isActivated;
  }

  /**
   * This method will tell you if this Panel is inited. You call this to check if the Panel is ready
   * to work with it or access the UI of this Panel.
   * When the panel is attached it takes a time until it is ready to work with.
   * <br>
   * {@code isAttached() && isInitiated() == isReady()}
   *
   * @return true if the panel is inited.
   * @see #isAttached()
   * @see #isReady()
   * @deprecated use {@link #isInitiated()}
   */
  @SuppressWarnings("unused")
  @Deprecated
  public boolean isInited() {
    return isInitiated();
  }

  /**
   * This method will tell you if this Panel is inited. You call this to check if the Panel is ready
   * to work with it or access the UI of this Panel.
   * When the panel is attached it takes a time until it is ready to work with.
   * <br>
   * {@code isAttached() && isInitiated() == isReady()}
   *
   * @return true if the panel is inited.
   * @see #isAttached()
   * @see #isReady()
   */
  public boolean isInitiated() {
    return toolView != null && isInitiated;
  }

  /**
   * This method is a callback for {@link #detach(boolean)}.
   *
   * @see #detach(boolean)
   */
  public void onDetach() {
    // On detach callback
  }

  /**
   * When ever this panel is detached from the user interface it will call this method.
   * And you are allowed to destroy any reference to the UI.
   */
  protected abstract void onDetached();

  /**
   * Creates the animator which is played when the panel is hidden.
   *
   * @param panelView the view of the panel
   * @return the currentAnimator to be played
   */
  protected abstract Animator createExitAnimator(View panelView);

  /**
   * This method will be called as a signal that the panel is successfully added to the view.
   * After this signal the panel is ready to work with and you will get views from it until
   * the panel was detached.
   *
   * @param context The context from the activity what holds the panel.
   * @param panelView   The view which holds the panel.
   */
  protected void onAttached(Context context, View panelView) {

  }

  /**
   * This callback will be called after the user have press the back button without allowing to
   * cancel the panel with this action. By default nothing happens.
   *
   * @param showedDetachNoticeAlready true will be passed if this was shown at least one time
   *                                  false indicates that this the first time that the panel
   *                                  warns via this callback about the canceling
   */
  public void onDetachPrevented(Boolean showedDetachNoticeAlready) {
    // Called when the panel can not do a detach in that moment.
  }

  /**
   * Triggers the edit menu to load its changes from the state and redraw itself with the new
   * stored informations
   */
  public void refresh() {
    // Refresh can be override for adding custom changes
  }

  /**
   * This method should return true if this Panel should be used and added from
   * the PhotoEditor.
   * In default it returns true.
   *
   * @return can return true if PhotoEditor should use this
   * @see #allowedByLicense()
   * @see #feature()
   */
  public boolean isAcceptable() {
    return true;
  }

  /**
   * Tells if the panel can be cancel or will be always be accepted.
   * This is used to tell the UI should keep it showing.
   *
   * @return Returns true if the user is allowed to cancel the panel otherwise it will return false
   */
  public boolean isCancelable() {
    return true;
  }

  /**
   * Tells if the panel may be detached.
   *
   * @return true by default
   */
  public boolean canDetach() {
    return true;
  }

  /**
   * Return the Feature which is needed to have this panel
   * added to the editor. When no feature is required null is returned.
   *
   * @return the required feature enum or null when nothing is required.
   * @see #isAcceptable()
   * @see #allowedByLicense()
   */
  public Feature feature() {
    return null;
  }

  /**
   * @see #getHistoryLevel()
   */
  protected Class[] getHistorySettings() {
    return new Class[0];
  }

  /**
   * Return the level of the History the panel will use.<br>
   * Normally you have the options {@link #USE_PARENT_HISTORY} and {@link #HIGHER_THEN_CHILD_HISTORY}.
   *
   * <ul>
   * <li> {@link #USE_PARENT_HISTORY} if this panel should use the same history as the parent</li>
   * <li> {@link #HIGHER_THEN_CHILD_HISTORY} this value indicates that this panel will be higher
   * then it's child that have not the value USE_PARENT_HISTORY.</li>
   * <li> Or a specific level as a natural number starting with zero as the root level.</li>
   * </ul>
   *
   * <h1>Example for HIGHER_THEN_CHILD_HISTORY</h1>
   * <pre>
   *   SamplePanelA.class -> HIGHER_THEN_CHILD_HISTORY = -2 = Parent History level + 1;
   *   |  It calls SamplePanelB to open.
   *   |  SamplePanelB.class -> USE_PARENT_HISTORY = -1 = Parent History level;
   * </pre>
   *
   * @return one of the constants listed above or a specific level as a natural number starting
   * with zero as the root level
   * @see #USE_PARENT_HISTORY
   * @see #HIGHER_THEN_CHILD_HISTORY
   */
  protected int getHistoryLevel() {
    return HIGHER_THEN_CHILD_HISTORY;
  }

  /**
   * Every panel should provide a resource layout for the panels UI.
   *
   * @return Resource layout which will be inflated as its UI.
   */
  protected abstract int getLayoutResource();

  /**
   * Before the user have access to the panel and it's UI. You can do some pre things.
   *
   * @param context   The context from the activity what holds the panel.
   * @param inflatedView The inflated view what will be shown
   */
  protected void preAttach(Context context, View inflatedView) {
    // Nop
  }

  /**
   * Creates the animator which is played when the panel is shown.
   *
   * @param panelView the view of the panel
   * @return the animator to be played
   * @see #onAttached(Context, View)
   */
  protected abstract Animator createShowAnimator(View panelView);

  /**
   * Get the access to the state handler of the editor.
   *
   * @return the valid StateHandler
   */
  public StateHandler getStateHandler() {
    return stateHandler;
  }

  public AssetConfig getConfig() {
    return stateHandler.getStateModel(AssetConfig.class);
  }

  //======================================================================
  //== History Handling functions
  //======================================================================

  /**
   * if the user canceled the last edits call this to revert the current state to
   * the initial state this panel was opened.
   */
  public void revertChanges() {
    revertToInitialState();
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

  //======================================================================
  //== History Handling functions
  //======================================================================

  /**
   * Prepare properly the history for using {@link ly.img.android.pesdk.backend.model.state.HistoryState}
   * in this panel.
   *
   * <ul>
   * <li>
   * When this {@code Panel} need an own level of the history for itself this method
   * will reset the {@link HistoryState}
   * and remove all save states from before.
   * </li>
   * <li>
   * When this {@code Panel} want to use the save history of the parent panel, nothing
   * will happen in this method.
   * </li>
   * </ul>
   */
  protected final void setupHistory() {
    if (toolHistoryLevel != USE_PARENT_HISTORY) {
      int historyLevel = calculatedHistoryLevel();
      // Clears the panel's own level and everything above it. A panel that uses its parent's
      // history leaves that history untouched.
      getHistoryState().removeAll(historyLevel);
    }
  }

  /**
   * Save the current state as initial state.
   *
   * @see #getHistorySettings()
   */
  protected void saveInitialState() {
    // Save the first possible revert
    if (toolHistoryLevel != USE_PARENT_HISTORY) {
      int historyLevel = calculatedHistoryLevel();
      // The state on entry is stored one level below the panel's own. At root level 0 there is
      // nothing below, so nothing is stored.
      if (historyLevel >= 1) {
        // Only fills states that are missing, so the snapshot from a reopened panel is not
        // overwritten.
        getHistoryState().updateMissingStates(historyLevel - 1, historySettings);
      }
    }
  }

  /**
   * Save the current state of the state model<br/>
   * WARNING: this will save the state and if you use this method without {@code if (getHistoryLevel
   * () == USE_PARENT_HISTORY) return;} you will override your state when ever a use press the
   * back button!
   *
   * @see #getHistorySettings()
   * @see #setupHistory()
   * @see #revertToInitialState()
   */
  protected void saveEndState() {
    if (historySettings == null) {
      return;
    }

    if (toolHistoryLevel != USE_PARENT_HISTORY) {
      int historyLevel = calculatedHistoryLevel();
      if (historyLevel >= 1) {
        // Written to the level below as well, matching saveInitialState, so the parent sees the
        // accepted result.
        getHistoryState().save(historyLevel - 1, historySettings);
      }
    }
  }

  /**
   * Revert the state of the state model<br/>
   * WARNING: this will revert the state and if you use this method without {@code if (getHistoryLevel() == USE_PARENT_HISTORY) return;}
   * you may lose all you changes when ever a use press the back button! Don't use override this
   * method!
   *
   * @see #getHistorySettings()
   * @see #setupHistory()
   * @see #saveEndState()
   */
  protected void revertToInitialState() {
    if (historySettings == null) {
      return;
    }

    if (toolHistoryLevel != USE_PARENT_HISTORY) {
      int historyLevel = calculatedHistoryLevel();
      // Passes the panel's own level, unlike the save methods, which pass the level below.
      getHistoryState().revertToInitial(historyLevel);
    }
  }

  /**
   * Save the local state of this {@code Panel}. This state can be restored by
   * using UNDO.
   *
   * @see #undoLocalState()
   * @see #redoLocalState()
   */
  public void saveLocalState() {
    getHistoryState().save(calculatedHistoryLevel(), historySettings);
  }

  /**
   * Restores the next state which was saved before with {@link #saveLocalState()} or was undo before.
   * Hint: This will not load the state which was saved at opening this panel.
   *
   * @see #saveLocalState()
   * @see #undoLocalState()
   */
  public void redoLocalState() {
    getHistoryState().redo(calculatedHistoryLevel());
  }

  /**
   * Restores the previous state which was saved before with {@link #saveLocalState()} or was redo before.<br>
   * Hint: This will not load the state which was saved at opening this panel. If you want to
   * implement this use {@link #revertToInitialState()}.
   *
   * @see #saveLocalState()
   * @see #redoLocalState()
   */
  public void undoLocalState() {
    int historyLevel = calculatedHistoryLevel();
    HistoryState history = getHistoryState();
    // Records the current settings before stepping back, so changes not yet saved can still be
    // redone.
    history.update(historyLevel, historySettings);
    history.undo(historyLevel);
  }

  /**
   * Resolves the marker values -1 and -2 into a concrete level by walking up the panel stack.
   * Example: a -2 panel under a root panel at level 0 gets level 1.
   */
  protected int calculatedHistoryLevel() {
    int historyLevel = getHistoryLevel();
    switch (historyLevel) {
      case HIGHER_THEN_CHILD_HISTORY: // values are negative
        return parentHistoryLevel() + 1;
      case USE_PARENT_HISTORY:
        return parentHistoryLevel();
      default:
        return historyLevel;
    }
  }

  //======================================================================
  //== Getter and Setter
  //======================================================================

  /**
   * Get access to the State occupied with undo and redo progressing.
   */
  protected HistoryState getHistoryState() {
    return stateHandler.getStateModel(HistoryState.class);
  }

  private int parentHistoryLevel() {
    UiStateMenu stateModel = stateHandler.getStateModel(UiStateMenu.class);
    UiStateMenu.StackData parent = stateModel.getParentStackData(this);
    if (parent != null) {
      return parent.toolPanel.calculatedHistoryLevel();
    }
    // Without a parent on the UiStateMenu stack the panel counts as root, at level 0.
    return 0;
  }

  public boolean isReady() {
    return isAttached() && isInitiated();
  }

  //======================================================================
  //== The UI Container
  //======================================================================

  /**
   * The method gives you the access to the Panels View who is displayed in the UI. You are able
   * to get more information about the View or Layout from it.
   *
   * @return The {@link ToolView} who holds the panel.
   */
  public View getPanelView() {
    return toolView;
  }

  /**
   * Use this class to indicate that the activity can use the detach method on this panel
   * when the back button was hit.
   * You can call the method {@link #detachPanel()} in the activity from this view.
   */
  public static class ToolView extends RelativeLayout implements AsyncLayoutInflater.OnInflateFinishedListener {
    private final AbstractToolPanel abstractToolPanel;

    /**
     * Indicates that the activity can use the detach method on this panel
     * when the back button was hit.
     *
     * @param abstractToolPanel the Panel which should detached
     * @param context           the context to inflate the Panel in
     * @param panelLayout       the layout who contains the panel in
     * @see #detachPanel()
     */
    public ToolView(AbstractToolPanel abstractToolPanel, Context context, int panelLayout) {
      super(context);
      this.abstractToolPanel = abstractToolPanel;

      // Inflates in the background; onInflateFinished completes the attach later on the UI thread.
      new AsyncLayoutInflater(ImgLyActivity.getStyledContext(getContext()))
          .inflate(panelLayout, this, this);
    }

    /**
     * The class of the Panel who filled this view
     *
     * @return The parent Panel of this View
     */
    public AbstractToolPanel getPanel() {
      return abstractToolPanel;
    }

    /**
     * Call this from the Activity when the back button was hit.
     *
     * @see AbstractToolPanel#detach(boolean)
     */
    public void detachPanel() {
      abstractToolPanel.detach(false);
    }

    @Override
    protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      abstractToolPanel.onDetached();
      // Clearing these makes isAttached() false and makes the next attach build a new ToolView.
      abstractToolPanel.toolView = null;
      abstractToolPanel.parentView = null;
    }

    @Override
    public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
      Context context = getContext();
      abstractToolPanel.preAttach(context, view);
      // The inflater is created with attachToRoot off, so the inflated view is added by hand here.
      viewGroup.addView(view);
      abstractToolPanel.callAttached(context, this);
    }
  }



  //======================================================================
  //== Event handling functions
  //======================================================================

  protected final void callAttached(final Context context, final View panelView) {
    // The outer post lets layout settle while the view is GONE; the inner post then shows it and
    // starts the animation one frame later.
    panelView.post(() -> {
      // Set not visible and relayout
      panelView.setVisibility(View.GONE);
      // Something while it is not visible

      onAttached(context, panelView);

      // The initial snapshot is saved after onAttached, so any setup that onAttached writes to
      // settings is part of the state restored on cancel.
      saveInitialState();
      isInitiated = true;
      refresh();

      // Show it and start animation
      panelView.post(() -> {
        Animator currentAnimator = this.currentAnimator;
        if (currentAnimator != null) {
          currentAnimator.cancel();
        }

        Animator newAnimator = createShowAnimator(panelView);
        panelView.setVisibility(View.VISIBLE);
        newAnimator.start();
        this.currentAnimator = newAnimator;

        StateHandler stateHandler = this.stateHandler;
        if (null != stateHandler) {
          // Registered last, so no settings events reach the panel before it is initialised and
          // shown.
          stateHandler.registerSettingsEventListener(this);
        }
      });
    });
  }
}

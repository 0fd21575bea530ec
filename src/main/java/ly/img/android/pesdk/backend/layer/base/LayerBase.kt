/*
 * Holds common state for editor layers. This covers an enabled flag switched by activation, the
 * screen density, a lazily fetched EditorShowState, and attach/detach handling. onAttached and
 * onDetached are guarded by isAttached, so a repeated call does nothing and returns false. The
 * subclass hooks therefore run once per real transition. On attach the hook runs before the
 * settings listener is registered; on detach the listener is unregistered before the hook.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.views.UIOverlayDrawer

/**
 * LayerBase is the basic layer that implements the [ly.img.android.pesdk.backend.views.UIOverlayDrawer],
 * [LayerI] and [StateHandlerBindable] interfaces.
 *
 */
abstract class LayerBase(stateHandler: StateHandler) : UIOverlayDrawer, LayerI,
  StateHandlerBindable {
  override var willDrawUi = false

  override var stateHandler: StateHandler = stateHandler


  /**
   * Looked up on first access; reassigning stateHandler afterwards does not change it.
   */
  protected val showState: EditorShowState by lazy { this.stateHandler.getStateModel(EditorShowState::class.java) }

  protected var isEnabled = false
  /**
   * Read once at construction.
   */
  protected var uiDensity: Float = PESDK.getAppResource().displayMetrics.density

  override fun onActivated() {
    isEnabled = true
  }

  override fun onDeactivated() {
    isEnabled = false
  }

  /**
   * Triggers a redraw of the UI overlay.
   */
  fun postInvalidateUi() {
    // Does not check willDrawUi; callers decide whether a UI redraw is wanted.
    showState.triggerUiOverlayRedraw()
  }

  protected open fun onAttachedToUI(stateHandler: StateHandler) {

  }

  protected var isAttached = false

  override fun onDetached(): Boolean {
    if (isAttached) {
      // Cleared first, so a re-entrant onDetached call from the hook returns false.
      isAttached = false

      stateHandler.unregisterSettingsEventListener(this)
      onDetachedFromUI(stateHandler)

      return true
    }

    return false
  }

  protected open fun onDetachedFromUI(stateHandler: StateHandler) {

  }

  override fun onSizeChanged(w: Int, h: Int) {

  }

  override fun onDrawUI(canvas: Canvas) {

  }

  /**
   * Executes [onAttachedToUI] only if the layer is not attached yet.
   */
  override fun onAttached(): Boolean {
    if (!isAttached) {
      // Set before the hook runs, so a nested onAttached call returns false.
      isAttached = true

      onAttachedToUI(stateHandler)
      stateHandler.registerSettingsEventListener(this)

      return true
    }

    return false
  }
}

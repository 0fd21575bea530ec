/*
 * Wraps the EditorShowState state model lookup in a no-argument function that resolves it through
 * the bound object's state handler.
 */
package ly.img.android.pesdk.backend.operator.rox

import kotlin.jvm.functions.Function0
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxVideoCompositionOperationSpecialInlinedStateHandlerResolveClosure4(
  private val stateHandlerBindable: StateHandlerBindable
) : Function0<EditorShowState> {
  /**
   * Nothing is kept between calls; each invocation asks the state handler again.
   */
  override fun invoke(): EditorShowState =
      stateHandlerBindable.stateHandler.getStateModel(EditorShowState::class.java)
}

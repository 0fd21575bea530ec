/*
 * Wraps the EditorSaveState state model lookup in a no-argument function that resolves it through
 * the bound object's state handler.
 */
package ly.img.android.pesdk.backend.operator.rox

import kotlin.jvm.functions.Function0
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxVideoCompositionOperationSpecialInlinedStateHandlerResolveClosure5(
  private val stateHandlerBindable: StateHandlerBindable
) : Function0<EditorSaveState> {
  /**
   * Nothing is kept between calls; each invocation asks the state handler again.
   */
  override fun invoke(): EditorSaveState =
      stateHandlerBindable.stateHandler.getStateModel(EditorSaveState::class.java)
}

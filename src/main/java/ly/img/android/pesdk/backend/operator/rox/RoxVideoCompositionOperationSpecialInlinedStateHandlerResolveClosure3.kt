/*
 * Wraps the TrimSettings state model lookup in a no-argument function that resolves it through the
 * bound object's state handler.
 */
package ly.img.android.pesdk.backend.operator.rox

import kotlin.jvm.functions.Function0
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxVideoCompositionOperationSpecialInlinedStateHandlerResolveClosure3(
  private val stateHandlerBindable: StateHandlerBindable
) : Function0<TrimSettings> {
  /**
   * Nothing is cached here, so each call repeats the lookup.
   */
  override fun invoke(): TrimSettings =
      stateHandlerBindable.stateHandler.getStateModel(TrimSettings::class.java)
}

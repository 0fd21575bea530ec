/*
 * Callback interface that a CompositionPart can register through addListener to hear about trim
 * updates.
 */
package ly.img.android.pesdk.backend.model

interface CompositionPartUpdateListener {
    /**
     * Receives the part itself, so one listener can serve several parts.
     */
    fun onCompositionPartTrimUpdated(part: CompositionPart)
}

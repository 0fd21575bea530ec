/*
 * Write side of a step's result: the producer stores a Bitmap or GlTexture through setResult and
 * sets the completion and dirty flags. asSourceResult hands out the read side, which RequestResult
 * implements on the same object.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.Recyclable

interface ResultI : Recyclable {

    /** Returns true if a result was set */
    fun hasResult(): Boolean

    /** Stream the result in bitmap */
    fun setResult(result: Bitmap): ResultI

    /**
     * Stream the result in glTexture
     * Do not use since right now
     */
    fun setResult(result: GlTexture): ResultI

    val byteSize: Int

    var isComplete: Boolean

    var isDirtySource: Boolean

    /** Convert ResultI to a SourceResultI. Do not use since right now. */
    fun asSourceResult(): SourceResultI
}

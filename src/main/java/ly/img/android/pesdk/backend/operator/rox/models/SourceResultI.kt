/*
 * Read side of a result: nativeType tells which form was stored, and asBitmap or asGlTexture
 * supply either form.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.Recyclable

interface SourceResultI : Recyclable {
    enum class Type {
        None,
        Bitmap,
        GlTexture
    }

    val isDirtySource: Boolean

    val isComplete: Boolean

    fun asBitmap(): Bitmap

    fun asGlTexture(): GlTexture

    val nativeType: Type

    val byteSize: Int
}

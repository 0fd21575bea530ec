/*
 * Holds the output of a processing step as either an Android Bitmap or a GlTexture, and records in
 * nativeType which one the producer set. asBitmap and asGlTexture convert lazily to the other form
 * and cache the conversion, so after such a call both fields may be filled. The companion pools
 * instances, and onRecycle frees the bitmap's pixels and clears the fields.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler

class RequestResult private constructor() : Recyclable, ResultI, SourceResultI {

    override var isComplete: Boolean = true
    override var isDirtySource: Boolean = true
    override var nativeType: SourceResultI.Type = SourceResultI.Type.None
        private set

    override var alsoRecyclable: Recyclable? = null

    private var bitmap: Bitmap? = null
    private var glTexture: GlTexture? = null

    /**
     * Only the bitmap counts, so a result held only as a texture reports 0.
     */
    override val byteSize: Int
        get() = bitmap?.byteCount ?: 0

    override fun setResult(result: GlTexture): ResultI {
        nativeType = SourceResultI.Type.GlTexture
        glTexture = result
        return this
    }

    override fun setResult(result: Bitmap): ResultI {
        nativeType = SourceResultI.Type.Bitmap
        bitmap = result
        return this
    }

    /**
     * nativeType and isComplete are reset here, but isDirtySource keeps its value across
     * recycling.
     */
    override fun onRecycle() {
        nativeType = SourceResultI.Type.None
        bitmap?.recycle()
        bitmap = null
        glTexture = null
        isComplete = true
    }

    override fun asSourceResult(): SourceResultI {
        return this
    }

    override fun asBitmap(): Bitmap {
        var localBitmap = bitmap

        if (localBitmap != null) {
            return localBitmap
        }

        val result: GlTexture = glTexture ?: throw RuntimeException("No result available")

        // A frame buffer texture can be read back directly; any other texture is first copied into
        // a new one of the same size.
        val localTexture =
            result as? GlFrameBufferTexture ?: GlFrameBufferTexture(result.textureWidth,
                result.textureHeight).also { it.copyFrom(result) }

        localBitmap = localTexture.copyToBitmap()
        if (localTexture !== result) localTexture.releaseGlContext()
        bitmap = localBitmap

        return localBitmap
    }

    override fun asGlTexture(): GlTexture {
        var localTexture = glTexture

        if (localTexture != null) {
            return localTexture
        }

        val textureToCopy: Bitmap = bitmap ?: throw RuntimeException("No result available")
        localTexture = GlImageTexture().apply { setBitmap(textureToCopy) }
        glTexture = localTexture

        return localTexture
    }

    /**
     * Copies references, not pixels. Both results then share the same Bitmap, and recycling either
     * one calls recycle on it.
     */
    fun set(requestResult: RequestResult) {
        isComplete = requestResult.isComplete
        isDirtySource = requestResult.isDirtySource

        nativeType = requestResult.nativeType
        glTexture = requestResult.glTexture
        bitmap = requestResult.bitmap
    }

    override fun recycle() {
        Companion.recycle(this)
    }

    /**
     * Tests which setResult was called, while hasResult tests the stored fields, which a
     * conversion can also fill.
     */
    fun isEmpty(): Boolean {
        return nativeType == SourceResultI.Type.None
    }

    override fun hasResult(): Boolean {
        return bitmap != null || glTexture != null
    }

    override fun hashCode(): Int {
        return 31 * (bitmap?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestResult

        if (glTexture != other.glTexture) return false
        if (bitmap != other.bitmap) return false
        if (nativeType != other.nativeType) return false

        return true
    }

    /**
     * When the garbage collector finalizes an instance, it is handed to wastedObjectDetected.
     */
    protected fun finalize() {
        wastedObjectDetected(this)
    }

    companion object : Recycler<RequestResult>(30,
        { RequestResult() }
    )
}

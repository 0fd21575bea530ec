package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlFrameBufferTexture

/** Makes the frame buffer texture of [RoxFilterOperation]. */
object RoxFilterOperationFrameBufferTextureClosure2 : () -> GlFrameBufferTexture {
    override fun invoke(): GlFrameBufferTexture = GlFrameBufferTexture()
}

package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.textures.GlFrameBufferTexture

/** Makes the texture a chunk is prepared in of [RoxSaverJPEG]. */
object RoxSaverJPEGPrepareTextureClosure2 : () -> GlFrameBufferTexture {
    override fun invoke(): GlFrameBufferTexture = GlFrameBufferTexture()
}

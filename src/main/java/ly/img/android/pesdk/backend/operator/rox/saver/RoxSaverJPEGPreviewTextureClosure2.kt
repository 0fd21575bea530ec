package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.textures.GlFrameBufferTexture

/** Makes the texture of the export preview of [RoxSaverJPEG]. */
object RoxSaverJPEGPreviewTextureClosure2 : () -> GlFrameBufferTexture {
    override fun invoke(): GlFrameBufferTexture = GlFrameBufferTexture()
}

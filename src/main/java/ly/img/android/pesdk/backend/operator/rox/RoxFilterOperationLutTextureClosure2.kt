package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlImageTexture

/** Makes the LUT texture of [RoxFilterOperation]. */
object RoxFilterOperationLutTextureClosure2 : () -> GlImageTexture {
    override fun invoke(): GlImageTexture = GlImageTexture()
}

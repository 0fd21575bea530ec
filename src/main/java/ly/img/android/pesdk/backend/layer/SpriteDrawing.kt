package ly.img.android.pesdk.backend.layer

import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Draws the [texture] of a sprite layer (sticker or text) with this rect over the [requested]
 * region: [width] x [height] image pixels about [centerX], [centerY], flipped and rotated as its
 * [settings] say, and blended over what is drawn already.
 */
internal fun GlRect.drawSprite(
    program: GlProgramShapeDraw, texture: GlTexture, settings: SpriteLayerSettings,
    centerX: Float, centerY: Float, width: Float, height: Float, requested: Requested
) {
    val shape = RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f)
    val matrix = Matrix().apply {
        if (settings.isHorizontalFlipped()) postScale(-1f, 1f, centerX, centerY)
        postRotate(settings.getStickerRotation(), centerX, centerY)
        postConcat(requested.transformation)
    }
    drawBlended(program, texture, shape, matrix, requested.region)
}

/**
 * Draws [texture] with this rect on [shape] (image pixels, mapped by [matrix]) of the [region]
 * that is rendered, blended over what is drawn already.
 */
internal fun GlRect.drawBlended(program: GlProgramShapeDraw, texture: GlTexture, shape: RectF, matrix: Matrix, region: RectF) {
    GLES20.glEnable(GLES20.GL_BLEND)
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    setShape(shape, matrix, region)
    enable(program)
    program.setUniformImage(texture)
    draw()
    disable()
    GLES20.glDisable(GLES20.GL_BLEND)
}

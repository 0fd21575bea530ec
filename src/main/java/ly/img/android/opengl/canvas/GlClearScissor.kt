package ly.img.android.opengl.canvas

import android.graphics.RectF
import android.opengl.GLES20

/**
 * Limits drawing (and clearing) to a rectangle of the viewport while enabled.
 */
class GlClearScissor {
    private val rect = RectF()
    private val contextRect = RectF(0f, 0f, 1f, 1f)
    private val viewport = IntArray(4)

    /** The allowed area: [rect] in coordinates where [contextRect] is the whole viewport. */
    fun set(rect: RectF, contextRect: RectF) {
        this.rect.set(rect)
        this.contextRect.set(contextRect)
    }

    fun enable() {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        val scaleX = viewport[2] / contextRect.width()
        val scaleY = viewport[3] / contextRect.height()
        val left = Math.round((rect.left - contextRect.left) * scaleX)
        val top = Math.round((rect.top - contextRect.top) * scaleY)
        val right = Math.round((rect.right - contextRect.left) * scaleX)
        val bottom = Math.round((rect.bottom - contextRect.top) * scaleY)
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
        GLES20.glScissor(viewport[0] + left, viewport[1] + top, maxOf(0, right - left), maxOf(0, bottom - top))
    }

    fun disable() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
    }
}

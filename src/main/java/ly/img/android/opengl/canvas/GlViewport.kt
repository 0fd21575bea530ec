package ly.img.android.opengl.canvas

import android.opengl.GLES20

/**
 * A viewport that is set while enabled; [disable] gives back the viewport that was set before.
 */
class GlViewport {
    private val values = IntArray(4)
    private val previous = IntArray(4)
    private var enabled = false

    /** Takes the viewport that is set now as this one's values; returns this. */
    fun prepare(): GlViewport {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, values, 0)
        return this
    }

    fun set(x: Int, y: Int, width: Int, height: Int) {
        values[0] = x
        values[1] = y
        values[2] = width
        values[3] = height
    }

    /** Sets this viewport, remembering the one set before. */
    fun enable() {
        if (!enabled) {
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previous, 0)
            enabled = true
        }
        GLES20.glViewport(values[0], values[1], values[2], values[3])
    }

    /** Sets a viewport of [width] x [height] at 0,0. */
    fun enable(width: Int, height: Int) {
        set(0, 0, width, height)
        enable()
    }

    /** Sets the viewport that was set before [enable] again. */
    fun disable() {
        if (enabled) {
            enabled = false
            GLES20.glViewport(previous[0], previous[1], previous[2], previous[3])
        }
    }
}

package ly.img.android.opengl

import android.opengl.EGL14
import android.opengl.GLES20
import android.util.Log

/**
 * Reads and logs the pending GL and EGL errors.
 */
object EGLLogWrapper {
    private const val TAG = "GlError"

    /**
     * Reads every pending GL error flag and logs it.
     *
     * @return the last error read, [GLES20.GL_NO_ERROR] if none was pending.
     */
    @JvmStatic
    fun readGlError(): Int {
        var last = GLES20.GL_NO_ERROR
        // glGetError returns one flag per call; a bounded loop avoids spinning on a lost context.
        for (i in 0 until 32) {
            val error = GLES20.glGetError()
            if (error == GLES20.GL_NO_ERROR) break
            last = error
            Log.e(TAG, "GL error 0x${Integer.toHexString(error)}")
        }
        return last
    }

    /**
     * Reads the EGL error of the last EGL call and logs it.
     *
     * @return the error, [EGL14.EGL_SUCCESS] if the call succeeded.
     */
    @JvmStatic
    fun readEglError(): Int {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, "EGL error 0x${Integer.toHexString(error)}")
        }
        return error
    }
}

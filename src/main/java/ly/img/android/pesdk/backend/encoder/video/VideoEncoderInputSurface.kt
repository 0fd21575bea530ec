package ly.img.android.pesdk.backend.encoder.video

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

/**
 * An EGL window surface on the input [surface] of a video encoder, made in the GL context that is
 * current when it is first enabled: what is drawn while it is enabled becomes the next frame when
 * [swapBuffers] is called.
 */
class VideoEncoderInputSurface(private val surface: Surface) {
  private var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY
  private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
  private var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE

  private var previousDrawSurface: EGLSurface = EGL14.EGL_NO_SURFACE
  private var previousReadSurface: EGLSurface = EGL14.EGL_NO_SURFACE

  /** Makes the encoder's surface the target of the current GL context. */
  fun enable() {
    val display = EGL14.eglGetCurrentDisplay()
    val context = EGL14.eglGetCurrentContext()
    previousDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
    previousReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
    if (eglSurface == EGL14.EGL_NO_SURFACE) {
      eglDisplay = display
      eglContext = context
      eglSurface = EGL14.eglCreateWindowSurface(display, contextConfig(display, context), surface, intArrayOf(EGL14.EGL_NONE), 0)
          ?: throw RuntimeException("Encoder input surface could not be created: 0x${Integer.toHexString(EGL14.eglGetError())}")
    }
    if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
      throw RuntimeException("Encoder input surface could not be made current: 0x${Integer.toHexString(EGL14.eglGetError())}")
    }
  }

  /** Gives the GL context back to the surface it drew to before [enable]. */
  fun disable() {
    EGL14.eglMakeCurrent(eglDisplay, previousDrawSurface, previousReadSurface, eglContext)
  }

  /** Sets the presentation time of the frame that the next [swapBuffers] hands to the encoder. */
  fun setPresentationTime(nanoseconds: Long) {
    EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nanoseconds)
  }

  /** Hands the drawn frame to the encoder. */
  fun swapBuffers(): Boolean = EGL14.eglSwapBuffers(eglDisplay, eglSurface)

  fun release() {
    if (eglSurface != EGL14.EGL_NO_SURFACE) {
      EGL14.eglDestroySurface(eglDisplay, eglSurface)
      eglSurface = EGL14.EGL_NO_SURFACE
    }
    surface.release()
  }

  /** The config [context] was made with, so that the window surface fits it. */
  private fun contextConfig(display: EGLDisplay, context: EGLContext): EGLConfig? {
    val id = IntArray(1)
    EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, id, 0)
    val configs = arrayOfNulls<EGLConfig>(1)
    val count = IntArray(1)
    EGL14.eglChooseConfig(display, intArrayOf(EGL14.EGL_CONFIG_ID, id[0], EGL14.EGL_NONE), 0, configs, 0, 1, count, 0)
    return configs[0]
  }
}

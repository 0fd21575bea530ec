package ly.img.android.opengl.textures

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.view.Surface
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.video.NativeVideoDecoder

/**
 * An external texture that shows the frames of a video, decoded into it through a SurfaceTexture.
 */
class GlVideoTexture : GlTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES), SurfaceTexture.OnFrameAvailableListener {
    private val lock = Object()
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var decoder: NativeVideoDecoder? = null
    private var source: VideoSource? = null
    private var frameAvailable = false

    override var width = 0
        private set
    override var height = 0
        private set

    /** Presentation time of the frame in the texture, in nanoseconds. */
    @Volatile
    var surfacePresentationTimeInNano = 0L
        private set

    /**
     * Decodes from [source] from now on. Call it on the GL thread the first time (the texture is
     * made there).
     */
    fun setSource(source: VideoSource) {
        if (this.source == source) return
        decoder?.release()
        this.source = source
        source.fetchFormatInfo()?.let {
            width = it.width
            height = it.height
        }
        decoder = NativeVideoDecoder(source).also { it.surface = obtainSurface() }
    }

    private fun obtainSurface(): Surface = surface ?: run {
        val texture = SurfaceTexture(obtainHandle())
        texture.setOnFrameAvailableListener(this)
        surfaceTexture = texture
        Surface(texture).also { surface = it }
    }

    override fun onFrameAvailable(texture: SurfaceTexture) {
        synchronized(lock) {
            frameAvailable = true
            lock.notifyAll()
        }
    }

    /**
     * Decodes the frame at [timeInNano] and waits (at most a second) until it reaches the texture.
     */
    fun waitForNextFame(timeInNano: Long) {
        val decoder = decoder ?: return
        var reached = false
        decoder.decodeFrameAt(timeInNano / 1000) { reached = true }
        if (!reached) return
        synchronized(lock) {
            if (!frameAvailable) lock.wait(1000)
        }
    }

    override fun prepareForSampling() {
        val texture = surfaceTexture ?: return
        val update = synchronized(lock) { frameAvailable.also { frameAvailable = false } }
        if (update) {
            texture.updateTexImage()
            surfacePresentationTimeInNano = texture.timestamp
        }
    }

    override fun onRelease() {
        decoder?.release()
        decoder = null
        source = null
        surface?.release()
        surface = null
        surfaceTexture?.release()
        surfaceTexture = null
        super.onRelease()
    }

    override fun onRebound() {
        // Surface and decoder fed the texture of the lost context.
        decoder?.release()
        decoder = null
        source = null
        surface?.release()
        surface = null
        surfaceTexture?.release()
        surfaceTexture = null
        super.onRebound()
    }
}

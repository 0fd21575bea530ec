package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.layer.base.GlBackdropLayer
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Draws the GL layers of the [LayerListSettings] (stickers, texts, overlay, frame, ...) in list
 * order over the image. A layer that needs a backdrop gets a copy of what is drawn below it.
 */
class RoxLayerCombineOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor: Float = 2f

    private val layerListSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }

    private val frameBufferTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }
    private val backdropTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }

    override fun doOperation(requested: Requested): GlTexture {
        val sourceRequest = Request.generateSourceRequest(requested)
        val sourceTexture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()

        layerListSettings.acquireLayerReadLock()
        try {
            val layers = layerListSettings.layerSettingsList
            // size counts the watermark that the list appends, isEmpty does not
            if (layers.size == 0) return sourceTexture

            frameBufferTexture.copyFrom(sourceTexture)
            try {
                frameBufferTexture.startRecord(false, 0)
                for (settings in layers) {
                    when (val layer = settings.layer) {
                        is GlLayer -> if (!layer.glDrawLayer(requested)) flagAsIncomplete()
                        is GlBackdropLayer -> {
                            var backdrop: GlTexture? = null
                            if (layer.needBackdrop()) {
                                frameBufferTexture.stopRecord()
                                backdropTexture.copyFrom(frameBufferTexture)
                                frameBufferTexture.startRecord(false, 0)
                                backdrop = backdropTexture
                            }
                            if (!layer.glDrawLayer(requested, backdrop)) flagAsIncomplete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An export must not save a partly drawn image; the exporter reports the failure.
                if (!requested.isPreviewMode) throw e
            } finally {
                frameBufferTexture.stopRecord()
            }
        } finally {
            layerListSettings.releaseLayerReadLock()
        }
        return frameBufferTexture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }
}

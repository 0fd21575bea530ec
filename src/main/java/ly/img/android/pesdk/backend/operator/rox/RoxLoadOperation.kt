/*
 * Supplies the first texture of the render chain. If the request already carries a source texture,
 * it is passed through unchanged (composition mode). Otherwise the requested region is copied out
 * of a tiled source texture, loaded from LoadSettings, into a frame buffer texture. glSetup must
 * run first: it creates the tile texture and the shared preview texture, and uploads the image
 * once source info is ready. The flags pictureLoaded, compositionMode and canCache decide whether
 * a result is flagged incomplete or dirty.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.net.Uri
import android.opengl.GLES20
import kotlin.math.roundToInt
import ly.img.android.R
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlSourceTileTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * An operation which loads the source image or a placeholder [GlTexture]
 * and provides at the output the needed version for the requested [RoxGlOperation]
 */
open class RoxLoadOperation: RoxGlOperation() {

  /**
   * Each state model is looked up from stateHandler once, on first access, and then reused.
   */
  private val loadStateDelegate = lazy {
    stateHandler.getStateModel(LoadState::class.java)
  }
  private val saveStateDelegate = lazy {
    stateHandler.getStateModel(EditorSaveState::class.java)
  }
  private val loadSettingsDelegate = lazy {
    stateHandler.getStateModel(LoadSettings::class.java)
  }

  private val loadState get() = loadStateDelegate.value
  private val saveState get() = saveStateDelegate.value
  private val loadSettings get() = loadSettingsDelegate.value

  /**
   * Checked with isInitialized, so uploadImageToTexture returns without doing anything until
   * glSetup has created this texture.
   */
  private lateinit var sourceTileTexture: GlSourceTileTexture

  var compositionMode = false
  private var pictureLoaded = false

  private var reloadNeeded = false

  /**
   * Returns true only when the load state reports source info ready, after an upload attempt.
   */
  override fun glSetup(): Boolean {
    @Suppress("SENSELESS_COMPARISON")
    if (!::sourceTileTexture.isInitialized) {
      sourceTileTexture = GlSourceTileTexture()
      // Tile updates only mark the operation dirty outside export mode.
      sourceTileTexture.setOnUpdate {
        if (!saveState.isInExportMode) {
          flagAsDirty()
        }
      }

      // The preview starts as a square 72 times uiDensity pixels wide; with a density of 2.0 that
      // is 144×144.
      val initSize = (72 * uiDensity).roundToInt()
      previewTexture = GlFrameBufferTexture(initSize, initSize).apply {
        setBehave(GLES20.GL_LINEAR)
      }
    }

    if (loadState.isSourceInfoReady()) {
      uploadImageToTexture()
      return true
    }
    return false
  }

  override fun onRelease() {
    super.onRelease()
    // Cleared again by the next preview-mode request in doOperation.
    reloadNeeded = true
  }

  override fun doOperation(requested: Requested): GlTexture {
    // A non-null value means an upstream texture was supplied, so no image is read from the tile
    // texture.
    val sourceIfAccepted = requested.sourceTextureAsRequestedOrNull()
    if (sourceIfAccepted != null) {
      compositionMode = true

      if (requested.isPreviewMode) {
        previewTexture?.apply {
          // Reduced to a square of the shorter side; a 1920×1080 request gives 1080×1080.
          val region = MultiRect.obtain(0, 0, requested.width, requested.height)
          val dim = Math.min(region.width, region.height)
          region.setSize(dim, dim, null)

          copyChunkOf(sourceIfAccepted, region, requested.width, requested.height)
          region.recycle()
        }
      }
      return sourceIfAccepted
    }

    // A final, non-preview render is flagged incomplete while no image has been loaded.
    if (!requested.isPreviewMode && !pictureLoaded) {
      flagAsIncomplete()
    }

    if (compositionMode) {
      compositionMode = false
      // On leaving composition mode, pictureLoaded is recomputed: true only if the tile texture
      // has a source and the source type is IMAGE.
      pictureLoaded = sourceTileTexture.hasSource() && loadState.sourceType == LoadState.SourceType.IMAGE
    }

    if (!requested.isPreviewMode) {
      if (!sourceTileTexture.hasSource()) {
        uploadImageToTexture()
      }
    } else if (reloadNeeded) {
      reloadNeeded = false
    }

    requestedTexture.changeSize(requested.width, requested.height)
    // Non-preview requests pass true as the third argument. A false return flags the result
    // incomplete.
    if (!sourceTileTexture.loadBufferedTexture(requested.region, requestedTexture, !requested.isPreviewMode)) {
      flagAsIncomplete()
    }

    if (requested.isPreviewMode) {
      previewTexture?.run {
        // The preview texture gets a square of the shorter side of the requested region, read
        // without the flag used for final renders.
        val srcRect = MultiRect.obtain(requested.region)
        val dim = Math.min(srcRect.width, srcRect.height)
        srcRect.setSize(dim, dim, null)
        sourceTileTexture.loadBufferedTexture(srcRect, this, false)
        srcRect.recycle()
      }
    }
    // canCache is set true only when uploadImageToTexture loads an image source.
    if (!canCache) flagAsDirty()

    return requestedTexture
  }

  //region Setup Texture
  private val requestedTexture: GlFrameBufferTexture by SetupInit(requestedTextureInit)

  private var sourceUri: Uri? = null

  /**
   * Reloads the image from the [LoadSettings]
   */
  open fun uploadImageToTexture() {
    // Abort if OpenGL is not initialized
    @Suppress("SENSELESS_COMPARISON")
    if (!::sourceTileTexture.isInitialized) return

    val sourceInfo = loadSettings.source

    if (sourceUri == sourceInfo) return

    // Broken sources show a bundled placeholder drawable. Video leaves the tile texture unset and
    // pictureLoaded false. Any other type loads the settings' source, passing the export-mode
    // flag.
    when (loadState.sourceType) {
      LoadState.SourceType.BROKEN -> sourceTileTexture.setSource(
        ImageSource.create(R.drawable.imgly_broken_or_missing_file), false
      )
      LoadState.SourceType.VIDEO -> {
        pictureLoaded = false
      }
      else -> {
        pictureLoaded = true
        sourceTileTexture.setSource(ImageSource.create(loadSettings.source), saveState.isInExportMode)
        canCache = true
      }
    }
  }

  //endregion

  //region Setup Parameters
  override val estimatedMemoryConsumptionFactor: Float = 1f
  val previewShape: GlRect by SetupInit(previewShapeInit)

  companion object {

    private val previewShapeInit: () -> GlRect = { GlRect() }
    private val requestedTextureInit: () -> GlFrameBufferTexture = {
      GlFrameBufferTexture()
    }

    // These companion members are shared by all instances, so previewTexture holds one texture for
    // every RoxLoadOperation and is bound to the GL context.
    private val previewTextureInit: () -> GlFrameBufferTexture? = {
      GlFrameBufferTexture()
    }
    /**
     * The OpenGL texture which has a down scaled input Image
     */
    var previewTexture: GlFrameBufferTexture? by GlObject.GlContextBound(previewTextureInit)
  }

  //endregion
}

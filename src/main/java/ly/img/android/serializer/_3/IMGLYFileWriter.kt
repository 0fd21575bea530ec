/*
 * Turns the editor's SettingsList into a JSON document that holds image info, meta info, an
 * ordered list of operations and an optional asset library. Every public write method builds a new
 * PESDKFile through createFile, converts it to a map with FileMapper, and passes that map to
 * IMGLYJsonWriter. createFile calls loadImageInfo first, because loadImageInfo fills the shared
 * crop state: the image rect, aspect, flip, rotation, scale and the image-to-crop matrix. The
 * transform, focus and layer writers all read that state. Each operation writer returns null when
 * its settings produce nothing to write or when a class it needs is missing at runtime, and null
 * operations are left out. writeStickerSprite collects temporary sticker images into a map, and
 * the asset library is built from that map afterwards.
 */
package ly.img.android.serializer._3

import android.util.Log
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.Writer
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.state.AbsStaticLayerReferance
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.utils.FloatPointList
import ly.img.android.serializer._3._0._0.PESDKFile
import ly.img.android.serializer._3._0._0.PESDKFileAdjustments
import ly.img.android.serializer._3._0._0.PESDKFileAdjustmentsOperation
import ly.img.android.serializer._3._0._0.PESDKFileAdjustmentsOptions
import ly.img.android.serializer._3._0._0.PESDKFileAssetData
import ly.img.android.serializer._3._0._0.PESDKFileAssetLibrary
import ly.img.android.serializer._3._0._0.PESDKFileAssets
import ly.img.android.serializer._3._0._0.PESDKFileAudioClip
import ly.img.android.serializer._3._0._0.PESDKFileAudioClipOptions
import ly.img.android.serializer._3._0._0.PESDKFileAudioOperation
import ly.img.android.serializer._3._0._0.PESDKFileBrushFace
import ly.img.android.serializer._3._0._0.PESDKFileBrushOptions
import ly.img.android.serializer._3._0._0.PESDKFileBrushSprite
import ly.img.android.serializer._3._0._0.PESDKFileDimensions
import ly.img.android.serializer._3._0._0.PESDKFileFilterOperation
import ly.img.android.serializer._3._0._0.PESDKFileFocusOperation
import ly.img.android.serializer._3._0._0.PESDKFileFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileFrameSprite
import ly.img.android.serializer._3._0._0.PESDKFileFrameSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileGaussianFocus
import ly.img.android.serializer._3._0._0.PESDKFileGaussianFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileImage
import ly.img.android.serializer._3._0._0.PESDKFileLinearFocus
import ly.img.android.serializer._3._0._0.PESDKFileLinearFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileMeta
import ly.img.android.serializer._3._0._0.PESDKFileMirroredFocus
import ly.img.android.serializer._3._0._0.PESDKFileMirroredFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileOperation
import ly.img.android.serializer._3._0._0.PESDKFileOrientationOperation
import ly.img.android.serializer._3._0._0.PESDKFileOrientationOptions
import ly.img.android.serializer._3._0._0.PESDKFileOverlaySprite
import ly.img.android.serializer._3._0._0.PESDKFileOverlaySpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFilePath
import ly.img.android.serializer._3._0._0.PESDKFileRadialFocus
import ly.img.android.serializer._3._0._0.PESDKFileRadialFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileSprite
import ly.img.android.serializer._3._0._0.PESDKFileSpriteOperation
import ly.img.android.serializer._3._0._0.PESDKFileSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileStickerAsset
import ly.img.android.serializer._3._0._0.PESDKFileStickerSprite
import ly.img.android.serializer._3._0._0.PESDKFileStickerSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileSuperColor
import ly.img.android.serializer._3._0._0.PESDKFileTextDesignSprite
import ly.img.android.serializer._3._0._0.PESDKFileTextDesignSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileTextSprite
import ly.img.android.serializer._3._0._0.PESDKFileTextSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileTransformOperation
import ly.img.android.serializer._3._0._0.PESDKFileTrimOperation
import ly.img.android.serializer._3._0._0.PESDKFileVector
import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.IMGLYJsonDate
import ly.img.android.serializer._3.type.IMGLYJsonSemVersion
import ly.img.android.serializer._3.type.IMGLYJsonWriter

/**
 * Keeps the given SettingsList for its whole life and reads it again on every write call, so a
 * later call reflects later edits.
 */
class IMGLYFileWriter(private val settingsList: SettingsList) {

  /**
   * Set by loadImageInfo from the source size in pixels and recycled at the end of createFile, so
   * it is only valid while one write is running.
   */
  private lateinit var imageRect: MultiRect

  /**
   * Computed by calculateAspect on imageRect. The focus writers multiply x by it before rotating a
   * point and divide by it afterwards.
   */
  private var imageAspect: Double = 0.0
  /**
   * Copied from TransformSettings in loadImageInfo. Sprite flips are combined with it by xor, and
   * toCropRadians mirrors sprite angles with it.
   */
  private var cropIsHorizontalFlipped: Boolean = false
  /**
   * Crop rotation in degrees, negated by loadImageInfo when the crop is horizontally flipped.
   * toCropRadians adds it to each sprite rotation.
   */
  private var cropRotationValue: Float = 0f
  /**
   * Factor that converts relative sizes into crop-relative sizes. It stays 1.0 until loadImageInfo
   * sets it, and it scales font sizes, sticker dimensions, brush sizes and some focus values.
   */
  private var cropScaleValue: Double = 1.0
  /**
   * Maps relative image coordinates onto crop coordinates, where the crop corners become 0 and 1.
   * loadImageInfo rebuilds it on every write, and focus points, sprite positions and brush paths
   * are passed through it.
   */
  private val imageToCropCordMatrix = Transformation.permanent()

  /**
   * Temporary sticker assets keyed by sticker id. writeStickerSprite fills it and checks
   * containsKey, so each id is embedded only once, and writeAssetLibrary reads it.
   */
  private val pesdkStickerAssets = HashMap<String, PESDKFileStickerAsset>()

  init {
    // Only logs an error. The writer is still created and can still be used when the flag is off.
    if (!settingsList.saveUriPermissions) {
      Log.e("IMGLYFileWriter", "To use this feature, you should set SettingsList.saveUriPermissions = true, before passing the SettingsList to the Editor.")
    }
  }

  /**
   * create an JSON file representation as ByteArray of the given export model
   */
  fun writeJsonAsBytes() =
    IMGLYJsonWriter.writerJsonAsByteArray(createHashMap())

  /**
   * create an JSON file representation as String of the given export model
   */
  fun writeJsonAsString() =
    IMGLYJsonWriter.writerJsonAsString(createHashMap())

  /**
   * create an JSON file representation of the given export model and write it to the [file]
   */
  @Throws(IOException::class)
  fun writeJson(file: File) =
    IMGLYJsonWriter.writerJson(createHashMap(), file)

  /**
   * create an JSON file representation of the given export model and write it to the [outputStream]
   */
  @Throws(IOException::class)
  fun writeJson(outputStream: OutputStream?) =
    IMGLYJsonWriter.writerJson(createHashMap(), outputStream ?: throw IOException("outputStream is null"))

  /**
   * create an JSON file representation of the given export model and write it to the [writer]
   */
  @Throws(IOException::class)
  fun writeJson(writer: Writer) =
    IMGLYJsonWriter.writerJson(createHashMap(), writer)

  /**
   * Converts the typed model into a plain key/value map. All write methods serialize this map.
   */
  private fun createHashMap(): Map<String, Any?> {
    val createdModel = createFile()
    return FileMapper.writeFrom(createdModel)
  }

  /**
   * Builds the complete document model. The call order inside matters because the writers depend
   * on state set up before them.
   */
  private fun createFile(): PESDKFile {

    // Must run first. It sets imageRect, imageAspect, the crop flip, rotation and scale, and the
    // matrix that the writers below read.
    val imageType = loadImageInfo()

    // A new model is created on every call, so repeated writes do not share operations.
    val file = PESDKFile()

    // set version
    file.version = IMGLYJsonSemVersion(3, 10, 0)

    // set image info
    file.image = PESDKFileImage()
      .apply {
        // Pixel size of the loaded source, rounded to whole numbers.
        width = imageRect.width.roundToInt()
        height = imageRect.height.roundToInt()
        // Either the mime type of the image source or "video" when there is no image source.
        type = imageType
      }

    // set meta info
    file.meta = PESDKFileMeta()
      .apply {
        // The platform is always written as Android.
        platform = PESDKFileMeta.Platform.ANDROID
        version = "10.0.1"
        createdAt = IMGLYJsonDate()
      }

    // set operations
    val pesdkFileOperations =
      PESDKFileOperationsList()
        .addNullSafe(writerTransformation())
        .addNullSafe(writerOrientation())
        .addNullSafe(writeFilter())
        .addNullSafe(writeAdjustments())
        .addNullSafe(writeFocus())
        .addNullSafe(writeLayer())
        .addNullSafe(writeAudio())
        .addNullSafe(writeTrim())

    // Operations appear in the order of the chain above: transform, orientation, filter,
    // adjustments, focus, layers, audio, trim. writeLayer must run before writeAssetLibrary,
    // because only writeLayer fills the sticker asset map.
    file.operations = pesdkFileOperations.toTypedArray()

    // set asset library
    file.assetLibrary = writeAssetLibrary()

    // Releases the rect obtained in loadImageInfo. Nothing after this line may read imageRect.
    imageRect.recycle()

    return file
  }

  /**
   * Always returns an operation. It holds the crop rect as start and end points in relative
   * coordinates, the crop rotation and, for a fixed aspect, the crop size.
   */
  private fun writerTransformation(): PESDKFileTransformOperation {

    val transformSettings = settingsList[TransformSettings::class]
    // The relative crop rect is clamped to the image limits, using the rounded rect taken from
    // imageRect.
    var cropRect = transformSettings.getRelativeCropRectInLimits(imageRect.obtainRounded())

    val aspect = imageRect.calculateAspect()
    // For a 90 or 270 degree orientation, the crop is rebuilt around the same center with its
    // extents swapped and rescaled by the aspect. Example: aspect 2 and crop x 0.2..0.6, y
    // 0.1..0.5 give halfHeight 0.4, halfWidth 0.1 and center (0.4, 0.3), so the result is x
    // 0.3..0.5 and y -0.1..0.7.
    if (transformSettings.orientationRotation % 180 != 0) {
      val halfHeight = (cropRect.right() - cropRect.left()) / 2f * aspect
      val halfWidth = (cropRect.bottom() - cropRect.top()) / 2f / aspect
      val centerX = (cropRect.right() + cropRect.left()) / 2f
      val centerY = (cropRect.bottom() + cropRect.top()) / 2f
      cropRect = RelativeRectFast(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, aspect)
    }

    // A negative offset rotation is moved into the positive range. For example, -30 becomes 330
    // and is then written as radians, about 5.76.
    var rotation = transformSettings.orientationOffsetRotation.toDouble()
    if (rotation < 0) rotation += 360.0

    val aspectConfig = transformSettings.aspectConfig

    return PESDKFileTransformOperation().also {
      it.options.start = PESDKFileVector(cropRect.left(), cropRect.top())
      it.options.end = PESDKFileVector(cropRect.right(), cropRect.bottom())
      // A fixed-size aspect config writes its crop width and height. Any other config writes null
      // dimensions.
      it.options.dimensions =
        (if (aspectConfig.isHasFixedSize)
          PESDKFileDimensions(aspectConfig.cropWidth, aspectConfig.cropHeight)
        else null)
      it.options.rotation = Math.toRadians(rotation)
    }
  }

  /**
   * Returns null when the rotation and horizontal flip equal the default options instance, so an
   * unchanged orientation adds no operation.
   */
  private fun writerOrientation(): PESDKFileOrientationOperation? {

    val transformSettings = settingsList[TransformSettings::class]
    return PESDKFileOrientationOptions()
      .also {
        it.rotation = transformSettings.orientationRotation
        it.flipHorizontally = transformSettings.isHorizontalFlipped
      }.takeIf { it != PESDKFileOrientationOptions.defaultInstance }
      ?.let { fileOrientationOptions ->
        PESDKFileOrientationOperation().also {
          it.options = fileOrientationOptions
        }
      }
  }

  private fun writeFilter(): PESDKFileFilterOperation? {

    // A NoClassDefFoundError means a class this step needs is absent at runtime. In that case the
    // filter is left out instead of failing the whole write.
    try {
      val filterSettings = settingsList[FilterSettings::class]

      // The no-filter id is not written as an operation.
      if (filterSettings.filter.id == "imgly_filter_none")
        return null

      return PESDKFileFilterOperation().also {
        it.options.identifier = filterSettings.filter.id
        it.options.intensity = filterSettings.intensity
      }
    } catch (ignore: NoClassDefFoundError) {
      return null
    }
  }

  private fun writeAudio(): PESDKFileAudioOperation? {

    try {
      val audioSettings = settingsList[AudioOverlaySettings::class]

      // With no audio overlay selected, no audio operation is written.
      val audioAsset = audioSettings.audioOverlay
                       ?: return null

      return PESDKFileAudioOperation().also {
        // Always writes exactly one clip: the overlay's id and its start time in nanoseconds.
        it.options.clips = listOf(
          PESDKFileAudioClip().also { audioClip ->
            audioClip.options = PESDKFileAudioClipOptions().also { option ->
              option.identifier = audioAsset.id
              option.startTime = audioSettings.startInNanoseconds
            }
          }
        ).toTypedArray()
        // The audio level is written unchanged as the volume balance.
        it.options.volumeBalance = audioSettings.audioLevel
      }
    } catch (ignore: NoClassDefFoundError) {
      return null
    }
  }

  private fun writeAdjustments(): PESDKFileAdjustmentsOperation? {

    try {
      val adjustmentSettings = settingsList[ColorAdjustmentSettings::class]

      // Adjustments are written only when at least one value differs from its default. Otherwise
      // the result is null.
      return adjustmentSettings.takeIf {
        it.hasNonDefaults()
      }?.let {
        PESDKFileAdjustmentsOperation().also {
          it.options = PESDKFileAdjustmentsOptions().also { adjustmentsOptions ->
            // Normalize gamma to SDK, 0.5 to 2 to -1 to +1
            val gamma = adjustmentSettings.gamma - 1
            // Example: gamma 1.5 becomes 0.5 and is kept. Gamma 0.75 becomes -0.25, which is
            // divided by 0.5 to give -0.5. Negative values are stretched so that 0.5 maps to -1.
            adjustmentsOptions.gamma = if (gamma > 0) gamma else gamma / 0.5f

            adjustmentsOptions.whites = adjustmentSettings.whites
            adjustmentsOptions.blacks = adjustmentSettings.blacks

            adjustmentsOptions.clarity = adjustmentSettings.clarity
            // The settings names shadow and highlight feed the file fields shadows and highlights.
            adjustmentsOptions.shadows = adjustmentSettings.shadow
            // Halve positive contrast values
            adjustmentsOptions.contrast = adjustmentSettings.contrast.let { contrast ->
              if (contrast > 0) contrast / 2 else contrast
            }
            adjustmentsOptions.exposure = adjustmentSettings.exposure
            adjustmentsOptions.highlights = adjustmentSettings.highlight
            adjustmentsOptions.saturation = adjustmentSettings.saturation
            adjustmentsOptions.brightness = adjustmentSettings.brightness
            adjustmentsOptions.temperature = adjustmentSettings.temperature
            adjustmentsOptions.sharpness = adjustmentSettings.sharpness
          }
        }
      }
    } catch (t: NoClassDefFoundError) {
      return null
    }
  }

  private fun writeFocus(): PESDKFileFocusOperation? {

    try {
      // Without the FOCUS feature, FocusSettings is not read at all and null is returned.
      if (settingsList.hasFeature(Feature.FOCUS)) {
        val focusSettings = settingsList[FocusSettings::class]

        // Picks one writer per mode. NO_FOCUS, or a writer that returns null, leaves the focus
        // operation out.
        return when (focusSettings.focusMode) {
          FocusSettings.MODE.GAUSSIAN -> writeGaussianFocus(focusSettings)
          FocusSettings.MODE.LINEAR -> writeLinearFocus(focusSettings)
          FocusSettings.MODE.MIRRORED -> writeMirroredFocus(focusSettings)
          FocusSettings.MODE.RADIAL -> writeRadialFocus(focusSettings)
          FocusSettings.MODE.NO_FOCUS -> null
        }?.let {
          PESDKFileFocusOperation().also { focusOperation ->
            focusOperation.options = it
          }
        }
      }
    } catch (t: NoClassDefFoundError) {
    }
    // Reached when the feature is off or when a class was missing while the operation was being
    // built.
    return null
  }

  /**
   * Runs the block and returns its result, or null when the block hits a NoClassDefFoundError. A
   * block that really returns null also gives null.
   */
  private fun <T> skipIfNotExists(block: () -> T): T? {
    try {
      return block()
    } catch (t: NoClassDefFoundError) {
    }
    return null
  }

  private fun writeLayer(): PESDKFileSpriteOperation? {

    try {
      // Sprites are added in the order of the layer list.
      val fileSpriteOptions = PESDKFileSpriteOptions()
      // Each write reads the layer list fresh from the settings.
      val layerListSettings = settingsList[LayerListSettings::class]
      // The layer list is read under its read lock, which is released even if the loop throws.
      layerListSettings.acquireLayerReadLock()
      try {
      for (abs in layerListSettings.layerSettingsList) {
        // A static layer reference is resolved to its settings object. When the layer is not such
        // a reference, or the class is missing, the layer itself is used.
        val staticLayerSettings = skipIfNotExists {
          (abs as? AbsStaticLayerReferance<*>)?.getStatic(settingsList as SettingsHolderInterface)
        }
        val absLayerSettingsReference = staticLayerSettings ?: abs

        // Each type check is guarded on its own, so a missing optional module only skips its own layer type
        if (skipIfNotExists {
            // Each check is wrapped on its own so that a missing class only skips its own layer
            // type. A match returns true, and the loop then moves to the next layer.
            if (absLayerSettingsReference is TextLayerSettings) {
              fileSpriteOptions.addSprite(writeTextSprite(absLayerSettingsReference))
              true
            } else false
          } == true) continue
        if (skipIfNotExists {
            if (absLayerSettingsReference is TextDesignLayerSettings) {
              fileSpriteOptions.addSprite(writeTextDesignSprite(absLayerSettingsReference))
              true
            } else false
          } == true) continue
        if (skipIfNotExists {
            if (absLayerSettingsReference is ImageStickerLayerSettings) {
              fileSpriteOptions.addSprite(writeStickerSprite(absLayerSettingsReference))
              true
            } else false
          } == true) continue
        if (skipIfNotExists {
            if (absLayerSettingsReference is FrameSettings) {
              fileSpriteOptions.addSprite(writeFrameSprite(absLayerSettingsReference))
              true
            } else false
          } == true) continue
        if (skipIfNotExists {
            if (absLayerSettingsReference is OverlaySettings) {
              fileSpriteOptions.addSprite(writeOverlaySprite(absLayerSettingsReference))
              true
            } else false
          } == true) continue
        // Brush is the last check, so no continue is needed. A layer matching none of these types
        // adds nothing.
        skipIfNotExists {
          if (absLayerSettingsReference is BrushSettings) {
            fileSpriteOptions.addSprite(writeBrushSprite(absLayerSettingsReference))
          }
        }
      }
      } finally {
        // Runs even when the loop throws, so the read lock taken above is always released.
        layerListSettings.releaseLayerReadLock()
      }

      // takeIf is applied to the writer itself and serves only as a condition. With no sprites the
      // result is null instead of an empty sprite operation.
      return takeIf {
        fileSpriteOptions.sprites.isNotEmpty()
      }?.let {
        PESDKFileSpriteOperation().also {
          it.options = fileSpriteOptions
        }
      }
    } catch (ignore: NoClassDefFoundError) {
      return null
    }
  }

  /**
   * Returns null when the trim settings are at their defaults or when neither time survives the
   * filters below.
   */
  private fun writeTrim(): PESDKFileTrimOperation? {

    try {
      val trimSettings = settingsList[TrimSettings::class]

      return trimSettings.takeIf {
        it.hasNonDefaults()
      }?.let {
        PESDKFileTrimOperation().also {
          // A start time is kept only when it is positive. A start at 0 is written as null.
          it.options.startTime = trimSettings.startTimeInNanoseconds.toDouble().takeIf { time ->
            time > 0
          }
          // An end time is kept when it is greater than -1, so -1 becomes null.
          it.options.endTime = trimSettings.endTimeInNanoseconds.toDouble().takeIf { time ->
            time > -1
          }
        }
      }?.takeIf {
        // Example: start 0 and end -1 both become null, so the whole trim operation is dropped
        // even though the settings reported non-defaults.
        it.options.startTime != null || it.options.endTime != null
      }
    } catch (t: NoClassDefFoundError) {
      return null
    }
  }


  /**
   * Gaussian focus has only a blur radius. Example: intensity 1 with a crop scale of 2 gives 1 /
   * 20 * 2 = 0.1.
   */
  private fun writeGaussianFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? {
    return try {
      PESDKFileGaussianFocus().also { fileFocus ->
        PESDKFileGaussianFocusOptions().also { options ->
          options.blurRadius = focusSettings.intensity / 20 * cropScaleValue
        }.also { options ->
          fileFocus.options = options
        }
      }
    } catch (t: NoClassDefFoundError) {
      null
    }
  }

  /**
   * Radial focus start is the center and end is a point on the inner circle. Both are rotated by
   * the focus angle and then mapped into crop coordinates.
   */
  private fun writeRadialFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? {
    return try {
      PESDKFileRadialFocus().also { fileFocus ->

        val points = floatArrayOf(
          (focusSettings.focusX * imageAspect).toFloat(),
          focusSettings.focusY.toFloat()
        ).let {
          // The second point lies the inner radius to the right of the center. The radius is added
          // while x is still multiplied by the aspect.
          floatArrayOf(it[0], it[1], it[0] + focusSettings.focusInnerRadius.toFloat(), it[1])
        }.also {
          // Rotates both points around the center by the focus angle, then recycles the pooled
          // Transformation.
          Transformation.obtain().also { transformation ->
            transformation.setRotate(focusSettings.focusAngle, it[0], it[1])
            transformation.mapPoints(it)
          }.recycle()
        }.apply {
          // Removes the aspect factor from both x values. The y values were never scaled.
          this[0] /= imageAspect.toFloat()
          this[2] /= imageAspect.toFloat()
        }.also {
          // Converts both points from image to crop coordinates, changing the array in place.
          imageToCropCordMatrix.mapPoints(it)
        }

        PESDKFileRadialFocusOptions().also { options ->
          options.start = PESDKFileVector(points[0], points[1])
          options.end = PESDKFileVector(points[2], points[3])
          // Blur radius is intensity / 20, scaled by the crop scale.
          options.blurRadius = focusSettings.intensity / 20 * cropScaleValue
          // The gradient radius is the outer radius minus the inner radius, written without the
          // crop scale.
          options.gradientRadius = focusSettings.focusOuterRadius - focusSettings.focusInnerRadius
        }.also { options ->
          fileFocus.options = options
        }
      }
    } catch (t: NoClassDefFoundError) {
      null
    }
  }

  /**
   * Mirrored focus writes two points placed symmetrically across the center, the band size, the
   * blur radius and the gradient size.
   */
  private fun writeMirroredFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? {
    return try {
      PESDKFileMirroredFocus().also { fileFocus ->

        val points = floatArrayOf(
          (focusSettings.focusX * imageAspect).toFloat(),
          focusSettings.focusY.toFloat()
        ).let {
          // The points sit the inner radius to the left and to the right of the center, in
          // aspect-scaled x.
          floatArrayOf(it[0] - focusSettings.focusInnerRadius.toFloat(), it[1], it[0] + focusSettings.focusInnerRadius.toFloat(), it[1])
        }.also {
          Transformation.obtain().also { transformation ->
            transformation.setRotate(focusSettings.focusAngle, it[0], it[1])
            transformation.mapPoints(it)
          }.recycle()
        }.apply {
          this[0] /= imageAspect.toFloat()

          this[2] /= imageAspect.toFloat()
        }.also {
          imageToCropCordMatrix.mapPoints(it)
        }

        PESDKFileMirroredFocusOptions().also { options ->
          options.start = PESDKFileVector(points[0], points[1])
          options.end = PESDKFileVector(points[2], points[3])
          // The band size is the inner radius multiplied by the crop scale.
          options.size = focusSettings.focusInnerRadius.toFloat().toDouble() * cropScaleValue
          // Blur radius is intensity / 20, without the crop scale that the gaussian and radial
          // writers apply.
          options.blurRadius = (focusSettings.intensity / 20).toDouble()
          // The gradient size is outer minus inner radius, multiplied by the crop scale. For
          // example, 0.3 - 0.1 with scale 2 gives 0.4.
          options.gradientSize = ((focusSettings.focusOuterRadius.toDouble() - focusSettings.focusInnerRadius.toFloat()) * cropScaleValue)
        }.also { options ->
          fileFocus.options = options
        }
      }
    } catch (t: NoClassDefFoundError) {
      null
    }
  }

  /**
   * Linear focus writes the center and a second point along the line's direction, both rotated and
   * mapped to crop coordinates, plus the blur radius.
   */
  private fun writeLinearFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? {
    return try {
      PESDKFileLinearFocus().also { fileFocus ->

        val points = floatArrayOf(
          (focusSettings.focusX * imageAspect).toFloat(),
          focusSettings.focusY.toFloat()
        ).let {
          // Before rotation the second point sits the inner radius above the center, because its y
          // is reduced.
          floatArrayOf(it[0], it[1], it[0], it[1] - focusSettings.focusInnerRadius.toFloat())
        }.also {
          Transformation.obtain().also { transformation ->
            transformation.setRotate(focusSettings.focusAngle, it[0], it[1])
            transformation.mapPoints(it)
          }.recycle()
        }.apply {
          this[0] = this[0] / imageAspect.toFloat()

          this[2] = this[2] / imageAspect.toFloat()
        }.also {
          imageToCropCordMatrix.mapPoints(it)
        }

        PESDKFileLinearFocusOptions().also { options ->
          options.start = PESDKFileVector(points[0], points[1])
          options.end = PESDKFileVector(points[2], points[3])
          // Divides by 20.0, so the result is a double, and the crop scale is not applied.
          options.blurRadius = focusSettings.intensity / 20.0
        }.also { options ->
          fileFocus.options = options
        }
      }
    } catch (t: NoClassDefFoundError) {
      null
    }
  }

  /**
   * Returns null when the TEXT feature is off. The position is mapped before that check.
   */
  private fun writeTextSprite(settings: TextLayerSettings): PESDKFileSprite? {
    try {
      val config = settings.stickerConfig

      // The sprite position is taken from the layer and converted in place into crop coordinates.
      val points = floatArrayOf(
        settings.stickerX.toFloat(),
        settings.stickerY.toFloat()
      ).also {
        imageToCropCordMatrix.mapPoints(it)
      }

      if (settingsList.hasFeature(Feature.TEXT)) {
        return PESDKFileTextSprite().also { sprite ->
          PESDKFileTextSpriteOptions().also { options ->
            options.text = config.text
            options.color = PESDKFileSuperColor(config.color)
            options.backgroundColor = PESDKFileSuperColor(config.backgroundColor)
            options.fontIdentifier = config.font.id
            options.rotation = settings.stickerRotation.toCropRadians()
            // Font size and maximum width are relative values, scaled into the crop by
            // cropScaleValue.
            options.fontSize = settings.stickerTextSize.toDouble() * cropScaleValue
            options.maxWidth = settings.stickerWidth.toDouble() * cropScaleValue
            options.position = PESDKFileVector(points)
            // A text that is flipped inside a flipped crop is written as not flipped.
            options.flipHorizontally = settings.isHorizontalFlipped xor cropIsHorizontalFlipped
            options.alignment = PESDKFileTextSpriteOptions.Alignment.fromValue(config.align)
          }.also {
            sprite.options = it
          }
        }
      }
    } catch (t: NoClassDefFoundError) {
    }
    return null
  }

  /**
   * Same flow as the text sprite, gated on the TEXT_DESIGN feature. It takes the text, seed and
   * color from the layer and only the identifier from the config.
   */
  private fun writeTextDesignSprite(settings: TextDesignLayerSettings): PESDKFileSprite? {
    try {
      val config = settings.stickerConfig

      val points = floatArrayOf(
        settings.stickerX.toFloat(),
        settings.stickerY.toFloat()
      ).also {
        imageToCropCordMatrix.mapPoints(it)
      }

      if (settingsList.hasFeature(Feature.TEXT_DESIGN)) {
        return PESDKFileTextDesignSprite().also { sprite ->
          PESDKFileTextDesignSpriteOptions().also { options ->
            options.text = settings.text
            options.seed = settings.seed
            options.color = PESDKFileSuperColor(settings.color)
            // Padding is written as given, relative to the smaller side of the image, without the
            // crop scale.
            options.padding = settings.paddingRelativeToImageSmallerSide
            options.position = PESDKFileVector(points)
            options.rotation = settings.stickerRotation.toCropRadians()
            options.inverted = settings.isInverted
            options.width = settings.relativeWidth.toDouble() * cropScaleValue
            options.identifier = config.id
            options.flipHorizontally = settings.isHorizontalFlipped xor cropIsHorizontalFlipped
          }.also {
            sprite.options = it
          }
        }
      }
    } catch (t: NoClassDefFoundError) {
    }
    return null
  }

  /**
   * Adds the crop rotation to a sprite angle, mirroring the angle when the crop is flipped, and
   * normalizes the result. Example without flip: 30 + 350 gives (360 + 380) % 360 = 20 degrees.
   * With flip and a stored crop rotation of -10: (360 - 30 - 10) % 360 = 320 degrees.
   */
  private fun Float.toCropRadians(): Double {
    return Math.toRadians((360 + ((if (cropIsHorizontalFlipped) -this else this) + cropRotationValue)) % 360.0)
  }

  /**
   * Returns null when the STICKER feature is off. Temporary stickers also record their image for
   * the asset library.
   */
  private fun writeStickerSprite(settings: ImageStickerLayerSettings): PESDKFileSprite? {

    if (settingsList.hasFeature(Feature.STICKER)) {
      try {
        val sticker = settings.stickerConfig

        // A temporary sticker is embedded once per id, as base64 data with its mime type.
        // writeAssetLibrary reads these entries later.
        if (sticker.isTemporary && !pesdkStickerAssets.containsKey(sticker.id)) {
          sticker.stickerSource.let { source ->
            sticker.id to PESDKFileStickerAsset().apply {
              identifier = sticker.id
              raster = PESDKFileAssetData(source.imageFormat.mimeType, source.asBase64)
            }
          }.let {
            pesdkStickerAssets.put(it.first, it.second)
          }
        }

        val points = floatArrayOf(
          settings.stickerX.toFloat(),
          settings.stickerY.toFloat()
        ).also {
          imageToCropCordMatrix.mapPoints(it)
        }

        // Colorized stickers write their ink color. All other stickers write their tint color.
        val color = when {
          sticker.optionMode == ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER -> settings.inkColor
          else -> settings.tintColor
        }

        return PESDKFileStickerSprite().also { sprite ->
          PESDKFileStickerSpriteOptions().also { options ->
            options.tintColor = color.takeIf { it != 0 }?.let { PESDKFileSuperColor(color) }
            options.tintMode = settings.tintMode.id
            // Width and height are relative values, scaled into the crop.
            options.dimensions = PESDKFileDimensions(
              settings.relativeWidth.toDouble() * cropScaleValue,
              settings.relativeHeight.toDouble() * cropScaleValue
            )
            options.identifier = sticker.id
            options.rotation = settings.stickerRotation.toCropRadians()
            options.position = PESDKFileVector(points)
            options.flipHorizontally = settings.isHorizontalFlipped xor cropIsHorizontalFlipped
            // Vertical flip is always written as false.
            options.flipVertically = false
            options.alpha = settings.opacity
            // Per-sticker adjustments are attached only when brightness, contrast or saturation is
            // non-zero.
            options.adjustments =
              PESDKFileAdjustments().also {
                it.brightness = settings.brightness
                // Positive contrast is halved, as in the global adjustments. For example, 0.8
                // becomes 0.4, and -0.6 stays -0.6.
                it.contrast = settings.contrast.let { contrast ->
                  if (contrast > 0) contrast / 2f else contrast
                }
                it.saturation = settings.saturation
              }.takeIf {
                settings.contrast != 0f ||
                  settings.brightness != 0f ||
                  settings.saturation != 0f
              }
          }.also {
            sprite.options = it
          }
        }
      } catch (t: NoClassDefFoundError) {
      }
    }
    return null
  }

  /**
   * Writes one path for each paint chunk. Returns null when the BRUSH feature is off or when there
   * are no chunks.
   */
  private fun writeBrushSprite(settings: BrushSettings): PESDKFileSprite? {

    if (settingsList.hasFeature(Feature.BRUSH)) {
      try {
        val chunkList = settings.painting.paintChunks
        // The chunk list is locked while it is read. Both the empty case and the normal path
        // unlock it again.
        chunkList.lock()
        // An empty painting produces no brush sprite.
        if (chunkList.size == 0) {
          chunkList.unlock()
          return null
        }

        return PESDKFileBrushSprite().also { sprite ->

          val paths = mutableListOf<PESDKFilePath>()

          var counter = 0
          while (counter < chunkList.size) {
            val chunk = chunkList[counter++]

            // The chunk's points are copied, mapped into crop coordinates, and flattened back into
            // an x,y array.
            FloatPointList(chunk.points.createArray()).mapPoints(imageToCropCordMatrix).createArray().also { data ->
              val points = mutableListOf<PESDKFileVector>()
              // Each x,y pair becomes one vector. An odd trailing value would be ignored.
              for (i in 0 until data.size / 2) {
                points.add(PESDKFileVector(data[i * 2], data[i * 2 + 1]))
              }

              val path = PESDKFilePath()
              path.points = points.toTypedArray()

              val face = PESDKFileBrushFace()
              // The brush radius becomes a diameter in crop scale. Example: radius 0.01 with scale
              // 2 gives a size of 0.04.
              face.size = chunk.brush.radius * 2f * cropScaleValue
              face.color = PESDKFileSuperColor(chunk.brush.color)
              face.hardness = chunk.brush.hardness.toDouble()

              path.brush = face
              paths.add(path)
            }
          }
          // Unlocked only after every chunk has been turned into a path.
          chunkList.unlock()

          val brushOptions = PESDKFileBrushOptions()
          brushOptions.paths = paths.toTypedArray()
          sprite.options = brushOptions
        }
      } catch (t: NoClassDefFoundError) {
      }
    }
    return null
  }

  private fun writeFrameSprite(settings: FrameSettings): PESDKFileSprite? {

    // Returns null when the FRAME feature is off or when the config marks the absence of a frame.
    if (settingsList.hasFeature(Feature.FRAME) && !settings.frameConfig.isNonFrame) {
      try {
        return PESDKFileFrameSprite().also { sprite ->
          PESDKFileFrameSpriteOptions().also { options ->
            options.identifier = settings.frameConfig.id
            // Scale and opacity are written without the crop scale.
            options.size = settings.frameScale.toDouble()
            options.alpha = settings.frameOpacity.toDouble()
          }.also {
            sprite.options = it
          }
        }
      } catch (t: NoClassDefFoundError) {
      }
    }
    return null
  }

  private fun writeOverlaySprite(settings: OverlaySettings): PESDKFileSprite? {

    // Returns null when the OVERLAY feature is off or when the NONE_BACKDROP asset is selected.
    if (settingsList.hasFeature(Feature.OVERLAY) && settings.overlayAsset != OverlayAsset.NONE_BACKDROP) {
      try {
        return PESDKFileOverlaySprite().also { sprite ->
          PESDKFileOverlaySpriteOptions().also { options ->
            options.identifier = settings.overlayAsset.id
            // A blend mode with no file counterpart throws NotImplementedError. That error is not
            // a NoClassDefFoundError, so it is not caught here and leaves the whole write.
            options.blendMode = PESDKFileOverlaySpriteOptions.BlendMode.forValue(settings.blendMode.id)
                                ?: throw NotImplementedError()
            options.intensity = settings.intensity.toDouble()
          }.also {
            sprite.options = it
          }
        }
      } catch (t: NoClassDefFoundError) {
      }
    }
    return null
  }

  /**
   * Returns null when no temporary sticker was collected. Otherwise every collected sticker is
   * written as a sticker asset.
   */
  private fun writeAssetLibrary(): PESDKFileAssetLibrary? {

    if (pesdkStickerAssets.size >= 1) {
      try {
        return PESDKFileAssetLibrary().also { assetLibrary ->
          PESDKFileAssets().also { assets ->
            assets.stickers = pesdkStickerAssets.values.toTypedArray()
          }.also {
            assetLibrary.assets = it
          }
        }
      } catch (t: NoClassDefFoundError) {
      }
    }

    return null
  }

  /**
   * Loads the source, fills all shared crop state, and returns the image mime type. It must run
   * before any writer that reads that state.
   */
  private fun loadImageInfo(): String {

    val loadState = settingsList[LoadState::class]
    // Source info is loaded before sourceSize is read below.
    loadState.loadSourceInfo()

    // Obtained from a pool; createFile recycles it at the end.
    imageRect = MultiRect.obtain(0, 0, loadState.sourceSize.width, loadState.sourceSize.height)
    imageAspect = imageRect.calculateAspect()

    val transformSettings = settingsList[TransformSettings::class]
    // Uses the same clamped crop rect as writerTransformation.
    val cropRect = transformSettings.getRelativeCropRectInLimits(imageRect.obtainRounded())
    // Crop size in pixels: the relative crop extents multiplied by the image size.
    val orientedWidth = cropRect.width() * imageRect.width()
    val orientedHeight = cropRect.height() * imageRect.height()

    cropIsHorizontalFlipped = transformSettings.isHorizontalFlipped
    cropRotationValue = transformSettings.rotation
    // Stored negated when the crop is flipped, so toCropRadians can add it directly.
    cropRotationValue *= if (cropIsHorizontalFlipped) -1f else 1f

    // Divides the matching image side by the crop's shorter side. Example: image 1000x500 with a
    // crop of 0.5 by 0.5 gives 500x250. The width is not the smaller side, so at orientation 0 the
    // scale is 500 / 250 = 2.
    cropScaleValue = if (orientedWidth < orientedHeight) {
      val imageSize = if (transformSettings.orientationRotation % 180 == 0) imageRect.width() else imageRect.height()
      imageSize / orientedWidth
    } else {
      val imageSize = if (transformSettings.orientationRotation % 180 == 0) imageRect.height() else imageRect.width()
      imageSize / orientedHeight
    }

    // Target corners of the unit square in the same order as the source corners. The left and
    // right corners are swapped when the crop is flipped.
    val cropToSourceRect = if (cropIsHorizontalFlipped) floatArrayOf(
      1f, 0f, // left top
      0f, 0f, // right top
      0f, 1f, // right bottom
      1f, 1f  // left bottom
    ) else floatArrayOf(
      0f, 0f, // left top
      1f, 0f, // right top
      1f, 1f, // right bottom
      0f, 1f  // left bottom
    )

    // Crop corners with x multiplied by the aspect, so the rotation below runs with x rescaled.
    val sourceToCropRect = floatArrayOf(
      (cropRect.left() * imageAspect).toFloat(), cropRect.top().toFloat(),
      (cropRect.right() * imageAspect).toFloat(), cropRect.top().toFloat(),
      (cropRect.right() * imageAspect).toFloat(), cropRect.bottom().toFloat(),
      (cropRect.left() * imageAspect).toFloat(), cropRect.bottom().toFloat()
    )

    imageToCropCordMatrix.reset()
    // Rotates the corners by the negative crop rotation around the crop center.
    imageToCropCordMatrix.setRotate(-transformSettings.rotation, (cropRect.centerX() * imageAspect).toFloat(), cropRect.centerY().toFloat())
    imageToCropCordMatrix.mapPoints(sourceToCropRect)

    // Removes the aspect factor from every x value.
    sourceToCropRect[0] /= imageAspect.toFloat()
    sourceToCropRect[2] /= imageAspect.toFloat()
    sourceToCropRect[4] /= imageAspect.toFloat()
    sourceToCropRect[6] /= imageAspect.toFloat()

    imageToCropCordMatrix.reset()
    // Rebuilds the matrix so that the four rotated crop corners map onto the unit square. Every
    // later mapPoints call then yields crop-relative coordinates.
    imageToCropCordMatrix.setPolyToPoly(
      sourceToCropRect,
      0,
      cropToSourceRect,
      0,
      4
    )

    // Without an image source, the type is written as "video".
    return loadState.imageSource?.imageFormat?.mimeType ?: "video"
  }

  /**
   * Operation list whose add method skips null entries, so that createFile can chain every writer.
   */
  private class PESDKFileOperationsList : ArrayList<PESDKFileOperation>() {

    /**
     * Adds the operation only when it is not null and returns the list itself for chaining.
     */
    fun addNullSafe(pesdkFileOperation: PESDKFileOperation?): PESDKFileOperationsList {
      pesdkFileOperation?.also { super.add(it) }
      return this
    }
  }

}

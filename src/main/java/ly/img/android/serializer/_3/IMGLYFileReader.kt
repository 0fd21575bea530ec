/*
 * Reads a saved editor state in the v3 JSON format and writes it into the settings held by
 * settingsList. Every readJson overload turns its input into a map with IMGLYJsonReader and passes
 * it to parseFile. parseFile maps the data to a PESDKFile, settles the version used for asset
 * lookups, reads the source image size, then runs the parse steps in a fixed order.
 * parseTransformationAndOrientation fills the crop rotation, flip, scale and matrix fields that
 * the later layer and focus steps use to move file coordinates into image space, so it must run
 * before them. Layer readers return settings objects that parseLayer adds to the layer list.
 */
package ly.img.android.serializer._3

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.lang.reflect.InvocationTargetException
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.math.sqrt

import ly.img.android.Feature
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.config.BlendModeAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.config.SemVersion
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.UriHelper
import ly.img.android.serializer._3._0._0.PESDKFile
import ly.img.android.serializer._3._0._0.PESDKFileAdjustmentsOperation
import ly.img.android.serializer._3._0._0.PESDKFileAudioOperation
import ly.img.android.serializer._3._0._0.PESDKFileBrushSprite
import ly.img.android.serializer._3._0._0.PESDKFileFilterOperation
import ly.img.android.serializer._3._0._0.PESDKFileFocusOperation
import ly.img.android.serializer._3._0._0.PESDKFileFrameSprite
import ly.img.android.serializer._3._0._0.PESDKFileGaussianFocus
import ly.img.android.serializer._3._0._0.PESDKFileLinearFocus
import ly.img.android.serializer._3._0._0.PESDKFileMeta
import ly.img.android.serializer._3._0._0.PESDKFileMirroredFocus
import ly.img.android.serializer._3._0._0.PESDKFileOrientationOperation
import ly.img.android.serializer._3._0._0.PESDKFileOverlaySprite
import ly.img.android.serializer._3._0._0.PESDKFileRadialFocus
import ly.img.android.serializer._3._0._0.PESDKFileSpriteOperation
import ly.img.android.serializer._3._0._0.PESDKFileStickerSprite
import ly.img.android.serializer._3._0._0.PESDKFileTextDesignSprite
import ly.img.android.serializer._3._0._0.PESDKFileTextSprite
import ly.img.android.serializer._3._0._0.PESDKFileTransformOperation
import ly.img.android.serializer._3._0._0.PESDKFileTrimOperation
import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.IMGLYJsonReader
import org.json.JSONException

/**
 * A deserializer to read the v3 file format.
 */

@Suppress("UNUSED")
class IMGLYFileReader constructor(private val settingsList: SettingsHolderInterface) {
    /**
     * Asset lookups for filters, fonts, frames, stickers, overlays, blend modes, audio and crop
     * aspects all go through this config.
     */
    private val config: AssetConfig = settingsList[AssetConfig::class]

    /**
     * Set in parseFile before any parse step runs, and passed with every identifier to asset map
     * lookups.
     */
    private lateinit var semVersion: SemVersion
    /**
     * Pixel rectangle of the source image with its origin at 0,0. It is lateinit, so reading it
     * before loadImageInfo has run throws.
     */
    private lateinit var imageRect: MultiRect
    /**
     * Aspect of imageRect from calculateAspect. Relative x values are multiplied by it before
     * angles and distances are computed, so both axes share one scale.
     */
    private var imageAspect = 1.0
    /**
     * Total crop rotation in degrees: orientation steps plus the fine crop angle, negated when the
     * crop is flipped. toImageDegrees subtracts or adds it.
     */
    private var cropRotationValue = 0f
    /**
     * Horizontal flip left after vertical flips are folded into a 180 degree turn. Sprite flips
     * are XORed with it.
     */
    private var cropIsHorizontalFlipped = false
    /**
     * Factor applied to sizes, widths, radii and brush sizes from the file. It is the shorter crop
     * side divided by the image side it lines up with.
     */
    private var cropScaleValue = 1.0
    /**
     * Maps points given relative to the crop (unit square) to points relative to the whole image.
     * It is rebuilt in parseTransformationAndOrientation and applied in place to sprite, focus and
     * brush coordinates.
     */
    private val cropToImageCordMatrix = Transformation.permanent()
    /**
     * Mapped file model. It is lateinit and set first in parseFile, and every parse step reads its
     * operations.
     */
    private lateinit var file: PESDKFile

    /**
     * Allowed deviation when matching the crop aspect ratio against the configured aspect assets.
     */
    val tolerance = 0.01f

    /**
     * When readInputImage is true, the image embedded in the file becomes the load source. The
     * other overloads differ only in the input type they hand to IMGLYJsonReader.
     */
    @JvmOverloads
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class, JSONException::class)
    fun readJson(input: InputStream, readInputImage: Boolean = false) {
        parseFile(IMGLYJsonReader.readJson(input, readInputImage), readInputImage)
    }

    @JvmOverloads
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class, JSONException::class)
    fun readJson(input: ByteArray, readInputImage: Boolean = false) {
        parseFile(IMGLYJsonReader.readJson(input, readInputImage), readInputImage)
    }

    @JvmOverloads
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class, JSONException::class)
    fun readJson(input: Reader, readInputImage: Boolean = false) {
        parseFile(IMGLYJsonReader.readJson(input, readInputImage), readInputImage)
    }

    @JvmOverloads
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class, JSONException::class)
    fun readJson(input: File, readInputImage: Boolean = false) {
        parseFile(IMGLYJsonReader.readJson(input, readInputImage), readInputImage)
    }

    @JvmOverloads
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class, JSONException::class)
    fun readJson(input: String, readInputImage: Boolean = false) {
        parseFile(IMGLYJsonReader.readJson(input, readInputImage), readInputImage)
    }

    /**
     * Step order matters here. The load source is set before the image size is read, the size is
     * read before any geometry, and the transform is parsed before layers and focus, which depend
     * on its fields.
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    private fun parseFile(data: Map<String, Any?>, readInputImage: Boolean) {
        file = FileMapper.readFrom(data)
        semVersion = file.version
        // For files from iOS, versions from 3.1.1 up to but not including 3.5.0 are raised to
        // 3.5.0 for asset lookups. For example 3.2.0 becomes 3.5.0, while 3.1.0 and 3.5.0 stay as
        // they are.
        if (file.meta?.platform == PESDKFileMeta.Platform.IOS) {
            if (semVersion >= SemVersion(3, 1, 1)
                && semVersion < SemVersion(3, 5, 0)
            ) {
                semVersion = SemVersion(3, 5, 0)
            }
        }

        // Only a file with image data changes the source. Without data, or with readInputImage
        // false, the current LoadSettings source is kept.
        if (readInputImage) {
            file.image?.data?.let {
                val uri = UriHelper.createFromBase64String(it)
                val loadSettings = settingsList[LoadSettings::class]
                loadSettings.source = uri
            }
        }
        // Every later step relies on imageRect and imageAspect, so this must come before them.
        loadImageInfo()

        // Custom stickers are registered in the asset config here, before parseLayer looks
        // stickers up by identifier.
        parseAssets()
        parseTransformationAndOrientation()
        parseAdjustments()
        parseFilter()
        parseAudio()
        parseLayer()
        parseFocus()
        parseTrim()
    }

    /**
     * Asks the LoadState to load the source info, then takes the image size in pixels from
     * sourceSize.
     */
    private fun loadImageInfo() {
        val loadSettings = settingsList[LoadSettings::class]
        val loadState = loadSettings.getStateModel(LoadState::class)
        loadState.loadSourceInfo()

        imageRect =
            MultiRect.obtain(0, 0, loadState.sourceSize.width, loadState.sourceSize.height)

        imageAspect = imageRect.calculateAspect()
    }

    /**
     * Does nothing unless the ALLOW_CUSTOM_ASSET feature is enabled. Each sticker with raster data
     * becomes a temporary ImageStickerAsset under its file identifier. Stickers without raster
     * data are skipped.
     */
    private fun parseAssets() {
        @Suppress("DEPRECATION")
        if (!settingsList.hasFeature(Feature.ALLOW_CUSTOM_ASSET)) {
            return
        }
        val assetConfig = settingsList[AssetConfig::class]
        file.assetLibrary?.assets?.let {
            it.stickers?.let { stickers ->
                val dataSourceArrayList = DataSourceArrayList<ImageStickerAsset>()
                stickers.forEach { asset ->
                    asset.raster?.run {
                        val imageSticker = ImageStickerAsset.createTemporaryStickerAsset(
                            asset.identifier,
                            data
                        )
                        dataSourceArrayList.add(imageSticker)
                        // Registration in the asset config happens inside the first loop, so it
                        // still takes effect when the UI classes below cannot be loaded.
                        assetConfig.addAsset(imageSticker)
                    }
                }

                // The personal sticker list belongs to the UI config. A NoClassDefFoundError stops
                // only this part, and the assets stay registered.
                try {
                    val stickerConfig = settingsList[UiConfigSticker::class]

                    dataSourceArrayList.forEach { asset ->
                        val item = ImageStickerItem.createFromAsset(asset)
                        stickerConfig.addToPersonalStickerList(item)
                    }
                } catch (notPossible: NoClassDefFoundError) {
                    // If not ui exist, it's not possible to display stickers.
                }
            }
        }
    }

    /**
     * Combines the orientation operation (rotation in quarter turns plus flips) and the transform
     * operation (crop corners in relative image units plus a rotation in radians) into
     * TransformSettings and the crop fields. It also builds cropToImageCordMatrix.
     */
    private fun parseTransformationAndOrientation() {
        val transform = file.getOperation(PESDKFileTransformOperation::class)
        val orientation = file.getOperation(PESDKFileOrientationOperation::class)
        val transformSettings = settingsList[TransformSettings::class]

        // Without an orientation operation, the image is treated as unrotated and unflipped.
        val rot: Int
        val flipHorizontally: Boolean
        val flipVertical: Boolean
        if (orientation != null) {
            rot = orientation.options.rotation
            flipHorizontally = orientation.options.flipHorizontally
            flipVertical = orientation.options.flipVertically
        } else {
            rot = 0
            flipHorizontally = false
            flipVertical = false
        }

        var cropRotation: Float
        val crop: RelativeRectFast
        if (transform != null) {
            // Converts the rotation from radians to degrees. Values above 180 are shifted down by
            // 360, so 270 becomes -90, while 90 and -90 stay as they are.
            val degreesRot = transform.options.rotation

            cropRotation = if (degreesRot != null)
                Math.toDegrees(degreesRot).toFloat() else 0f
            cropRotation = if (cropRotation > 180f) cropRotation - 360f
            else cropRotation

            // For 0 or 180 degree orientation, the stored start and end corners are used directly
            // as the relative crop.
            if (rot % 180 == 0) {
                crop = RelativeRectFast(
                    transform.options.start.x,
                    transform.options.start.y,
                    transform.options.end.x,
                    transform.options.end.y,
                    imageRect.calculateAspect()
                )
            } else {
                // For a quarter-turn orientation, the crop keeps its center and swaps its half
                // extents between the axes, rescaled by the aspect. With aspect 2, start
                // (0.25,0.25) and end (0.75,0.75), this gives half sizes 0.5 and 0.125 and a crop
                // of (0.375, 0, 0.625, 1).
                val width =
                    (transform.options.end.x - transform.options.start.x) / 2.0 * imageAspect
                val height =
                    (transform.options.end.y - transform.options.start.y) / 2.0 / imageAspect
                val cx = (transform.options.end.x + transform.options.start.x) / 2.0
                val cy = (transform.options.end.y + transform.options.start.y) / 2.0
                val left = cx - height
                val top = cy - width
                val right = cx + height
                val bottom = cy + width
                crop = RelativeRectFast(
                    left,
                    top,
                    right,
                    bottom,
                    imageRect.calculateAspect()
                )
            }
        } else {
            // Without a transform, the crop covers the full image. For a quarter-turn orientation
            // it is a centered rectangle. With aspect 2 the four values are 0.25, -0.5, 0.75 and
            // 1.5.
            cropRotation = 0f
            if (rot % 180 == 0)
                crop = RelativeRectFast(
                    0.0,
                    0.0,
                    1.0,
                    1.0,
                    imageRect.calculateAspect()
                )
            else {
                val heightRatio = imageAspect
                val width = 0.5 - 0.5 / heightRatio
                val height = 0.5 - 0.5 * heightRatio
                val right = 0.5 / heightRatio + 0.5
                val bottom = 0.5 * heightRatio + 0.5
                crop = RelativeRectFast(
                    width,
                    height,
                    right,
                    bottom,
                    imageRect.calculateAspect()
                )
            }
        }

        // Vertical flips are turned into a 180 degree rotation. Both flips become no flip plus
        // 180, and vertical only becomes a horizontal flip plus 180. For example, rot 90 with a
        // vertical flip gives a flip and 270. The sum is not reduced modulo 360.
        var finalFlip = flipHorizontally
        var finalRot = rot

        if (flipHorizontally && flipVertical) {
            finalFlip = false
            finalRot += 180
        } else if (flipVertical) {
            finalFlip = true
            finalRot += 180
        }

        cropIsHorizontalFlipped = finalFlip

        cropRotationValue =
            finalRot.toFloat() + cropRotation
        // Crop size in pixels, taken against the unrotated image axes.
        val cropW = (crop.width() * imageRect.width())
        val cropH = (crop.height() * imageRect.height())

        // The shorter crop side is divided by the image side it faces after orientation. For a
        // 4000x3000 image with a crop half as wide, cropW is 2000 and cropH is 3000. That gives
        // 2000/4000 = 0.5 at rotation 0 and 2000/3000 ≈ 0.667 at rotation 90.
        cropScaleValue = if (cropW < cropH) {
            cropW / if (finalRot % 180 == 0) imageRect.width() else imageRect.height()
        } else {
            cropH / if (finalRot % 180 == 0) imageRect.height() else imageRect.width()
        }


        transformSettings.run {
            isHorizontalFlipped = finalFlip
            orientationRotation = finalRot
            orientationOffsetRotation = cropRotation
            relativeCropRect = crop
            // The aspect is only set when a transform exists. A known identifier selects its
            // asset, and an unknown identifier leaves the aspect unchanged. Without an identifier,
            // the first CropAspectAsset without a fixed size whose aspect lies within tolerance of
            // cropW/cropH is chosen, otherwise FREE_CROP. For example 2000/3000 ≈ 0.667 matches an
            // asset of aspect 0.667.
            transform?.let {
                val aspectId = it.options.identifier
                if (aspectId == null) {
                    val aspect = cropW / cropH
                    // search for a asset
                    var aspectAsset: CropAspectAsset? = null

                    // iterate all assets in the config
                    for (asset in config.getAssetMap(CropAspectAsset::class)) {
                        // skip assets with a fixed size
                        if (asset.isHasFixedSize) continue

                        if (aspect >= asset.aspect.toDouble() - tolerance && aspect <= asset.aspect.toDouble() + tolerance) {
                            aspectAsset = asset
                            break
                        }
                    }

                    if (aspectAsset != null) {
                        setAspect(aspectAsset)
                    } else {
                        setAspect(CropAspectAsset.FREE_CROP)
                    }
                } else {
                    val aspectAsset =
                        config.getAssetById(CropAspectAsset::class, aspectId)
                    if (aspectAsset != null) {
                        setAspect(aspectAsset)
                    }
                }
            }
        }

        // Corners of the unit square in the order top-left, top-right, bottom-right, bottom-left.
        // With a flip, left and right swap so the mapping mirrors.
        val textureVertices: FloatArray = if (finalFlip) {
            floatArrayOf(
                1f, 0f,
                0f, 0f,
                0f, 1f,
                1f, 1f
            )
        } else {
            floatArrayOf(
                0f, 0f,
                1f, 0f,
                1f, 1f,
                0f, 1f
            )
        }


        // Crop corners with x multiplied by imageAspect, so the rotation below turns them without
        // distortion. x is divided by the aspect again afterwards.
        val cropVertices = floatArrayOf(
            (crop.left() * imageAspect).toFloat(), crop.top().toFloat(),
            (crop.right() * imageAspect).toFloat(), crop.top().toFloat(),
            (crop.right() * imageAspect).toFloat(), crop.bottom().toFloat(),
            (crop.left() * imageAspect).toFloat(), crop.bottom().toFloat()
        )
        cropToImageCordMatrix.reset()
        // Turns the corners back by the full crop rotation around the crop center, giving where
        // the crop corners lie on the unrotated image.
        cropToImageCordMatrix.setRotate(
            (-finalRot - cropRotation),
            (crop.centerX() * imageAspect).toFloat(),
            crop.centerY().toFloat()
        )
        cropToImageCordMatrix.mapPoints(cropVertices)
        cropVertices[0] /= imageAspect.toFloat()
        cropVertices[2] /= imageAspect.toFloat()
        cropVertices[4] /= imageAspect.toFloat()
        cropVertices[6] /= imageAspect.toFloat()
        cropToImageCordMatrix.reset()
        // After this, a point given relative to the crop is mapped onto the rotated crop quad in
        // relative image coordinates.
        cropToImageCordMatrix.setPolyToPoly(textureVertices, 0, cropVertices, 0, 4)
        // A flip negates the value, so toImageDegrees handles mirrored and normal crops with one
        // field.
        cropRotationValue = finalRot + cropRotation

        if (finalFlip) {
            cropRotationValue = -cropRotationValue
        }
    }

    /**
     * Converts a sprite rotation in radians, given relative to the crop, into degrees on the
     * image. Unflipped with cropRotationValue 90, an angle of π/2 gives 0. Flipped with
     * cropRotationValue -90, it gives -90 + (-90) = -180.
     */
    private fun toImageDegrees(angrad: Double): Double {
        val deg = Math.toDegrees(angrad)
        return if (cropIsHorizontalFlipped) {
            -deg + cropRotationValue
        } else {
            deg - cropRotationValue
        }
    }

    /**
     * Only fields present in the file are written, and the rest keep their values. A
     * NoClassDefFoundError is printed, and parseFile goes on with the next step.
     */
    private fun parseAdjustments() {
        try {
            file.getOperation(PESDKFileAdjustmentsOperation::class)?.let {
                val opt = it.options

                settingsList[ColorAdjustmentSettings::class].run {
                    // Positive gamma is added to 1, while negative gamma counts half, so 0.4 gives
                    // 1.4 and -0.4 gives 0.8.
                    opt.gamma?.let { gamma = 1f + if (it > 0) it else it * 0.5f }

                    opt.whites?.let { whites = it }
                    opt.blacks?.let { blacks = it }

                    opt.temperature?.let { temperature = it }
                    opt.clarity?.let { clarity = it }

                    opt.shadows?.let { shadow = it }

                    // Positive contrast is doubled and negative contrast is kept, so 0.3 gives 0.6
                    // and -0.3 stays -0.3.
                    opt.contrast?.let {
                        contrast = if (it > 0) {
                            it * 2
                        } else it
                    }

                    opt.exposure?.let { exposure = it }
                    opt.highlights?.let { highlight = it }

                    opt.saturation?.let { saturation = it }
                    opt.brightness?.let { brightness = it }
                    opt.sharpness?.let { sharpness = it }
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * A filter identifier with no asset for this version leaves the current filter in place, but
     * the intensity is still written.
     */
    private fun parseFilter() {
        try {
            file.getOperation(PESDKFileFilterOperation::class)?.let {
                val opt = it.options
                settingsList[FilterSettings::class].run {
                    val assetMap = config.getAssetMap(FilterAsset::class)
                    val filterId = opt.identifier
                    assetMap[filterId, semVersion]?.let { filterAsset ->
                        filter = filterAsset
                    }

                    intensity = opt.intensity
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Only the first clip with type "audioOverlay" is used. Its start time is written even when
     * its asset is not found. The volume balance is written whenever the audio operation exists.
     */
    private fun parseAudio() {
        try {
            file.getOperation(PESDKFileAudioOperation::class)
                ?.let { audioOperationNullable ->
                    settingsList[AudioOverlaySettings::class].run {
                        // populate only when there is a audioOverlay in the options array,
                        // other clip types are ignored
                        audioOperationNullable.options.clips.firstOrNull { it.type == "audioOverlay" }
                            ?.let {
                                val assetMap = config.getAssetMap(AudioTrackAsset::class)
                                assetMap[it.options.identifier, semVersion]?.let { audioAsset ->
                                    audioOverlay = audioAsset
                                }
                                startInNanoseconds = it.options.startTime
                            }
                        audioLevel = audioOperationNullable.options.volumeBalance
                    }
                }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Each sprite is read in its own try, so a missing class for one sprite type skips only that
     * sprite. Readers returning null add nothing. Frame, overlay and brush readers return shared
     * settings objects, which are also passed to addLayer.
     */
    private fun parseLayer() {
        try {
            file.getOperation(PESDKFileSpriteOperation::class)?.let {
                val op = it.options
                settingsList[LayerListSettings::class].run {
                    op.sprites.forEach { sprite ->
                        try {
                            when (sprite) {
                                is PESDKFileTextSprite -> readTextSprite(sprite)
                                is PESDKFileBrushSprite -> readBrushSprite(sprite)
                                is PESDKFileFrameSprite -> readFrameSprite(sprite)
                                is PESDKFileOverlaySprite -> readOverlaySprite(sprite)
                                is PESDKFileStickerSprite -> readStickerSprite(sprite)
                                is PESDKFileTextDesignSprite -> readTextDesignSprite(sprite)
                                else -> null
                            }?.let { layer -> addLayer(layer) }
                        } catch (notPossible: NoClassDefFoundError) {
                            notPossible.printStackTrace()
                        }
                    }
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Picks the focus reader by the runtime type of the options. An unknown type changes nothing,
     * and the value of the when is not used.
     */
    private fun parseFocus() {
        try {
            file.getOperation(PESDKFileFocusOperation::class)?.let { focusOperationNullable ->
                focusOperationNullable.options.run {
                    when (this) {
                        is PESDKFileRadialFocus ->
                            parseRadialFocus(this)
                        is PESDKFileLinearFocus ->
                            parseLinearFocus(this)
                        is PESDKFileMirroredFocus ->
                            parseMirroredFocus(this)
                        is PESDKFileGaussianFocus ->
                            parseGaussianFocus(this)
                        else -> null
                    }
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Both times are optional and rounded to the nearest long, so 1.5e9 becomes 1500000000.
     */
    private fun parseTrim() {
        try {
            file.getOperation(PESDKFileTrimOperation::class)?.let { trimOperationNullable ->
                val trimOptions = trimOperationNullable.options
                settingsList[TrimSettings::class].run {
                    trimOptions.startTime?.let { startTimeInNanoseconds = it.roundToLong() }
                    trimOptions.endTime?.let { endTimeInNanoseconds = it.roundToLong() }
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Returns null when the sprite has no options. The font is looked up by identifier and
     * version, and the result goes into TextStickerConfig even when it is null.
     */
    private fun readTextSprite(textSprite: PESDKFileTextSprite): AbsLayerSettings? {
        try {
            textSprite.options?.run {
                val assetMap = config.getAssetMap(FontAsset::class)
                val fontId = fontIdentifier
                val font = assetMap[fontId, semVersion]
                val textSticker = TextStickerConfig(
                    text,
                    alignment.value,
                    font,
                    color.rgba.value,
                    backgroundColor.rgba.value
                )
                val layer = TextLayerSettings(textSticker)

                val pos = position.value
                // Maps the position from crop-relative to image-relative coordinates, overwriting
                // the array in place.
                cropToImageCordMatrix.mapPoints(pos)

                // Sizes in the file are relative to the crop, so they are scaled by
                // cropScaleValue. A font size of 0.1 with a scale of 0.5 becomes 0.05.
                val fSize = fontSize * cropScaleValue
                val mWidth = maxWidth * cropScaleValue

                layer.setPosition(
                    pos[0].toDouble(),
                    pos[1].toDouble(),
                    toImageDegrees(rotation).toFloat(),
                    fSize,
                    mWidth
                )

                // XOR with the crop flip means that a sprite flipped inside a flipped crop ends up
                // unflipped on the image.
                if (flipHorizontally xor cropIsHorizontalFlipped) {
                    layer.flipHorizontal()
                }
                if (flipVertically) {
                    layer.flipVertical()
                }

                return layer
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
        return null
    }


    /**
     * Writes the frame into the shared FrameSettings and returns it. An unknown identifier changes
     * nothing and returns null, and scale and opacity are only set when given.
     */
    private fun readFrameSprite(frameSprite: PESDKFileFrameSprite): AbsLayerSettings? {
        try {
            frameSprite.options?.run {
                // get frame settings
                val frameSettings = settingsList[FrameSettings::class]
                val assetMap = config.getAssetMap(FrameAsset::class)
                val frame = assetMap[identifier, semVersion]
                if (frame != null) {
                    frameSettings.frameConfig = frame
                    size?.let { frameSettings.frameScale = it.toFloat() }
                    alpha?.let { frameSettings.frameOpacity = it.toFloat() }

                    return frameSettings
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
        return null
    }

    /**
     * Returns null when the options are missing or the sticker identifier has no asset. The size
     * passed is dimensions.max scaled by cropScaleValue.
     */
    private fun readStickerSprite(stickerSprite: PESDKFileStickerSprite): AbsLayerSettings? {
        try {
            stickerSprite.options?.run {
                val assetMap = config.getAssetMap(ImageStickerAsset::class)
                val imageId = identifier
                val sticker = assetMap[imageId, semVersion]
                if (sticker != null) {
                    val imageLayer = ImageStickerLayerSettings(sticker)

                    position.value.let {
                        cropToImageCordMatrix.mapPoints(it)
                        imageLayer.setPosition(
                            it[0].toDouble(),
                            it[1].toDouble(),
                            toImageDegrees(rotation).toFloat(),
                            dimensions.max * cropScaleValue
                        )
                    }

                    adjustments?.let {
                        // Contrast uses the same doubling of positive values as parseAdjustments.
                        imageLayer.contrast = if (it.contrast > 0) it.contrast * 2 else it.contrast
                        imageLayer.brightness = it.brightness
                        imageLayer.saturation = it.saturation
                    }

                    if (flipHorizontally xor cropIsHorizontalFlipped) {
                        imageLayer.flipHorizontal()
                    }
                    if (flipVertically) {
                        imageLayer.flipVertical()
                    }

                    alpha?.let { imageLayer.opacity = it }
                    // Tint is only applied when a tint color exists. "solid" and "colorized" pick
                    // the color slot directly. Any other mode follows the asset's option mode,
                    // with colorized assets getting the colorize color and all others the solid
                    // color.
                    tintColor?.let { c ->
                        val colorInt = c.rgba.value

                        when (tintMode) {
                            "solid" -> imageLayer.stickerSolidColor = colorInt
                            "colorized" -> imageLayer.stickerColorizeColor = colorInt

                            else -> when (sticker.optionMode) {
                                ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER -> imageLayer.stickerColorizeColor =
                                    colorInt

                                else -> imageLayer.stickerSolidColor = colorInt
                            }
                        }
                    }

                    return imageLayer
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
        return null
    }

    /**
     * Returns null when the options are missing or the text design identifier is unknown.
     * Position, rotation and flips follow the same mapping as stickers, and the width is scaled by
     * cropScaleValue.
     */
    private fun readTextDesignSprite(textDesignSprite: PESDKFileTextDesignSprite): AbsLayerSettings? {
        try {
            textDesignSprite.options?.run {
                val assetMap = config.getAssetMap(TextDesign::class)
                val textDesignId = identifier
                val textDesignConfig = assetMap[textDesignId, semVersion]

                textDesignConfig?.let { textDesign ->
                    val textDesignLayer = TextDesignLayerSettings(textDesign)

                    position.value.let {
                        cropToImageCordMatrix.mapPoints(it)

                        textDesignLayer.setPosition(
                            it[0].toDouble(),
                            it[1].toDouble(),
                            toImageDegrees(rotation).toFloat(),
                            width * cropScaleValue
                        )
                    }

                    if (flipHorizontally xor cropIsHorizontalFlipped) {
                        textDesignLayer.flipHorizontal()
                    }
                    if (flipVertically) {
                        textDesignLayer.flipVertical()
                    }

                    textDesignLayer.inverted = inverted
                    textDesignLayer.text = text
                    textDesignLayer.seed = seed
                    textDesignLayer.color = color.rgba.value

                    // For a 4000x3000 image the smaller side is 3000. Its root is about 54.77,
                    // giving a padding of 2 × 54.77 / 3000 ≈ 0.0365.
                    val padding = padding ?: let {
                        // Calculate a padding if not set: twice the root of the smaller side in
                        // pixels, relative to that side
                        val imageMinSide = min(imageRect.width(), imageRect.height()).toDouble()
                        2 * sqrt(imageMinSide) / imageMinSide
                    }
                    textDesignLayer.setPaddingRelativeToImageSmallerSide(padding)

                    return textDesignLayer
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
        return null

    }

    /**
     * Both points are mapped into image space before the angle is taken, with x scaled by the
     * aspect. For start (0.4,0.5), end (0.6,0.5) and aspect 1, the angle is 0 and the center is
     * (0.5,0.5).
     */
    private fun parseMirroredFocus(mirroredFocus: PESDKFileMirroredFocus) {
        try {
            mirroredFocus.options.run {
                val start = start.value
                cropToImageCordMatrix.mapPoints(start)
                val end = end.value
                cropToImageCordMatrix.mapPoints(end)
                val angle = Math.toDegrees(
                    atan2(end[1].toDouble() - start[1], end[0] * imageAspect - start[0] * imageAspect)
                )
                val size = size
                val gradientEndSize = size + gradientSize


                settingsList[FocusSettings::class].run {
                    focusMode = FocusSettings.MODE.MIRRORED

                    // Blur radius is multiplied by 20 and by the crop scale.
                    this.intensity = (blurRadius * 20 * cropScaleValue).toFloat()

                    setFocusPosition(
                        (start[0] + end[0]) / 2.0,
                        (start[1] + end[1]) / 2.0,
                        angle.toFloat(),
                        size * cropScaleValue,
                        gradientEndSize * cropScaleValue
                    )
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * The center is the start point. The inner radius is the start-to-end distance with x scaled
     * by the aspect, at least 0.01, and the outer radius adds gradientRadius. For start (0.5,0.5)
     * and end (0.5,0.7), the inner radius is 0.2 before crop scaling.
     */
    private fun parseRadialFocus(diskFocus: PESDKFileRadialFocus) {
        try {
            diskFocus.options.run {
                val start = start.value
                cropToImageCordMatrix.mapPoints(start)
                val end = end.value
                cropToImageCordMatrix.mapPoints(end)
                val angle = Math.toDegrees(
                    atan2(end[1].toDouble() - start[1], end[0] * imageAspect - start[0] * imageAspect)
                )
                val size = sqrt(
                    (end[1].toDouble() - start[1]) * (end[1].toDouble() - start[1]) +
                            (end[0] * imageAspect - start[0] * imageAspect) * (end[0] * imageAspect - start[0] * imageAspect)
                ).coerceAtLeast(0.01)
                val gradientEndSize = size + gradientRadius.toFloat()

                settingsList[FocusSettings::class].run {
                    focusMode = FocusSettings.MODE.RADIAL
                    // Unlike the mirrored and linear modes, this intensity is not multiplied by
                    // cropScaleValue.
                    this.intensity = blurRadius.toFloat() * 20
                    setFocusPosition(
                        start[0].toDouble(),
                        start[1].toDouble(),
                        angle.toFloat(),
                        size * cropScaleValue,
                        gradientEndSize * cropScaleValue
                    )
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * The angle is turned by 90 degrees from the start-to-end direction. The inner size is half
     * the start-to-end distance and the outer size is the full distance. For start (0.5,0.3), end
     * (0.5,0.7) and aspect 1, this gives 180 degrees, 0.2 and 0.4 before crop scaling.
     */
    private fun parseLinearFocus(linearFocus: PESDKFileLinearFocus) {
        try {
            linearFocus.options.run {
                val start = start.value
                cropToImageCordMatrix.mapPoints(start)
                val end = end.value
                cropToImageCordMatrix.mapPoints(end)
                val angle = Math.toDegrees(
                    atan2(end[1].toDouble() - start[1], end[0] * imageAspect - start[0] * imageAspect)
                ) + 90.0
                val size = sqrt(
                    (end[1].toDouble() - start[1]) * (end[1].toDouble() - start[1]) +
                            (end[0] * imageAspect - start[0] * imageAspect) * (end[0] * imageAspect - start[0] * imageAspect)
                )
                settingsList[FocusSettings::class].run {
                    focusMode = FocusSettings.MODE.LINEAR
                    intensity = (blurRadius * 20 * cropScaleValue).toFloat()
                    setFocusPosition(
                        start[0].toDouble(),
                        start[1].toDouble(),
                        angle.toFloat(),
                        size / 2f * cropScaleValue,
                        size * cropScaleValue
                    )
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Only the mode and intensity are set, since gaussian focus carries no position.
     */
    private fun parseGaussianFocus(gaussianFocus: PESDKFileGaussianFocus) {
        try {
            gaussianFocus.options.run {
                settingsList[FocusSettings::class].run {
                    focusMode = FocusSettings.MODE.GAUSSIAN
                    intensity = blurRadius.toFloat() * 20
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
    }

    /**
     * Intensity and blend mode are written to the shared OverlaySettings before the overlay
     * identifier is checked. An unknown overlay keeps those changes but returns null. The blend
     * mode is looked up by its string form.
     */
    private fun readOverlaySprite(overlaySprite: PESDKFileOverlaySprite): AbsLayerSettings? {
        try {
            overlaySprite.options?.run {
                val settings = settingsList[OverlaySettings::class]
                settings.intensity = intensity.toFloat()
                config.getAssetMap(BlendModeAsset::class)[blendMode.toString(), semVersion]?.let {
                    settings.blendMode = it.blendMode
                }

                config.getAssetMap(OverlayAsset::class)[identifier, semVersion]?.let {
                    settings.overlayAsset = it
                    return settings
                }
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
        return null
    }

    /**
     * The paint chunk list is locked while paths are added and unlocked after the last one.
     * BrushSettings is returned even when there are no paths.
     */
    private fun readBrushSprite(brushSprite: PESDKFileBrushSprite): AbsLayerSettings? {
        try {
            brushSprite.options?.run {
                val settings = settingsList[BrushSettings::class]
                settings.painting.paintChunks.run {
                    lock()
                    paths.forEach { path ->
                        val points = path.points
                        val brush = path.brush
                        // Points are flattened to x,y pairs so the matrix can map all of them in
                        // one call.
                        val pointArray = FloatArray(points.size * 2)
                        points.forEachIndexed { index, point ->
                            pointArray[index * 2] = point.x.toFloat()
                            pointArray[index * 2 + 1] = point.y.toFloat()
                        }
                        cropToImageCordMatrix.mapPoints(pointArray)
                        // Brush size is scaled by the crop scale and halved, so a size of 40 with
                        // a scale of 0.5 becomes 10.
                        add(
                            PaintChunk(
                                Brush(
                                    brush.size * cropScaleValue * 0.5,
                                    brush.hardness,
                                    brush.color.rgba.value
                                ),
                                pointArray
                            )
                        )
                    }
                    unlock()
                }
                return settings
            }
        } catch (notPossible: NoClassDefFoundError) {
            notPossible.printStackTrace()
        }
        return null
    }
}

/*
 * Writes a full edit through IMGLYFileWriter to JSON, reads it with IMGLYFileReader into a second
 * settings list built the same way, and checks that the adjustments, filter, crop, flip, rotation
 * and each layer kind came back. Both lists share one 200 x 100 PNG in a temporary folder and
 * assets under the same ids, so the ids in the file resolve on read. The second test feeds
 * hand-written files, checks which exception each broken one raises, and checks that failed reads
 * leave the filter as the last good file set it.
 */
package ly.img.android.serializer._3

import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMGLYFileReaderWriterTest {

    /**
     * In Kotlin the annotation has to sit on the getter for JUnit to see the rule; the folder is
     * made before each test and deleted after it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** A 200 x 100 PNG, so that crop and layer positions go through a non-square image. */
    private fun imageUri(): Uri {
        val file = File(folder.root, "image.png")
        ImageIO.write(BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file)
        return Uri.fromFile(file)
    }

    private fun settingsList(image: Uri) = PhotoEditorSettingsList().also {
        it[LoadSettings::class].source = image
        it.config.addAsset(
            FilterAsset("test_filter"),
            FrameAsset("test_frame", null, ImageSource.create(image)),
            ImageStickerAsset("test_sticker", ImageSource.create(image)),
            FontAsset("test_font", "fonts/test.ttf")
        )
        // The text design is built from the font asset looked up by id, so it is added in a second
        // call once the font is registered.
        it.config.addAsset(TextDesign("test_design", it.config.getAssetById(FontAsset::class, "test_font")!!))
    }

    @Test
    fun writtenEditIsReadBackIntoANewSettingsList() {
        val image = imageUri()
        val source = settingsList(image)
        source[ColorAdjustmentSettings::class].apply {
            brightness = 0.2f
            contrast = 0.4f
            gamma = 0.6f
            shadow = 0.3f
            highlight = -0.25f
            temperature = 0.1f
        }
        source[FilterSettings::class].apply {
            filter = source.config.getAssetById(FilterAsset::class, "test_filter")!!
            intensity = 0.6f
        }
        source[TransformSettings::class].apply {
            isHorizontalFlipped = true // layer rotations are mirrored and read back through the flip
            relativeCropRect = RelativeRectFast(0.3, 0.2, 0.65, 0.8, 2.0)
            orientationOffsetRotation = 15f
        }
        val layers = source[LayerListSettings::class]
        layers.addLayer(source[FrameSettings::class].apply {
            frameConfig = source.config.getAssetById(FrameAsset::class, "test_frame")!!
            frameScale = 0.9f
            frameOpacity = 0.8f
        })
        layers.addLayer(ImageStickerLayerSettings(source.config.getAssetById(ImageStickerAsset::class, "test_sticker")!!).apply {
            // setPosition takes x, y, rotation and a size here; the read-back checks them as
            // stickerX, stickerY, stickerRotation and relativeWidth.
            setPosition(0.45, 0.55, 30f, 0.2)
            opacity = 0.5f
        })
        val font = source.config.getAssetById(FontAsset::class, "test_font")
        layers.addLayer(TextLayerSettings(TextStickerConfig("Hello", Paint.Align.RIGHT, font, Color.RED, Color.BLUE)).apply {
            // For text, the fourth value comes back as stickerTextSize and the fifth as
            // stickerWidth.
            setPosition(0.5, 0.4, 10f, 0.1, 0.3)
        })
        layers.addLayer(TextDesignLayerSettings(source.config.getAssetById(TextDesign::class, "test_design")!!).apply {
            // This padding is not what gets read back, because the regex below removes it from the
            // file.
            setPaddingRelativeToImageSmallerSide(0.05)
        })

        // A file made elsewhere may store no padding for the text design.
        val json = IMGLYFileWriter(source).writeJsonAsString().replace(Regex(""",?"padding":[-0-9.eE]+"""), "")
        val target = settingsList(image)
        IMGLYFileReader(target).readJson(json)

        target[ColorAdjustmentSettings::class].run {
            assertEquals(0.2f, brightness, 1e-5f)
            assertEquals(0.4f, contrast, 1e-5f)
            assertEquals(0.6f, gamma, 1e-5f)
            assertEquals(0.3f, shadow, 1e-5f)
            assertEquals(-0.25f, highlight, 1e-5f)
            assertEquals(0.1f, temperature, 1e-5f)
        }
        target[FilterSettings::class].run {
            assertEquals("test_filter", filter.id)
            assertEquals(0.6f, intensity, 1e-5f)
        }
        target[TransformSettings::class].run {
            assertEquals(true, isHorizontalFlipped)
            assertEquals(15f, orientationOffsetRotation, 1e-3f)
            relativeCropRect.run {
                // Each edge is rounded to four places, so float error from the round trip, such as
                // 0.30000001 becoming 0.3, does not break the list equality.
                assertEquals(listOf(0.3, 0.2, 0.65, 0.8), listOf(left(), top(), right(), bottom()).map { Math.round(it * 1e4) / 1e4 })
            }
        }
        val read = target[LayerListSettings::class].layerSettingsList
        read.filterIsInstance<FrameSettings>().single().run {
            assertEquals("test_frame", frameConfig.id)
            assertEquals(0.9f, frameScale, 1e-5f)
            assertEquals(0.8f, frameOpacity, 1e-5f)
        }
        read.filterIsInstance<ImageStickerLayerSettings>().single().run {
            assertEquals("test_sticker", stickerConfig.id)
            assertEquals(0.45, stickerX, 1e-4)
            assertEquals(0.55, stickerY, 1e-4)
            // Adding 720 before the remainder maps a read-back angle of -330 or 390 to 30, since
            // Kotlin's % keeps the sign of the left side; an angle below -720 would stay negative.
            assertEquals(30f, (stickerRotation + 720f) % 360f, 1e-3f)
            assertEquals(0.2f, relativeWidth, 1e-4f)
            assertEquals(0.5f, opacity, 1e-5f)
        }
        read.filterIsInstance<TextLayerSettings>().single().run {
            assertEquals("Hello", stickerConfig.text)
            assertEquals(Paint.Align.RIGHT, stickerConfig.align)
            assertEquals("test_font", stickerConfig.font.id)
            assertEquals(Color.RED, stickerConfig.color)
            assertEquals(Color.BLUE, stickerConfig.backgroundColor)
            assertEquals(0.5, stickerX, 1e-4)
            assertEquals(0.4, stickerY, 1e-4)
            assertEquals(10f, (stickerRotation + 720f) % 360f, 1e-3f)
            assertEquals(0.1, stickerTextSize, 1e-4)
            assertEquals(0.3, stickerWidth, 1e-4)
        }
        // It then gets twice the root of the image's 100 pixel shorter side, relative to that side.
        assertEquals(0.2, read.filterIsInstance<TextDesignLayerSettings>().single().paddingRelativeToImageSmallerSide, 1e-6)
    }

    @Test
    fun brokenFilesFailWithTheReadersErrors() {
        val target = settingsList(imageUri())
        val reader = IMGLYFileReader(target)
        // The intensity goes into the file unquoted as given, so passing "\"strong\"" puts a JSON
        // string where a number is expected.
        fun file(intensity: String, platform: String = "android") =
            """{"version":"3.10.0","meta":{"platform":"$platform"},""" +
                """"operations":[{"type":"filter","options":{"identifier":"test_filter","intensity":$intensity}}]}"""

        reader.readJson(file("0.25"))
        assertEquals(0.25f, target[FilterSettings::class].intensity, 1e-5f)

        // Dropping the last two characters cuts off the closing ]}, so the JSON itself is
        // malformed, and the test expects the parser's JSONException.
        assertThrows(JSONException::class.java) { reader.readJson(file("0.25").dropLast(2)) }
        // FileMapper gives up on the whole file with a bare RuntimeException.
        val notANumber = assertThrows(RuntimeException::class.java) { reader.readJson(file("\"strong\"")) }
        // This compares the exact class, so a subclass of RuntimeException would fail here.
        assertEquals(RuntimeException::class.java, notANumber.javaClass)
        // The same operation with platform "web" instead of "android" must fail the same way.
        val unknownName = assertThrows(RuntimeException::class.java) { reader.readJson(file("0.5", platform = "web")) }
        assertEquals(RuntimeException::class.java, unknownName.javaClass)
        // Neither failed read changed the intensity, not even the second one with its well-formed
        // 0.5.
        assertEquals(0.25f, target[FilterSettings::class].intensity, 1e-5f)
    }
}

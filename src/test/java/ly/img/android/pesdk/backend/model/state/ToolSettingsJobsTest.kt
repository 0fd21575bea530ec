/*
 * Drives each tool's settings model through one StateHandler whose config gets the test assets
 * before the handler is built, so the change lambdas can look them up by id. changeAndRevert ends
 * by reverting through HistoryState and asserts that the model has no changes left. The next call
 * on the same handler therefore starts from the initial state, and the calls inside each test run
 * one after another from that clean start.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each tool's settings, as a tool changes them: the value is taken, the settings report changes,
 * the event reaches a registered listener, and reverting to the initial state brings them back.
 */
@RunWith(RobolectricTestRunner::class)
class ToolSettingsJobsTest {

    /**
     * One file URI serves as the image for the frame, overlay and sticker assets.
     */
    private val image = ImageSource.create(Uri.parse("file:///test/image.png"))

    private val handler = StateHandler(RuntimeEnvironment.getApplication(), PhotoEditorSettingsList().also {
        it.config.addAsset(
            FilterAsset("test_filter"),
            FrameAsset("test_frame", null, image),
            OverlayAsset("test_overlay", image, BlendMode.NORMAL, 0.5f),
            ImageStickerAsset("test_sticker", image)
        )
    })

    /**
     * The handler's asset config, which the change lambdas search by id; if an id is missing, the
     * !! throws.
     */
    private val config = handler.getStateModel(AssetConfig::class.java)

    /**
     * read must return a value that equals can compare, such as an id or a list of class names,
     * because the value taken before the change is compared again after the revert. The callback
     * collects every event name the model sends, and change must send event.
     */
    private fun <T : Settings<*>> changeAndRevert(type: Class<T>, event: String, read: T.() -> Any?, change: T.() -> Unit) {
        val settings = handler.getStateModel(type)
        val events = mutableListOf<String>()
        settings.addCallback { events += it }
        val before = settings.read()

        settings.change()
        // Each change must produce a value that differs from the initial one, or this assertion
        // fails.
        assertNotEquals(before, settings.read())
        assertTrue(type.simpleName, settings.hasChanges())
        assertTrue("$event in $events", event in events)

        handler.getStateModel(HistoryState::class.java).revertToInitial(0)
        assertEquals(before, settings.read())
        assertFalse(type.simpleName, settings.hasChanges())
    }

    @Test
    fun eachToolTakesAValueTellsItsListenerAndComesBackByRevert() {
        changeAndRevert(ColorAdjustmentSettings::class.java, ColorAdjustmentSettings.Event.BRIGHTNESS, { brightness }) { brightness = 0.4f }
        changeAndRevert(FilterSettings::class.java, FilterSettings.Event.FILTER, { filter.id }) {
            filter = config.getAssetById(FilterAsset::class.java, "test_filter")!!
        }
        changeAndRevert(FocusSettings::class.java, FocusSettings.Event.MODE, { focusMode }) { focusMode = FocusSettings.MODE.RADIAL }
        // This test does not add imgly_crop_16_9, so it must already be in the default config.
        changeAndRevert(TransformSettings::class.java, TransformSettings.Event.ASPECT, { aspectConfig.id }) {
            setAspect(config.getAssetById(CropAspectAsset::class.java, "imgly_crop_16_9")!!)
        }
        changeAndRevert(TransformSettings::class.java, TransformSettings.Event.ROTATION, { orientationRotation }) { orientationRotation = 90 }
        changeAndRevert(FrameSettings::class.java, FrameSettings.Event.FRAME_CONFIG, { frameConfig.id }) {
            frameConfig = config.getAssetById(FrameAsset::class.java, "test_frame")!!
        }
        changeAndRevert(OverlaySettings::class.java, OverlaySettings.Event.BACKDROP, { overlayAsset.id }) {
            overlayAsset = config.getAssetById(OverlayAsset::class.java, "test_overlay")!!
        }
    }

    @Test
    fun stickerAndTextLayersAreAddedToTheLayerListAndRevertedAway() {
        // Layers are compared by their class names, so adding any layer changes the value read,
        // and the revert must remove that layer again.
        val layers = { list: LayerListSettings -> list.layerSettingsList.map { it.javaClass.simpleName } }
        changeAndRevert(LayerListSettings::class.java, LayerListSettings.Event.ADD_LAYER, layers) {
            addLayer(ImageStickerLayerSettings(config.getAssetById(ImageStickerAsset::class.java, "test_sticker")!!))
        }
        changeAndRevert(LayerListSettings::class.java, LayerListSettings.Event.ADD_LAYER, layers) {
            addLayer(TextLayerSettings(TextStickerConfig("Hello", Paint.Align.LEFT, null, Color.RED, Color.TRANSPARENT)))
        }
    }
}

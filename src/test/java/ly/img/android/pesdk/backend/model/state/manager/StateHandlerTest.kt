/*
 * Exercises StateHandler on listener events, Parcel round trips, save settings lookup and history.
 * setUp runs before each test: it first puts BrightnessListener's accessor into the accessor map
 * and then builds a fresh handler on a default PhotoEditorSettingsList, so registering the
 * listener can find its accessor. The parcel test builds a second handler on the copy, to check
 * how layers and models are bound after reading.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.net.Uri
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import ly.img.android.events.`$EventAccessorMap`
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.CustomPatchFrameConfig
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateHandlerTest {

    private lateinit var stateHandler: StateHandler

    @Before
    fun setUp() {
        // Maps BrightnessListener to its accessor before any listener is registered, so the
        // handler can dispatch the brightness event to it.
        `$EventAccessorMap`.classAccessorsMap[BrightnessListener::class.java] = `$BrightnessListener_EventAccessor`::class.java
        stateHandler = StateHandler(RuntimeEnvironment.getApplication(), PhotoEditorSettingsList())
    }

    @Test
    fun changedSettingReachesRegisteredListener() {
        val listener = BrightnessListener()
        stateHandler.registerSettingsEventListener(listener)

        stateHandler[ColorAdjustmentSettings::class].brightness = 0.25f
        assertEquals(listOf(0.25f), listener.received)

        stateHandler.unregisterSettingsEventListener(listener)
        stateHandler[ColorAdjustmentSettings::class].brightness = 0.5f
        assertEquals(listOf(0.25f), listener.received)
    }

    @Test
    fun eventFiredBeforeRegistrationIsReplayed() {
        // The event fires while no listener is registered; registering afterwards replays the
        // current value, 0.75, through the accessor's add.
        stateHandler[ColorAdjustmentSettings::class].brightness = 0.75f

        val listener = BrightnessListener()
        stateHandler.registerSettingsEventListener(listener)

        assertEquals(listOf(0.75f), listener.received)
    }

    @Test
    fun settingsListSurvivesParcelRoundTrip() {
        val source = Uri.parse("file:///sdcard/image.jpg")
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = source
        settingsList[ColorAdjustmentSettings::class].brightness = 0.5f
        val sticker = ImageStickerAsset("test_sticker", ImageSource.create(source))
        settingsList.config.addAsset(sticker)
        val piece = ImageSource.create(source)
        // One image fills both pieces of the edge group, and the same group is passed for all four
        // sides.
        val edge = CustomPatchFrameConfig.FrameImageGroup(piece, piece, null, CustomPatchFrameConfig.TileMode.REPEAT)
        val frame = FrameAsset("edge_frame", CustomPatchFrameConfig(CustomPatchFrameConfig.LayoutMode.HORIZONTAL_INSIDE, 0.1f, edge, edge, edge, edge))
        settingsList.config.addAsset(frame)
        settingsList[LayerListSettings::class].apply {
            addLayer(settingsList[FrameSettings::class].apply { frameConfig = frame })
            // The first two values given to setPosition come back as stickerX and stickerY after
            // the round trip.
            addLayer(ImageStickerLayerSettings(sticker).apply { setPosition(0.25, 0.75, 45f, 0.3) })
        }

        val parcel = Parcel.obtain()
        parcel.writeParcelable(settingsList, 0)
        // Rewinds the parcel so that reading starts at the written settings list.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<SettingsList>(SettingsList::class.java.classLoader)!!
        parcel.recycle()

        // The copy keeps the concrete PhotoEditorSettingsList type through the parcel.
        assertTrue(copy is PhotoEditorSettingsList)
        assertEquals(source, copy[LoadSettings::class].source)
        assertEquals(0.5f, copy[ColorAdjustmentSettings::class].brightness)
        // the editor's holder takes the layers, the frame as its own model
        val editor = StateHandler(RuntimeEnvironment.getApplication(), copy)
        // Layers are read by index, from 0 through topLayerIndex inclusive.
        val layers = editor[LayerListSettings::class].layerSettingsList.let { list -> (0..list.topLayerIndex()).map { list[it] } }
        assertEquals(2, layers.size)
        // The frame layer is the same FrameSettings model that the new handler holds, not a
        // separate object.
        assertSame(editor[FrameSettings::class], layers[0])
        assertEquals("a frame of edge pieces comes back equal", frame, editor[FrameSettings::class].frameConfig)
        (layers[1] as ImageStickerLayerSettings).run {
            assertEquals("test_sticker", stickerConfig.id)
            assertEquals(listOf(0.25, 0.75), listOf(stickerX, stickerY))
            // The sticker layer is bound to the new handler, so it resolves EditorShowState to
            // that handler's own instance.
            assertSame(editor[EditorShowState::class], getStateModel(EditorShowState::class.java))
        }
        settingsList.release()
        copy.release()
    }

    @Test
    fun saveSettingsAreStoredUnderOneKeyForTheProduct() {
        val saveSettings = stateHandler.getStateModel(SaveSettings::class.java)
        assertTrue(saveSettings is PhotoEditorSaveSettings)
        // Asking for SaveSettings or for PhotoEditorSaveSettings returns the same instance.
        assertSame(saveSettings, stateHandler.getStateModel(PhotoEditorSaveSettings::class.java))
    }

    @Test
    fun historyUndoAndRedoRevertSettings() {
        val history = stateHandler[HistoryState::class]
        val adjustments = stateHandler[ColorAdjustmentSettings::class]

        adjustments.brightness = 0.25f
        // Each save records the current brightness. The first undo steps back from 0.5 to 0.25 and
        // the second back to the initial 0; after that no undo is left and the handler reports no
        // changes.
        history.save(0, ColorAdjustmentSettings::class.java)
        adjustments.brightness = 0.5f
        history.save(0, ColorAdjustmentSettings::class.java)
        assertTrue(stateHandler.hasChanges())

        history.undo(0)
        assertEquals(0.25f, adjustments.brightness)
        history.undo(0)
        assertEquals(0f, adjustments.brightness)
        assertFalse(history.hasUndoState(0))
        assertFalse(stateHandler.hasChanges())

        // Two redos replay both saves, ending at 0.5 with nothing left to redo.
        history.redo(0)
        history.redo(0)
        assertEquals(0.5f, adjustments.brightness)
        assertFalse(history.hasRedoState(0))
    }
}

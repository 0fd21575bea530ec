package ly.img.android.sdk.config

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConfigNamesTest {
    @Test
    fun eachNameMapsToItsConstantAndBack() {
        Tool.values().forEach { assertEquals(it, Tool.forValue(it.toValue())) }
        TextAction.values().forEach { assertEquals(it, TextAction.forValue(it.toValue())) }
        StickerAction.values().forEach { assertEquals(it, StickerAction.forValue(it.toValue())) }
        assertEquals("textdesign", Tool.TEXTDESIGN.toValue())
        assertEquals(TextAction.BACKGROUNDCOLOR, TextAction.forValue("backgroundcolor"))
    }

    @Test
    fun unknownOrMiscasedNameRaisesIOException() {
        assertThrows(IOException::class.java) { Tool.forValue("crop") }
        assertThrows(IOException::class.java) { TextAction.forValue("Font") }
        assertThrows(IOException::class.java) { StickerAction.forValue("") }
    }
}

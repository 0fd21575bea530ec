/*
 * Checks the lower-case names of six config enums: each constant's toValue name maps back through
 * forValue, and names outside the set raise IOException.
 */
package ly.img.android.sdk.config

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConfigNamesTest {
    @Test
    fun eachNameMapsToItsConstantAndBack() {
        // The round trip runs over every constant, so two constants sharing one name would fail
        // it.
        Tool.values().forEach { assertEquals(it, Tool.forValue(it.toValue())) }
        TextAction.values().forEach { assertEquals(it, TextAction.forValue(it.toValue())) }
        StickerAction.values().forEach { assertEquals(it, StickerAction.forValue(it.toValue())) }
        StickerCanvasAction.values().forEach { assertEquals(it, StickerCanvasAction.forValue(it.toValue())) }
        TextdesignCanvasAction.values().forEach { assertEquals(it, TextdesignCanvasAction.forValue(it.toValue())) }
        TintMode.values().forEach { assertEquals(it, TintMode.forValue(it.toValue())) }
        assertEquals("textdesign", Tool.TEXTDESIGN.toValue())
        assertEquals(TextAction.BACKGROUNDCOLOR, TextAction.forValue("backgroundcolor"))
        assertEquals(StickerCanvasAction.BRINGTOFRONT, StickerCanvasAction.forValue("bringtofront"))
        assertEquals("colorized", TintMode.COLORIZED.toValue())
    }

    @Test
    fun unknownOrMiscasedNameRaisesIOException() {
        assertThrows(IOException::class.java) { Tool.forValue("crop") }
        // Upper-case letters, as in "Font" and "SOLID", are rejected, while every name accepted
        // above is all lower case.
        assertThrows(IOException::class.java) { TextAction.forValue("Font") }
        assertThrows(IOException::class.java) { StickerAction.forValue("") }
        assertThrows(IOException::class.java) { TextdesignCanvasAction.forValue("flip") }
        assertThrows(IOException::class.java) { TintMode.forValue("SOLID") }
    }
}

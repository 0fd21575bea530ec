/*
 * Creates each listed GL program twice, once with static and once with dynamic input, and links it
 * under the GLES shadow. It then calls every public setter found by reflection with a fixed
 * argument per parameter type. Afterwards it checks that the shadow recorded no lookup of a
 * uniform the linked shaders lack. Each program is configured before its handle is checked, and
 * use() is called before any setter runs. A second test checks that a shader still holding the
 * virtual mip map marker fails to compile.
 */
package ly.img.android.opengl.canvas

import android.graphics.ColorMatrix
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import ly.img.android.opengl.programs.GlProgramCropMask
import ly.img.android.opengl.programs.GlProgramLayerDraw
import ly.img.android.opengl.programs.GlProgramPreparePNGData
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.programs.GlProgramShiftOrderAndConvertToYUV
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlVirtualMipMapTexture
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut
import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust
import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity
import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone
import ly.img.android.pesdk.backend.opengl.programs.GlProgramGaussianBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramHatch
import ly.img.android.pesdk.backend.opengl.programs.GlProgramLinearBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramMirroredBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramRadialBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw
import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity
import ly.img.android.stubs.ShadowGLES20Programs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Each program links its shaders from res/raw (with the stand-in GL compiler of
 * [ShadowGLES20Programs]) and every uniform its setters set is declared there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGLES20Programs::class])
class GlProgramLinkTest {

    /**
     * Constructor references, so each round gets a fresh program. A program added here falls under
     * both rounds, and it needs at least one public set method, or the non-empty assertion fails.
     */
    private val programs: List<() -> GlProgram> = listOf(
        ::GlProgramAdjust, ::GlProgram3DLut, ::GlProgramDuoTone, ::GlProgramGaussianBlur, ::GlProgramHatch,
        ::GlProgramLinearBlur, ::GlProgramMirroredBlur, ::GlProgramRadialBlur, ::GlProgramClarity,
        ::GlProgramStickerDraw, ::GlProgramFrameOpacity, ::GlProgramShapeDraw, ::GlProgramLayerDraw,
        ::GlProgramCropMask, ::GlProgramPreparePNGData, ::GlProgramShiftOrderAndConvertToYUV
    )

    @Test
    fun everyProgramLinksAndFindsEveryUniformItSets() {
        for (create in programs) {
            for (dynamicInput in listOf(false, true)) {
                val program = create()
                // Some programs take setProgramConfig with three arguments (dynamic input, virtual
                // texture type, 3) instead of setUseDynamicInput. That method is looked up by name
                // on the runtime class.
                val configure = program.javaClass.methods.firstOrNull { it.name == "setProgramConfig" }
                if (configure != null) {
                    configure.invoke(program, dynamicInput, GlVirtualMipMapTexture.VirtualTextureType.TEXTURE_CHOICE, 3)
                } else {
                    program.setUseDynamicInput(dynamicInput)
                }
                // A handle of 0 is GL's "no program", so any other value means the link produced a
                // program.
                assertNotEquals(0, program.programHandle)
                program.use()
                val setters = uniformSetters(program.javaClass)
                assertTrue(program.javaClass.simpleName, setters.isNotEmpty())
                for (setter in setters) {
                    // The setters of the package private base classes are public in the programs.
                    setter.isAccessible = true
                    // Each parameter gets the value that argumentOf picks for its type. A setter
                    // with a parameter type not listed there fails the test with
                    // IllegalArgumentException before it is invoked.
                    setter.invoke(program, *setter.parameterTypes.map(::argumentOf).toTypedArray())
                }
                assertEquals(
                    "${program.javaClass.simpleName} (dynamic input $dynamicInput)",
                    emptyList<String>(), ShadowGLES20Programs.getUnknownUniformLookups()
                )
            }
        }
    }

    @Test
    fun unprocessedShaderMarkersDoNotCompile() {
        // The virtual mip map marker must be expanded; a plain GlShader leaves it in place.
        val shader = GlVertexShader("virtualMipMap2D#u_image#\nvoid main() {}\n")
        // compile(false) must throw IllegalStateException for the marker that was not expanded. If
        // nothing is thrown, runCatching gives a null error, which fails the check.
        val error = runCatching { shader.compile(false) }.exceptionOrNull()
        assertTrue(error is IllegalStateException)
    }

    /**
     * Collects the public instance methods named set*, from the program class up to GlProgram but
     * not including it, so GlProgram's own setters are not called. setProgramConfig is skipped
     * because it was already called with real arguments, and synthetic methods are skipped as
     * well.
     */
    private fun uniformSetters(type: Class<*>): List<Method> {
        val methods = ArrayList<Method>()
        var current: Class<*> = type
        while (current != GlProgram::class.java) {
            current.declaredMethods.filterTo(methods) {
                Modifier.isPublic(it.modifiers) && !Modifier.isStatic(it.modifiers) &&
                    it.name.startsWith("set") && it.name != "setProgramConfig" && !it.isSynthetic
            }
            current = current.superclass
        }
        return methods
    }

    /**
     * A type that GlVirtualMipMapTexture fits, other than Any and other than a type
     * GlFrameBufferTexture also fits, gets a mip map texture with 3 levels, the same count as
     * given to setProgramConfig. Any, or a shared texture supertype, gets the 4 x 4 frame buffer
     * texture. BlendMode gets its last constant.
     */
    private fun argumentOf(type: Class<*>): Any = when {
        type == java.lang.Float.TYPE -> 0.5f
        type == Integer.TYPE -> 2
        type == java.lang.Boolean.TYPE -> false
        type == FloatArray::class.java -> FloatArray(16)
        type == ColorMatrix::class.java -> ColorMatrix()
        type == BlendMode::class.java -> BlendMode.values().last()
        type.isAssignableFrom(GlVirtualMipMapTexture::class.java) && type != Any::class.java &&
            !type.isAssignableFrom(GlFrameBufferTexture::class.java) -> GlVirtualMipMapTexture().apply { lodCount = 3 }
        type.isAssignableFrom(GlFrameBufferTexture::class.java) -> GlFrameBufferTexture(4, 4)
        else -> throw IllegalArgumentException("no test value for $type")
    }
}

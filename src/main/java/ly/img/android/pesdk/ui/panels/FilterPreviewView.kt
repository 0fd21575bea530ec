/*
 * Draws the current preview texture from RoxLoadOperation through a GL program chosen by the
 * filter type: a 3D LUT program, a duotone program, or a plain shape draw. The GL objects are
 * created lazily through SetupInit delegates. setFilter and glSetup both raise the reloadLut flag,
 * and onDrawGl clears it when it uploads the LUT bitmap. After each frame the view posts another
 * render while attached, so drawing repeats on its own.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut
import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

open class FilterPreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImgLyUITextureView(context, attrs, defStyleAttr) {
    private val shape by this@FilterPreviewView.SetupInit {
        GlRect()
    }
    private val lutProgram by this@FilterPreviewView.SetupInit {
        GlProgram3DLut()
    }
    private val duoToneProgram by this@FilterPreviewView.SetupInit {
        GlProgramDuoTone()
    }
    private val shapeDrawProgram by this@FilterPreviewView.SetupInit {
        GlProgramShapeDraw()
    }
    private val lutTexture by this@FilterPreviewView.SetupInit { GlImageTexture() }

    /**
     * Raised by setFilter and glSetup and cleared in onDrawGl by compareAndSet, so each raise
     * leads to one upload of the LUT bitmap.
     */
    private var reloadLut = AtomicBoolean(false)
    private var currentFilter: FilterAsset? = null

    open fun setFilter(filter: FilterAsset) {
        currentFilter = filter
        reloadLut.set(true)
    }

    override fun glSetup(): Boolean {
        // A new GL setup needs the LUT bitmap uploaded into lutTexture again, so the flag is
        // raised before the first frame draws.
        reloadLut.set(true)
        return true
    }

    override fun onDrawGl() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // Copying the filter into a local keeps one value for the whole frame and allows the smart
        // casts in the when branches.
        val filter = currentFilter
        val texture = RoxLoadOperation.previewTexture

        // Without a preview texture only the black clear is shown, and the render loop still goes
        // on.
        if (texture != null) {
            when (filter) {
                is LutColorFilterAsset -> {
                    // The bitmap is uploaded only when the flag is set: after setFilter(A), the
                    // first frame uploads A's LUT and later frames skip the upload.
                    if (reloadLut.compareAndSet(true, false)) {
                        lutTexture.bitmap = filter.lutBitmap
                    }
                    // The program's input mode follows whether the preview texture is an external
                    // texture.
                    lutProgram.useDynamicInput = texture.isExternalTexture

                    shape.use(lutProgram) {
                        with(lutProgram) {
                            uniformLutTexture = lutTexture
                            uniformHTileCount = filter.horizontalTileCount
                            uniformVTileCount = filter.verticalTileCount
                            uniformIntensity = 1f
                            uniformTexRes = filter.textureSize
                            uniformImage = texture
                        }

                        draw()
                    }
                }
                is DuotoneFilterAsset -> {
                    duoToneProgram.useDynamicInput = texture.isExternalTexture

                    shape.use(duoToneProgram) {
                        with(duoToneProgram) {
                            uniformIntensity = 1f
                            uniformImage = texture
                            uniformLight = filter.lightColor
                            uniformDark = filter.darkColor
                        }

                        draw()
                    }
                }
                else -> {
                    shapeDrawProgram.useDynamicInput = texture.isExternalTexture

                    shape.use(shapeDrawProgram) {
                        shapeDrawProgram.uniformImage = texture

                        draw()
                    }
                }
            }
        }

        // Keep rendering continuously while attached.
        if (isAttached)
            // Each frame posts the next render, and the loop stops once isAttached turns false.
            post { render() }
    }
}

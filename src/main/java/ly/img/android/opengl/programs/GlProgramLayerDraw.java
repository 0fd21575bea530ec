/*
 * Blends a layer texture on unit 0 over a background texture on unit 1, with the alpha and the
 * blend mode set as uniforms. Each setter looks up its uniform location on its first call and
 * keeps it until onHandlesInvalid sets all four back to -1. The setters set uniforms of the
 * program in use, so the program must be in use before they are called.
 */
package ly.img.android.opengl.programs;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.Arrays;
import java.util.List;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.constant.BlendMode;

/**
 * Draws a layer over the background drawn before it (given as a texture, read through the
 * background coordinates of a {@link ly.img.android.opengl.canvas.GlLayerRect}), blended by a
 * blend mode and faded by an alpha.
 */
public class GlProgramLayerDraw extends GlProgram {
    /** The blend modes by name, in the order the shader numbers them. */
    private static final List<String> BLEND_MODES = Arrays.asList(
            "NORMAL", "DARKEN", "MULTIPLY", "COLOR_BURN", "LIGHTEN", "SCREEN", "COLOR_DODGE", "OVERLAY",
            "SOFT_LIGHT", "HARD_LIGHT", "DIFFERENCE", "EXCLUSION", "HUE", "SATURATION", "COLOR", "LUMINOSITY"
    );

    /**
     * Kept per thread, so each thread reuses the empty background it created itself instead of
     * making a new one for each call.
     */
    private static final ThreadLocal<GlImageTexture> NO_BACKGROUND = new ThreadLocal<>();

    private int u_image_handle = -1;
    private int u_backgroundImage_handle = -1;
    private int u_alpha_handle = -1;
    private int u_blendmode_handle = -1;

    public GlProgramLayerDraw() {
        super(new GlVertexShader(R.raw.vertex_shader_layer_backdrop), new GlFragmentShader(R.raw.fragment_shader_layer_draw));
    }

    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /** The background; null for none (a transparent one). */
    public void setUniformBackgroundImage(GlTexture texture) {
        if (u_backgroundImage_handle == -1) {
            u_backgroundImage_handle = getUniform("u_backgroundImage");
        }
        // Null is replaced by a 1x1 bitmap texture, made on the first null on this thread and
        // reused after that.
        if (texture == null) {
            GlImageTexture empty = NO_BACKGROUND.get();
            if (empty == null) {
                empty = new GlImageTexture();
                empty.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
                NO_BACKGROUND.set(empty);
            }
            texture = empty;
        }
        // Unit 1 keeps the background apart from the layer image, which setUniformImage binds to
        // unit 0.
        texture.bindTexture(u_backgroundImage_handle, GLES20.GL_TEXTURE1);
    }

    public void setUniformAlpha(float alpha) {
        if (u_alpha_handle == -1) {
            u_alpha_handle = getUniform("u_alpha");
        }
        GLES20.glUniform1f(u_alpha_handle, alpha);
    }

    /** Unknown modes draw as NORMAL. */
    public void setUniformBlendmode(BlendMode blendMode) {
        if (u_blendmode_handle == -1) {
            u_blendmode_handle = getUniform("u_blendmode");
        }
        // indexOf gives the shader number by name, e.g. MULTIPLY gives 2. A name not in the list
        // gives -1, which max raises to 0, NORMAL.
        GLES20.glUniform1i(u_blendmode_handle, Math.max(0, BLEND_MODES.indexOf(blendMode.name())));
    }

    @Override
    public void onHandlesInvalid() {
        u_image_handle = -1;
        u_backgroundImage_handle = -1;
        u_alpha_handle = -1;
        u_blendmode_handle = -1;
    }
}

/*
 * Builds a one-direction blur program from the offset vertex shader and an inline fragment shader,
 * with setters for its uniforms. The fragment shader takes eleven samples along u_delta, spread
 * over the blur radius divided by u_texSize. It weights them in a triangle that peaks at the
 * centre and divides the sum by the weight total. The image arrives as a virtual mipmap texture:
 * setUniformImage binds it under texu_image and uploads its per-level rectangles to
 * lodRectu_image. Locations are fetched once by name through getUniform and cached in fields
 * starting at -1 until onHandlesInvalid resets them.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;
import ly.img.android.pesdk.backend.focus.R;

abstract class GlProgramBase_GaussianBlur extends GlProgram {
    // Uniform Handlers
    private int u_image_handle = -1;
    /**
     * The virtualMipMap2D uniform is reached through two locations: texu_image for the texture and
     * lodRectu_image for its level rectangles.
     */
    private int texu_image_handle = -1;
    private int lodRectu_image_handle = -1;
    private int u_blurRadius_handle = -1;
    private int u_texSize_handle = -1;
    private int u_delta_handle = -1;
    private int offset_handle = -1;

    public GlProgramBase_GaussianBlur() {
        // The shader's lod is max(log2(radius / 5), 0), so a radius of 20 samples level 2, and any
        // radius up to 5 samples level 0. With blurSteps at 5, t runs from -5 to 5 and the weights
        // 1 - |t/5| sum to 5, with the two end samples weighing 0. At t = 5, with u_delta (1, 0),
        // radius 20 and u_texSize 1000, the sample sits 0.02 to the right in texture coordinates.
        super(new GlVertexShader(R.raw.vertex_shader_offset), new GlFragmentShader("" +
                "precision highp float;\n" +
                "\n" +
                "virtualMipMap2D#u_image#// use textureVirtualMipMap2D to access it, it's magic. See GlProgramProcessor for more details.\n" +
                "\n" +
                "uniform #ABSOLUTE float u_blurRadius;\n" +
                "\n" +
                "uniform vec2 u_delta;\n" +
                "uniform vec2 u_texSize;\n" +
                "\n" +
                "varying vec2 v_texCoord;\n" +
                "\n" +
                "const float blurSteps = 5.0;\n" +
                "const float EPSILON = 0.000001;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 color = vec4(0.0);\n" +
                "    float total = 0.0;\n" +
                "\n" +
                "    float radius = u_blurRadius;\n" +
                "\n" +
                "    float percent;\n" +
                "    float weight;\n" +
                "    vec4 samplePix;\n" +
                "\n" +
                "    float lod = max(log2(radius / blurSteps), 0.0);\n" +
                "    for (float t = -blurSteps; t <= blurSteps; t++) {\n" +
                "        percent = t / blurSteps;\n" +
                "\n" +
                "        samplePix = textureVirtualMipMap2D(u_image, v_texCoord + u_delta * percent * radius / u_texSize, lod);\n" +
                "\n" +
                "        weight = (1.0 - abs(percent));\n" +
                "        color += samplePix * weight;\n" +
                "        total += weight;\n" +
                "    }\n" +
                "\n" +
                "    color /= max(total, EPSILON);\n" +
                "\n" +
                "    gl_FragColor = clamp(color, 0.0, 1.0);\n" +
                "}\n"));
    }

    /**
     * u_image definition and description:
     * virtualMipMap2D
     */
    public void setUniformImage(GlVirtualMipMapTexture texture) {
        if (texu_image_handle == -1) {
            texu_image_handle = getUniform("texu_image");
        }
        if (lodRectu_image_handle == -1) {
            lodRectu_image_handle = getUniform("lodRectu_image");
        }
        // Binds the texture on unit 0 under the texu_image location.
        texture.bindTexture(texu_image_handle, GLES20.GL_TEXTURE0);
        texture.getOffset();
        int[] lodRect = texture.getLodRectValues();
        // Uploads lodCount ivec4 values, reading 4 * lodCount ints from index 0 of the array from
        // getLodRectValues.
        GLES20.glUniform4iv(lodRectu_image_handle, texture.getLodCount(), lodRect, 0);
    }

    /**
     * u_blurRadius definition and description:
     * #ABSOLUTE float
     *
     * This is the radius of the blur.
     * A 3 px blurRadius means that max(3) pixels away can influence a single px
     */
    public void setUniformBlurRadius(float u_blurRadius) {
        // Runs the value through convertAbsolute before upload, matching the #ABSOLUTE marker on
        // the uniform. Use the RawData setter for a value that needs no conversion.
        setUniformBlurRadiusRawData(convertAbsolute(u_blurRadius));
    }
    /**
     * u_blurRadius definition and description:
     * #ABSOLUTE float
     *
     * This is the radius of the blur.
     * A 3 px blurRadius means that max(3) pixels away can influence a single px
     */
    public void setUniformBlurRadiusRawData(float u_blurRadius) {
        if (u_blurRadius_handle == -1) {
            u_blurRadius_handle = getUniform("u_blurRadius");
        }
        GLES20.glUniform1f(u_blurRadius_handle, u_blurRadius);
    }

    /**
     * u_texSize definition and description:
     * vec2
     *
     * Tell the size of the texture
     */
    public void setUniformTexSize(float x, float y) {
        if (u_texSize_handle == -1) {
            u_texSize_handle = getUniform("u_texSize");
        }
        // The shader divides its sample offset by this size, so a zero component would divide by
        // zero.
        GLES20.glUniform2f(u_texSize_handle, x, y);
    }
    public void setUniformTexSize(float[] u_texSize) {
        if (u_texSize_handle == -1) {
            u_texSize_handle = getUniform("u_texSize");
        }
        GLES20.glUniform2fv(u_texSize_handle, 1, u_texSize, 0);
    }

    /**
     * u_delta definition and description:
     * vec2
     *
     * Define the blur direction
     */
    public void setUniformDelta(float x, float y) {
        if (u_delta_handle == -1) {
            u_delta_handle = getUniform("u_delta");
        }
        // Scales the sample offset per axis, so (1, 0) samples along x only and (0, 1) along y
        // only.
        GLES20.glUniform2f(u_delta_handle, x, y);
    }
    public void setUniformDelta(float[] u_delta) {
        if (u_delta_handle == -1) {
            u_delta_handle = getUniform("u_delta");
        }
        GLES20.glUniform2fv(u_delta_handle, 1, u_delta, 0);
    }

    /**
     * offset definition and description:
     * vec4
     */
    public void setOffset(float x, float y, float z, float w) {
        if (offset_handle == -1) {
            offset_handle = getUniform("offset");
        }
        // The inline fragment shader declares no offset uniform, so this value only reaches the
        // vertex stage.
        GLES20.glUniform4f(offset_handle, x, y, z, w);
    }
    public void setOffset(float[] offset) {
        if (offset_handle == -1) {
            offset_handle = getUniform("offset");
        }
        GLES20.glUniform4fv(offset_handle, 1, offset, 0);
    }


    @Override
    public void onHandlesInvalid() {
        u_image_handle = -1;
        texu_image_handle = -1;
        lodRectu_image_handle = -1;
        u_blurRadius_handle = -1;
        u_texSize_handle = -1;
        u_delta_handle = -1;
        offset_handle = -1;
    }

}

package ly.img.android.opengl.canvas

import android.opengl.GLES20
import ly.img.android.opengl.textures.GlVirtualMipMapTexture
import ly.img.android.opengl.textures.GlVirtualMipMapTexture.VirtualTextureType

/**
 * A fragment shader. Besides the markers of [GlShader] it knows virtual mip maps: the line
 * `virtualMipMap2D#NAME#` declares one (texture levels `texNAME[n]` and their rects
 * `lodRectNAME[n]`, see [ly.img.android.opengl.textures.GlVirtualMipMapTexture]), and
 * `textureVirtualMipMap2D(NAME, coordinate, lod)` samples it, blending the two nearest levels.
 */
class GlFragmentShader : GlShader {
    constructor(source: String) : super(GLES20.GL_FRAGMENT_SHADER, source)
    constructor(resourceId: Int) : super(GLES20.GL_FRAGMENT_SHADER, resourceId)

    /** How virtual mip maps are read, and how many levels they have. */
    var virtualTextureType = VirtualTextureType.TEXTURE_CHOICE
    var virtualLodCount = 1

    override fun processedSource(useDynamicInput: Boolean): String {
        var code = super.processedSource(useDynamicInput)
        val names = VIRTUAL_MIP_MAP.findAll(code).map { it.groupValues[1] }.toList()
        for (name in names) {
            code = code.replace(Regex("virtualMipMap2D#${Regex.escape(name)}#[^\\n]*"), declaration(name))
            code = code.replace(Regex("textureVirtualMipMap2D\\(\\s*${Regex.escape(name)}\\s*,"), "textureVirtualMipMap2D_$name(")
        }
        return code
    }

    private fun declaration(name: String): String {
        val count = virtualLodCount.coerceIn(1, GlVirtualMipMapTexture.MAX_LOD_COUNT)
        val code = StringBuilder()
        code.append("uniform sampler2D tex$name[$count];\n")
        code.append("uniform ivec4 lodRect$name[$count];\n")
        // Level rect: width, height, border, 2 * border, in texels. The virtual coordinate 0..1
        // covers the level without its border.
        code.append("vec4 textureLevel_$name(int level, vec2 coordinate) {\n")
        for (i in 0 until count) {
            code.append("    if (level == $i) {\n")
            code.append("        vec4 rect = vec4(lodRect$name[$i]);\n")
            code.append("        return texture2D(tex$name[$i], (coordinate * (rect.xy - rect.ww) + rect.zz) / rect.xy);\n")
            code.append("    }\n")
        }
        code.append("    return vec4(0.0);\n}\n")
        code.append("vec4 textureVirtualMipMap2D_$name(vec2 coordinate, float lod) {\n")
        code.append("    float level = clamp(lod, 0.0, ${count - 1}.0);\n")
        code.append("    float lower = floor(level);\n")
        code.append("    vec4 color = textureLevel_$name(int(lower), coordinate);\n")
        code.append("    if (level > lower) {\n")
        code.append("        color = mix(color, textureLevel_$name(int(lower) + 1, coordinate), level - lower);\n")
        code.append("    }\n")
        code.append("    return color;\n}\n")
        return code.toString()
    }

    private companion object {
        val VIRTUAL_MIP_MAP = Regex("virtualMipMap2D#([A-Za-z_][A-Za-z0-9_]*)#")
    }
}

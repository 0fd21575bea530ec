precision mediump float;
uniform sampler2D u_image;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
// Outside u_outsideRangeRect (texture coordinates: left, top, right, bottom) the sticker shows a
// line pattern in u_outsideLineColor, with lines u_outsideLineAspect wide (in texture width).
uniform vec4 u_outsideRangeRect;
uniform vec4 u_outsideLineColor;
uniform float u_outsideLineAspect;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    vec4 color = clamp(u_colorMatrix * texel + u_colorOffset, 0.0, 1.0);
    bool inside = v_texCoord.x >= u_outsideRangeRect.x && v_texCoord.y >= u_outsideRangeRect.y
        && v_texCoord.x <= u_outsideRangeRect.z && v_texCoord.y <= u_outsideRangeRect.w;
    if (!inside) {
        float stripe = step(0.5, fract((v_texCoord.x + v_texCoord.y) / max(u_outsideLineAspect * 2.0, 0.00001)));
        color = mix(color, u_outsideLineColor * color.a, stripe);
    }
    gl_FragColor = color;
}

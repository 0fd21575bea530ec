precision mediump float;
uniform sampler2D u_image;
// Size of one pixel in texture coordinates.
uniform vec2 u_pixelDimension;
// -1..1: local contrast, 0 for no change.
uniform float u_clarity;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    // The mean of a ring of pixels 4 pixels away is the local background.
    vec2 step = u_pixelDimension * 4.0;
    vec4 blurred = (texture2D(u_image, v_texCoord + vec2(step.x, 0.0))
        + texture2D(u_image, v_texCoord - vec2(step.x, 0.0))
        + texture2D(u_image, v_texCoord + vec2(0.0, step.y))
        + texture2D(u_image, v_texCoord - vec2(0.0, step.y))) * 0.25;
    vec3 color = texel.rgb + u_clarity * (texel.rgb - blurred.rgb);
    vec4 result = u_colorMatrix * vec4(clamp(color, 0.0, 1.0), texel.a) + u_colorOffset;
    gl_FragColor = clamp(result, 0.0, 1.0);
}

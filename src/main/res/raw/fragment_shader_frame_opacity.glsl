precision mediump float;
uniform sampler2D u_image;
// Color change of the frame; the opacity is in the alpha row and offset.
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    vec4 color = clamp(u_colorMatrix * texel + u_colorOffset, 0.0, 1.0);
    gl_FragColor = color;
}

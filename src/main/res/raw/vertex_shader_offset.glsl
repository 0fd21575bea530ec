// Draws a mip map level with a border: offset holds the border as a part of the level
// (left, top, right, bottom), so the texture coordinates run from -border to 1 + border of the image.
attribute vec2 a_position;
attribute vec2 a_texCoord;
uniform vec4 offset;
varying vec2 v_texCoord;

void main() {
    vec2 inner = vec2(1.0) - offset.xy - offset.zw;
    v_texCoord = (a_texCoord - offset.xy) / inner;
    gl_Position = vec4(a_position, 0.0, 1.0);
}

// A layer shape that also reads the background drawn below it at a_backgroundTexCoord.
attribute vec2 a_position;
attribute vec2 a_texCoord;
attribute vec2 a_backgroundTexCoord;
varying vec2 v_texCoord;
varying vec2 v_backgroundTexCoord;

void main() {
    v_texCoord = a_texCoord;
    v_backgroundTexCoord = a_backgroundTexCoord;
    gl_Position = vec4(a_position, 0.0, 1.0);
}

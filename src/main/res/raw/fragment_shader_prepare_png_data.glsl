precision mediump float;
// Turns the premultiplied RGBA texture into straight alpha with red and blue swapped, so that the
// read back pixels, taken as little endian ints, are the ARGB colors a Bitmap is made of.
uniform sampler2D u_image;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    vec3 color = texel.a > 0.0 ? texel.rgb / texel.a : vec3(0.0);
    gl_FragColor = vec4(color.b, color.g, color.r, texel.a);
}

precision mediump float;
// Converts the image to JPEG's full range YCbCr (Y, Cb, Cr, 1) and transposes it, so that each
// row read back is one column of the chunk.
uniform sampler2D u_image;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord.yx);
    vec3 rgb = texel.rgb;
    float y = dot(rgb, vec3(0.299, 0.587, 0.114));
    float cb = 0.5 + dot(rgb, vec3(-0.168736, -0.331264, 0.5));
    float cr = 0.5 + dot(rgb, vec3(0.5, -0.418688, -0.081312));
    gl_FragColor = vec4(y, cb, cr, 1.0);
}

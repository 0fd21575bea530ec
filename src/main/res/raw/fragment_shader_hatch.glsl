precision mediump float;
uniform sampler2D u_image;
// Size of the image in pixels, and the spacing of the hatch lines in pixels.
uniform float width;
uniform float height;
uniform float delta;
uniform float intensity;
varying vec2 v_texCoord;

float line(float position) {
    return step(mod(position, delta), 1.0);
}

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    float luminance = dot(texel.rgb, vec3(0.2125, 0.7154, 0.0721));
    vec2 pixel = v_texCoord * vec2(width, height);
    // Darker tones get more line directions.
    float ink = 0.0;
    if (luminance < 1.00) ink = max(ink, line(pixel.x + pixel.y));
    if (luminance < 0.75) ink = max(ink, line(pixel.x - pixel.y));
    if (luminance < 0.50) ink = max(ink, line(pixel.x + pixel.y - delta / 2.0));
    if (luminance < 0.30) ink = max(ink, line(pixel.x - pixel.y - delta / 2.0));
    vec3 hatched = vec3(1.0 - ink);
    gl_FragColor = vec4(mix(texel.rgb, hatched * texel.a, clamp(intensity, 0.0, 1.0)), texel.a);
}

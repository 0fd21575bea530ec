precision mediump float;
// The layer, and what was drawn below it (at v_backgroundTexCoord).
uniform sampler2D u_image;
uniform sampler2D u_backgroundImage;
uniform float u_alpha;
// The blend mode, in this order: 0 normal, 1 darken, 2 multiply, 3 color burn, 4 lighten,
// 5 screen, 6 color dodge, 7 overlay, 8 soft light, 9 hard light, 10 difference, 11 exclusion,
// 12 hue, 13 saturation, 14 color, 15 luminosity.
uniform int u_blendmode;
varying vec2 v_texCoord;
varying vec2 v_backgroundTexCoord;

float luminosity(vec3 c) {
    return dot(c, vec3(0.3, 0.59, 0.11));
}

vec3 clipColor(vec3 c) {
    float l = luminosity(c);
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    if (n < 0.0) c = l + (c - l) * l / max(l - n, 0.00001);
    if (x > 1.0) c = l + (c - l) * (1.0 - l) / max(x - l, 0.00001);
    return c;
}

vec3 setLuminosity(vec3 c, float l) {
    return clipColor(c + (l - luminosity(c)));
}

float saturation(vec3 c) {
    return max(max(c.r, c.g), c.b) - min(min(c.r, c.g), c.b);
}

vec3 setSaturation(vec3 c, float s) {
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    return x > n ? (c - n) * s / (x - n) : vec3(0.0);
}

vec3 softLight(vec3 b, vec3 s) {
    vec3 d = mix(((16.0 * b - 12.0) * b + 4.0) * b, sqrt(b), step(0.25, b));
    return mix(b - (1.0 - 2.0 * s) * b * (1.0 - b), b + (2.0 * s - 1.0) * (d - b), step(0.5, s));
}

vec3 hardLight(vec3 b, vec3 s) {
    return mix(b * 2.0 * s, 1.0 - (1.0 - b) * (1.0 - (2.0 * s - 1.0)), step(0.5, s));
}

vec3 blend(vec3 b, vec3 s) {
    if (u_blendmode == 1) return min(b, s);
    if (u_blendmode == 2) return b * s;
    if (u_blendmode == 3) return 1.0 - min(vec3(1.0), (1.0 - b) / max(s, 0.00001));
    if (u_blendmode == 4) return max(b, s);
    if (u_blendmode == 5) return b + s - b * s;
    if (u_blendmode == 6) return min(vec3(1.0), b / max(1.0 - s, 0.00001));
    if (u_blendmode == 7) return hardLight(s, b);
    if (u_blendmode == 8) return softLight(b, s);
    if (u_blendmode == 9) return hardLight(b, s);
    if (u_blendmode == 10) return abs(b - s);
    if (u_blendmode == 11) return b + s - 2.0 * b * s;
    if (u_blendmode == 12) return setLuminosity(setSaturation(s, saturation(b)), luminosity(b));
    if (u_blendmode == 13) return setLuminosity(setSaturation(b, saturation(s)), luminosity(b));
    if (u_blendmode == 14) return setLuminosity(s, luminosity(b));
    if (u_blendmode == 15) return setLuminosity(b, luminosity(s));
    return s;
}

void main() {
    vec4 layer = texture2D(u_image, v_texCoord);
    vec4 background = texture2D(u_backgroundImage, v_backgroundTexCoord);
    vec3 s = layer.rgb / max(layer.a, 0.00001);
    vec3 b = background.rgb / max(background.a, 0.00001);
    // Where the background is transparent the layer shows unblended.
    vec3 blended = mix(s, clamp(blend(b, s), 0.0, 1.0), background.a);
    float alpha = layer.a * u_alpha;
    gl_FragColor = vec4(blended * alpha, alpha) + background * (1.0 - alpha);
}

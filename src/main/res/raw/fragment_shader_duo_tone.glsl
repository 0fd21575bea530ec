precision mediump float;
uniform sampler2D u_image;
// Colors for the bright and the dark tones.
uniform vec4 u_light;
uniform vec4 u_dark;
// 0..1: how much of the duo tone is shown.
uniform float u_intensity;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    vec3 color = texel.rgb / max(texel.a, 0.00001);
    float luminance = dot(color, vec3(0.299, 0.587, 0.114));
    vec3 toned = mix(u_dark.rgb, u_light.rgb, luminance);
    gl_FragColor = vec4(mix(color, toned, u_intensity) * texel.a, texel.a);
}

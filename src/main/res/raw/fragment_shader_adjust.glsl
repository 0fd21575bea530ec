precision mediump float;
uniform sampler2D u_image;
// Brightness, contrast, exposure and saturation as a color matrix, and its offset (0..1).
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
// All -1..1 with 0 for no change, gamma 1 for no change.
uniform float u_blacks;
uniform float u_whites;
uniform float u_shadows;
uniform float u_highlights;
uniform float u_gamma;
uniform float u_temperature;
varying vec2 v_texCoord;

const vec3 LUMINANCE = vec3(0.299, 0.587, 0.114);

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    vec3 color = texel.rgb / max(texel.a, 0.00001);

    vec4 matrixColor = u_colorMatrix * vec4(color, texel.a) + u_colorOffset;
    color = clamp(matrixColor.rgb, 0.0, 1.0);

    // Blacks move the dark end, whites the bright end of the range.
    float low = -0.25 * u_blacks;
    float high = 1.0 - 0.25 * u_whites;
    color = clamp((color - low) / max(high - low, 0.00001), 0.0, 1.0);

    // Shadows lift or lower the dark tones, highlights the bright ones.
    float luminance = dot(color, LUMINANCE);
    float shadowWeight = (1.0 - luminance) * (1.0 - luminance);
    float highlightWeight = luminance * luminance;
    color = clamp(color + 0.5 * (u_shadows * shadowWeight + u_highlights * highlightWeight), 0.0, 1.0);

    color = pow(color, vec3(1.0 / max(u_gamma, 0.00001)));

    // Temperature shifts towards warm (positive) or cold (negative).
    color = clamp(color + u_temperature * vec3(0.1, 0.0, -0.1), 0.0, 1.0);

    float alpha = clamp(matrixColor.a, 0.0, 1.0);
    gl_FragColor = vec4(color * alpha, alpha);
}

precision highp float;

virtualMipMap2D#u_image#

// The largest blur radius in image pixels; the focus positions and sizes are in image
// coordinates, u_worldRect is the region of the image drawn.
uniform #ABSOLUTE float u_blurRadius;
uniform vec2 u_startPosition;
uniform vec2 u_endPosition;
uniform float u_size;
uniform float u_gradientSize;
uniform vec4 u_worldRect;
uniform vec2 u_delta;
uniform vec2 u_texSize;

varying vec2 v_texCoord;

const float blurSteps = 5.0;
const float EPSILON = 0.000001;

float blurAmount(vec2 position) {
    // Sharp within u_size of the line through start and end, fully blurred u_gradientSize beyond.
    vec2 direction = normalize(u_endPosition - u_startPosition + vec2(0.00001, 0.0));
    vec2 relative = position - u_startPosition;
    float lineDistance = abs(relative.x * direction.y - relative.y * direction.x);
    return smoothstep(u_size, u_size + u_gradientSize, lineDistance);
}

void main() {
    vec2 position = mix(u_worldRect.xy, u_worldRect.zw, v_texCoord);
    float radius = u_blurRadius * blurAmount(position);
    vec4 color = vec4(0.0);
    float total = 0.0;
    float lod = max(log2(max(radius, EPSILON) / blurSteps), 0.0);
    for (float t = -blurSteps; t <= blurSteps; t++) {
        float percent = t / blurSteps;
        float weight = 1.0 - abs(percent);
        color += textureVirtualMipMap2D(u_image, v_texCoord + u_delta * percent * radius / u_texSize, lod) * weight;
        total += weight;
    }
    gl_FragColor = clamp(color / max(total, EPSILON), 0.0, 1.0);
}

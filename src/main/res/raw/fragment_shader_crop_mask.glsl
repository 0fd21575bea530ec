precision mediump float;
uniform sampler2D u_image;
// The mask color outside the circle of radius u_size around u_startPosition, blending in over
// u_gradientSize; positions and lengths in image coordinates. u_worldRect is the region drawn.
uniform vec4 u_bgColor;
uniform vec2 u_startPosition;
uniform float u_size;
uniform float u_gradientSize;
uniform vec2 u_texSize;
uniform vec4 u_worldRect;
varying vec2 v_texCoord;

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    // Snap to the pixel center so the edge does not depend on the chunk.
    vec2 pixel = (floor(v_texCoord * u_texSize) + 0.5) / u_texSize;
    vec2 position = mix(u_worldRect.xy, u_worldRect.zw, pixel);
    float mask = smoothstep(u_size, u_size + u_gradientSize, distance(position, u_startPosition));
    gl_FragColor = mix(texel, vec4(u_bgColor.rgb * u_bgColor.a, u_bgColor.a), mask);
}

precision mediump float;
uniform sampler2D u_image;
// The look up table: u_hTileCount x u_vTileCount tiles of u_texRes x u_texRes pixels, one tile per
// blue step, red along x and green along y inside a tile.
uniform sampler2D u_lutTexture;
uniform float u_hTileCount;
uniform float u_vTileCount;
uniform float u_texRes;
// 0..1: how much of the filtered color is shown.
uniform float u_intensity;
varying vec2 v_texCoord;

vec2 tilePosition(float tile, vec3 color) {
    float column = mod(tile, u_hTileCount);
    float row = floor(tile / u_hTileCount);
    vec2 inTile = (color.rg * (u_texRes - 1.0) + 0.5) / u_texRes;
    return vec2((column + inTile.x) / u_hTileCount, (row + inTile.y) / u_vTileCount);
}

void main() {
    vec4 texel = texture2D(u_image, v_texCoord);
    vec3 color = clamp(texel.rgb / max(texel.a, 0.00001), 0.0, 1.0);
    float tileCount = u_hTileCount * u_vTileCount;
    float blue = color.b * (tileCount - 1.0);
    float lower = floor(blue);
    float upper = min(lower + 1.0, tileCount - 1.0);
    vec3 filtered = mix(
        texture2D(u_lutTexture, tilePosition(lower, color)).rgb,
        texture2D(u_lutTexture, tilePosition(upper, color)).rgb,
        blue - lower
    );
    gl_FragColor = vec4(mix(color, filtered, u_intensity) * texel.a, texel.a);
}

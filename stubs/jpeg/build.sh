#!/bin/sh
# Builds the stand-in JPEG chunk encoder (libimgly_jpeg_chunk_encoder.so) that RoxSaverJPEG loads.
# Needs: gcc, a JDK (JAVA_HOME, else the one javac belongs to) and libjpeg62-turbo-dev.
# Usage: stubs/jpeg/build.sh [OUTPUT_DIR]   (default: target/native under the project root)
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-$HERE/../../target/native}
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -O2 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$OUT/libimgly_jpeg_chunk_encoder.so" "$HERE/jpeg_chunk_encoder.c" -ljpeg
echo "$OUT/libimgly_jpeg_chunk_encoder.so"

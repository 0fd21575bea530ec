/*
 * Stand-in for the native JPEG chunk encoder library that RoxSaverJPEG loads
 * (System.loadLibrary("imgly_jpeg_chunk_encoder")); the original library can't be had.
 * JNI over Debian's libjpeg (libjpeg62-turbo): encodes an image that the GL side hands over
 * chunk by chunk, writing the JPEG stream to the java.io.OutputStream given to each call.
 *
 *  writeHeader(out, buffer, fullW, fullH, chunkW, chunkH, quality)
 *      starts the encoder for a fullW x fullH image and writes the JPEG headers (SOI up to the
 *      SOS header) to out.
 *  readChunkInSwappedOrder(out, buffer)
 *      reads the bound frame buffer (chunkH wide, chunkW high, RGBA = Y, Cb, Cr, 1 and
 *      transposed: frame buffer row c holds column c of the chunk, as
 *      GlProgramShiftOrderAndConvertToYUV draws it) with GLES20.glReadPixels and puts the chunk
 *      into the current line of chunks; when the line is full its scanlines are encoded and the
 *      data written to out. Chunks come line by line, left to right.
 *  writeEOF(out, buffer)
 *      finishes the image (EOI) and frees the encoder.
 * The Java byte array "buffer" carries the bytes to out.write(buffer, 0, n).
 * One export at a time: the encoder state is global.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

#define OUT_BUFFER_SIZE 65536

typedef struct {
    struct jpeg_error_mgr pub;
    jmp_buf jump;
} error_mgr;

typedef struct {
    struct jpeg_compress_struct cinfo;
    error_mgr err;
    struct jpeg_destination_mgr dest;
    JOCTET out_buffer[OUT_BUFFER_SIZE];
    int active;
    int full_width, full_height, chunk_width, chunk_height;
    int chunks_per_line;
    int chunk_index;
    unsigned char *line;      /* chunk_height rows of full_width YCbCr pixels */
    unsigned char *readback;  /* one chunk as read from the frame buffer (RGBA) */
    /* set for the duration of one JNI call */
    JNIEnv *env;
    jobject stream;
    jbyteArray buffer;
    int failed;
} encoder;

static encoder enc;

static void throw_io(JNIEnv *env, const char *msg) {
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls != NULL) (*env)->ThrowNew(env, cls, msg);
}

/* Writes n bytes to the Java stream through the Java buffer. */
static int write_to_stream(const JOCTET *data, size_t n) {
    JNIEnv *env = enc.env;
    jsize cap = (*env)->GetArrayLength(env, enc.buffer);
    jclass cls = (*env)->GetObjectClass(env, enc.stream);
    jmethodID write = (*env)->GetMethodID(env, cls, "write", "([BII)V");
    if (write == NULL || cap <= 0) return 0;
    while (n > 0) {
        jsize part = n > (size_t) cap ? cap : (jsize) n;
        (*env)->SetByteArrayRegion(env, enc.buffer, 0, part, (const jbyte *) data);
        (*env)->CallVoidMethod(env, enc.stream, write, enc.buffer, 0, part);
        if ((*env)->ExceptionCheck(env)) return 0;
        data += part;
        n -= (size_t) part;
    }
    return 1;
}

static void dest_init(j_compress_ptr cinfo) {
    cinfo->dest->next_output_byte = enc.out_buffer;
    cinfo->dest->free_in_buffer = OUT_BUFFER_SIZE;
}

static boolean dest_empty(j_compress_ptr cinfo) {
    if (!write_to_stream(enc.out_buffer, OUT_BUFFER_SIZE)) enc.failed = 1;
    cinfo->dest->next_output_byte = enc.out_buffer;
    cinfo->dest->free_in_buffer = OUT_BUFFER_SIZE;
    return TRUE;
}

/* Writes what is in the output buffer now. */
static void dest_flush(void) {
    size_t n = OUT_BUFFER_SIZE - enc.dest.free_in_buffer;
    if (n > 0 && !write_to_stream(enc.out_buffer, n)) enc.failed = 1;
    enc.dest.next_output_byte = enc.out_buffer;
    enc.dest.free_in_buffer = OUT_BUFFER_SIZE;
}

static void dest_term(j_compress_ptr cinfo) {
    (void) cinfo;
    dest_flush();
}

static void error_exit(j_common_ptr cinfo) {
    error_mgr *err = (error_mgr *) cinfo->err;
    longjmp(err->jump, 1);
}

static void release(void) {
    if (enc.active) jpeg_destroy_compress(&enc.cinfo);
    free(enc.line);
    free(enc.readback);
    enc.line = NULL;
    enc.readback = NULL;
    enc.active = 0;
}

static void begin_call(JNIEnv *env, jobject stream, jbyteArray buffer) {
    enc.env = env;
    enc.stream = stream;
    enc.buffer = buffer;
    enc.failed = 0;
}

/* Reports a libjpeg error or a failed write as IOException; returns 1 if one was thrown. */
static int end_call(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        release();
        return 1;
    }
    if (enc.failed) {
        release();
        throw_io(env, "JPEG encoder: writing to the output stream failed");
        return 1;
    }
    return 0;
}

JNIEXPORT void JNICALL
Java_ly_img_android_pesdk_backend_operator_rox_saver_RoxSaverJPEG_writeHeader(
        JNIEnv *env, jobject thiz, jobject stream, jbyteArray buffer,
        jint full_width, jint full_height, jint chunk_width, jint chunk_height, jint quality) {
    (void) thiz;
    release();
    if (full_width <= 0 || full_height <= 0 || chunk_width <= 0 || chunk_height <= 0) {
        throw_io(env, "JPEG encoder: invalid size");
        return;
    }
    begin_call(env, stream, buffer);
    memset(&enc.cinfo, 0, sizeof(enc.cinfo));
    enc.full_width = full_width;
    enc.full_height = full_height;
    enc.chunk_width = chunk_width;
    enc.chunk_height = chunk_height;
    enc.chunks_per_line = (full_width + chunk_width - 1) / chunk_width;
    enc.chunk_index = 0;
    enc.line = calloc((size_t) full_width * chunk_height * 3, 1);
    enc.readback = malloc((size_t) chunk_width * chunk_height * 4);
    if (enc.line == NULL || enc.readback == NULL) {
        release();
        throw_io(env, "JPEG encoder: out of memory");
        return;
    }

    enc.cinfo.err = jpeg_std_error(&enc.err.pub);
    enc.err.pub.error_exit = error_exit;
    if (setjmp(enc.err.jump)) {
        char msg[JMSG_LENGTH_MAX];
        (*enc.cinfo.err->format_message)((j_common_ptr) &enc.cinfo, msg);
        release();
        throw_io(env, msg);
        return;
    }
    jpeg_create_compress(&enc.cinfo);
    enc.active = 1;
    enc.dest.init_destination = dest_init;
    enc.dest.empty_output_buffer = dest_empty;
    enc.dest.term_destination = dest_term;
    enc.cinfo.dest = &enc.dest;

    enc.cinfo.image_width = (JDIMENSION) full_width;
    enc.cinfo.image_height = (JDIMENSION) full_height;
    enc.cinfo.input_components = 3;
    enc.cinfo.in_color_space = JCS_YCbCr;
    jpeg_set_defaults(&enc.cinfo);
    jpeg_set_quality(&enc.cinfo, quality, TRUE);
    jpeg_start_compress(&enc.cinfo, TRUE);
    /* No rows yet: this only emits the frame and scan headers. */
    jpeg_write_scanlines(&enc.cinfo, NULL, 0);
    dest_flush();
    end_call(env);
}

/* Reads the bound frame buffer through GLES20.glReadPixels into enc.readback. */
static int read_frame_buffer(JNIEnv *env) {
    jclass gles = (*env)->FindClass(env, "android/opengl/GLES20");
    if (gles == NULL) return 0;
    jmethodID read = (*env)->GetStaticMethodID(env, gles, "glReadPixels", "(IIIIIILjava/nio/Buffer;)V");
    if (read == NULL) return 0;
    size_t size = (size_t) enc.chunk_width * enc.chunk_height * 4;
    memset(enc.readback, 0, size);
    jobject direct = (*env)->NewDirectByteBuffer(env, enc.readback, (jlong) size);
    if (direct == NULL) return 0;
    /* GL_RGBA = 0x1908, GL_UNSIGNED_BYTE = 0x1401 */
    (*env)->CallStaticVoidMethod(env, gles, read, 0, 0, enc.chunk_height, enc.chunk_width, 0x1908, 0x1401, direct);
    (*env)->DeleteLocalRef(env, direct);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL
Java_ly_img_android_pesdk_backend_operator_rox_saver_RoxSaverJPEG_readChunkInSwappedOrder(
        JNIEnv *env, jobject thiz, jobject stream, jbyteArray buffer) {
    (void) thiz;
    if (!enc.active) {
        throw_io(env, "JPEG encoder: no header written");
        return;
    }
    begin_call(env, stream, buffer);
    if (!read_frame_buffer(env)) {
        end_call(env);
        return;
    }

    int tile_x = enc.chunk_index % enc.chunks_per_line;
    int line_y = (enc.chunk_index / enc.chunks_per_line) * enc.chunk_height;
    int x0 = tile_x * enc.chunk_width;
    int columns = enc.full_width - x0;
    if (columns > enc.chunk_width) columns = enc.chunk_width;
    int rows = enc.full_height - line_y;
    if (rows > enc.chunk_height) rows = enc.chunk_height;

    /* frame buffer row c = chunk column c, pixel i of that row = chunk row i */
    for (int c = 0; c < columns; c++) {
        const unsigned char *src = enc.readback + (size_t) c * enc.chunk_height * 4;
        for (int i = 0; i < rows; i++) {
            unsigned char *dst = enc.line + ((size_t) i * enc.full_width + x0 + c) * 3;
            dst[0] = src[i * 4];
            dst[1] = src[i * 4 + 1];
            dst[2] = src[i * 4 + 2];
        }
    }
    enc.chunk_index++;

    if (tile_x == enc.chunks_per_line - 1 && rows > 0) {
        if (setjmp(enc.err.jump)) {
            char msg[JMSG_LENGTH_MAX];
            (*enc.cinfo.err->format_message)((j_common_ptr) &enc.cinfo, msg);
            release();
            throw_io(env, msg);
            return;
        }
        for (int i = 0; i < rows; i++) {
            JSAMPROW row = enc.line + (size_t) i * enc.full_width * 3;
            jpeg_write_scanlines(&enc.cinfo, &row, 1);
        }
        memset(enc.line, 0, (size_t) enc.full_width * enc.chunk_height * 3);
        dest_flush();
    }
    end_call(env);
}

JNIEXPORT void JNICALL
Java_ly_img_android_pesdk_backend_operator_rox_saver_RoxSaverJPEG_writeEOF(
        JNIEnv *env, jobject thiz, jobject stream, jbyteArray buffer) {
    (void) thiz;
    if (!enc.active) {
        throw_io(env, "JPEG encoder: no header written");
        return;
    }
    begin_call(env, stream, buffer);
    if (setjmp(enc.err.jump)) {
        char msg[JMSG_LENGTH_MAX];
        (*enc.cinfo.err->format_message)((j_common_ptr) &enc.cinfo, msg);
        release();
        throw_io(env, msg);
        return;
    }
    /* Rows the chunks did not reach are written black, so the image is always complete. */
    if (enc.cinfo.next_scanline < enc.cinfo.image_height) {
        memset(enc.line, 0, (size_t) enc.full_width * 3);
        for (int i = 0; i < enc.full_width; i++) enc.line[i * 3 + 1] = enc.line[i * 3 + 2] = 128;
        JSAMPROW row = enc.line;
        while (enc.cinfo.next_scanline < enc.cinfo.image_height) jpeg_write_scanlines(&enc.cinfo, &row, 1);
    }
    jpeg_finish_compress(&enc.cinfo);
    if (!end_call(env)) release();
}

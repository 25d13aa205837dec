/* Stand-in for the app's native libZBarDecoder: JNI for com.google.zxing.zbar.ZBarDecoder over Debian's libzbar. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>

/* zbar_symbol_type_t of the last decoded symbol, 0 when none */
static int last_type = 0;

/* Scans a grey (Y800) image of width x height; returns the first symbol's text or NULL. */
static jstring scan_grey(JNIEnv *env, unsigned char *grey, int width, int height)
{
    jstring result = NULL;
    zbar_image_scanner_t *scanner = zbar_image_scanner_create();
    zbar_image_t *image = zbar_image_create();
    const zbar_symbol_t *symbol;

    zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 1);
    zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
    zbar_image_set_size(image, width, height);
    zbar_image_set_data(image, grey, (unsigned long) width * height, NULL);

    last_type = 0;
    if (zbar_scan_image(scanner, image) > 0) {
        symbol = zbar_image_first_symbol(image);
        if (symbol != NULL) {
            last_type = zbar_symbol_get_type(symbol);
            result = (*env)->NewStringUTF(env, zbar_symbol_get_data(symbol));
        }
    }
    zbar_image_destroy(image);
    zbar_image_scanner_destroy(scanner);
    return result;
}

/* The picture data is YUV420sp (NV21): its first width*height bytes are the grey plane. */
JNIEXPORT jstring JNICALL Java_com_google_zxing_zbar_ZBarDecoder_decodeRaw(JNIEnv *env, jclass cls,
        jbyteArray img, jint width, jint height)
{
    jstring result;
    jbyte *data;
    if (img == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, img) < width * height) {
        return NULL;
    }
    data = (*env)->GetByteArrayElements(env, img, NULL);
    result = scan_grey(env, (unsigned char *) data, width, height);
    (*env)->ReleaseByteArrayElements(env, img, data, JNI_ABORT);
    return result;
}

/* Decodes the rectangle (x, y, cropWidth, cropHeight) of the grey plane. */
JNIEXPORT jstring JNICALL Java_com_google_zxing_zbar_ZBarDecoder_decodeCrop(JNIEnv *env, jclass cls,
        jbyteArray img, jint width, jint height, jint x, jint y, jint cropWidth, jint cropHeight)
{
    jstring result;
    jbyte *data;
    unsigned char *crop;
    int row;
    if (img == NULL || x < 0 || y < 0 || cropWidth <= 0 || cropHeight <= 0
            || x + cropWidth > width || y + cropHeight > height
            || (*env)->GetArrayLength(env, img) < width * height) {
        return NULL;
    }
    crop = malloc((size_t) cropWidth * cropHeight);
    if (crop == NULL) {
        return NULL;
    }
    data = (*env)->GetByteArrayElements(env, img, NULL);
    for (row = 0; row < cropHeight; row++) {
        memcpy(crop + (size_t) row * cropWidth, data + (size_t) (y + row) * width + x, cropWidth);
    }
    (*env)->ReleaseByteArrayElements(env, img, data, JNI_ABORT);
    result = scan_grey(env, crop, cropWidth, cropHeight);
    free(crop);
    return result;
}

JNIEXPORT jint JNICALL Java_com_google_zxing_zbar_ZBarDecoder_getType(JNIEnv *env, jclass cls)
{
    return last_type;
}

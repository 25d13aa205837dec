/* Stand-in for the app's native map-file loader libengine (LocalLoader): there are no local map files, so no grid loads. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_zenvotec_engine_map_LocalLoader_detectMapFile(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_zenvotec_engine_map_LocalLoader_loadSingleGrid(JNIEnv *env, jclass cls,
        jobject status, jint ratio, jint idLon, jint idLat)
{
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zenvotec_engine_map_LocalLoader_closeMapFile(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_engine_map_LocalLoader_setMapFileDir(JNIEnv *env, jclass cls, jstring rootPath)
{
}

/* Stand-in for the GPS datum offset (framework/gps/Distortion.wgtochina): there is no offset table, so the
 * position comes back as given, with flag 0 (converted). */
JNIEXPORT void JNICALL Java_com_zenvotec_framework_gps_Distortion_wgtochina(JNIEnv *env, jclass cls,
        jobject res, jint mode, jint lon, jint lat, jint alt, jint week, jint second)
{
    jclass type = (*env)->GetObjectClass(env, res);
    (*env)->SetIntField(env, res, (*env)->GetFieldID(env, type, "lon", "I"), lon);
    (*env)->SetIntField(env, res, (*env)->GetFieldID(env, type, "lat", "I"), lat);
    (*env)->SetIntField(env, res, (*env)->GetFieldID(env, type, "flag", "I"), 0);
}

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

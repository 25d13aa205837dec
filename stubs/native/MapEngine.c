/* Stand-in for the app's native map renderer libMapEngine: the JNI entry points of ZenvotecMapGridView and OpenGLWrapper; it draws nothing. */
#include <jni.h>

/* One dummy GL handle, so the Java side sees a created context; nothing is drawn on it. */
JNIEXPORT jint JNICALL Java_com_zenvotec_map_opengl_OpenGLWrapper_createOpenGL(JNIEnv *env, jclass cls,
        jint width, jint height)
{
    return 1;
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_opengl_OpenGLWrapper_destroyOpenGL(JNIEnv *env, jclass cls, jint gl)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_opengl_OpenGLWrapper_updateOpenGL(JNIEnv *env, jclass cls, jint gl)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_opengl_OpenGLWrapper_setResFileRootDir(JNIEnv *env, jclass cls,
        jstring rootPath)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapRender(JNIEnv *env, jobject view,
        jobjectArray grids, jobject refid, jobject refleftpt, jobjectArray roadStatusGrids)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapDrawPoint(JNIEnv *env, jobject view,
        jint x, jint y, jint imageid, jbyteArray name, jint no)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapDrawLine(JNIEnv *env, jobject view,
        jintArray locs, jint len, jint linewidth, jint color, jint type)
{
}

JNIEXPORT void JNICALL Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapOpParaInit(JNIEnv *env, jobject view,
        jint handle, jint refx, jint refy, jobject opdata, jboolean isforenlarge, jboolean isselfdrive)
{
}

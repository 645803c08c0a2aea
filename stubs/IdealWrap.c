/*
 * Stand-in for the native game engine libIdealWrap; the engine itself is not rebuilt here.
 * It implements every native method of com.selmeria.Ideal and reports each call it receives,
 * with its arguments, through android.util.Log under the tag "IdealWrap". It returns 1 from
 * wrap_onCreate, wrap_SetSoundManager and wrap_AppUpdate (success, keep running) and 0 from the
 * key calls (key not consumed).
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) Java_com_selmeria_Ideal_##name

/* Logs msg through android.util.Log.i, found by the loader of the class that called. */
static void report(JNIEnv *env, const char *msg)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "IdealWrap");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static void reportf(JNIEnv *env, const char *name, float x, float y)
{
    char msg[128];
    snprintf(msg, sizeof msg, "%s(%g, %g)", name, x, y);
    report(env, msg);
}

static void reportfi(JNIEnv *env, const char *name, float x, float y, int id)
{
    char msg[128];
    snprintf(msg, sizeof msg, "%s(%g, %g, %d)", name, x, y, id);
    report(env, msg);
}

static jint reporti(JNIEnv *env, const char *name, int value, jint ret)
{
    char msg[128];
    snprintf(msg, sizeof msg, "%s(%d)", name, value);
    report(env, msg);
    return ret;
}

/* Reports name(s, index) for the sound registrations. */
static void reportsi(JNIEnv *env, const char *name, jstring s, int index)
{
    char msg[256];
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(msg, sizeof msg, "%s(%s, %d)", name, chars, index);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    report(env, msg);
}

JNIEXPORT void JNICALL FN(wrap_1nativeActionDn__FF)(JNIEnv *env, jclass c, jfloat x, jfloat y) { reportf(env, "wrap_nativeActionDn", x, y); }
JNIEXPORT void JNICALL FN(wrap_1nativeActionDn__FFI)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) { reportfi(env, "wrap_nativeActionDn", x, y, id); }
JNIEXPORT void JNICALL FN(wrap_1nativeActionMove__FF)(JNIEnv *env, jclass c, jfloat x, jfloat y) { reportf(env, "wrap_nativeActionMove", x, y); }
JNIEXPORT void JNICALL FN(wrap_1nativeActionMove__FFI)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) { reportfi(env, "wrap_nativeActionMove", x, y, id); }
JNIEXPORT void JNICALL FN(wrap_1nativeActionUp__FF)(JNIEnv *env, jclass c, jfloat x, jfloat y) { reportf(env, "wrap_nativeActionUp", x, y); }
JNIEXPORT void JNICALL FN(wrap_1nativeActionUp__FFI)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) { reportfi(env, "wrap_nativeActionUp", x, y, id); }

JNIEXPORT jint JNICALL FN(wrap_1nativeKeyDn)(JNIEnv *env, jclass c, jint keyCode) { return reporti(env, "wrap_nativeKeyDn", keyCode, 0); }
JNIEXPORT jint JNICALL FN(wrap_1nativeKeyUp)(JNIEnv *env, jclass c, jint keyCode) { return reporti(env, "wrap_nativeKeyUp", keyCode, 0); }

JNIEXPORT void JNICALL FN(wrap_1nativeGSensor)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    char msg[128];
    snprintf(msg, sizeof msg, "wrap_nativeGSensor(%g, %g, %g)", x, y, z);
    report(env, msg);
}

JNIEXPORT jint JNICALL FN(wrap_1onCreate)(JNIEnv *env, jclass c, jstring backupDir, jstring roDir, jstring flashDir)
{
    char msg[1024];
    const char *a = (*env)->GetStringUTFChars(env, backupDir, NULL);
    const char *b = (*env)->GetStringUTFChars(env, roDir, NULL);
    const char *d = (*env)->GetStringUTFChars(env, flashDir, NULL);
    snprintf(msg, sizeof msg, "wrap_onCreate(%s, %s, %s)", a, b, d);
    (*env)->ReleaseStringUTFChars(env, backupDir, a);
    (*env)->ReleaseStringUTFChars(env, roDir, b);
    (*env)->ReleaseStringUTFChars(env, flashDir, d);
    report(env, msg);
    return 1;
}

JNIEXPORT void JNICALL FN(wrap_1onStart)(JNIEnv *env, jclass c) { report(env, "wrap_onStart()"); }
JNIEXPORT void JNICALL FN(wrap_1onResume)(JNIEnv *env, jclass c) { report(env, "wrap_onResume()"); }
JNIEXPORT void JNICALL FN(wrap_1onPause)(JNIEnv *env, jclass c) { report(env, "wrap_onPause()"); }
JNIEXPORT void JNICALL FN(wrap_1onStop)(JNIEnv *env, jclass c) { report(env, "wrap_onStop()"); }
JNIEXPORT void JNICALL FN(wrap_1onDestroy)(JNIEnv *env, jclass c) { report(env, "wrap_onDestroy()"); }
JNIEXPORT void JNICALL FN(wrap_1onRestart)(JNIEnv *env, jclass c) { report(env, "wrap_onRestart()"); }
JNIEXPORT jint JNICALL FN(wrap_1AppUpdate)(JNIEnv *env, jclass c) { report(env, "wrap_AppUpdate()"); return 1; }
JNIEXPORT void JNICALL FN(wrap_1OnSurfaceCreated)(JNIEnv *env, jclass c) { report(env, "wrap_OnSurfaceCreated()"); }
JNIEXPORT void JNICALL FN(wrap_1OnSurfaceDestroyed)(JNIEnv *env, jclass c) { report(env, "wrap_OnSurfaceDestroyed()"); }

JNIEXPORT void JNICALL FN(wrap_1OnSurfaceChanged)(JNIEnv *env, jclass c, jint index, jint w, jint h)
{
    char msg[128];
    snprintf(msg, sizeof msg, "wrap_OnSurfaceChanged(%d, %d, %d)", index, w, h);
    report(env, msg);
}

JNIEXPORT jint JNICALL FN(wrap_1SetSoundManager)(JNIEnv *env, jclass c, jobject manager)
{
    report(env, manager != NULL ? "wrap_SetSoundManager(manager)" : "wrap_SetSoundManager(null)");
    return 1;
}

JNIEXPORT void JNICALL FN(wrap_1RegisterMusic)(JNIEnv *env, jclass c, jstring name, jint index) { reportsi(env, "wrap_RegisterMusic", name, index); }
JNIEXPORT void JNICALL FN(wrap_1RegisterSfx)(JNIEnv *env, jclass c, jstring name, jint index) { reportsi(env, "wrap_RegisterSfx", name, index); }

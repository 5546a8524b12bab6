/*
 * Stand-in for the native game engine, built into libtf.so, which JNILib loads. It plays no game:
 * each of JNILib's natives only logs its name and arguments through android.util.Log under the
 * tag "engine", so that a run shows what reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i",
					    "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"),
				(*env)->NewStringUTF(env, text));
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_##name
#define NO_ARGUMENTS(name) NATIVE(name)(JNIEnv *env, jclass c) { say(env, #name "()"); }

NO_ARGUMENTS(onStart)
NO_ARGUMENTS(onRestart)
NO_ARGUMENTS(onResume)
NO_ARGUMENTS(onPause)
NO_ARGUMENTS(onStop)
NO_ARGUMENTS(onDestroy)
NO_ARGUMENTS(step)

NATIVE(init)(JNIEnv *env, jclass c, jstring apk_path)
{
    const char *path = (*env)->GetStringUTFChars(env, apk_path, NULL);
    say(env, "init(%s)", path);
    (*env)->ReleaseStringUTFChars(env, apk_path, path);
}

NATIVE(resize)(JNIEnv *env, jclass c, jint width, jint height)
{
    say(env, "resize(%d, %d)", width, height);
}

NATIVE(add_1keypress)(JNIEnv *env, jclass c, jint key)
{
    say(env, "add_keypress(%d)", key);
}

NATIVE(accelerometer)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    say(env, "accelerometer(%g, %g, %g)", x, y, z);
}

NATIVE(adAdmobLoadGood)(JNIEnv *env, jclass c, jint ad_id)
{
    say(env, "adAdmobLoadGood(%d)", ad_id);
}

NATIVE(adAdmobLoadBad)(JNIEnv *env, jclass c, jint ad_id)
{
    say(env, "adAdmobLoadBad(%d)", ad_id);
}

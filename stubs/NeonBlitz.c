/*
 * Stand-in for the game's native library (libNeonBlitz.so), which is not rebuilt here. Each of
 * App's native methods prints its name and arguments to stderr and hands the same line to
 * nativestub.GameCalls, which keeps them in order. reloadImagesInSteps reports done after a few
 * steps. It does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define GAME(name) Java_com_talbedor_engine_App_##name

static int reloadSteps;

static void say(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	fprintf(stderr, "%s\n", line);
	jclass calls = (*env)->FindClass(env, "nativestub/GameCalls");
	jmethodID record = (*env)->GetStaticMethodID(env, calls, "record", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, calls, record, (*env)->NewStringUTF(env, line));
}

static const char *text(JNIEnv *env, jstring string, char *buffer, size_t size)
{
	if (!string)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
	snprintf(buffer, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, string, chars);
	return buffer;
}

JNIEXPORT void JNICALL GAME(onInit)(JNIEnv *env, jclass c, jint w, jint h, jstring dir)
{
	char buffer[256];
	say(env, "onInit %d %d %s", w, h, text(env, dir, buffer, sizeof buffer));
}

JNIEXPORT void JNICALL GAME(onRun)(JNIEnv *env, jclass c, jfloat delta, jfloat x, jfloat y, jfloat z)
{
	say(env, "onRun %.3f %.3f %.3f %.3f", delta, x, y, z);
}

JNIEXPORT void JNICALL GAME(onDraw3D)(JNIEnv *env, jclass c)
{
	say(env, "onDraw3D");
}

JNIEXPORT void JNICALL GAME(onDraw2D)(JNIEnv *env, jclass c)
{
	say(env, "onDraw2D");
}

JNIEXPORT void JNICALL GAME(debugDraw)(JNIEnv *env, jclass c, jfloat duration, jfloat delta)
{
	say(env, "debugDraw %.3f %.3f", duration, delta);
}

JNIEXPORT void JNICALL GAME(reloadImagesBegin)(JNIEnv *env, jclass c)
{
	say(env, "reloadImagesBegin");
}

JNIEXPORT jboolean JNICALL GAME(reloadImagesInSteps)(JNIEnv *env, jclass c, jboolean first)
{
	reloadSteps = first ? 0 : reloadSteps + 1;
	say(env, "reloadImagesInSteps %d", first);
	return reloadSteps >= 3;
}

JNIEXPORT void JNICALL GAME(reloadImagesEnd)(JNIEnv *env, jclass c)
{
	say(env, "reloadImagesEnd");
}

JNIEXPORT void JNICALL GAME(onKey)(JNIEnv *env, jclass c, jint keyCode, jint unicodeChar, jboolean down, jboolean repeat)
{
	say(env, "onKey %d %d %d %d", keyCode, unicodeChar, down, repeat);
}

JNIEXPORT void JNICALL GAME(onAnalogUpdate)(JNIEnv *env, jclass c, jfloat x, jfloat y, jboolean leftStick)
{
	say(env, "onAnalogUpdate %.3f %.3f %d", x, y, leftStick);
}

JNIEXPORT void JNICALL GAME(onTouch)(JNIEnv *env, jclass c, jint action, jint pointerId, jfloat x, jfloat y)
{
	say(env, "onTouch %d %d %.1f %.1f", action, pointerId, x, y);
}

JNIEXPORT void JNICALL GAME(onTextInputEnd)(JNIEnv *env, jclass c, jstring input)
{
	char buffer[256];
	say(env, "onTextInputEnd %s", text(env, input, buffer, sizeof buffer));
}

JNIEXPORT void JNICALL GAME(onExit)(JNIEnv *env, jclass c)
{
	say(env, "onExit");
}

JNIEXPORT void JNICALL GAME(onInAppBilling)(JNIEnv *env, jclass c, jint code, jstring itemId)
{
	char buffer[256];
	say(env, "onInAppBilling %d %s", code, text(env, itemId, buffer, sizeof buffer));
}

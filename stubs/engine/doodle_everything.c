/*
 * Stand-in for the game's native engine, libdoodle-everything.
 *
 * The real engine draws the game and decides its rules; this library does neither. Each native
 * method of OFAndroidApp and GameService prints one line "engine: <method> <arguments>" through
 * System.out, so that runs and tests can read what the Java shell handed to the engine, and
 * backPressed answers false (the back key is not taken by the game).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define OF(name) Java_com_dalbelio_openframeworks_OFAndroidApp_##name
#define GS(name) Java_com_dalbelio_doodleeverything_GameService_##name

/* Prints a line through System.out, so it lands where the JVM's output goes. */
static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
}

/* Writes String.valueOf(object) into buffer. */
static const char *text(JNIEnv *env, jobject object, char *buffer, size_t size)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, string, valueOf, object);
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buffer, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return buffer;
}

#define LINE 4096
#define TRUTH(b) ((b) ? "true" : "false")

/* OFAndroidApp */

JNIEXPORT void JNICALL OF(init)(JNIEnv *env, jclass cls, jobject activity, jstring dataDir)
{
	char line[LINE], dir[LINE];
	snprintf(line, LINE, "engine: init %s", text(env, dataDir, dir, LINE));
	say(env, line);
}

JNIEXPORT void JNICALL OF(render)(JNIEnv *env, jclass cls)
{
	say(env, "engine: render");
}

JNIEXPORT void JNICALL OF(surfaceCreated)(JNIEnv *env, jclass cls, jboolean reload)
{
	char line[LINE];
	snprintf(line, LINE, "engine: surfaceCreated %s", TRUTH(reload));
	say(env, line);
}

JNIEXPORT void JNICALL OF(surfaceChanged)(JNIEnv *env, jclass cls, jint w, jint h)
{
	char line[LINE];
	snprintf(line, LINE, "engine: surfaceChanged %d %d", w, h);
	say(env, line);
}

JNIEXPORT void JNICALL OF(pause)(JNIEnv *env, jclass cls)
{
	say(env, "engine: pause");
}

JNIEXPORT void JNICALL OF(resume)(JNIEnv *env, jclass cls)
{
	say(env, "engine: resume");
}

JNIEXPORT jboolean JNICALL OF(backPressed)(JNIEnv *env, jclass cls)
{
	say(env, "engine: backPressed");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL OF(destroy)(JNIEnv *env, jclass cls)
{
	say(env, "engine: destroy");
}

JNIEXPORT void JNICALL OF(playerCompleted)(JNIEnv *env, jclass cls, jlong player)
{
	char line[LINE];
	snprintf(line, LINE, "engine: playerCompleted %lld", (long long)player);
	say(env, line);
}

static void touch(JNIEnv *env, const char *name, jint id, jfloat x, jfloat y)
{
	char line[LINE];
	snprintf(line, LINE, "engine: %s %d %.1f %.1f", name, id, x, y);
	say(env, line);
}

JNIEXPORT void JNICALL OF(touchDown)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
	touch(env, "touchDown", id, x, y);
}

JNIEXPORT void JNICALL OF(touchUp)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
	touch(env, "touchUp", id, x, y);
}

JNIEXPORT void JNICALL OF(touchMoved)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
	touch(env, "touchMoved", id, x, y);
}

/* GameService's callbacks */

JNIEXPORT void JNICALL GS(showNextSplashLineCallback)(JNIEnv *env, jclass cls)
{
	say(env, "engine: showNextSplashLineCallback");
}

JNIEXPORT void JNICALL GS(endShowVongleVideoCallback)(JNIEnv *env, jclass cls)
{
	say(env, "engine: endShowVongleVideoCallback");
}

JNIEXPORT void JNICALL GS(updateMusicSettingCallback)(JNIEnv *env, jclass cls)
{
	say(env, "engine: updateMusicSettingCallback");
}

/* Callbacks of the form (String, long): price list and purchases. */
static void listCallback(JNIEnv *env, const char *name, jstring list, jlong opaque)
{
	char line[LINE], value[LINE];
	snprintf(line, LINE, "engine: %s %s %lld", name, text(env, list, value, LINE), (long long)opaque);
	say(env, line);
}

JNIEXPORT void JNICALL GS(retrievePriceListCallback)(JNIEnv *env, jclass cls, jstring prices, jlong opaque)
{
	listCallback(env, "retrievePriceListCallback", prices, opaque);
}

JNIEXPORT void JNICALL GS(retrievePurchasesCallback)(JNIEnv *env, jclass cls, jstring items, jlong opaque)
{
	listCallback(env, "retrievePurchasesCallback", items, opaque);
}

JNIEXPORT void JNICALL GS(buyInAppCallback)(JNIEnv *env, jclass cls, jlong opaque, jstring receipt, jboolean success, jstring error)
{
	char line[LINE], r[LINE], e[LINE];
	snprintf(line, LINE, "engine: buyInAppCallback %lld %s %s %s", (long long)opaque,
			text(env, receipt, r, LINE), TRUTH(success), text(env, error, e, LINE));
	say(env, line);
}

JNIEXPORT void JNICALL GS(consumeInAppCallback)(JNIEnv *env, jclass cls, jlong opaque, jboolean success, jstring error)
{
	char line[LINE], e[LINE];
	snprintf(line, LINE, "engine: consumeInAppCallback %lld %s %s", (long long)opaque, TRUTH(success), text(env, error, e, LINE));
	say(env, line);
}

/* Prints the length and the bytes (as hex, up to 256 of them) that the engine was handed. */
JNIEXPORT void JNICALL GS(loadResourceCallback)(JNIEnv *env, jclass cls, jlong userData, jbyteArray data, jint length)
{
	char line[LINE];
	jbyte bytes[256];
	jint shown = length < 256 ? length : 256;
	int at = snprintf(line, LINE, "engine: loadResourceCallback %lld %d ", (long long)userData, length);
	(*env)->GetByteArrayRegion(env, data, 0, shown, bytes);
	for (jint i = 0; i < shown; i++) {
		at += snprintf(line + at, LINE - at, "%02x", (unsigned char)bytes[i]);
	}
	say(env, line);
}

/* Callbacks of the form (long, boolean): the answer to a request the engine made. */
static void answer(JNIEnv *env, const char *name, jlong opaque, jboolean value)
{
	char line[LINE];
	snprintf(line, LINE, "engine: %s %lld %s", name, (long long)opaque, TRUTH(value));
	say(env, line);
}

/* Callbacks of the form (long, Boolean), where the answer comes boxed. */
static void boxedAnswer(JNIEnv *env, const char *name, jlong opaque, jobject value)
{
	char line[LINE], v[LINE];
	snprintf(line, LINE, "engine: %s %lld %s", name, (long long)opaque, text(env, value, v, LINE));
	say(env, line);
}

/* Callbacks of the form (long, boolean, String). */
static void answerWithMessage(JNIEnv *env, const char *name, jlong opaque, jboolean value, jstring msg)
{
	char line[LINE], m[LINE];
	snprintf(line, LINE, "engine: %s %lld %s %s", name, (long long)opaque, TRUTH(value), text(env, msg, m, LINE));
	say(env, line);
}

JNIEXPORT void JNICALL GS(buyManaCallbackExternalInAppSystem)(JNIEnv *env, jclass cls, jlong opaque, jboolean isBuy)
{
	answer(env, "buyManaCallbackExternalInAppSystem", opaque, isBuy);
}

JNIEXPORT void JNICALL GS(connectTwitterCallback)(JNIEnv *env, jclass cls, jlong opaque, jobject isConnect)
{
	boxedAnswer(env, "connectTwitterCallback", opaque, isConnect);
}

JNIEXPORT void JNICALL GS(shareTwitterCallback)(JNIEnv *env, jclass cls, jlong opaque, jobject isSharing)
{
	boxedAnswer(env, "shareTwitterCallback", opaque, isSharing);
}

JNIEXPORT void JNICALL GS(checkFollowTwitterCallback)(JNIEnv *env, jclass cls, jlong opaque, jboolean isFollow, jstring msg)
{
	answerWithMessage(env, "checkFollowTwitterCallback", opaque, isFollow, msg);
}

JNIEXPORT void JNICALL GS(shareFacebookCallback)(JNIEnv *env, jclass cls, jlong opaque, jboolean isShare)
{
	answer(env, "shareFacebookCallback", opaque, isShare);
}

JNIEXPORT void JNICALL GS(checkLikeFacebookCallback)(JNIEnv *env, jclass cls, jlong opaque, jboolean isLike, jstring msg)
{
	answerWithMessage(env, "checkLikeFacebookCallback", opaque, isLike, msg);
}

/* Declared on the instance, not static. */
JNIEXPORT void JNICALL GS(connectFacebookCallback)(JNIEnv *env, jobject service, jlong opaque, jboolean isConnect)
{
	answer(env, "connectFacebookCallback", opaque, isConnect);
}

/*
 * Stand-in for the native emulator engine (libmain.so; libSDL.so is built empty beside it).
 * The real engine and its renderer are not part of this project. This file implements every
 * native method that SDLActivity declares so that the Java front end runs: it keeps the values
 * it is handed, prints one line per call to stderr, calls back the activity's engine hooks
 * (setActivityTitle, createGLContext, flipBuffers once per tick, audioInit, audioWriteByteBuffer,
 * audioQuit) and keeps a small save state in a file beside the ROM.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) Java_org_libsdl_jzintv4droid2_SDLActivity_##name

static char rom_path[1024];
static char rom_name[256];
static int rate = 22050;
static int do_load_on_startup;
static int resolution_x;
static int width, height, format;
static int volume = 1;
static int paused;
static int disc_x, disc_y;
static int buttons[23];
static int last_key;
static volatile int quit;
static jobject volatile audio_buffer;

static void log_call(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	fputs("engine: ", stderr);
	vfprintf(stderr, fmt, ap);
	fputc('\n', stderr);
	va_end(ap);
}

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size)
{
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* Java exceptions thrown by a callback are reported and cleared so the engine goes on. */
static void check_exception(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void state_file(char *out, size_t size)
{
	snprintf(out, size, "%s/%s.sav", rom_path, rom_name);
}

static void write_state(const char *why)
{
	char name[1400];
	FILE *f;
	int i;
	state_file(name, sizeof name);
	f = fopen(name, "w");
	log_call("%s to %s", why, name);
	if (f == NULL)
		return;
	fprintf(f, "disc %d %d\nvolume %d\nbuttons", disc_x, disc_y, volume);
	for (i = 0; i < 23; i++)
		fprintf(f, " %d", buttons[i]);
	fputc('\n', f);
	fclose(f);
}

static void read_state(void)
{
	char name[1400];
	FILE *f;
	int i;
	state_file(name, sizeof name);
	f = fopen(name, "r");
	log_call("load from %s%s", name, f ? "" : " (no state file)");
	if (f == NULL)
		return;
	if (fscanf(f, "disc %d %d\nvolume %d\nbuttons", &disc_x, &disc_y, &volume) == 3)
		for (i = 0; i < 23 && fscanf(f, " %d", &buttons[i]) == 1; i++)
			;
	fclose(f);
}

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jclass cls)
{
	char title[400];
	jmethodID m;
	jobject buffer;
	jboolean gl;
	long frames = 0;
	quit = 0;
	log_call("nativeInit rom=%s/%s rate=%d", rom_path, rom_name, rate);
	if (do_load_on_startup)
		read_state();
	snprintf(title, sizeof title, "%s (%d Hz)", rom_name, rate);
	m = (*env)->GetStaticMethodID(env, cls, "setActivityTitle", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, cls, m, (*env)->NewStringUTF(env, title));
	check_exception(env);
	m = (*env)->GetStaticMethodID(env, cls, "createGLContext", "(II)Z");
	gl = (*env)->CallStaticBooleanMethod(env, cls, m, 2, 0);
	log_call("createGLContext -> %d", gl);
	check_exception(env);
	m = (*env)->GetStaticMethodID(env, cls, "audioInit", "(IZZI)Ljava/lang/Object;");
	buffer = (*env)->CallStaticObjectMethod(env, cls, m, rate, JNI_FALSE, JNI_FALSE, 1024);
	check_exception(env);
	if (buffer != NULL)
		audio_buffer = (*env)->NewGlobalRef(env, buffer);
	m = (*env)->GetStaticMethodID(env, cls, "flipBuffers", "()V");
	while (!quit) {
		if (gl) {
			(*env)->CallStaticVoidMethod(env, cls, m);
			check_exception(env);
			frames++;
		}
		usleep(10000);
	}
	m = (*env)->GetStaticMethodID(env, cls, "audioQuit", "()V");
	(*env)->CallStaticVoidMethod(env, cls, m);
	check_exception(env);
	if (audio_buffer != NULL) {
		(*env)->DeleteGlobalRef(env, audio_buffer);
		audio_buffer = NULL;
	}
	log_call("nativeInit ends, %ld frames swapped", frames);
}

/* Writes a square wave while the sound is on and silence (0x80) while it is off. */
JNIEXPORT void JNICALL FN(nativeRunAudioThread)(JNIEnv *env, jclass cls)
{
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "audioWriteByteBuffer", "([B)V");
	jbyteArray buffer;
	jsize length, i;
	jbyte *bytes;
	log_call("nativeRunAudioThread");
	/* audioInit starts this thread before it hands nativeInit the buffer. */
	while (audio_buffer == NULL && !quit)
		usleep(1000);
	buffer = (jbyteArray) audio_buffer;
	if (buffer == NULL)
		return;
	length = (*env)->GetArrayLength(env, buffer);
	while (!quit) {
		bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
		for (i = 0; i < length; i++)
			bytes[i] = (jbyte) (volume && (i / 32) % 2 ? 0xc0 : 0x80);
		(*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
		(*env)->CallStaticVoidMethod(env, cls, m, buffer);
		check_exception(env);
		usleep(10000);
	}
	log_call("nativeRunAudioThread ends");
}

JNIEXPORT void JNICALL FN(nativeQuit)(JNIEnv *env, jclass cls)
{
	log_call("nativeQuit");
	quit = 1;
}

JNIEXPORT void JNICALL FN(nativeKill)(JNIEnv *env, jclass cls)
{
	log_call("nativeKill");
	quit = 1;
}

JNIEXPORT void JNICALL FN(save)(JNIEnv *env, jclass cls)
{
	write_state("save");
}

JNIEXPORT void JNICALL FN(exitSave)(JNIEnv *env, jclass cls)
{
	write_state("exitSave");
}

JNIEXPORT void JNICALL FN(load)(JNIEnv *env, jclass cls)
{
	read_state();
}

JNIEXPORT void JNICALL FN(nativeChangeVolume)(JNIEnv *env, jclass cls, jint on)
{
	volume = on;
	log_call("nativeChangeVolume %d", on);
}

JNIEXPORT void JNICALL FN(nativeResume)(JNIEnv *env, jclass cls, jint state)
{
	paused = state;
	log_call("nativeResume %d", state);
}

JNIEXPORT void JNICALL FN(nativeSetDoLoadOnStartup)(JNIEnv *env, jclass cls, jint on)
{
	do_load_on_startup = on;
	log_call("nativeSetDoLoadOnStartup %d", on);
}

JNIEXPORT void JNICALL FN(nativeSetResolutionX)(JNIEnv *env, jclass cls, jint x)
{
	resolution_x = x;
	log_call("nativeSetResolutionX %d", x);
}

JNIEXPORT void JNICALL FN(onNativeAccel)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	log_call("onNativeAccel %.2f %.2f %.2f", x, y, z);
}

JNIEXPORT void JNICALL FN(onNativeKeyDown)(JNIEnv *env, jclass cls, jint key)
{
	last_key = key;
	log_call("onNativeKeyDown %d", key);
}

JNIEXPORT void JNICALL FN(onNativeKeyUp)(JNIEnv *env, jclass cls, jint key)
{
	log_call("onNativeKeyUp %d", key);
}

JNIEXPORT void JNICALL FN(onNativeResize)(JNIEnv *env, jclass cls, jint w, jint h, jint f)
{
	width = w;
	height = h;
	format = f;
	log_call("onNativeResize %dx%d format %d", w, h, f);
}

JNIEXPORT void JNICALL FN(onNativeTouch)(JNIEnv *env, jclass cls, jint device, jint pointer,
		jint action, jfloat x, jfloat y, jfloat p)
{
	log_call("onNativeTouch device %d pointer %d action %d at %.1f,%.1f p %.2f", device, pointer,
			action, x, y, p);
}

JNIEXPORT jint JNICALL FN(getLastEventValueX)(JNIEnv *env, jobject self)
{
	return disc_x;
}

JNIEXPORT jint JNICALL FN(getLastEventValueY)(JNIEnv *env, jobject self)
{
	return disc_y;
}

JNIEXPORT void JNICALL FN(setRate)(JNIEnv *env, jobject self, jstring arg)
{
	char s[32];
	copy_string(env, arg, s, sizeof s);
	if (strncmp(s, "-a", 2) == 0 && atoi(s + 2) > 0)
		rate = atoi(s + 2);
	log_call("setRate %s", s);
}

JNIEXPORT void JNICALL FN(setRomName)(JNIEnv *env, jobject self, jstring name)
{
	copy_string(env, name, rom_name, sizeof rom_name);
	log_call("setRomName %s", rom_name);
}

JNIEXPORT void JNICALL FN(setRomPath)(JNIEnv *env, jobject self, jstring path)
{
	copy_string(env, path, rom_path, sizeof rom_path);
	log_call("setRomPath %s", rom_path);
}

JNIEXPORT void JNICALL FN(setSdlButtonState)(JNIEnv *env, jobject self, jint button, jint edge)
{
	if (button >= 0 && button < 23)
		buttons[button] = edge;
	log_call("setSdlButtonState %d %d", button, edge);
}

JNIEXPORT void JNICALL FN(setSdlDiscState)(JNIEnv *env, jobject self, jint x, jint y, jint edge)
{
	disc_x = x;
	disc_y = y;
	log_call("setSdlDiscState %d %d %d", x, y, edge);
}

JNIEXPORT void JNICALL FN(setSdlKeyboardState)(JNIEnv *env, jobject self, jint key, jint down,
		jint shift, jint alt)
{
	last_key = key;
	log_call("setSdlKeyboardState %d %d %d %d", key, down, shift, alt);
}

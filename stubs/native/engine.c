/*
 * Plain stand-in for the game's native engine (not part of this repository).
 * Every `native` method of the Java side is here; each one logs its call with its arguments
 * (android.util.Log, tag "engine", and stdout) so that a run shows what reached the engine.
 * callLuaOnBackPressed and getNumExtraContext answer 0; getViewSettings calls
 * GL2JNILib.setViewSettings back with the current values. No game logic runs here.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *fmt, ...) {
  char msg[2048];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(msg, sizeof msg, fmt, ap);
  va_end(ap);
  printf("engine: %s\n", msg);
  fflush(stdout);
  jclass log = (*env)->FindClass(env, "android/util/Log");
  if (log == NULL) { (*env)->ExceptionClear(env); return; }
  jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, msg));
  (*env)->DeleteLocalRef(env, log);
}

/* Copies a Java string for logging; "null" for a null reference. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t n) {
  if (s == NULL) return "null";
  const char *t = (*env)->GetStringUTFChars(env, s, 0);
  snprintf(buf, n, "%s", t);
  (*env)->ReleaseStringUTFChars(env, s, t);
  return buf;
}

#define FN(cls, name) JNIEXPORT void JNICALL Java_com_brivitor_infinitywar_utils_##cls##_##name
#define S(i, v) char b##i[512]; const char *s##i = str(env, v, b##i, sizeof b##i)
#define VOID0(cls, name, text) FN(cls, name)(JNIEnv *env, jclass c) { logCall(env, text "()"); }

/* gl.GL2JNILib */
FN(gl_GL2JNILib, getViewSettings)(JNIEnv *env, jclass c) {
  logCall(env, "GL2JNILib.getViewSettings()");
  const char *names[] = {"depthBits", "stencilBits", "redBits", "greenBits", "blueBits"};
  jint v[5];
  for (int i = 0; i < 5; i++) v[i] = (*env)->GetStaticIntField(env, c, (*env)->GetStaticFieldID(env, c, names[i], "I"));
  jmethodID set = (*env)->GetStaticMethodID(env, c, "setViewSettings", "(IIIII)V");
  (*env)->CallStaticVoidMethod(env, c, set, v[0], v[1], v[2], v[3], v[4]);
}
VOID0(gl_GL2JNILib, initGL, "GL2JNILib.initGL")
VOID0(gl_GL2JNILib, step, "GL2JNILib.step")
FN(gl_GL2JNILib, resize)(JNIEnv *env, jclass c, jint w, jint h) { logCall(env, "GL2JNILib.resize(%d, %d)", w, h); }
FN(gl_GL2JNILib, setNumExtraContext)(JNIEnv *env, jclass c, jint n) { logCall(env, "GL2JNILib.setNumExtraContext(%d)", n); }
JNIEXPORT jint JNICALL Java_com_brivitor_infinitywar_utils_gl_GL2JNILib_getNumExtraContext(JNIEnv *env, jclass c) {
  logCall(env, "GL2JNILib.getNumExtraContext()");
  return 0;
}
FN(gl_GL2JNILib, setPaths)(JNIEnv *env, jclass c, jstring res, jstring pkg) {
  S(1, res); S(2, pkg); logCall(env, "GL2JNILib.setPaths(%s, %s)", s1, s2);
}
/* Called as (action, x, y, pointerId), whatever the Java parameter names say. */
FN(gl_GL2JNILib, touchEvent)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint id) {
  logCall(env, "GL2JNILib.touchEvent(%d, %d, %d, %d)", action, x, y, id);
}
FN(gl_GL2JNILib, stateChanged)(JNIEnv *env, jclass c, jboolean active) { logCall(env, "GL2JNILib.stateChanged(%d)", active); }

/* common.CommonUtils */
VOID0(common_CommonUtils, initJNI, "CommonUtils.initJNI")
VOID0(common_CommonUtils, releaseJNI, "CommonUtils.releaseJNI")
VOID0(common_CommonUtils, callLuaOnPause, "CommonUtils.callLuaOnPause")
VOID0(common_CommonUtils, callLuaOnResume, "CommonUtils.callLuaOnResume")
FN(common_CommonUtils, OnNotify)(JNIEnv *env, jclass c, jstring s) { S(1, s); logCall(env, "CommonUtils.OnNotify(%s)", s1); }
FN(common_CommonUtils, callLuaOnAlertViewCanceled)(JNIEnv *env, jclass c, jint code) {
  logCall(env, "CommonUtils.callLuaOnAlertViewCanceled(%d)", code);
}
JNIEXPORT jint JNICALL Java_com_brivitor_infinitywar_utils_common_CommonUtils_callLuaOnBackPressed(JNIEnv *env, jclass c) {
  logCall(env, "CommonUtils.callLuaOnBackPressed()");
  return 0;
}

/* audio.AudioEngine, notification.NotificationUtils */
VOID0(audio_AudioEngine, initJNI, "AudioEngine.initJNI")
VOID0(audio_AudioEngine, releaseJNI, "AudioEngine.releaseJNI")
VOID0(notification_NotificationUtils, initJNI, "NotificationUtils.initJNI")
VOID0(notification_NotificationUtils, releaseJNI, "NotificationUtils.releaseJNI")

/* keyboard.TextObject */
VOID0(keyboard_TextObject, initJNI, "TextObject.initJNI")
VOID0(keyboard_TextObject, releaseJNI, "TextObject.releaseJNI")
FN(keyboard_TextObject, jniEndEditing)(JNIEnv *env, jobject o) { logCall(env, "TextObject.jniEndEditing()"); }
FN(keyboard_TextObject, jniNotifyKeyboardHidden)(JNIEnv *env, jobject o) { logCall(env, "TextObject.jniNotifyKeyboardHidden()"); }

/* store.StoreUtils */
VOID0(store_StoreUtils, initJNI, "StoreUtils.initJNI")
VOID0(store_StoreUtils, releaseJNI, "StoreUtils.releaseJNI")
FN(store_StoreUtils, productDataReceived)(JNIEnv *env, jclass c, jstring s) { S(1, s); logCall(env, "StoreUtils.productDataReceived(%s)", s1); }
FN(store_StoreUtils, transactionConsumed)(JNIEnv *env, jclass c, jstring s) { S(1, s); logCall(env, "StoreUtils.transactionConsumed(%s)", s1); }
FN(store_StoreUtils, transactionFailed)(JNIEnv *env, jclass c, jboolean canceled, jstring s) {
  S(1, s); logCall(env, "StoreUtils.transactionFailed(%d, %s)", canceled, s1);
}
#define TRANSACTION(name) \
  FN(store_StoreUtils, name)(JNIEnv *env, jclass c, jstring t, jstring sig, jstring p, jstring o, jstring d) { \
    S(1, t); S(2, sig); S(3, p); S(4, o); S(5, d); \
    logCall(env, "StoreUtils." #name "(%s, %s, %s, %s, %s)", s1, s2, s3, s4, s5); }
TRANSACTION(transactionCompleted)
TRANSACTION(transactionRestoredCompleted)

/* sns.* */
VOID0(sns_SNSFacebook, initJNI, "SNSFacebook.initJNI")
VOID0(sns_SNSFacebook, callLuaGetFriendsCallback, "SNSFacebook.callLuaGetFriendsCallback")
VOID0(sns_SNSFacebook, callLuaLogoutCallback, "SNSFacebook.callLuaLogoutCallback")
FN(sns_SNSFacebook, callLuaLoginCallback)(JNIEnv *env, jclass c, jstring id, jstring token, jstring email) {
  S(1, id); S(2, token); S(3, email); logCall(env, "SNSFacebook.callLuaLoginCallback(%s, %s, %s)", s1, s2, s3);
}
FN(sns_SNSFacebook, callLuaNotifyCallback)(JNIEnv *env, jclass c, jstring s) { S(1, s); logCall(env, "SNSFacebook.callLuaNotifyCallback(%s)", s1); }
VOID0(sns_SNSGoogleplus, initJNI, "SNSGoogleplus.initJNI")
VOID0(sns_SNSGoogleplus, callLuaLogoutCallback, "SNSGoogleplus.callLuaLogoutCallback")
FN(sns_SNSGoogleplus, callLuaLoginCallback)(JNIEnv *env, jclass c, jstring r, jstring type, jstring token) {
  S(1, r); S(2, type); S(3, token); logCall(env, "SNSGoogleplus.callLuaLoginCallback(%s, %s, %s)", s1, s2, s3);
}
VOID0(sns_SNSTwitter, initJNI, "SNSTwitter.initJNI")
FN(sns_SNSTwitter, callLuaNotifyCallback)(JNIEnv *env, jclass c, jstring s) { S(1, s); logCall(env, "SNSTwitter.callLuaNotifyCallback(%s)", s1); }
VOID0(sns_SNSWeibo, initJNI, "SNSWeibo.initJNI")

/*
 * Stand-in for the Akamai HLS player SDK's native library androidsdk-native: the JNI side of
 * com.akamai.media.NativeMediaPlayerHelper. It renders nothing and reports no video: the engine
 * and the player are "created", buffers are refused, and every position, count and bitrate is 0.
 * It never calls back into Java.
 */
#include <jni.h>

#define NMPH(name) Java_com_akamai_media_NativeMediaPlayerHelper_##name

JNIEXPORT void JNICALL NMPH(setSurface)(JNIEnv *env, jobject self, jobject surface) {
}

JNIEXPORT jboolean JNICALL NMPH(initNativeEngine)(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

JNIEXPORT void JNICALL NMPH(initEventCallbacks)(JNIEnv *env, jobject self) {
}

JNIEXPORT jboolean JNICALL NMPH(createStreamingMediaPlayer)(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL NMPH(enqueueBuffer)(JNIEnv *env, jobject self, jstring url, jbyteArray buffer,
		jboolean isVideo, jboolean isBufferInput, jint bitrate, jboolean isDiscontinuityDetected) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL NMPH(isSurfaceAvailable)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT void JNICALL NMPH(shutdownNativeMediaEngine)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL NMPH(releasePlayer)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL NMPH(setPlayingPauseState)(JNIEnv *env, jobject self, jboolean playingPause) {
}

JNIEXPORT jboolean JNICALL NMPH(isAudioOnly)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL NMPH(getBufferInQueue)(JNIEnv *env, jobject self) {
	return 0;
}

JNIEXPORT jint JNICALL NMPH(getCurrentPosition)(JNIEnv *env, jobject self, jobject playingSegmentInfo) {
	return 0;
}

JNIEXPORT jlong JNICALL NMPH(getTimePosition)(JNIEnv *env, jobject self) {
	return 0;
}

JNIEXPORT jint JNICALL NMPH(getBitrateOfLastSegmentPushed)(JNIEnv *env, jobject self) {
	return 0;
}

JNIEXPORT jboolean JNICALL NMPH(isRebuffering)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT void JNICALL NMPH(clearBuffer)(JNIEnv *env, jobject self) {
}

/*
 * Stand-in for the native OpenSL ES output (opensles-audio-engine): a device is not rebuilt here.
 * The engine opens at the rate it is asked for and plays into nothing, in real time.
 */
#include <jni.h>
#include "audio-device.h"

static int rate = 0;

JNIEXPORT jint JNICALL Java_com_jalvilix_audio_OpenSlesAudioThread_initEngine(JNIEnv *env, jobject self, jint samplingRate, jint bufferFrames) {
    rate = samplingRate;
    return rate > 0 && bufferFrames > 0 ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_jalvilix_audio_OpenSlesAudioThread_write(JNIEnv *env, jobject self, jfloatArray data, jint length) {
    pace_write(length, rate);
}

JNIEXPORT void JNICALL Java_com_jalvilix_audio_OpenSlesAudioThread_shutdownEngine(JNIEnv *env, jobject self) {
    rate = 0;
}

/*
 * Stand-in for the native AAudio output (aaudio-audio-engine): a device is not rebuilt here.
 * The engine opens at 48000 Hz with bursts of 96 frames and plays into nothing, in real time.
 */
#include <jni.h>
#include "audio-device.h"

#define DEVICE_RATE 48000
#define BURST_FRAMES 96

static int bursts = 0;

JNIEXPORT jint JNICALL Java_com_jalvilix_audio_AaudioAudioThread_initEngine(JNIEnv *env, jobject self, jint bufferBursts) {
    bursts = bufferBursts;
    return bursts > 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_jalvilix_audio_AaudioAudioThread_getAAudioSampleRate(JNIEnv *env, jobject self) {
    return DEVICE_RATE;
}

JNIEXPORT jint JNICALL Java_com_jalvilix_audio_AaudioAudioThread_getAAudioBufferSizeInFrames(JNIEnv *env, jobject self) {
    return bursts * BURST_FRAMES;
}

JNIEXPORT void JNICALL Java_com_jalvilix_audio_AaudioAudioThread_write(JNIEnv *env, jobject self, jfloatArray data, jint length) {
    pace_write(length, DEVICE_RATE);
}

JNIEXPORT void JNICALL Java_com_jalvilix_audio_AaudioAudioThread_shutdownEngine(JNIEnv *env, jobject self) {
    bursts = 0;
}

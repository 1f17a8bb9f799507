/*
 * Stand-in for the native tempo-sync link library (abl-link-facade): a network session is not
 * rebuilt here. This session is alone on this machine and has no peers; its tempo, beat, phase
 * and quantum follow what the Java side sets and the frames it ticks, at a fixed frame rate.
 */
#include <jni.h>
#include <math.h>

#define FRAME_RATE 44100.0
#define STEPS_PER_BEAT 4.0

static double tempo = 120.0, beat = 0.0, quantum = 4.0, offsetMs = 0.0;
static int enabled = 0, peersChanged = 0;

static void advance(jint numFrames) {
    beat += numFrames / FRAME_RATE * tempo / 60.0;
}

static double currentBeat(void) {
    return beat + offsetMs / 60000.0 * tempo;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_initEngine(JNIEnv *env, jobject self, jdouble t) {
    tempo = t > 0 ? t : 120.0;
    beat = 0.0;
    quantum = 4.0;
    offsetMs = 0.0;
    enabled = 0;
    peersChanged = 0;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_shutdownEngine(JNIEnv *env, jobject self) {
    enabled = 0;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_enable(JNIEnv *env, jobject self, jboolean p) {
    if (enabled != (p ? 1 : 0)) {
        enabled = p ? 1 : 0;
        peersChanged = enabled; /* the first tick after enabling reports the (empty) peer count */
    }
}

JNIEXPORT jboolean JNICALL Java_com_jalvilix_abllink_AblLink_isEnabled(JNIEnv *env, jobject self) {
    return enabled ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_jalvilix_abllink_AblLink_numPeers(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalvilix_abllink_AblLink_ablLinkTick(JNIEnv *env, jobject self, jint numFrames) {
    int flags = peersChanged ? 1 : 0;
    peersChanged = 0;
    advance(numFrames);
    return flags;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_ablLinkDisabledTick(JNIEnv *env, jobject self, jint numFrames) {
    advance(numFrames);
}

JNIEXPORT jdouble JNICALL Java_com_jalvilix_abllink_AblLink_getIncCurrBeatTime(JNIEnv *env, jobject self) {
    return currentBeat();
}

JNIEXPORT jdouble JNICALL Java_com_jalvilix_abllink_AblLink_getIncCurrPhase(JNIEnv *env, jobject self) {
    double b = currentBeat();
    return quantum > 0 ? fmod(b, quantum) : 0.0;
}

JNIEXPORT jdouble JNICALL Java_com_jalvilix_abllink_AblLink_getIncCurrStep(JNIEnv *env, jobject self) {
    return currentBeat() * STEPS_PER_BEAT;
}

JNIEXPORT jdouble JNICALL Java_com_jalvilix_abllink_AblLink_getIncStepsPerBeat(JNIEnv *env, jobject self) {
    return STEPS_PER_BEAT;
}

JNIEXPORT jdouble JNICALL Java_com_jalvilix_abllink_AblLink_getIncTempo(JNIEnv *env, jobject self) {
    return tempo;
}

JNIEXPORT jdouble JNICALL Java_com_jalvilix_abllink_AblLink_getQuantum(JNIEnv *env, jobject self) {
    return quantum;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_presetTempo(JNIEnv *env, jobject self, jdouble t) {
    if (t > 0) tempo = t;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_refreshTempo(JNIEnv *env, jobject self, jdouble t) {
    if (t > 0) tempo = t;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_reset(JNIEnv *env, jobject self, jdouble b, jdouble phase) {
    /* the beat is moved to the start of its quantum, then on by the given phase */
    beat = (quantum > 0 ? floor(b / quantum) * quantum : b) + phase;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_setOffsetMs(JNIEnv *env, jobject self, jdouble ms) {
    offsetMs = ms;
}

JNIEXPORT void JNICALL Java_com_jalvilix_abllink_AblLink_setQuantum(JNIEnv *env, jobject self, jdouble q) {
    if (q > 0) quantum = q;
}

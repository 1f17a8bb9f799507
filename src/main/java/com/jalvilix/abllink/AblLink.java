/*
 * Declares the native methods, implemented in the abl-link-facade library, that AblLinkManager
 * drives: engine setup and teardown, enabling, per-buffer ticks, tempo, quantum, offset, phase and
 * peer queries.
 */
package com.jalvilix.abllink;

public class AblLink {

    public native void ablLinkDisabledTick(int numFrames);

   	public native int   ablLinkTick(int numFrames);

   	public native void enable(boolean p);

    public native double getIncCurrBeatTime();

    public native double getIncCurrPhase();

    public native double getIncCurrStep();

    public native double getIncStepsPerBeat();

    public native double getIncTempo();

    public native double getQuantum();

    public native void initEngine(double tempo);

    public native boolean isEnabled();

    public native int numPeers();

    public native void presetTempo(double tempo);

    public native void refreshTempo(double tempo);

    public native void reset(double beat, double phase);

    public native void setOffsetMs(double offset);

    public native void setQuantum(double q);

    public native void shutdownEngine();

    static
    {
        // Runs when the class is initialised, so a missing library surfaces as a LinkageError from
        // new AblLink(), which AblLinkManager.init catches.
        System.loadLibrary("abl-link-facade");
    }
}

/*
 * Static holder for the open session: the project and preset files, audio configuration, engine,
 * sampler, sequencer panel and data model, plus the progress and busy fields. isReady reports
 * whether a full session is loaded. reset winds down the panel, engine and config, then drops
 * their references and clears the sample pools.
 */
package com.jalvilix.audio.session;

import com.jalvilix.audio.engine.AudioRenderer;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine.Sampler;
import com.jalvilix.audio.engine2.AbstractMonitor;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.time.DataModel;
import com.jalvilix.timing.Ticker;

import java.io.File;

public final class AudioSession
{
    public static File projectFile;
    public static File presetFile;

    public static AudioStreamer audioConfig;
    public static AudioRenderer engine;
    public static Sampler model;
    public static StepSequencer panel;
    public static AbstractMonitor monitor;
    public static DataModel host;

    public static boolean busy = false;
    public static int progress;

    public static int blockSize = 16;

    public static Ticker outputDevice;

    public static final boolean isPastThreshold()
    {
        // True only for progress of 99 or more.
        return progress > 98;
    }

    public static boolean isReady()
    {
        // panel is null-checked before panel.initialized is read; monitor and outputDevice are not
        // required.
        return projectFile != null
            && presetFile != null
            && audioConfig != null
            && engine != null
            && model != null
            && panel != null
            && panel.initialized
            && host != null;
    }

    public static void reset()
    {
        // Looping is stopped and buffers are released only for an initialized panel; renderChunk
        // and process are then called before the references are dropped.
        if (panel != null && panel.initialized)
        {
            panel.setLoop(false);
            panel.releaseBuffers();
        }
        if (engine != null)
            engine.renderChunk();
        if (audioConfig != null)
            audioConfig.process();
        projectFile = null;
        presetFile = null;
        engine = null;
        audioConfig = null;
        model = null;
        panel = null;
        host = null;
        // monitor, outputDevice, busy and blockSize keep their values across reset.
        progress = 0;
        SampleCache.clearPools();
    }

}

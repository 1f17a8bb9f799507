/*
 * Runs a master effect chain in place over each audio block. init creates the LFO the effects
 * share and a dry scratch buffer, gives each effect its id and fixed settings, and then pushes the
 * stored knob values into them. After that, process renders the LFO and runs each enabled stage on
 * the caller's buffers; the chorus is mixed against a dry copy taken just before it runs. The
 * enable setters clear an effect's buffers as it is switched on and keep active in step with the
 * four flags. init must run before process, since lfo and dry are null until then.
 */
package com.jalvilix.audio.effects.master;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.distortion.Overdrive;
import com.jalvilix.audio.effect.ChorusFlanger;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effect.delay.StereoDelay;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.reverb.ReverbStandard;
import com.jalvilix.audio.reverb.ReverbXLarge;

/**
 * The master chain of a synth: drive, chorus, delay and reverb in that order, each switched on
 * by its own flag. Settings are knob values 0..100 handed to the effects; reverb mode 0 is the
 * standard room and 1 the extra large one. active is true while any stage is enabled.
 */
public class MasterEffects
{
    /**
     * Recomputed by updateActive from the four flags. Writing the public enable fields directly
     * leaves it unchanged, so only the set*Enabled methods keep it in step.
     */
    public boolean active;

    public boolean delayEnabled;
    public boolean reverbEnabled;
    public boolean chorusEnabled;
    public boolean driveEnabled;
    /**
     * Holds the last value given to setDelaySync; only 1 turns tempo sync on.
     */
    public int delaySync;
    /**
     * Any value other than 1 selects reverbs[0], both in the setters and in process.
     */
    public int reverbMode;

    private final StereoDelay delay = new StereoDelay();
    private final Effect[] reverbs = {new ReverbStandard(), new ReverbXLarge()};
    private final ChorusFlanger chorus = new ChorusFlanger();
    private final Overdrive drive = new Overdrive();
    /**
     * Both are created in init and dereferenced by process, so process must not run earlier.
     */
    private WaveformOscillator lfo;
    /**
     * Sized channels by the streamer's frame count at init. process copies frames samples per
     * channel into it, so a block longer than that frame count makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    private float[][] dry;

    /**
     * Knob values are kept here as well as in the effects, so the getters can answer and init can
     * re-send them after prepare.
     */
    private int delayTime = 50;
    private int delayFeedback = 50;
    private int delayLevel = 50;
    private int reverbSize = 50;
    private int reverbDamping = 50;
    private int reverbLevel = 50;
    private int chorusRate = 20;
    private int chorusDepth = 20;
    /**
     * Never passed to the chorus effect: process reads it on each block as the wet share of the
     * dry/wet mix.
     */
    private int chorusLevel = 50;
    private int driveLevel = 50;

    public void init(AudioStreamer streamer)
    {
        lfo = new WaveformOscillator();
        lfo.attach(streamer, null);
        dry = new float[streamer.getChannels()][streamer.getFrameCount()];
        // The array order fixes the index in each instanceId: delay 0, the reverbs 1 and 2, chorus
        // 3 and drive 4. The identity hash ties the ids to this instance.
        Effect[] all = {delay, reverbs[0], reverbs[1], chorus, drive};
        for (int i = 0; i < all.length; i++)
        {
            all[i].instanceId = "master" + System.identityHashCode(this) + "." + i;
            all[i].prepare(streamer, lfo);
            // Every effect stays enabled in itself; whether it runs is decided only by the flags
            // that process checks.
            all[i].setEnabled(true);
        }
        // These settings have no setter and keep the values given here.
        delay.setTertiaryValue(50);
        for (Effect reverb : reverbs)
            reverb.setTertiaryValue(0);
        chorus.setTertiaryValue(10);
        chorus.setQuaternaryValue(0);
        drive.setTertiaryValue(0);
        // Re-sending the stored values after prepare gives the effects the current knobs.
        // chorusLevel is left out because process applies it itself.
        setDelayTime(delayTime);
        setDelayFeedback(delayFeedback);
        setDelayLevel(delayLevel);
        setReverbSize(reverbSize);
        setReverbDamping(reverbDamping);
        setReverbLevel(reverbLevel);
        setChorusRate(chorusRate);
        setChorusDepth(chorusDepth);
        setDriveLevel(driveLevel);
    }

    public void process(float[][] buffers, int frames)
    {
        // The LFO advances on every block, even with all stages off, so its phase keeps running
        // while stages are switched.
        lfo.render(frames);
        if (driveEnabled)
            drive.process(buffers, null, frames);
        if (chorusEnabled)
        {
            // The chorus output is blended with the input by the chorus level.
            int channels = Math.min(buffers.length, dry.length);
            // Only channels present in both arrays are blended; a buffer channel beyond dry's
            // count keeps the plain chorus output.
            for (int c = 0; c < channels; c++)
                System.arraycopy(buffers[c], 0, dry[c], 0, frames);
            chorus.process(buffers, null, frames);
            // Example: level 50 gives wet 0.5, so a dry sample of 0.2 and a chorus sample of 0.6
            // mix to 0.2 + (0.6 - 0.2) * 0.5 = 0.4. Level 0 keeps the input and level 100 the
            // chorus output alone.
            float wet = chorusLevel / 100f;
            for (int c = 0; c < channels; c++)
            {
                float[] out = buffers[c];
                float[] in = dry[c];
                for (int i = 0; i < frames; i++)
                    out[i] = in[i] + (out[i] - in[i]) * wet;
            }
        }
        if (delayEnabled)
            delay.process(buffers, null, frames);
        // Only the reverb of the current mode gets the block; the other is not processed and keeps
        // whatever its buffers held.
        if (reverbEnabled)
            reverbs[reverbMode == 1 ? 1 : 0].process(buffers, null, frames);
    }

    private void updateActive()
    {
        active = delayEnabled || reverbEnabled || chorusEnabled || driveEnabled;
    }

    public void setDelayEnabled(boolean enabled)
    {
        // Buffers are cleared only on an off-to-on change, so an old tail does not play again.
        // Calling again with true leaves a running tail alone.
        if (enabled && !delayEnabled)
            delay.clearBuffers();
        delayEnabled = enabled;
        updateActive();
    }

    public void setReverbEnabled(boolean enabled)
    {
        // Clears only the reverb of the current mode; setReverbMode clears the other one when the
        // mode changes.
        if (enabled && !reverbEnabled)
            reverbs[reverbMode == 1 ? 1 : 0].clearBuffers();
        reverbEnabled = enabled;
        updateActive();
    }

    public void setChorusEnabled(boolean enabled)
    {
        if (enabled && !chorusEnabled)
            chorus.clearBuffers();
        chorusEnabled = enabled;
        updateActive();
    }

    public void setDriveEnabled(boolean enabled)
    {
        // Enabling the drive clears nothing; only the flag and active change.
        driveEnabled = enabled;
        updateActive();
    }

    /**
     * 1 takes the delay time from the tempo divisions.
     */
    public void setDelaySync(int sync)
    {
        delaySync = sync;
        // Re-sending the stored delay time makes the delay take it again under the new sync mode.
        delay.setSyncedToTempo(sync == 1);
        delay.resetAndSetValue(delayTime);
    }

    public void setReverbMode(int mode)
    {
        // The newly selected reverb is cleared even while reverb is disabled, so a later switch-on
        // or mode change starts it from silence.
        if (mode != reverbMode)
            reverbs[mode == 1 ? 1 : 0].clearBuffers();
        reverbMode = mode;
    }

    public int getDelayTime()
    {
        return delayTime;
    }

    public void setDelayTime(int value)
    {
        delayTime = value;
        delay.setValue(value);
    }

    public int getDelayFeedback()
    {
        return delayFeedback;
    }

    public void setDelayFeedback(int value)
    {
        delayFeedback = value;
        delay.setSecondaryValue(value);
    }

    public int getDelayLevel()
    {
        return delayLevel;
    }

    public void setDelayLevel(int value)
    {
        delayLevel = value;
        delay.setQuaternaryValue(value);
    }

    public int getReverbSize()
    {
        return reverbSize;
    }

    public void setReverbSize(int value)
    {
        reverbSize = value;
        // Size, level and damping always go to both reverbs, so switching reverbMode keeps the
        // same settings.
        for (Effect reverb : reverbs)
            reverb.setValue(value);
    }

    public int getReverbDamping()
    {
        return reverbDamping;
    }

    public void setReverbDamping(int value)
    {
        reverbDamping = value;
        for (Effect reverb : reverbs)
            reverb.setQuaternaryValue(value);
    }

    public int getReverbLevel()
    {
        return reverbLevel;
    }

    public void setReverbLevel(int value)
    {
        reverbLevel = value;
        for (Effect reverb : reverbs)
            reverb.setSecondaryValue(value);
    }

    public int getChorusRate()
    {
        return chorusRate;
    }

    public void setChorusRate(int value)
    {
        chorusRate = value;
        chorus.setValue(value);
    }

    public int getChorusDepth()
    {
        return chorusDepth;
    }

    public void setChorusDepth(int value)
    {
        chorusDepth = value;
        chorus.setSecondaryValue(value);
    }

    public int getChorusLevel()
    {
        return chorusLevel;
    }

    public void setChorusLevel(int value)
    {
        // Takes effect at the next process call, which reads it; nothing is sent to the chorus.
        chorusLevel = value;
    }

    public int getDriveLevel()
    {
        return driveLevel;
    }

    public void setDriveLevel(int value)
    {
        driveLevel = value;
        drive.setValue(value);
    }
}

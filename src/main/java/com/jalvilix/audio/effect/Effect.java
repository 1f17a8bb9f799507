/*
 * Base class for effects. It holds display names, tempo and sync flags, the modulation channel,
 * and up to four integer parameters, each with get, reset, set and format methods. Subclasses such
 * as ChorusFlanger remember the last applied value and skip unchanged ones; the resetAndSet
 * methods clear that memory first so a value is applied again. A static cache, keyed by pool index
 * and then by instance id, hands out the sample buffers that effects reuse.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.util.collection.IntSparseArray;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;

import java.util.HashMap;

public abstract class Effect
{
    /**
     * Parallel to divisionValues: entry i names entry i of the other. Both have 18 entries,
     * matching the 18-entry rate tables in the subclasses.
     */
    protected static final String[] divisionNames = {"1/64", "1/32", "1/24", "1/16", "1/12", "1/8", "1/6", "3/16", "1/4", "1/3", "3/8", "1/2", "3/4", "1/1", "2/1", "4/1", "8/1", "16/1"};
    /**
     * Subclasses divide their tempo base by these fractions, so a larger fraction gives a slower
     * rate.
     */
    protected static final float[] divisionValues = {1f / 64f, 1f / 32f, 1f / 24f, 1f / 16f, 1f / 12f, 1f / 8f, 1f / 6f, 3f / 16f, 1f / 4f, 1f / 3f, 3f / 8f, 1f / 2f, 3f / 4f, 1f / 1f, 2f / 1f, 4f / 1f, 8f / 1f, 16f / 1f};
    /**
     * Static, so a single flag is shared by every Effect instance.
     */
    public static boolean bypassed = false;
    /**
     * Maps a pool index to a HashMap from instance id to float[voice][sample] buffers. It is
     * shared by all effects and accessed through the synchronized getCachedBuffers.
     */
    private static final IntSparseArray bufferCache = new IntSparseArray(2);
    public int index;
    public String displayName;
    public float tempo;
    protected WaveformOscillator channel;
    public String instanceId;
    protected String customName = null;
    public boolean hasRateParam = false;
    public boolean syncedToTempo = false;
    public boolean linked = false;
    public boolean triggerable = false;
    public boolean locked = false;
    public int paramMode = 0;
    public boolean enabled = false;
    public String rateName = null;
    public String rateShortName = null;
    public String depthName = null;
    public String depthShortName = null;
    public String delayName = null;
    public String delayShortName = null;
    public String phaseName = null;
    public String phaseShortName = null;
    /**
     * Per-instance BufferSource for each pool index, created on first request in getBufferSource.
     */
    private final IntSparseArray sourceCache = new IntSparseArray(2);

    public String getName()
    {
        if (customName != null)
            return customName;
        else
            return displayName;
    }

    public abstract void prepare(AudioStreamer config, WaveformOscillator channel);

    public void refreshOutput()
    {
        // Does nothing before prepare has stored a channel.
        if (channel != null)
            channel.stop();
    }

    public static void clearCache()
    {
        // Empties each pool's map but keeps the pools, so the next request for any id allocates
        // fresh zeroed buffers. Arrays already held by effects stay in use.
        int count = bufferCache.size();
        for (int i = 0; i < count; i++)
        {
            HashMap voiceMap = (HashMap) bufferCache.valueAt(i);
            if (voiceMap != null)
                voiceMap.clear();
        }
    }

    // Buffers are shared per pool index and instance id; they are reallocated when too short.
    private static synchronized float[][] getCachedBuffers(int voiceCount, int bufferSize, String key, int poolIndex)
    {
        HashMap voiceMap = (HashMap) bufferCache.get(poolIndex);
        if (voiceMap == null)
        {
            bufferCache.put(poolIndex, new HashMap());
            voiceMap = (HashMap) bufferCache.get(poolIndex);
        }
        if (voiceMap.containsKey(key))
        {
            float[][] buffers = (float[][]) voiceMap.get(key);
            // Only the first row's length is checked. Rows 0 to voiceCount - 1 are replaced with
            // new zeroed arrays, so their earlier contents are lost, and the same outer array is
            // returned.
            if (buffers[0].length < bufferSize)
                for (int v = 0; v < voiceCount; v++)
                    buffers[v] = new float[bufferSize];
            return buffers;
        }
        else
        {
            float[][] buffers = new float[voiceCount][bufferSize];
            voiceMap.put(key, buffers);
            return buffers;
        }
    }

    protected float[][] getInstanceBuffers(int voiceCount, int bufferSize, int poolIndex)
    {
        // instanceId must be assigned before any call that allocates buffers, such as
        // ChorusFlanger.prepare.
        if (instanceId == null)
            throw new RuntimeException("ERROR: UniqueInstanceId is not defined!");
        return getCachedBuffers(voiceCount, bufferSize, instanceId, poolIndex);
    }

    protected synchronized BufferSource getBufferSource(int poolIndex)
    {
        BufferSource source = (BufferSource) sourceCache.get(poolIndex);
        if (source == null)
        {
            // Each pool index gets one EffectBufferSource per effect, reused on later calls. The
            // method is synchronized on the instance, so concurrent callers cannot create two.
            sourceCache.put(poolIndex, new EffectBufferSource(this, poolIndex));
            source = (BufferSource) sourceCache.get(poolIndex);
        }
        return source;
    }

    public abstract int getValue();

    public abstract void resetValue();

    public abstract void setValue(int value);

    public void resetAndSetValue(int value)
    {
        // Resetting first puts the subclass's stored value back to its sentinel, so subclasses
        // that skip unchanged values apply this one again, for example after a tempo change.
        resetValue();
        setValue(value);
    }

    public String formatValue(int value)
    {
        return String.valueOf(value);
    }

    public abstract int getSecondaryValue();

    public abstract void resetSecondaryValue();

    public abstract void setSecondaryValue(int value);

    public void resetAndSetSecondaryValue(int value)
    {
        resetSecondaryValue();
        setSecondaryValue(value);
    }

    public String formatSecondaryValue(int value)
    {
        return String.valueOf(value);
    }

    /**
     * The tertiary and quaternary hooks default to no-ops that return 0, for effects with only two
     * parameters.
     */
    public int getTertiaryValue()
    {
        return 0;
    }

    public void resetTertiaryValue()
    {
    }

    public void setTertiaryValue(int value)
    {
    }

    public String formatTertiaryValue(int value)
    {
        return String.valueOf(value);
    }

    public void resetAndSetTertiaryValue(int value)
    {
        resetTertiaryValue();
        setTertiaryValue(value);
    }

    public int getQuaternaryValue()
    {
        return 0;
    }

    public void resetQuaternaryValue()
    {
    }

    public void setQuaternaryValue(int value)
    {
    }

    public String formatQuaternaryValue(int value)
    {
        return String.valueOf(value);
    }

    public void resetAndSetQuaternaryValue(int value)
    {
        resetQuaternaryValue();
        setQuaternaryValue(value);
    }

    public abstract void process(float[][] samples, float[][] auxInput, int sampleCount);

    public abstract void clearBuffers();

    /**
     * Subclasses with tempo-synced rates rebuild their tables here; tempo must be set first
     * through setTempo.
     */
    public void updateFromTempo()
    {
    }

    public void refreshValue()
    {
    }

    public void setTriggerable(boolean triggerable)
    {
        this.triggerable = triggerable;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setSyncedToTempo(boolean synced)
    {
        this.syncedToTempo = synced;
    }

    public void setTempo(float bpm)
    {
        this.tempo = bpm;
    }
}

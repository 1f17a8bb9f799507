/*
 * Scales every linked channel's volume by one shared ratio while a single fader is dragged, so
 * relative levels are kept. startLinkedDrag checks that a drag may begin and records the fader's
 * start volume. moveLinkedFaders then runs for each new fader value: it first narrows the ratio so
 * no channel leaves 1..100, then writes the rounded volumes. clearStartVolume or reset ends the
 * drag. Layers use volume parameter 27 and voices parameter 1; automated and zero-volume channels
 * are left alone.
 */
package com.jalvilix.audio.synth;

import android.widget.Toast;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;

public class LinkedVolumeController
{
    /**
     * Unrounded volumes last written, indexed like host.sourceGroup.layers and voices, so layers
     * and voices must not outnumber these arrays; keeping the fractions stops repeated scaling
     * from drifting through byte rounding.
     */
    private float[] channelVolumes;
    private float[] drumVolumes;
    /**
     * Fader volume when the drag began; 0 also means no drag is running, which is why a channel at
     * volume 0 cannot start one.
     */
    private float startVolume = 0f;
    /**
     * False until the first completed move; until then getLinkedVolume ignores the stored arrays
     * and reads live parameters.
     */
    private boolean initialized = false;

    public LinkedVolumeController(ModulationPanel host)
    {
        this.host = host;
        channelVolumes = new float[StepSequencer.defaultVoiceCount];
        drumVolumes = new float[StepSequencer.trackCount];
    }

    /**
     * A soft reset only ends the drag; a hard one also makes getLinkedVolume read live parameter
     * values again.
     */
    void reset(boolean hard)
    {
        startVolume = 0f;
        if (hard)
            initialized = false;
    }

    /**
     * For example, a channel at 100 with multiplier 1.2 is refused. The restore always targets the
     * dragged voice par, whichever channel's volume was tested. The dragged fader therefore snaps
     * back to its start value, truncated to a byte, and its knobs and tooltip follow.
     */
    private boolean validateVolumeChange(VerticalSeekBar vSeekBar, LayeredVoice par, int channelIndex, int volumeParam, float volume, float multiplier)
    {
        // a channel already at the end of the 1..100 range cannot be pushed further: restore the start value
        if(volume >= 100f && multiplier > 1.0F || volume <= 1.0F && multiplier < 1.0F) {
            par.part.setParameter(volumeParam, (byte) (int) startVolume);
            host.refreshKnobs(channelIndex);
            vSeekBar.setTooltipText(String.valueOf((byte) (int) startVolume));
            return false;
        } else {
            return true;
        }
    }

    private float getLinkedVolume(LayeredVoice v, int i)
    {
        float volume;
        if(initialized) {
            float recordedVolume;
            float currentVolume;
            if(v instanceof PatchedVoice) {
                recordedVolume = channelVolumes[i];
                currentVolume = v.part.getParameter(27);
            } else {
                recordedVolume = drumVolumes[i];
                currentVolume = v.part.getParameter(1);
            }
            // keep the stored fractional volume unless the channel value moved away from it
            float deltaVolume = recordedVolume <= currentVolume ? currentVolume - recordedVolume : recordedVolume - currentVolume;
            volume = deltaVolume > 0.5F ?
                    currentVolume : recordedVolume;
        } else {
            volume = v instanceof PatchedVoice ?
                    v.part.getParameter(27) : v.part.getParameter(1);
        }
        return volume;
    }

    /**
     * Checks run in this order: no other drag is running, step editing is off, the host is not
     * recording while playing, there is no pending automation value and the volume is not 0. Any
     * failure shows a short toast and returns false with startVolume still 0. Success sets
     * startVolume, which blocks a second drag until clearStartVolume or reset.
     */
    boolean startLinkedDrag(VerticalSeekBar vSeekBar, LayeredVoice v, int channelIndex, int volumeParam)
    {
        if(startVolume != 0f) {
            Toast.makeText(vSeekBar.getContext(), "Moving multiple Volume Faders at once is not supported in Linked Mode", 0).show();
            return false;
        }
        if(host.dualMode) {
            Toast.makeText(vSeekBar.getContext(), "Step Editing is not supported in Linked Mode", 0).show();
            return false;
        }
        if(host.recordArmed && host.isPlaying()) {
            Toast.makeText(vSeekBar.getContext(), "Recording is not supported in Linked Mode", 0).show();
            return false;
        }
        if(host.pendingLayerValue(volumeParam, v) != -128) {
            Toast.makeText(vSeekBar.getContext(), "Channels with Volume Automation applied are locked in Linked Mode", 0).show();
            return false;
        }
        startVolume = getLinkedVolume(v, channelIndex);
        if(startVolume == 0f) {
            Toast.makeText(vSeekBar.getContext(), "Channels with Volume 0 (zero) are locked in Linked Mode", 0).show();
            return false;
        } else {
            return true;
        }
    }

    void clearStartVolume()
    {
        startVolume = 0f;
    }

    /**
     * Returns false as soon as validateVolumeChange refuses. Parameters are written only after
     * both checking loops have finished, so a refused move writes no linked channel.
     */
    boolean moveLinkedFaders(VerticalSeekBar vSeekBar, LayeredVoice v, int channelIndex, int volumeParam, float newVolume)
    {
        // With no drag running the ratio falls back to 1, so no channel is scaled.
        float volumeMultiplier = startVolume == 0f ?
                1.0f : newVolume / startVolume;
        AudioSourceGroup slot = host.sourceGroup;
        PatchedVoice chn[] = slot.layers;
        NoteGridPart drm[] = slot.voices;
        // an automation value of -128 means the channel has no volume automation
        int automatedCount = 0;
        int zeroVolumeCount = 0;
        // multiplier actually applied, narrowed so that no linked channel leaves the 1..100 range
        float appliedMultiplier = volumeMultiplier;
        for(int chIndex = 0; chIndex < chn.length; chIndex++) {
            PatchedVoice ch = chn[chIndex];
            if(ch == v) {
                float volume = startVolume;
                if(!validateVolumeChange(vSeekBar, v, channelIndex, volumeParam, volume, volumeMultiplier))
                    return false;
                float volumeMultLocal = 0f;
                // When the dragged fader overshoots, the ratio that puts it exactly on the bound
                // replaces the current ratio if it is the smaller change.
                float target;
                if(newVolume > 100f) {
                    target = 100f;
                    volumeMultLocal = 100f / volume;
                } else
                if(newVolume < 1.0F) {
                    target = 1.0F;
                    volumeMultLocal = 1.0F / volume;
                } else {
                    target = newVolume;
                }
                if(volumeMultLocal != 0f && (target < volume && volumeMultLocal > appliedMultiplier || target > volume && volumeMultLocal < appliedMultiplier))
                    appliedMultiplier = volumeMultLocal;
            } else
            if(host.readByte(27, ch) != -128) {
                automatedCount++;
            } else {
                float volume = getLinkedVolume(ch, chIndex);
                // Example: a fader started at 50 and dragged to 80 gives 1.6. A channel at 70
                // would reach 112, so the ratio becomes 100/70, about 1.43, and the dragged
                // channel ends near 71.4 instead of 80.
                float scaled = volume * appliedMultiplier;
                if(volume == 0f) {
                    zeroVolumeCount++;
                } else {
                    if(!validateVolumeChange(vSeekBar, v, channelIndex, volumeParam, volume, volumeMultiplier))
                        return false;
                    if(scaled > 100f)
                        appliedMultiplier = 100f / volume;
                    else
                    if(scaled < 1.0F)
                        appliedMultiplier = 1.0F / volume;
                }
            }
        }
        // Voices share the narrowed ratio with the layers, so a voice near a bound also limits
        // every layer.
        for(int drIndex = 0; drIndex < drm.length; drIndex++) {
            NoteGridPart p = drm[drIndex];
            if(p == v) {
                float volume = startVolume;
                if(!validateVolumeChange(vSeekBar, v, channelIndex, volumeParam, volume, volumeMultiplier))
                    return false;
                float volumeMultLocal = 0f;
                float target;
                if(newVolume > 100f) {
                    target = 100f;
                    volumeMultLocal = 100f / volume;
                } else
                if(newVolume < 1.0F) {
                    target = 1.0F;
                    volumeMultLocal = 1.0F / volume;
                } else {
                    target = newVolume;
                }
                if(volumeMultLocal != 0f && (target < volume && volumeMultLocal > appliedMultiplier || target > volume && volumeMultLocal < appliedMultiplier))
                    appliedMultiplier = volumeMultLocal;
            } else
            if(host.readByte(1, p) != -128) {
                automatedCount++;
            } else {
                float volume = getLinkedVolume(p, drIndex);
                float scaled = volume * appliedMultiplier;
                if(volume == 0f) {
                    zeroVolumeCount++;
                } else {
                    if(!validateVolumeChange(vSeekBar, v, channelIndex, volumeParam, volume, volumeMultiplier))
                        return false;
                    if(scaled > 100f)
                        appliedMultiplier = 100f / volume;
                    else
                    if(scaled < 1.0F)
                        appliedMultiplier = 1.0F / volume;
                }
            }
        }

        for(int chIndex = 0; chIndex < chn.length; chIndex++) {
            PatchedVoice ch = chn[chIndex];
            // Automated channels are skipped again, so their volume parameter is not written.
            if(host.readByte(27, ch) == -128) {
                float scaled;
                if(ch == v) {
                    // If the ratio was not narrowed, the dragged channel's parameter is not
                    // written here; only newVolume is recorded.
                    if(appliedMultiplier == volumeMultiplier) {
                        channelVolumes[chIndex] = newVolume;
                        continue;
                    }
                    scaled = startVolume * appliedMultiplier;
                } else {
                    scaled = getLinkedVolume(ch, chIndex) * appliedMultiplier;
                }
                // Rounds half away from zero, so 71.43 becomes 71 and 71.5 becomes 72. The
                // unrounded value is stored so the next move scales from it.
                byte rounded = scaled > 0f ? (byte) (int) (0.5F + scaled) : scaled < 0f ? (byte) (int) (scaled - 0.5F) : (byte) 0;
                ch.part.setParameter(27, rounded);
                channelVolumes[chIndex] = scaled;
            }
        }

        for(int drIndex = 0; drIndex < drm.length; drIndex++) {
            NoteGridPart p = drm[drIndex];
            if(host.readByte(1, p) == -128) {
                float scaled;
                if(p == v) {
                    if(appliedMultiplier == volumeMultiplier) {
                        drumVolumes[drIndex] = newVolume;
                        continue;
                    }
                    scaled = startVolume * appliedMultiplier;
                } else {
                    scaled = getLinkedVolume(p, drIndex) * appliedMultiplier;
                }
                // Zero-volume voices scale to 0 and are written as 0 again, so they stay locked.
                byte rounded = scaled > 0f ? (byte) (int) (0.5F + scaled) : scaled < 0f ? (byte) (int) (scaled - 0.5F) : (byte) 0;
                p.part.setParameter(1, rounded);
                drumVolumes[drIndex] = scaled;
            }
        }

        // A single toast lists the channels left out, shown after all writes.
        if(zeroVolumeCount + automatedCount > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("Locked Channels found:");
            if(zeroVolumeCount > 0) {
                sb.append('\n');
                sb.append(String.valueOf(zeroVolumeCount));
                sb.append(" Channel" + (zeroVolumeCount > 1 ? "s" : "") + " with Volume 0 (zero)");
            }
            if(automatedCount > 0) {
                sb.append('\n');
                sb.append(String.valueOf(automatedCount));
                sb.append(" Channel" + (automatedCount > 1 ? "s" : "") + " with Volume Automation applied");
            }
            Toast.makeText(vSeekBar.getContext(), sb.toString(), 0).show();
        }
        // From now on, getLinkedVolume prefers the stored fractional volumes.
        initialized = true;
        return true;
    }

    private ModulationPanel host;
}

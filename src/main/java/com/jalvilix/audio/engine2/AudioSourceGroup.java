/*
 * Groups one pattern's playable parts and routes edits, playback and parameter changes through
 * them: a single control part, an array of layer parts, an array of voice parts, two arrays of
 * insert effects and a master send effect. Most methods either repeat one call over every part or
 * forward to one part by index, passing the group's multiplier and beats so each grid works over
 * the same rows and steps. The constructor builds every part from AudioSession.model and hooks
 * each one to its editor in AudioSession.panel, so both must be set up first. Active flags on
 * layers and voices are mirrored in counters, and isPlayable uses those counters to choose between
 * an active-only rule and an unmuted rule. renderSegment is the per-step playback path: it queues
 * layer and voice notes, then controller and effect events.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.util.collection.IntStack;
import com.jalvilix.audio.ByteAccessor;
import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.library.ChannelFlags;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.arpeggio.VoiceSource;

/**
 * Serves ByteAccessor only through parameter 0, which reads and writes panMode. Parameters 1 and 2
 * are accepted and ignored on set, and read back as Byte.MIN_VALUE. Any other index, and every
 * static parameter, throws a RuntimeException.
 */
public class AudioSourceGroup implements ByteAccessor
{
   /**
    * Built once in the constructor with this group passed in. reset, halt, unloadAll and
    * applyLevelAndPosition each touch it before any other part.
    */
   public PresetState control;
   /**
    * Layer i is built from waveform i of the model. The same index is used for layerConfigs,
    * layerEditors, linkFlagsLayer and the four selection arrays.
    */
   public PatchedVoice[] layers;
   /**
    * Voice i takes waveform inLayerCount + i, so voice waveforms follow directly after the layer
    * waveforms.
    */
   public NoteGridPart[] voices;
   /**
    * Sized from audioFile.getLength() and built with 0 as the third constructor argument.
    * updateModes switches the activity of every entry except the last.
    */
   public InsertEffect[] modulators;
   /**
    * Sized from audioFile.getCount() and built with 1 as the third argument. renderSegment leaves
    * these out when skipLinked is set, and updateAllSources leaves them out when inSafeAdjust is
    * set.
    */
   public InsertEffect[] extraModulators;
   public SendEffect master;

   /**
    * Changed only by setLinked, which mutes or unmutes the parts flagged in linkFlagsLayer and
    * linkFlagsVoice whenever the value flips.
    */
   public boolean linked;
   /**
    * Final divisor in getLengthMillis. updateLinked also writes it into each extra modulator's
    * host rate.
    */
   public float scale;
   /**
    * Step span handed to most grid operations. renderSegment emits nothing for a position at or
    * past this value.
    */
   public int beats;
   /**
    * Divisor in getLengthMillis. In renderSegment it sizes the window before the end of the
    * pattern in which layer notes are deferred (tempo * 2 or tempo * 4 steps).
    */
   public int tempo;
   public int length;
   /**
    * Row count shared by every part. setMultiplier pushes it to each part, and it is passed
    * together with beats to every grid operation.
    */
   public int multiplier;
   /**
    * linkFlagsLayer and linkFlagsVoice choose the parts that setLinked mutes. flagsOne to
    * flagsFour are each a selection set over layers, all sized to the layer count, and
    * refreshLinkedFlags reads them.
    */
   public boolean[] linkFlagsLayer, linkFlagsVoice, flagsOne, flagsTwo, flagsThree, flagsFour;
   public String label;
   public String name;
   public String description;
   public String unit;
   public ChannelFlags settings;
   /**
    * Written only through setMode, which maps any value above 3 to 0. updateModes reads it to
    * decide which modulators are active.
    */
   public int panMode;

   public boolean[] enabled = new boolean[4];

   /**
    * Sum of active layers and active voices. isPlayable reads it to choose its rule.
    */
   private int activeCount = 0;
   private int activeLayerCount = 0;
   /**
    * hasActiveVoices reads only this counter, so active layers never make the voice bulk
    * operations run.
    */
   private int activeVoiceCount = 0;

   /**
    * The same row count goes to control, every layer, voice and effect, and master. advanceTo
    * calls this before copying bars, so the target rows exist when the copy runs.
    */
   public void setMultiplier(int inMult)
   {
      multiplier = inMult;
      control.setRowCount(multiplier);
      for (PatchedVoice layer : layers) layer.setRowCount(multiplier);
      for (NoteGridPart voice : voices) voice.setRowCount(multiplier);
      for (InsertEffect extraModulator : modulators) extraModulator.setRowCount(multiplier);
      for (InsertEffect linkedExtraModulator : extraModulators)
         linkedExtraModulator.setRowCount(multiplier);
      master.setRowCount(multiplier);
   }

   /**
    * Only stores the value. Unlike applyTempo, the parts' data is not resampled.
    */
   public void setTempo(int inTempo)
   {
      if (inTempo != tempo)
      {
         tempo = inTempo;
      }
   }

   /**
    * Does nothing when the tempo is unchanged. Otherwise the old tempo is kept before the field is
    * overwritten, because every part resamples from old to new. The same arguments go, in order,
    * to control, layers, voices, modulators, extra modulators and master.
    */
   public void applyTempo(int inTempo, int inBeat, int inDuration, float inVariance,
                          int inPosition, int inLimit, float inRatio)
   {
      if (inTempo != tempo)
      {
         int prevTempo = tempo;
         tempo = inTempo;
         control.resample(prevTempo, inTempo, inBeat, inDuration, inVariance, inPosition, inLimit,
               inRatio);
         for (PatchedVoice layer : layers)
            layer.resample(prevTempo, inTempo, inBeat, inDuration, inVariance, inPosition,
                  inLimit, inRatio);
         for (NoteGridPart voice : voices)
            voice.resample(prevTempo, inTempo, inBeat, inDuration, inVariance, inPosition,
                  inLimit, inRatio);
         for (InsertEffect extraModulator : modulators)
            extraModulator.resample(prevTempo, inTempo, inBeat, inDuration, inVariance,
                  inPosition, inLimit, inRatio);
         for (InsertEffect linkedExtraModulator : extraModulators)
            linkedExtraModulator.resample(prevTempo, inTempo, inBeat, inDuration,
                  inVariance, inPosition, inLimit, inRatio);
         master.resample(prevTempo, inTempo, inBeat, inDuration, inVariance, inPosition, inLimit,
               inRatio);
      }
   }

   /**
    * Every part reads its source from AudioSession.model and its editor from AudioSession.panel.
    * The panel's config and editor arrays must therefore hold at least as many entries as the
    * counts given. For example, 8 layers and 4 voices take waveforms 0 to 7 for layers and 8 to 11
    * for voices.
    */
   public AudioSourceGroup(int inLayerCount, int inVoiceCount, int inSampleRate,
                           int inSampleTime)
   {
      AudioSource layerSource;
      AudioSource voiceSource;
      NoteGridPart voice;
      EfxProvider hostProfile;
      InsertEffect extraModulator;
      SendEffect profile;
      com.jalvilix.audio.engine.Sampler audioFile = AudioSession.model;
      // Starts at one row. setMultiplier is not called here, so each part keeps the row count its
      // own constructor gives it.
      multiplier = 1;
      PresetState cntrl =
            new PresetState(inSampleRate, inSampleTime, this);
      // Each part gets its editor from the panel as its host right after construction, for the
      // control, layers, voices, both effect arrays and master alike.
      cntrl.host = AudioSession.panel.controlEditor;
      control = cntrl;
      layers = new PatchedVoice[inLayerCount];
      for (int i = 0; i < inLayerCount; i++)
      {
         layerSource = audioFile.getWaveform(i);
         PatchedVoice layerGrid = new PatchedVoice(inSampleRate, inSampleTime, layerSource,
               AudioSession.panel.layerConfigs[i]);
         layerGrid.host = AudioSession.panel.layerEditors[i];
         layers[i] = layerGrid;
      }
      linkFlagsLayer = new boolean[inLayerCount];
      linkFlagsVoice = new boolean[inVoiceCount];
      flagsOne = new boolean[inLayerCount];
      flagsTwo = new boolean[inLayerCount];
      flagsThree = new boolean[inLayerCount];
      flagsFour = new boolean[inLayerCount];
      voices = new NoteGridPart[inVoiceCount];
      for (int i = 0; i < inVoiceCount; i++)
      {
         // The offset by inLayerCount keeps voice waveforms from overlapping the layer waveforms.
         voiceSource = audioFile.getWaveform(inLayerCount + i);
         voice = new NoteGridPart(inSampleRate, inSampleTime, voiceSource,
               AudioSession.panel.voiceConfigs[i]);
         voice.host = AudioSession.panel.voiceEditors[i];
         voices[i] = voice;
      }
      int extraModulatorCount = audioFile.getLength();
      modulators = new InsertEffect[extraModulatorCount];
      for (int i = 0; i < extraModulatorCount; i++)
      {
         // The first effect array takes getRegion(i) and the second, below, takes findRegion(i).
         // The third constructor argument (0 here, 1 there) is the only other difference between
         // them.
         hostProfile = audioFile.getRegion(i);
         extraModulator = new InsertEffect(inSampleRate, inSampleTime,
               0, hostProfile);
         extraModulator.host = AudioSession.panel.modulatorEditors[i];
         modulators[i] = extraModulator;
      }
      extraModulatorCount = audioFile.getCount();
      extraModulators = new InsertEffect[extraModulatorCount];
      for (int i = 0; i < extraModulatorCount; i++)
      {
         hostProfile = audioFile.findRegion(i);
         extraModulator = new InsertEffect(inSampleRate, inSampleTime,
               1, hostProfile);
         extraModulator.host = AudioSession.panel.extraModulatorEditors[i];
         extraModulators[i] = extraModulator;
      }
      // The master send effect is given the whole model rather than a single region.
      profile = new SendEffect(inSampleRate, inSampleTime, true, audioFile);
      profile.host = AudioSession.panel.masterEditor;
      master = profile;
   }

   /**
    * Worked example: beats 16, multiplier 1, tempo (steps a beat) 4 and scale (beats a minute) 120
    * give 60000*16*1/4/120 = 2000 ms. A tempo of 0 throws ArithmeticException from the integer
    * division. The int product can overflow before the division if beats and multiplier are large.
    */
   public long getLengthMillis()
   {
      // integer arithmetic up to the division by scale
      return (long) (60000 * beats * multiplier / tempo / scale);
   }

   /**
    * Only acts when at least one layer exists. Layer 0's cells are reset from position 0 and its
    * data is reallocated. It then leaves the active set, is unmuted and is marked.
    */
   public void triggerFirstLayer()
   {
      if (layers.length > 0)
      {
         PatchedVoice layer = layers[0];
         layer.resetCells(0);
         layer.allocateData();
         layer.allocateExtra();
         // Goes through setLayerActive rather than clearing the flag directly, so that activeCount
         // and activeLayerCount drop by exactly one.
         if (layer.active) setLayerActive(0, false);
         if (layer.muted) layer.muted = false;
         // A marked layer is emitted only in the renderSegment pass where trackActivity is true.
         layer.marked = true;
      }
   }

   /**
    * Same steps as triggerFirstLayer, applied to voice 0 and the voice counters.
    */
   public void triggerFirstVoice()
   {
      if (voices.length > 0)
      {
         NoteGridPart voice = voices[0];
         voice.resetCells(0);
         voice.allocateData();
         voice.allocateExtra();
         if (voice.active) setVoiceActive(0, false);
         if (voice.muted) voice.muted = false;
         voice.marked = true;
      }
   }

   public void prepare()
   {
      // The parts keep what was set on them since the last load: their stored data takes the
      // parts' values before the playback starts from it.
      for (PatchedVoice layer : layers)
      {
         layer.refreshData();
         layer.resetVoices();
      }
      for (NoteGridPart voice : voices)
      {
         voice.refreshData();
         voice.resetVoices();
         // Only voices set up slots here; finish calls releaseSlots on the same voices.
         voice.prepareSlots();
      }
      // The effect arrays sync with their host instead of refreshing data. finish later calls
      // restoreFromHost on the same effects.
      for (InsertEffect modulator : modulators) modulator.syncHost();
      for (InsertEffect extraModulator : extraModulators) extraModulator.syncHost();
   }

   /**
    * Undoes prepare part by part: layers and voices finish their voices, voices release slots, and
    * both effect arrays restore from their host. The control part and master are not touched.
    */
   public void finish()
   {
      for (PatchedVoice layer : layers) layer.finishVoices();
      for (NoteGridPart voice : voices)
      {
         voice.finishVoices();
         voice.releaseSlots();
      }
      for (InsertEffect modulator : modulators) modulator.restoreFromHost();
      for (InsertEffect extraModulator : extraModulators) extraModulator.restoreFromHost();
   }

   /**
    * One preview level goes to layers and voices through setVolume and to both effect arrays
    * through setHostLevel. The control part and master are left alone.
    */
   public void setLevel(float inPreview, boolean inSafeAdjust)
   {
      for (PatchedVoice layer : layers) layer.setVolume(inPreview);
      for (NoteGridPart voice : voices) voice.setVolume(inPreview);
      for (InsertEffect modulator : modulators) modulator.setHostLevel(inPreview);
      for (InsertEffect extraModulator : extraModulators)
         extraModulator.setHostLevel(inPreview);
   }

   /**
    * Resets in a fixed order: control, layers, voices, modulators, extra modulators, master.
    */
   public void reset()
   {
      control.reset();
      for (PatchedVoice layer : layers) layer.reset();
      for (NoteGridPart voice : voices) voice.reset();
      for (InsertEffect modulator : modulators) modulator.reset();
      for (InsertEffect extraModulator : extraModulators) extraModulator.reset();
      master.reset();
   }

   /**
    * Layers shift their params and extra params by inIndex, while voices clamp theirs. Each part's
    * own nested insert effects are shifted in both cases.
    */
   public void refreshIndex(int inIndex)
   {
      for (PatchedVoice lv : layers)
      {
         lv.shiftParams(inIndex);
         lv.shiftExtraParams(inIndex);

         for (InsertEffect iep : lv.voices)
         {
            iep.shiftParams(inIndex);
            iep.shiftOptions(inIndex);
         }
      }

      for (NoteGridPart ngp : voices)
      {
         ngp.clampParams(inIndex);
         ngp.clampControls(inIndex);

         for (InsertEffect iep : ngp.voices)
         {
            iep.shiftParams(inIndex);
            iep.shiftOptions(inIndex);
         }
      }
   }

   /**
    * Pushes the control state first, then for each layer and voice sets the source level, sets the
    * rate of the part's nested effects, and runs updateAfterEdit. After that the modulators get
    * the rate and sync their host. Only when updateEditState is true are the positions re-sent or
    * allocated. Then either the extra modulators and master only get storage, or updateLinked
    * runs.
    */
   public void applyLevelAndPosition(float preview, boolean safeAdjust, int inOffset, int inShift,
                                     boolean updateEditState)
   {
      control.ensureAndPush();
      if (updateEditState)
         control.sendAll(inOffset, inShift);

      for (int i = 0, a = layers.length; i < a; i++)
      {
         PatchedVoice layer = layers[i];

         // Layer parts must hold a VoiceSource and voice parts an AudioSourceVoice; any other type
         // throws a ClassCastException at these casts.
         VoiceSource vs = (VoiceSource) layer.part;
         vs.setLevel(preview);

         InsertEffect[] epa = layer.voices;
         for (int j = 0, b = epa.length; j < b; j++)
         {
            epa[j].efxHost.rate = preview;
         }

         layer.updateAfterEdit();
         if (updateEditState) layer.sendToSequencer(inOffset, inShift, i);
      }

      for (int i = 0, a = voices.length; i < a; i++)
      {
         NoteGridPart voice = voices[i];

         AudioSourceVoice vs = (AudioSourceVoice) voice.part;
         vs.setLevel(preview);

         InsertEffect[] epa = voice.voices;
         for (int j = 0, b = epa.length; j < b; j++)
         {
            epa[j].efxHost.rate = preview;
         }

         voice.updateAfterEdit();
         if (updateEditState) voice.allocateCells(inOffset, inShift, i);
      }

      for (int i = 0, a = modulators.length; i < a; i++)
      {
         InsertEffect iep = modulators[i];
         iep.efxHost.rate = preview;

         iep.syncHost();
         // -1 is the fourth emitAll argument on every call in this class.
         if (updateEditState) iep.emitAll(inOffset, inShift, i, -1);
      }

      // Runs after every modulator has synced its host, so the panMode activity settings are the
      // last ones written to those hosts.
      updateModes();

      // With safeAdjust, extra modulators get the preview rate, and they and master only allocate
      // data or extra storage that is still null; nothing is emitted. Without it, updateLinked
      // sets their rate from scale instead of the preview.
      if (safeAdjust)
      {
         for (InsertEffect iep : extraModulators)
         {
            iep.efxHost.rate = preview;

            if (iep.defaultData == null) iep.allocateData();
            if (iep.extraData == null) iep.allocateExtra();
         }

         if (master.defaultData == null) master.allocateData();
         if (master.extraData == null) master.allocateExtra();
      }
      else
      {
         updateLinked(inOffset, inShift, updateEditState);
      }
   }

   /**
    * Reads back or restores the control part, silences layers and voices, and flushes the
    * modulators. popProtect true skips stopParams, leaving extra modulators and master as they
    * are.
    */
   public void halt(boolean popProtect)
   {
      control.restoreOrRead();
      for (PatchedVoice layer : layers) layer.silence();
      for (NoteGridPart voice : voices) voice.silence();
      for (InsertEffect modulator : modulators) modulator.flushModified();

      if (!popProtect) stopParams();
   }

   public void resetVoices()
   {
      for (NoteGridPart voice : voices)
      {
         voice.sendPresetToDevice();
      }
   }

   /**
    * The rate comes from the scale field, not from a preview level. When updateEditState is false,
    * the parts only sync or prepare their host and nothing is rendered.
    */
   void updateLinked(int inOffset, int inShift, boolean updateEditState)
   {
      for (int i = 0, a = extraModulators.length; i < a; i++)
      {
         InsertEffect linkedExtraModulator = extraModulators[i];
         linkedExtraModulator.efxHost.rate = scale;
         linkedExtraModulator.syncHost();
         if (updateEditState)
            linkedExtraModulator.emitAll(inOffset, inShift, i, -1);
      }
      master.prepareHost();
      if (updateEditState)
         master.renderAt(inOffset, inShift);
   }

   /**
    * Clears saved state only on the extra modulators and master. clearAllState calls it last.
    */
   public void resetParams()
   {
      for (InsertEffect linkedExtraModulator : extraModulators)
         linkedExtraModulator.clearSaved();
      master.clearSaved();
   }

   /**
    * Counterpart of the modulator flush in halt, for the extra modulators, followed by
    * restoreAndRender on master.
    */
   public void stopParams()
   {
      for (InsertEffect linkedExtraModulator : extraModulators)
         linkedExtraModulator.flushModified();
      master.restoreAndRender();
   }

   /**
    * Clears saved state everywhere. Layers reset to default and voices discard saved state with
    * false, while unloadAll passes true; nested effects of both are cleared too.
    */
   public void clearAllState()
   {
      control.clearBackup();
      for (PatchedVoice layer : layers)
      {
         layer.resetToDefault();
         for (InsertEffect iep : layer.voices)
         {
            iep.clearSaved();
         }
      }
      for (NoteGridPart voice : voices)
      {
         voice.discardSavedState(false);
         for (InsertEffect iep : voice.voices)
         {
            iep.clearSaved();
         }
      }
      for (InsertEffect modulator : modulators)
      {
         modulator.clearSaved();
      }

      resetParams();
   }

   /**
    * Restores the control part and applies it, updates the engine for each layer, and discards
    * voice saved state with true.
    */
   public void unloadAll()
   {
      control.restoreAndApply();
      for (PatchedVoice layerGrid : layers)
      {
         layerGrid.updateEngine();
      }
      for (NoteGridPart voiceGrid : voices)
      {
         voiceGrid.discardSavedState(true);
      }
   }

   /**
    * Single-voice and bulk forms come in pairs over the same grid operation: start and restart
    * shift cells left, stop shifts rows up, resume shifts cells right, and pause shifts rows down.
    */
   public void startVoice(int inIndex)
   {
      voices[inIndex].shiftCellsLeft(multiplier, beats);
   }

   /**
    * Returns true whenever any voice is active, however many grids change, and false without
    * touching any grid otherwise.
    */
   public boolean restartActiveVoices()
   {
      boolean yes = false;
      if (hasActiveVoices())
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               voice.shiftCellsLeft(multiplier, beats);
            }
         }
         yes = true;
      }
      return yes;
   }

   public void stopVoice(int inIndex)
   {
      voices[inIndex].shiftRowsUp(multiplier);
   }

   /**
    * Same pattern as restartActiveVoices, shifting the rows of each active voice up.
    */
   public boolean stopActiveVoices()
   {
      boolean yes = false;
      if (hasActiveVoices())
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               voice.shiftRowsUp(multiplier);
            }
         }
         yes = true;
      }
      return yes;
   }

   public void resumeVoice(int inIndex)
   {
      voices[inIndex].shiftCellsRight(multiplier, beats);
   }

   /**
    * Same pattern as restartActiveVoices, shifting the cells of each active voice right.
    */
   public boolean resumeActiveVoices()
   {
      boolean yes = false;
      if (hasActiveVoices())
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               voice.shiftCellsRight(multiplier, beats);
            }
         }
         yes = true;
      }
      return yes;
   }

   public void pauseVoice(int inIndex)
   {
      voices[inIndex].shiftRowsDown(multiplier);
   }

   /**
    * Same pattern as restartActiveVoices, shifting the rows of each active voice down.
    */
   public boolean pauseActiveVoices()
   {
      boolean yes = false;
      if (hasActiveVoices())
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               voice.shiftRowsDown(multiplier);
            }
         }
         yes = true;
      }
      return yes;
   }

   /**
    * Forwards to the layer's updateVoices with the group's multiplier and beats.
    */
   public void startLayer(int inIndex)
   {
      layers[inIndex].updateVoices(multiplier, beats);
   }

   /**
    * Searches a fixed 16 steps, not beats. The notes shift only when the highest note is at most
    * 112 - inMax. For example, inMax 12 gives a floor of 100: a maximum of 95 shifts, 105 does
    * not. A result of Byte.MIN_VALUE also passes the test.
    */
   public boolean fitVoiceVolume(int inIndex, boolean ignoreEnv, int inMax)
   {
      boolean yes = false;
      byte b = voices[inIndex].findMaxNote(multiplier, 16,
            ignoreEnv);
      int floor = 112 - inMax;
      if (b <= floor)
      {
         voices[inIndex].shiftNotes(multiplier, 16,
               ignoreEnv, inMax);
         yes = true;
      }
      return yes;
   }

   /**
    * Takes the highest maximum over all active voices, ignoring Byte.MIN_VALUE results, and shifts
    * every active voice only if that maximum exists and is at most 112 - inMax. For example,
    * maxima 90, none and 104 with inMax 10 give 104 > 102, so nothing moves and false is returned.
    * Here ignoreEnv is always false.
    */
   public boolean fitActiveVoices(int inMax)
   {
      boolean yes = false;
      boolean none = false;
      byte hi = Byte.MIN_VALUE;
      if (hasActiveVoices())
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               byte b = voice.findMaxNote(multiplier, 16,
                     false);
               // The first active voice seeds hi even when it reports none, and a later real value
               // then replaces it through this branch.
               if (hi == Byte.MIN_VALUE)
                  hi = b;
               else if (b != Byte.MIN_VALUE)
               {
                  if (b > hi)
                     hi = b;
               }
            }
         }
      }

      int floor = 112 - inMax;
      if (hi == Byte.MIN_VALUE || hi > floor)
      {
         none = true; // we have nothing to do
      }
      if (!none)
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               voice.shiftNotes(multiplier, 16, false,
                     inMax);
            }
         }
         yes = true;
      }

      return yes;
   }

   public void setVoiceFlag(int inIndex, boolean isOn)
   {
      voices[inIndex].flattenUp(multiplier, beats, isOn);
   }

   public void setVoiceMode(int inIndex, boolean first)
   {
      voices[inIndex].flattenAcross(multiplier, beats, first);
   }

   /**
    * Starts from true and returns false only when nothing is shifted. With inLimit 36, a lowest
    * note of 48 shifts down and 47 does not. An empty result (Byte.MIN_VALUE) also shifts.
    */
   public boolean checkVoiceGap(int inIndex, boolean loop, int inLimit)
   {
      boolean yes = true;
      byte b = voices[inIndex].findMinNote(multiplier, 16,
            loop);
      if (b >= inLimit + 12 || b == Byte.MIN_VALUE)
      {
         voices[inIndex].shiftNotesDown(multiplier, 16,
               loop, inLimit);
      }
      else
         yes = false;
      return yes;
   }

   /**
    * Bulk counterpart of checkVoiceGap using the lowest note across active voices. Unlike
    * checkVoiceGap, finding no note at all means nothing to do, and the result is false.
    */
   public boolean fitActiveVoicesUpper(int inLimit)
   {
      boolean yes = false;
      boolean none = false;
      byte lo = Byte.MIN_VALUE;
      if (hasActiveVoices())
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               byte b = voice.findMinNote(multiplier, 16,
                     false);
               if (lo == Byte.MIN_VALUE)
                  lo = b;
               else if (b != Byte.MIN_VALUE)
               {
                  if (b < lo)
                     lo = b;
               }
            }
         }
      }

      if (lo == Byte.MIN_VALUE || lo < inLimit + 12)
      {
         none = true; // we have nothing to do
      }
      if (!none)
      {
         for (NoteGridPart voice : voices)
         {
            if (voice.active)
            {
               voice.shiftNotesDown(multiplier, 16,
                     false, inLimit);
            }
         }
         yes = true;
      }

      return yes;
   }

   public void setVoiceOption(int inIndex, boolean isOn)
   {
      voices[inIndex].flattenDown(multiplier, beats, isOn);
   }

   public void setVoiceMute(int inIndex, boolean muted)
   {
      voices[inIndex].flattenAcross2(multiplier, beats, muted);
   }

   public void resetVoice(int inIndex)
   {
      voices[inIndex].clearNotes(multiplier, beats);
   }

   /**
    * inDuration, inClear, inLength and the alreadyApplied array go straight to the voice's
    * randomizeNotes.
    */
   public void applyVoiceParams(int inIndex, int inDuration, boolean inClear,
                                int inLength, boolean[] alreadyApplied)
   {
      voices[inIndex].randomizeNotes(multiplier, beats, inDuration, inClear,
            inLength, alreadyApplied);
   }

   public boolean isVoiceReady(int inIndex, int inPosition)
   {
      return voices[inIndex].fillUnset(multiplier, beats, inPosition);
   }

   public void prepareVoice(int inIndex)
   {
      voices[inIndex].clearAllNotes(multiplier, beats);
   }

   public void setVoiceState(int inIndex, boolean b)
   {
      voices[inIndex].invertNotes(multiplier, beats, b);
   }

   public void setVoiceTone(int inTone, int inIndex)
   {
      voices[inIndex].copyRowToAll(inTone, multiplier);
   }

   /**
    * The voice is chosen by i. inIndex goes to mixRowTo as its first argument, and inTone as its
    * third.
    */
   public void setVoiceLevels(int inIndex, int i, int inTone, boolean[] alreadyApplied)
   {
      voices[i].mixRowTo(inIndex, multiplier, inTone, alreadyApplied);
   }

   public int computeVoiceValue(byte inNote, int inThreshold, int inOrder, int inIndex)
   {
      // Forwards the note, threshold and order to findNoteIndex together with the group's span.
      return voices[inIndex].findNoteIndex(inNote, inThreshold, inOrder, multiplier, beats);
   }

   public boolean isVoiceActive(int inIndex)
   {
      return voices[inIndex].hasAnyNote(multiplier, beats);
   }

   /**
    * Like the note searches, this works over a fixed 16 steps rather than beats.
    */
   public void bendVoice(int inIndex)
   {
      voices[inIndex].reverseRows(multiplier, 16);
   }

   public void setVoiceOffset(int inIndex, int inMove)
   {
      voices[inIndex].shiftColumnUp(inMove, multiplier, beats);
   }

   public void setVoiceShift(int inIndex, int inIndex0)
   {
      voices[inIndex].shiftColumnDown(inIndex0, multiplier, beats);
   }

   /**
    * Counters change only on a real state change, so repeated calls with the same value keep
    * activeCount and activeLayerCount in step with the flags.
    */
   public void setLayerActive(int inIndex, boolean active)
   {
      PatchedVoice layer = layers[inIndex];
      if (active && !layer.active)
      {
         layer.active = true;
         activeCount++;
         activeLayerCount++;
      }
      else if (!active && layer.active)
      {
         layer.active = false;
         activeCount--;
         activeLayerCount--;
      }
   }

   /**
    * Sets the flag without checking the old state and only ever increments. Use it only on layers
    * that are not already counted as active.
    */
   public void setLayerActiveDirect(int inIndex, boolean active)
   {
      layers[inIndex].active = active;
      if (active)
      {
         activeCount++;
         activeLayerCount++;
      }
   }

   /**
    * Voice form of setLayerActive; it adjusts activeVoiceCount instead of the layer counter.
    */
   public void setVoiceActive(int inIndex, boolean active)
   {
      NoteGridPart voice = voices[inIndex];
      if (active && !voice.active)
      {
         voice.active = true;
         activeCount++;
         activeVoiceCount++;
      }
      else if (!active && voice.active)
      {
         voice.active = false;
         activeCount--;
         activeVoiceCount--;
      }
   }

   /**
    * Voice form of setLayerActiveDirect; the same rule applies to voices already counted.
    */
   public void setVoiceActiveDirect(int inIndex, boolean active)
   {
      voices[inIndex].active = active;
      if (active)
      {
         activeCount++;
         activeVoiceCount++;
      }
   }

   public boolean hasActiveVoices()
   {
      return activeVoiceCount > 0;
   }

   /**
    * Decrements once for each part whose flag was set, so counters that matched the flags end at
    * zero.
    */
   public void clearActiveFlags()
   {
      for (PatchedVoice layer : layers)
      {
         if (layer.active)
         {
            layer.active = false;
            activeCount--;
            activeLayerCount--;
         }
      }
      for (NoteGridPart voice : voices)
      {
         if (voice.active)
         {
            voice.active = false;
            activeCount--;
            activeVoiceCount--;
         }
      }
   }

   /**
    * Unmutes every layer and voice but leaves the linked field as it is.
    */
   public void clearAllLinks()
   {
      for (int i = 0; i < layers.length; i++)
         layers[i].muted = false;
      for (int i = 0; i < voices.length; i++)
         voices[i].muted = false;
   }

   /**
    * While any layer or voice is active, only active parts play. When none is active, every
    * unmuted part plays. For example, with activeCount 1, an active muted layer is playable and an
    * inactive unmuted one is not.
    */
   public boolean isPlayable(LayeredVoice inAudioSourceLayer)
   {
      boolean b = true;
      boolean useActive = activeCount > 0;
      if ((useActive && !inAudioSourceLayer.active) || (!useActive &&
            inAudioSourceLayer.muted))
      {
         b = false;
      }
      return b;
   }

   public boolean isInRange(LayeredVoice inAudioSourceLayer)
   {
      return inAudioSourceLayer.hasNotes(multiplier, beats);
   }

   /**
    * Needs the part to be playable and to have notes in the current span. A part whose source
    * reports state 2 is excluded here, and such parts are the only ones isPercussive accepts.
    */
   public boolean isMelodic(LayeredVoice inAudioSourceLayer)
   {
      boolean b = isPlayable(inAudioSourceLayer) &&
            isInRange(inAudioSourceLayer);
      if (b)
      {
         if (inAudioSourceLayer.part.getState() == 2) b = false;
      }
      return b;
   }

   public boolean isPercussive(LayeredVoice inAudioSourceLayer)
   {
      boolean b = isPlayable(inAudioSourceLayer) &&
            isInRange(inAudioSourceLayer);
      if (b)
      {
         if (inAudioSourceLayer.part.getState() != 2) b = false;
      }
      return b;
   }

   /**
    * Counts playable layers with notes in the span, whatever their source state;
    * countEnabledLayers also applies the state test.
    */
   public int countPlayableLayers()
   {
      int i = 0;
      for (PatchedVoice lv : layers)
      {
         if (isPlayable(lv) && isInRange(lv)) i++;
      }
      return i;
   }

   public int countPlayableVoices()
   {
      int i = 0;
      for (NoteGridPart ngp : voices)
      {
         if (isPlayable(ngp) && isInRange(ngp)) i++;
      }
      return i;
   }

   public int countEnabledLayers()
   {
      int i = 0;
      for (PatchedVoice lv : layers)
         if (isMelodic(lv)) i++;
      return i;
   }

   public int countEnabledVoices()
   {
      int i = 0;
      for (NoteGridPart ngp : voices)
         if (isMelodic(ngp)) i++;
      return i;
   }

   /**
    * Indices are pushed in ascending order, so the returned array is sorted.
    */
   public int[] getEnabledLayerIndices()
   {
      IntStack fa = new IntStack(24);
      for (int i = 0, a = layers.length; i < a; i++)
      {
         PatchedVoice layersAUDIO_SOURCE = layers[i];
         if (isMelodic(layersAUDIO_SOURCE)) fa.push(i);
      }
      return fa.toArray();
   }

   public int[] getEnabledVoiceIndices()
   {
      IntStack fa = new IntStack(12);
      for (int i = 0, a = voices.length; i < a; i++)
      {
         NoteGridPart voicesNGPART = voices[i];
         if (isMelodic(voicesNGPART)) fa.push(i);
      }
      return fa.toArray();
   }

   /**
    * Stops at the first melodic layer and checks voices only if no layer qualified.
    */
   public boolean hasEnabledSource()
   {
      boolean yes = false;
      for (PatchedVoice layersAUDIO_SOURCE : layers)
      {
         if (isMelodic(layersAUDIO_SOURCE))
         {
            yes = true;
            break;
         }
      }
      if (!yes)
      {
         for (NoteGridPart voicesNGPART : voices)
         {
            if (isMelodic(voicesNGPART))
            {
               yes = true;
               break;
            }
         }
      }
      return yes;
   }

   /**
    * Positions at or past beats emit nothing. trackActivity selects the parts whose marked flag
    * equals it, so callers make two passes. Control and effect events go out only in the pass with
    * trackActivity false.
    */
   void renderSegment(QueueEntry inQueue, int inTime, int inPosition,
                      boolean triggerOn, boolean trackActivity, boolean skipLinked,
                      int inTranspose, boolean[] forced,
                      boolean playForced)
   {
      if (inPosition < beats)
      {
         for(int i=0,a=layers.length; i<a; i++)
         {
            PatchedVoice layer = layers[i];

            if (trackActivity == layer.marked)
            {
               // A forced layer is emitted even when it is not playable, with the eighth argument
               // true. It is highlighted only while the panel's highlight is both enabled and
               // visible.
               if (playForced && forced[i])
               {
                  layer.emitNotes(inQueue, inTime, inPosition, false,
                     true, true, inTranspose, true, i,
                     trackActivity);

                  if (AudioSession.panel.highlightEnabled &&
                        AudioSession.panel.highlightVisible)
                     AudioSession.panel.highlightLayer(i, inTime, inPosition);
               }
               else if (isPlayable(layer))
               {
                  boolean triggerDefer = false;
                  // Deferral applies only with triggerOn. modWheel 1 defers the last tempo * 2
                  // steps, and 2 defers the last tempo * 4. For example, with beats 16 and tempo
                  // 4, mode 1 defers positions 8 to 15 and mode 2 defers every position from 0.
                  if (triggerOn)
                  {
                     switch (layer.modWheel)
                     {
                        case 1:
                        {
                           triggerDefer = inPosition >= beats - tempo * 2;
                           break;
                        }
                        case 2:
                        {
                           triggerDefer = inPosition >= beats - tempo * 4;
                           break;
                        }
                        default:
                        {
                           break;
                        }
                     }
                  }

                  layer.emitNotes(inQueue, inTime, inPosition, triggerDefer, true,
                     true, inTranspose, false, i,
                     trackActivity);
               }
               else
               {
                  // Layers that are not playable are still called, with the fifth argument false.
                  layer.emitNotes(inQueue, inTime, inPosition, false, false,
                     true, inTranspose, false, i,
                     trackActivity);
               }
            }
         }
         for (int i=0,a=voices.length; i<a; i++)
         {
            NoteGridPart voice = voices[i];
            // Read on each pass; only the voice at this index gets true as the sixth playNotes
            // argument.
            int selIndex = AudioSession.panel.selectedVoice;

            if (trackActivity == voice.marked)
            {
               if (isPlayable(voice))
               {
                  voice.playNotes(inQueue, inTime, inPosition, true,
                     true, i == selIndex, i,
                     trackActivity);
               }
               else
               {
                  voice.playNotes(inQueue, inTime, inPosition, false,
                     true, i == selIndex, i,
                     trackActivity);
               }
            }
         }
         if (!trackActivity)
         {
            control.sendChanges(inQueue, inTime, inPosition, true);
            for (int i=0,a=modulators.length; i<a; i++)
            {
               InsertEffect modulator = modulators[i];
               modulator.emitNoteEvents(inQueue, inTime, inPosition, true, i, -1, false);
            }
            // skipLinked leaves out both the extra modulators and master, while modulators and
            // control are still sent.
            if (!skipLinked)
            {
               for (int i=0,a=extraModulators.length; i<a; i++)
               {
                  InsertEffect extraModulator =
                     extraModulators[i];
                  extraModulator.emitNoteEvents(inQueue, inTime, inPosition, true, i, -1, false);
               }
               master.emitNoteEvents(inQueue, inTime, inPosition, true);
            }
         }
      }
   }

   public void refreshAllVoices()
   {
      int a = voices.length;
      for (int i = 0; i < a; i++) refreshVoice(i);
   }

   /**
    * Updates the voice's keys on the panel before flushing the voice's pending update.
    */
   public void refreshVoice(int inIndex)
   {
      updateVoiceLink(inIndex);
      voices[inIndex].flushPendingUpdate();
   }

   public void updateAllVoiceLinks()
   {
      int a = voices.length;
      for (int i = 0; i < a; i++) updateVoiceLink(i);
   }

   /**
    * Does nothing without a panel. Keys 0 to 126 are sent in order, and the first RuntimeException
    * ends the loop, so keys after it are skipped.
    */
   public void updateVoiceLink(int inIndex)
   {
      if (AudioSession.panel != null)
      {
         for (int i = 0; i < 127; i++)
         {
            try
            {
               AudioSession.panel.updateVoiceKey(inIndex, (byte) i);
            } catch (RuntimeException e)
            {
               break;
            }
         }
      }
   }

   public void refreshAllLayers()
   {
      for (int i = 0, a = layers.length; i < a; i++) refreshLayer(i);
   }

   public void refreshLayer(int inIndex)
   {
      layers[inIndex].stop();
   }

   /**
    * Acts only when inIndex is itself in the selection set. It then stops every other selected
    * layer. For example, flags true, false, true, true with inIndex 0 stop layers 2 and 3.
    */
   public void refreshSelectedLayers(int inIndex, boolean[] inSelection)
   {
      if (inSelection[inIndex])
      {
         int a = layers.length;
         for (int i = 0; i < a; i++)
         {
            if (i != inIndex && inSelection[i]) layers[i].stop();
         }
      }
   }

   /**
    * Applies the rule in refreshSelectedLayers to each of the four selection sets in turn, so a
    * layer in several sets is stopped once per set.
    */
   public void refreshLinkedFlags(int inIndex)
   {
      refreshSelectedLayers(inIndex, flagsOne);
      refreshSelectedLayers(inIndex, flagsTwo);
      refreshSelectedLayers(inIndex, flagsThree);
      refreshSelectedLayers(inIndex, flagsFour);
   }

   void updateAllSources(int inOffset, int inShift, boolean inSafeAdjust)
   {
      int b = multiplier;
      // This local shadows the field and holds its current value for every call below.
      int beats = this.beats;
      control.sendDelta(inOffset, inShift, b, beats);
      for (int i = 0, a = layers.length; i < a; i++)
         layers[i].sendStepParams(inOffset, inShift, b, beats, i);
      for (int i = 0, a = voices.length; i < a; i++)
         voices[i].sendNoteParams(inOffset, inShift, b, beats, i);
      for (int i = 0, a = modulators.length; i < a; i++)
         modulators[i].emitParamsChanged(inOffset, inShift, b, beats, i, -1);
      // inSafeAdjust false is required for the extra modulators and master to send their changed
      // params.
      if (!inSafeAdjust)
      {
         for (int i = 0, a = extraModulators.length; i < a;
              i++)
         {
            extraModulators[i].emitParamsChanged(inOffset, inShift, b, beats, i, -1);
         }
         master.emitParamsChanged(inOffset, inShift, b, beats);
      }
   }

   /**
    * Nothing happens when the value is unchanged. Flipping it sets muted to the new value on every
    * flagged layer and voice, so turning it off unmutes them whatever they were before.
    */
   public void setLinked(boolean onOff)
   {
      if (onOff != linked)
      {
         linked = onOff;
         for (int i = 0, a = layers.length; i < a; i++)
         {
            if (linkFlagsLayer[i]) layers[i].muted = onOff;
         }

         for (int i = 0, a = voices.length; i < a; i++)
         {
            if (linkFlagsVoice[i]) voices[i].muted = onOff;
         }
      }
   }

   public void updateModes()
   {
      // The bound is length - 1, so the last modulator is never switched. With 4 modulators, only
      // indices 0 to 2 are set.
      for (int i = 0, a = modulators.length - 1; i < a; i++)
      {
         EfxProvider hostProfile = modulators[i].efxHost;
         // 0 deactivates all, 1 activates only index 0, 2 activates only index 1, 3 activates all.
         // Any other value leaves each host as it was.
         switch (panMode)
         {
            case 0:
               hostProfile.setActive(false);
               break;
            case 1:
               hostProfile.setActive(i == 0);
               break;
            case 2:
               hostProfile.setActive(i == 1);
               break;
            case 3:
               hostProfile.setActive(true);
               break;
         }
      }
   }

   /**
    * The first target that is set wins, in this order: layer, voice, modulator, control, extra
    * modulator, master, safe-adjust. Only when none is set are all parts copied. Index targets use
    * -1 for unset.
    */
   private void dispatchUpdate(int inOffset, int inShift,
                               int inLayer, int inVoice, int inModulator,
                               boolean inControl, int inExtraModulator,
                               boolean inMaster, boolean inSafeAdjust,
                               int inMode)
   {
      if (inLayer > -1)
      {
         layers[inLayer].copyRow(inOffset, inShift, inMode);
      }
      else if (inVoice > -1)
      {
         voices[inVoice].copyRow(inOffset, inShift, inMode);
      }
      else if (inModulator > -1)
      {
         modulators[inModulator].copyRow(inOffset, inShift, inMode);
      }
      else if (inControl)
      {
         // Copies the control part with mode 0 whatever inMode is; the safe-adjust branch passes
         // inMode.
         control.copyRow(inOffset, inShift, 0);
      }
      else if (inExtraModulator > -1)
      {
         extraModulators[inExtraModulator].copyRow(inOffset, inShift, inMode);
      }
      else if (inMaster)
      {
         master.copyRow(inOffset, inShift, inMode);
      }
      else if (inSafeAdjust)
      {
         control.copyRow(inOffset, inShift, inMode);
      }
      else
      {
         control.copyRow(inOffset, inShift, inMode);
         for (PatchedVoice layer : layers)
         {
            layer.copyRow(inOffset, inShift, inMode);
         }
         for (NoteGridPart voice : voices)
         {
            voice.copyRow(inOffset, inShift, inMode);
         }
         for (InsertEffect modulator : modulators)
         {
            modulator.copyRow(inOffset, inShift, inMode);
         }
         for (InsertEffect extraModulator : extraModulators)
         {
            extraModulator.copyRow(inOffset, inShift, inMode);
         }
         master.copyRow(inOffset, inShift, inMode);
      }
   }

   /** Copies a bar of each grid of the pattern, notes, steps and values, onto another bar. */
   void copyBar(int from, int to)
   {
      // With every target unset, each part copies row from onto row to in mode 0.
      dispatchUpdate(from, to, -1, -1, -1, false, -1, false, false, 0);
   }

   public void seekTo(int inOffset, int inShift)
   {
      // Seeks with every target unset, so all parts follow, in mode 0.
      advanceTo(inOffset, inShift, -1, -1, -1, false, -1, false, false, 0);
   }

   public void updateLayerAt(int inOffset, int inShift, int inIndex, int inDuration)
   {
      // Layer and voice updates pass inDuration as the copy mode; the other targeted forms below
      // pass 2.
      advanceTo(inOffset, inShift, inIndex, -1, -1, false, -1, false, false, inDuration);
   }

   public void updateModulatorAt(int inOffset, int inShift, int inIndex)
   {
      advanceTo(inOffset, inShift, -1, -1, inIndex, false, -1, false, false, 2);
   }

   public void updateVoiceAt(int inOffset, int inShift, int inIndex, int inDuration)
   {
      advanceTo(inOffset, inShift, -1, inIndex, -1, false, -1, false, false, inDuration);
   }

   public void updateParamAt(int inOffset, int inShift, int inIndex)
   {
      advanceTo(inOffset, inShift, -1, -1, -1, false, inIndex, false, false, 2);
   }

   public void resetTo(int inOffset, int inShift)
   {
      // inControl true limits the copy to the control part, which always copies in mode 0.
      advanceTo(inOffset, inShift, -1, -1, -1, true, -1, false, false, 2);
   }

   public void seekNoFlag(int inOffset, int inShift)
   {
      advanceTo(inOffset, inShift, -1, -1, -1, false, -1, true, false, 2);
   }

   public void touchAt(int inOffset, int inShift)
   {
      // inSafeAdjust true limits the copy to the control part, using mode 2.
      advanceTo(inOffset, inShift, -1, -1, -1, false, -1, false, true, 2);
   }

   /**
    * Shrinking or keeping the count only sets the multiplier. Growing sets it first, then fills
    * each new bar i from an earlier bar: bar 0 into 1 for i 2, 0 into 2 for i 3, 1 into 3, 0 into
    * 4, 1 into 5, 2 into 6 and 3 into 7. For example, going from 2 to 4 copies bar 0 into 2 and
    * bar 1 into 3. Counts above 8 get no copy.
    */
   private void advanceTo(int inOffset, int inShift,
                          int inLayer, int inVoice, int inModulator,
                          boolean inControl, int inExtraModulator,
                          boolean inMaster, boolean inSafeAdjust,
                          int inMode)
   {
      if (inShift < inOffset)
      {
         setMultiplier(inShift);
      }
      else if (inShift > inOffset)
      {
         setMultiplier(inShift);
         for (int i = inOffset + 1; i <= inShift; i++)
         {
            switch (i)
            {
               case 2:
               {
                  dispatchUpdate(0, 1, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               case 3:
               {
                  dispatchUpdate(0, 2, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               case 4:
               {
                  dispatchUpdate(1, 3, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               case 5:
               {
                  dispatchUpdate(0, 4, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               case 6:
               {
                  dispatchUpdate(1, 5, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               case 7:
               {
                  dispatchUpdate(2, 6, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               case 8:
               {
                  dispatchUpdate(3, 7, inLayer, inVoice, inModulator,
                     inControl, inExtraModulator, inMaster,
                     inSafeAdjust, inMode);
                  break;
               }
               default:
               {
                  break;
               }
            }
         }
      }
   }

   /**
    * Value reads and ramps for layers, voices and master all forward the param ID with the group's
    * span.
    */
   public byte getLayerValue(int inID, int inLayer)
   {
      return layers[inLayer].maxValue(inID, multiplier, beats);
   }

   public void setLayerValue(int inID, int inLayer)
   {
      layers[inLayer].rampUp(inID, multiplier, beats);
   }

   public void setLayerExtra(int inID, int inLayer)
   {
      layers[inLayer].rampDown(inID, multiplier, beats);
   }

   public void setLayerDefault(int inID, int inLayer)
   {
      layers[inLayer].interpolateGaps(inID, multiplier, beats);
   }

   /**
    * Targets one of the layer's nested insert effects, picked by inModulator.
    */
   public void setLayerParamValue(int inID, int inLayer, int inModulator)
   {
      layers[inLayer].voices[inModulator].interpolateGaps(inID, multiplier, beats);
   }

   public byte getVoiceValue(int inID, int inVoice)
   {
      return voices[inVoice].maxValue(inID, multiplier, beats);
   }

   public void setVoiceValue(int inID, int inVoice)
   {
      voices[inVoice].rampUp(inID, multiplier, beats);
   }

   public void setVoiceExtra(int inID, int inVoice)
   {
      voices[inVoice].rampDown(inID, multiplier, beats);
   }

   public void setVoiceDefault(int inID, int inVoice)
   {
      voices[inVoice].interpolateGaps(inID, multiplier, beats);
   }

   public void setVoiceParamValue(int inID, int inVoice, int inModulator)
   {
      voices[inVoice].voices[inModulator].interpolateGaps(inID, multiplier, beats);
   }

   public void setModulatorValue(int inID, int inModulator)
   {
      modulators[inModulator].interpolateGaps(inID, multiplier, beats);
   }

   public void setParamValue(int inID, int inModulator)
   {
      extraModulators[inModulator].interpolateGaps(inID, multiplier, beats);
   }

   public byte getMasterValue(int inID)
   {
      return master.maxValue(inID, multiplier, beats);
   }

   public void setMasterValue(int inID)
   {
      master.rampUp(inID, multiplier, beats);
   }

   public void setMasterExtra(int inID)
   {
      master.rampDown(inID, multiplier, beats);
   }

   public void setMasterDefault(int inID)
   {
      master.interpolateGaps(inID, multiplier, beats);
   }

   /**
    * The control part uses interpolateShortGaps rather than interpolateGaps.
    */
   public void refreshControl(int inID)
   {
      control.interpolateShortGaps(inID, multiplier, beats);
   }

   /**
    * inLength selects the layer. The bounds come from ChannelDefaults.layerLimit at the
    * parameter's index, called with 0 and with 127, and applyCurve receives both.
    */
   public void setLayerParam(int inID, int inLength, Curve inProfile, boolean inClear,
                             int inDuration, boolean[] inTags)
   {
      StepGrid layer = layers[inLength];
      int dx = ChannelDefaults.layerParamIndex(inID);
      byte lo = ChannelDefaults.layerLimit(dx, 0);
      byte hi = ChannelDefaults.layerLimit(dx, 127);
      layer.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setLayerSubParam(int inID, int inLength, int inModulator, Curve inProfile,
                                boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid modulator = layers[inLength].voices[inModulator];
      int dx = ChannelDefaults.layerEffectParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.layerLimit(dx, 0);
      byte hi = ChannelDefaults.layerLimit(dx, 127);
      modulator.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setVoiceParam(int inID, int inVoice, Curve inProfile, boolean inClear,
                             int inDuration, boolean[] inTags)
   {
      StepGrid voice = voices[inVoice];
      byte lo;
      byte hi;
      // ID 41 uses fixed bounds of -100 and 100 instead of the ChannelDefaults limits.
      if (inID == 41)
      {
         lo = -100;
         hi = 100;
      }
      else
      {
         int dx = ChannelDefaults.voiceParamIndex(inID);
         lo = ChannelDefaults.voiceLimit(dx, 0);
         hi = ChannelDefaults.voiceLimit(dx, 127);
      }
      voice.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setVoiceSubParam(int inID, int inVoice, int inModulator, Curve inProfile,
                                boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid modulator = voices[inVoice].voices[inModulator];
      int dx = ChannelDefaults.voiceEffectParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.voiceLimit(dx, 0);
      byte hi = ChannelDefaults.voiceLimit(dx, 127);
      modulator.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   /**
    * Effect parts, meaning modulators, extra modulators and master, take their bounds from
    * effectLimit. Layers use layerLimit and voices use voiceLimit.
    */
   public void setModulatorParam(int inID, int inModulator, Curve inProfile,
                                 boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid modulator = modulators[inModulator];
      int dx = ChannelDefaults.modulatorParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.effectLimit(dx, 0);
      byte hi = ChannelDefaults.effectLimit(dx, 127);
      modulator.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setParamSlot(int inID, int inModulator, Curve inProfile,
                            boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid linkedModulator =
            extraModulators[inModulator];
      int dx = ChannelDefaults.extraModulatorParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.effectLimit(dx, 0);
      byte hi = ChannelDefaults.effectLimit(dx, 127);
      linkedModulator.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setMasterParam(int inID, Curve inProfile, boolean inClear,
                              int inDuration, boolean[] inTags)
   {
      StepGrid profile = master;
      int dx = ChannelDefaults.masterParamIndex(inID);
      byte lo = ChannelDefaults.effectLimit(dx, 0);
      byte hi = ChannelDefaults.effectLimit(dx, 127);
      profile.applyCurve(inID, multiplier, beats, inProfile,
            lo, hi, inClear, inDuration, inTags);
   }

   /**
    * 0 sets the pan mode through setMode, 1 and 2 are accepted and do nothing, and any other index
    * throws.
    */
   public void setParameter(int param, byte value)
   {
      switch (param)
      {
         case 0:
            setMode(value);
            break;
         case 1:
         case 2:
            break;
         default:
            throw new RuntimeException("ERROR: The parameter: " + param + " is not supported for this audiSource!");
      }
   }

   /**
    * Same target and bounds as setLayerParam, but the grid is randomized around inAbsolute instead
    * of shaped by a curve.
    */
   public void setLayerParamAt(int inID, int inLength, int inAbsolute, boolean inClear,
                               int inDuration, boolean[] inTags)
   {
      StepGrid layer = layers[inLength];
      int dx = ChannelDefaults.layerParamIndex(inID);
      byte lo = ChannelDefaults.layerLimit(dx, 0);
      byte hi = ChannelDefaults.layerLimit(dx, 127);
      layer.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setLayerSubParamAt(int inID, int inLength, int inModulator, int inAbsolute,
                                  boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid modulator = layers[inLength].voices[inModulator];
      int dx = ChannelDefaults.layerEffectParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.layerLimit(dx, 0);
      byte hi = ChannelDefaults.layerLimit(dx, 127);
      modulator.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setVoiceParamAt(int inID, int inVoice, int inAbsolute, boolean inClear,
                               int inDuration, boolean[] inTags)
   {
      StepGrid voice = voices[inVoice];
      byte lo;
      byte hi;
      // Same fixed bounds for ID 41 as in setVoiceParam.
      if (inID == 41)
      {
         lo = -100;
         hi = 100;
      }
      else
      {
         int dx = ChannelDefaults.voiceParamIndex(inID);
         lo = ChannelDefaults.voiceLimit(dx, 0);
         hi = ChannelDefaults.voiceLimit(dx, 127);
      }
      voice.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setVoiceSubParamAt(int inID, int inVoice, int inModulator, int inAbsolute,
                                  boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid modulator = voices[inVoice].voices[inModulator];
      int dx = ChannelDefaults.voiceEffectParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.voiceLimit(dx, 0);
      byte hi = ChannelDefaults.voiceLimit(dx, 127);
      modulator.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setMasterParamAt(int inID, int inAbsolute, boolean inClear,
                                int inDuration, boolean[] inTags)
   {
      StepGrid profile = master;
      int dx = ChannelDefaults.masterParamIndex(inID);
      byte lo = ChannelDefaults.effectLimit(dx, 0);
      byte hi = ChannelDefaults.effectLimit(dx, 127);
      profile.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setModulatorParamAt(int inID, int inModulator, int inAbsolute,
                                   boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid modulator = modulators[inModulator];
      int dx = ChannelDefaults.modulatorParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.effectLimit(dx, 0);
      byte hi = ChannelDefaults.effectLimit(dx, 127);
      modulator.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   public void setParamSlotAt(int inID, int inModulator, int inAbsolute,
                              boolean inClear, int inDuration, boolean[] inTags)
   {
      StepGrid linkedModulator =
            extraModulators[inModulator];
      int dx = ChannelDefaults.extraModulatorParamIndex(inID, inModulator);
      byte lo = ChannelDefaults.effectLimit(dx, 0);
      byte hi = ChannelDefaults.effectLimit(dx, 127);
      linkedModulator.randomize(inID, multiplier, beats, inAbsolute,
            lo, hi, inClear, inDuration, inTags);
   }

   /**
    * Values above 3 become 0. A negative value is stored as is, and updateModes then matches no
    * case and changes no modulator.
    */
   public void setMode(int inMode)
   {
      this.panMode = inMode > 3 ? 0 : inMode;
      updateModes();
   }

   @Override
   public byte getParameter(int param)
   {
      byte b;
      switch (param)
      {
         case 0:
            // Narrowed to a byte. setMode keeps values at 3 or below, so this read returns the
            // stored value.
            b = (byte) panMode;
            break;
         case 1:
         case 2:
            b = Byte.MIN_VALUE;
            break;
         default:
            throw new RuntimeException("ERROR: The parameter: " + param + " is not supported for this audiSource!");
      }
      return b;
   }

   @Override
   public byte getStaticParameter(int param)
   {
      throw new RuntimeException("ERROR: The static parameter: " + param + " is not supported for this audiSource!");
   }

   @Override
   public void setStaticParameter(int param, byte value)
   {
      throw new RuntimeException("ERROR: The static parameter: " + param + " is not supported for this audiSource!");
   }
}

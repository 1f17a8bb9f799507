package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.Pattern;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.StepGrid;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.panel.ArrangerPanel;
import com.jalvilix.audio.synth.panel.BandRow;
import com.jalvilix.audio.synth.panel.BankPanel;
import com.jalvilix.audio.synth.panel.BrowserPanel;
import com.jalvilix.audio.synth.panel.ChainPanel;
import com.jalvilix.audio.synth.panel.ChainSlot;
import com.jalvilix.audio.synth.panel.DrumSlot;
import com.jalvilix.audio.synth.panel.EditorPanel;
import com.jalvilix.audio.synth.panel.EnvelopePanel;
import com.jalvilix.audio.synth.panel.EnvelopeStep;
import com.jalvilix.audio.synth.panel.FilterPanel;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.synth.panel.InstrumentPanel;
import com.jalvilix.audio.synth.panel.KeyboardPanel;
import com.jalvilix.audio.ui.panel.MeterStripHolder;
import com.jalvilix.audio.synth.panel.MixerPanel;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.PaddingButtonControls;
import com.jalvilix.audio.synth.panel.PadPanel;
import com.jalvilix.audio.ui.panel.ParameterInfoPanel;
import com.jalvilix.audio.synth.panel.PatternCell;
import com.jalvilix.audio.synth.panel.PatternPanel;
import com.jalvilix.audio.synth.panel.SamplePanel;
import com.jalvilix.audio.synth.panel.ScrollPanel;
import com.jalvilix.audio.synth.panel.SequencerGrid;
import com.jalvilix.audio.synth.panel.SettingsPanel;
import com.jalvilix.audio.synth.panel.SettingsRow;
import com.jalvilix.audio.synth.panel.SongPanel;
import com.jalvilix.audio.synth.panel.StepButton;
import com.jalvilix.audio.synth.panel.StepRow;
import com.jalvilix.audio.synth.panel.StripHeader;
import com.jalvilix.audio.ui.panel.ToggleControl;
import com.jalvilix.audio.ui.panel.ToggleIconButton;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;
import com.jalvilix.audio.synth.panel.TrackButton;
import com.jalvilix.audio.synth.panel.TrackStrip;
import com.jalvilix.audio.synth.panel.ValueRow;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.DrawableStatePanel;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.LabelledSectionPanel;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.PaddingButtonGroup;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.SecondaryTogglePanel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiEventListener;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.util.collection.IntStack;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

/**
 * Screen controller on top of the step sequencer. It copies sequencer and voice parameters into
 * whichever panels are attached, and every panel field may be null.
 */
/**
 * Mixer and pattern-edit screen of the step sequencer. It binds panel controls to the current
 * pattern, applies MIDI-learned notes to the selected item, and keeps slot and header views in
 * step with the pattern data. View fields are cleared by clearViews2, so every refresh checks them
 * for null first.
 */
public class MixerScreen extends StepSequencer implements MidiParserListener {
   public static boolean autoRefresh = true;
   public static boolean animationsEnabled = true;
   static final int[] knobMap0 = {0, 1, 2, 3, 4, 5};
   static final int[] knobMap1 = {0, 1, 2, 3, 4, 5};
   static final int[] defaultIndices = {0, 1, 2, 3, 4, 5};
   static final int[] knobMap3 = {0, 1, 2, 3, 4, 5};
   static final int[] fourIndexes = {0, 1, 2, 3};
   static final int[] rangeIndices = {0, 1, 2, 3};
   static final int[] routeIndices = {0, 1, 2, 3};
   public static int activeBank = 0;
   public static boolean enabled = false;
   public static boolean showLabels = true;
   public static boolean automationEnabled = true;
   public static boolean meterThreadEnabled = true;
   public static boolean autoReleaseEnabled = true;
   public static boolean smoothParams = true;
   static final float[] dbTable = CurveMath.meterCurve;
   public static boolean autoRefresh2 = true;
   static final ModeCodeTable[] bandUnits = {new ModeCodeTable(0), new ModeCodeTable(1), new ModeCodeTable(2)};
   static boolean initDone = false;
   public PatternCell[] patternCells;
   SequencerGrid mainGrid;
   StepButton[] mainGridButtons;
   StepRow mainGridRow;
   KeyboardPanel keyboardPanel;
   public SamplePanel samplePanel;
   SequencerGrid detailGrid;
   StepButton[] detailGridButtons;
   StepRow detailGridRow;
   ArrangerPanel arrangerPanel;
   ScrollPanel listScroller;
   PadPanel drumPads;
   PadPanel synthPads;
   ValueRow[] filterRows;
   TrackButton[] trackButtons;
   ValueRow[] envelopeRows;
   public PatternPanel patternPanel;
   FilterPanel filterPanel;
   BrowserPanel browserPanel;
   ScrollPanel browserScroller;
   PaddingButtonControls chorusBlock;
   public ToggleIconButton header;
   HorizontalValueControl displayHost;
   EnvelopePanel ampEnvelope;
   EnvelopeStep[] ampEnvelopeSteps;
   EnvelopePanel filterEnvelope;
   EnvelopeStep[] filterEnvelopeSteps;
   EnvelopePanel pitchEnvelope;
   EnvelopeStep[] pitchEnvelopeSteps;
   EnvelopePanel modEnvelope;
   EnvelopeStep[] modEnvelopeSteps;
   MixerStripPanel[] channelStripsA;
   public InstrumentPanel instrumentPanelA;
   TrackStrip[] trackStripsA;
   MixerStripPanel[] channelStripsB;
   public InstrumentPanel instrumentPanelB;
   ToggleControl actionBar;
   TrackStrip[] trackStripsB;
   SequencerGrid overviewGrid;
   public PadPanel activePads;
   public ChainPanel chainPanel;
   ChainSlot[] chainSlots;
   public boolean linkedDisplay;
   public boolean dualSlots;
   public boolean gridVisible;
   boolean pendingFlag;
   public boolean armed;
   boolean dualMode;
   SongPanel songPanel;
   ScrollPanel songScroller;
   PadPanel loopPads;
   PadPanel slicePads;
   StepButton[] extraGridButtons;
   StepRow extraGridRow;
   DrumSlot[] drumSlots;
   EditorPanel editorPanel;
   ValueRow[] settingsValueRows;
   public SettingsPanel settingsPanel;
   SettingsRow[] settingsRows;
   ScrollPanel settingsScroller;
   MixerPanel mixerPanel;
   ParameterInfoPanel[] cellViews;
   public BankPanel bankPanel;
   ToggleSliderControl dhPanel;
   protected boolean leftPanelOpen;
   protected boolean rightPanelOpen;
   boolean layoutDirty;
   boolean themeDirty;
   protected boolean startActionDispatched;
   protected boolean stopActionDispatched;
   public Handler handler;
   public boolean editLocked;
   public int baseValue;
   boolean bulkMode;
   public boolean localOn;
   public boolean followPlayback;
   int pendingIndex;
   public int selectedTrack;
   LinkedVolumeController linkController;
   private long firstPulseTime;
   private long lastPollTime;
   SeekBar seekBar;
   boolean meterDirty;
   boolean layoutPending;
   HandlerThread meterThread;
   Handler meterHandler;
   MidiEventListener midiListener;
   Ticker blinkTimer;
   int mainGridRows = 3;
   int mainGridColumns = 4;
   int detailGridColumns = 4;
   public boolean showGrid = true;
   public boolean showDetail = false;
   boolean cursorFlag = false;
   public int selectedCell = -1;
   public int scrollOffset = 0;
   boolean snapEnabled = true;
   boolean dragging = false;
   boolean resizing = false;
   public int editRow = 0;
   public int editColumn = 0;
   public int editLayer = 0;
   boolean rowLocked = false;
   boolean columnLocked = false;
   int noteNameMode = 0;
   public boolean bound = false;
   public boolean noteRepeat = false;
   public int quality = 4;
   public int pitchOffset = 0;
   boolean panFlag = false;
   boolean dispatchPending = false;
   public int dualDepth = 0;
   public boolean showNoteNames = false;
   public boolean showVelocity = false;
   public int dataValue = 0;
   public int padViewMode = MixerScreen.largeScreen ? 2 : 0;
   public int stripViewMode = MixerScreen.largeScreen ? 2 : 0;
   public int meterViewMode = MixerScreen.largeScreen ? 2 : 0;
   int gridA = 2;
   int displayMode = 2;
   boolean inverted = false;
   boolean bankSelected = false;
   boolean bankPending = false;
   int beatDivisor = 1;
   boolean stripMuteState = false;
   boolean linkFadersOn = false;
   int octaveBase = 4;
   int baseOctave = 4;
   TickListener onValueChangeA = new RefreshTickListener(this);
   TickListener onValueChangeB = new UiPollListener(this);
   PeriodicThread pollThread = null;
   TickListener meterTask = new MeterTickListener(this);
   PeriodicThread meterPoller = null;
   TickListener stepTask = new StepTickListener(this);
   PeriodicThread stepThread = null;
   public int editMode = 0;
   boolean[] bandMuted = new boolean[3];
   public boolean[] bandSoloed = new boolean[3];
   boolean[] layerMuted = new boolean[2];
   public boolean[] layerSoloed = new boolean[2];
   Runnable pendingAction = null;
   public int currentIndex = 0;
   public int layerIndex = 3;
   public int offsetX = 0;
   public int offsetY = 0;
   boolean holdActive = false;
   int holdIndex = -1;
   Runnable refreshTask = new BitmapRefreshTask(this);
   Runnable resetTask = new AutoReleaseResetTask(this);
   MixerStripPanel[][] entryRows = new MixerStripPanel[2][];
   StripHeader[] headers = new StripHeader[2];
   boolean[][][] bypassFlags = (boolean[][][]) null;
   public boolean[][][] enabledFlags = (boolean[][][]) null;
   BandRow[][] bandRows = new BandRow[3][];
   MeterStripHolder[] bandHeaders = new MeterStripHolder[3];
   Ticker releaseTimer = null;
   private TickListener onReleaseTick = new ReleaseTickListener(this);
   Ticker tempoTimer = null;
   IntStack messageQueue = new IntStack(16);
   private TickListener onTempoTick = new TempoTickListener(this);
   final Runnable frameTask = new FrameTask(this);
   boolean frameFlag = false;
   Ticker holdTimer = null;
   private TickListener onHoldTick = new HoldTickListener(this);
   Ticker noteOffTimer = null;
   private TickListener onNoteOffTick = new NoteOffTickListener(this);
   Handler mainHandler = null;
   Handler uiHandler = null;
   int lastSlot = -1;
   private TickListener onCancelTick = new CancelTickListener(this);
   int baseNote = 48;
   private int lastIndex = -1;

   public MixerScreen() {
      this.setupSlots(6);
   }

   /**
    * Called per audio block with its frame count; pending start or quantum changes are applied
    * before AblLinkManager.tick so that tick already sees them.
    */
   @Override
   public void processLinkTick(int frameCount) {
      if (AblLinkManager.isEnabled()) {
         // A pending Link start is consumed only once the sequencer is running; it also clears
         // quantumChanged, so a quantum change made in the same tick is not pushed to Link.
         if (this.linkStartPending && this.running) {
            this.resyncPlayback();
            this.linkStartPending = false;
            this.quantumChanged = false;
         } else if (this.quantumChanged) {
            AblLinkManager.setNumPeers(this.linkQuantum);
            this.quantumChanged = false;
         }

         int statusFlags = AblLinkManager.tick(frameCount);
         // Bit 0x10 of the tick status is tested here as the tempo-changed signal; the new Link
         // tempo is applied with false as the second argument and the shown values are refreshed.
         if ((statusFlags & 0x10) == 16) {
            this.applyTempo(AblLinkManager.getTempo(), false);
            this.refreshValues();
         }

         double phase = AblLinkManager.getPhase();
         // Bit 0x100 is handled as a phase event. A Link step of exactly 0.0 while playing resumes
         // state and clears the selected step (-1); otherwise, while running, playback is
         // re-aligned to the current phase.
         if ((statusFlags & 0x100) == 256) {
            if (AblLinkManager.getStep() == 0.0 && this.playing) {
               this.onResumeState(true, true);
               this.setSelectedStep(-1);
               this.updateSelectedRow();
            } else if (this.running) {
               this.syncToPhase(phase);
            }
         }
         // The step cursor moves while playing, and also while start is armed but neither running
         // nor stopping, so it tracks the Link phase before playback begins.
         if (this.playing || this.startArmed && !this.running && !this.stopping) {
            // 16 steps per quantum
            this.setSelectedStep((int) (16.0F * (float) phase / (float) this.linkQuantum));
         }
      } else {
         // With Link disabled the frame count is still passed on, so Link-side timing keeps
         // advancing.
         AblLinkManager.disabledTick(frameCount);
      }
   }

   void loadSavedHarmony() {
      AblLinkManager.setTempo(this.getEffectiveTempo());
   }

   @Override
   protected void applyBounds(double startStep, double endStep) {
      AblLinkManager.reset(startStep, endStep);
   }

   /**
    * Arming pushes the current time to Link as its tempo and marks a start as pending, to be
    * picked up by processLinkTick. Disarming changes nothing here.
    */
   void setArmed(boolean arm) {
      if (arm) {
         this.onPrepared();
         this.linkStartPending = true;
      }
   }

   @Override
   public void onPrepared() {
      AblLinkManager.setTempo((double) this.getCurrentTime());
   }

   /**
    * Activation starts playback and resets mixer defaults only when a pattern or scene change is
    * pending. Deactivation stops playback, clears the playing flag if still set and pushes the
    * display state, then resets the step cursor and row states. Values are refreshed in both
    * cases.
    */
   void setActive2(boolean active) {
      if (active) {
         this.setPlaying(true);
         this.updateBindingState();
         if (this.pendingPattern != 0 || this.pendingScene != 0) {
            this.resetMixerDefaults();
         }
      } else {
         this.setPlaying(false);
         if (this.playing) {
            this.playing = false;
            this.pushDisplayState();
         }

         this.resetSelectedStep();
         this.applyRowsActive();
         this.updateBindingState();
      }

      this.refreshValues();
   }

   /**
    * The linked volume controller is created before super.initialize, so it already exists during
    * base initialization. The two polling threads start only when their static switches are on,
    * and the Link listeners are registered last.
    */
   @Override
   public void initialize(AudioStreamer streamer) {
      this.linkController = new LinkedVolumeController(this);
      super.initialize(streamer);
      this.adjustValue(this.baseValue);
      this.selectedTrack = 0;
      this.setActiveTrack(0);
      this.pendingFlag = false;
      this.dualMode = false;
      this.bulkMode = false;
      if (autoReleaseEnabled) {
         this.recomputeTiming();
      }

      if (meterThreadEnabled) {
         this.updateVoiceOffsets();
      }

      this.syncTempoState();
      AblLinkManager.setEnabledListener(new AblLinkListener(this));
      AblLinkManager.setPeersListener(new LinkStateListener(this));
   }

   /**
    * Both poller threads and the note-off thread are stopped before super.onReleased.
    */
   @Override
   public void onReleased() {
      this.recomputeAccent();
      this.recomputeVolume();
      this.clearSelection();
      this.stopNoteOffThread();
      super.onReleased();
   }

   /**
    * Starts the UI poll thread at most once: a second call while one exists does nothing.
    * Synchronized with recomputeAccent so start and stop cannot interleave. Period 55 ms with
    * priority 1, the lowest Java thread priority.
    */
   public synchronized void recomputeTiming() {
      if (this.pollThread == null) {
         PeriodicThread thread = new PeriodicThread(this.onValueChangeA, this.onValueChangeB, 55L);
         thread.setPriority(1);
         this.pollThread = thread;
         thread.start();
      }
   }

   /**
    * Asks the UI poll thread to stop and drops the reference, so a later recomputeTiming can start
    * a fresh one. Calling it with no thread is a no-op.
    */
   public synchronized void recomputeAccent() {
      if (this.pollThread != null) {
         this.pollThread.requestStop();
         this.pollThread = null;
      }
   }

   // Pushes the current audio levels to every visible meter.
   void recomputeSwing() {
      try {
         AudioSourceGroup group = this.currentHarmony;
         HorizontalValueControl host = this.displayHost;
         if (host != null) {
            EnvelopeFollower follower = ((MultiSource) group.master.audio).outputMain;
            host.levelMeter.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            host.levelMeter.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         ToggleSliderControl slider = this.dhPanel;
         if (slider != null) {
            EnvelopeFollower follower = AudioSession.engine.outputLevel;
            slider.levelMeter.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            slider.levelMeter.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MeterStripHolder layerHeader = this.bandHeaders[0];
         if (layerHeader != null) {
            EnvelopeFollower follower = ((VoiceSource) group.layers[layerHeader.sendIndex].state).output;
            layerHeader.levelBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            layerHeader.levelBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MeterStripHolder voiceHeader = this.bandHeaders[1];
         if (voiceHeader != null) {
            EnvelopeFollower follower = ((AudioSourceVoice) group.voices[voiceHeader.sendIndex].state).compressor;
            voiceHeader.levelBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            voiceHeader.levelBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MeterStripHolder masterHeader = this.bandHeaders[2];
         if (masterHeader != null) {
            EnvelopeFollower follower = ((MultiSource) group.master.audio).outputSum;
            masterHeader.levelBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            masterHeader.levelBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MixerStripPanel[] layerEntries = this.entryRows[0];
         if (layerEntries != null) {
            int length = layerEntries.length;
            // Entry i reads effect slot i of the layer or voice chosen in that entry, so the row
            // length must not exceed that slot count.
            for (int i = 0; i < length; i++) {
               MixerStripPanel entry = layerEntries[i];
               EfxProvider provider = group.layers[entry.selectedIndex].layerSlots[i].audio;
               entry.inputMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.inputMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               entry.outputMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.outputMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         MixerStripPanel[] voiceEntries = this.entryRows[1];
         if (voiceEntries != null) {
            int length = voiceEntries.length;
            for (int i = 0; i < length; i++) {
               MixerStripPanel entry = voiceEntries[i];
               EfxProvider provider = group.voices[entry.selectedIndex].layerSlots[i].audio;
               entry.inputMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.inputMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               entry.outputMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.outputMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         ParameterInfoPanel[] cells = this.cellViews;
         if (cells != null) {
            // Mode 2 meters the voices, one cell per track, up to 12 cells. Other modes meter
            // layers: mode 1 shows layers 12 to 23, mode 0 layers 0 to 11, and cells past
            // defaultVoiceCount are left unchanged.
            if (this.meterViewMode == 2) {
               for (int i = 0; i < 12; i++) {
                  if (i < this.trackCount) {
                     ParameterInfoPanel cell = cells[i];
                     EnvelopeFollower follower = ((AudioSourceVoice) group.voices[i].state).compressor;
                     cell.levelMeter.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
                     cell.levelMeter.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
                  }
               }
            } else {
               for (int i = 0; i < 12; i++) {
                  int layer;
                  if (this.meterViewMode == 1) {
                     layer = i + 12;
                  } else {
                     layer = i;
                  }
                  if (layer < this.defaultVoiceCount) {
                     ParameterInfoPanel cell = cells[i];
                     EnvelopeFollower follower = ((VoiceSource) group.layers[layer].state).output;
                     cell.levelMeter.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
                     cell.levelMeter.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
                  }
               }
            }
         }

         MixerStripPanel[] stripsA = this.channelStripsA;
         if (stripsA != null) {
            int length = stripsA.length;
            for (int i = 0; i < length; i++) {
               MixerStripPanel strip = stripsA[i];
               EfxProvider provider = group.modulators[i].audio;
               strip.inputMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.inputMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               Effect effect = provider.getCurrentProcessor();
               // The effect meter shows levels only while the current processor is locked;
               // otherwise it is held at zero.
               if (effect != null && effect.locked) {
                  strip.effectMeter.setX((int) (dbTable[(int) (provider.effectBuffer.levelLeft * 1000.0F)] + 0.5F));
                  strip.effectMeter.setY((int) (dbTable[(int) (provider.effectBuffer.levelRight * 1000.0F)] + 0.5F));
               } else {
                  strip.effectMeter.setX(0);
                  strip.effectMeter.setY(0);
               }
               strip.outputMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.outputMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         MixerStripPanel[] stripsB = this.channelStripsB;
         if (stripsB != null) {
            int length = stripsB.length;
            for (int i = 0; i < length; i++) {
               MixerStripPanel strip = stripsB[i];
               EfxProvider provider = group.extraModulators[i].audio;
               strip.inputMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.inputMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               strip.outputMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.outputMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         ToggleControl masterStrip = this.actionBar;
         if (masterStrip != null) {
            MultiSource source = (MultiSource) group.master.audio;
            masterStrip.auxMeter.setX((int) (dbTable[(int) (source.outputAux.levelLeft * 1000.0F)] + 0.5F));
            masterStrip.auxMeter.setY((int) (dbTable[(int) (source.outputAux.levelRight * 1000.0F)] + 0.5F));
            masterStrip.sumMeter.setX((int) (dbTable[(int) (source.outputSum.levelLeft * 1000.0F)] + 0.5F));
            masterStrip.sumMeter.setY((int) (dbTable[(int) (source.outputSum.levelRight * 1000.0F)] + 0.5F));
         }
      } catch (RuntimeException ignored) {
      }
   }

   // Sets every visible meter back to zero.
   void advanceRecordCounter() {
      int index = 0;
      try {
         HorizontalValueControl host = this.displayHost;
         if (host != null) {
            host.levelMeter.setX(0);
            host.levelMeter.setY(0);
         }

         ToggleSliderControl slider = this.dhPanel;
         if (slider != null) {
            slider.levelMeter.setX(0);
            slider.levelMeter.setY(0);
         }

         MeterStripHolder layerHeader = this.bandHeaders[0];
         if (layerHeader != null) {
            layerHeader.levelBar.setX(0);
            layerHeader.levelBar.setY(0);
         }

         MeterStripHolder voiceHeader = this.bandHeaders[1];
         if (voiceHeader != null) {
            voiceHeader.levelBar.setX(0);
            voiceHeader.levelBar.setY(0);
         }

         MeterStripHolder masterHeader = this.bandHeaders[2];
         if (masterHeader != null) {
            masterHeader.levelBar.setX(0);
            masterHeader.levelBar.setY(0);
         }

         ParameterInfoPanel[] cells = this.cellViews;
         if (cells != null) {
            if (this.meterViewMode == 2) {
               for (int i = 0; i < 12; i++) {
                  if (i < this.trackCount) {
                     ParameterInfoPanel cell = cells[i];
                     cell.levelMeter.setX(0);
                     cell.levelMeter.setY(0);
                  }
               }
            } else {
               for (int i = 0; i < 12; i++) {
                  if ((this.meterViewMode == 1 ? i + 12 : i) < this.defaultVoiceCount) {
                     ParameterInfoPanel cell = cells[i];
                     cell.levelMeter.setX(0);
                     cell.levelMeter.setY(0);
                  }
               }
            }
         }

         MixerStripPanel[] stripsA = this.channelStripsA;
         if (stripsA != null) {
            for (MixerStripPanel strip : stripsA) {
               strip.inputMeter.setX(0);
               strip.inputMeter.setY(0);
               strip.effectMeter.setX(0);
               strip.effectMeter.setY(0);
               strip.outputMeter.setX(0);
               strip.outputMeter.setY(0);
            }
         }

         MixerStripPanel[] stripsB = this.channelStripsB;
         if (stripsB != null) {
            int length = stripsB.length;
            for (; index < length; index++) {
               MixerStripPanel strip = stripsB[index];
               strip.inputMeter.setX(0);
               strip.inputMeter.setY(0);
               strip.outputMeter.setX(0);
               strip.outputMeter.setY(0);
            }
         }

         ToggleControl masterStrip = this.actionBar;
         if (masterStrip != null) {
            masterStrip.auxMeter.setX(0);
            masterStrip.auxMeter.setY(0);
            masterStrip.sumMeter.setX(0);
            masterStrip.sumMeter.setY(0);
         }
      } catch (RuntimeException ignored) {
      }
   }

   /**
    * Starts the meter poller at most once, every 17 ms at the lowest priority; synchronized with
    * recomputeVolume, which stops it and allows a restart.
    */
   public synchronized void updateVoiceOffsets() {
      if (this.meterPoller == null) {
         PeriodicThread thread = new PeriodicThread(this.meterTask, 17L);
         thread.setPriority(1);
         this.meterPoller = thread;
         thread.start();
      }
   }

   public synchronized void recomputeVolume() {
      if (this.meterPoller != null) {
         this.meterPoller.requestStop();
         this.meterPoller = null;
      }
   }

   /**
    * Runs when forced, or once per set frameFlag while running. The flag is cleared first, so a
    * flag set during the refresh triggers another pass. Each panel refreshes only if it exists.
    */
   void reapplyAll(boolean force) {
      if (force || this.running && this.frameFlag) {
         this.frameFlag = false;
         if (this.header != null) {
            this.setPanelEnabled(false);
         }

         if (this.arrangerPanel != null) {
            this.refreshArranger();
         }

         if (this.settingsPanel != null) {
            this.refreshSettings();
         }

         if (this.editorPanel != null) {
            this.refreshEditor();
         }

         if (this.samplePanel != null) {
            this.refreshSamplePanel(false);
         }

         if (this.songPanel != null) {
            this.refreshSong();
         }

         if (this.keyboardPanel != null) {
            this.refreshKeyboard();
         }

         if (this.detailGrid != null) {
            this.refreshGrid(this.detailGrid);
         }

         if (this.mainGrid != null) {
            this.refreshGrid(this.mainGrid);
         }

         // Layer, voice and band rows refresh only with the cell views; band row 2 refreshes with
         // the master strip.
         if (this.cellViews != null) {
            this.refreshCellViews(false);
            if (this.entryRows[0] != null) {
               this.setLayerParam(0);
            }

            if (this.entryRows[1] != null) {
               this.setLayerParam(1);
            }

            if (this.bandRows[0] != null) {
               this.refreshBandRows(false, 0);
            }

            if (this.bandRows[1] != null) {
               this.refreshBandRows(false, 1);
            }
         }

         if (this.channelStripsA != null) {
            this.refreshChannelStrips();
         }

         if (this.filterPanel != null) {
            this.refreshFilter();
         }

         if (this.instrumentPanelA != null) {
            this.refreshInstrumentPanel();
         }

         if (this.actionBar != null) {
            this.setChannelStates();
            this.refreshMasterStrip();
            if (this.bandRows[2] != null) {
               this.refreshBandRows(false, 2);
            }
         }

         // Once the UI is ready, the switch mode is updated when neither the chorus block nor the
         // seek bar exists; otherwise only values are refreshed.
         if (this.uiReady) {
            if (this.chorusBlock == null && this.seekBar == null) {
               this.updateSwitchMode();
            } else {
               this.refreshValues();
            }
         }
      }
   }

	public int currentBank;
	boolean bypassFlag = false;
	public StepPanelControls arpPanel;
	public StepPanelControls arpPanelB;
	public CounterControl editorView;
	public int lastSelection = 0;
	boolean[] flagsA = new boolean[3];
	public boolean[] flagsB = new boolean[3];
	public SecondaryTogglePanel effectPanel;
	TogglePanel automationLane;
	public EqControls detailView;
	CounterControl clipStart;
	CounterControl clipEnd;
	public ChannelStripControls gridController;
	MixerStripState stripState;
	CounterControl auxStartA;
	CounterControl auxStartB;
	KnobPanel lfoBlockC;
	PaddingButtonGroup buttonGroup;
	public PaddingButtonControls drumPanel;
	protected boolean xyPadMode;
	public boolean enabled2;
	int rowCount = 4;
	boolean dirty = false;
	int bankOffset = 0;
	public int paramPage = 0;

	void refreshChorus() {
		if (this.chorusBlock != null)
			try {
				if (this.dualMode) {
					PresetState params = this.sourceGroup.control;
					byte chorusOnA = this.readParamByte(0, params);
					// In edit mode a step value of -128 means the step holds none, so the preset's
					// own parameter 0 is shown instead.
					this.chorusBlock.setIndexB((chorusOnA == -128) ? (int)params.source.getParameter(0) : chorusOnA);
				} else
					this.chorusBlock.setIndexB(this.sourceGroup.getParameter(0));
			} catch (RuntimeException ignored) {}
	}

	// Value stored for the current bank and step; -128 when the step holds none
	byte readParamByte(int index, StepGrid host)
	{
		// The current bank, the bank offset and the group's multiplier and beats together select
		// the step that is read.
		return host.previousByte(index, this.currentBank, this.bankOffset, this.sourceGroup.multiplier, this.sourceGroup.beats);
	}

	short readParamShort(int index, StepGrid host)
	{
		return host.previousShort(index, this.currentBank, this.bankOffset, this.sourceGroup.multiplier, this.sourceGroup.beats);
	}

	public void setPanelEnabled(boolean enabled)
	{
		try {
			if (this.gridController != null)
				this.gridController.setMainState(enabled);
		} catch (Exception ignored) {}
	}

	void syncLinkedDisplay() {
		if (this.linkedDisplay && (this.gridController != null))
			try {
				PatchedVoice voice = this.getCurrentTrack();
				this.gridController.setTrackInfo(voice.midiSource.name, ((VoiceSource)voice.part).currentSource());
			} catch (RuntimeException ignored) {}
	}

	public void refresh() {
		this.refreshPanel(true);
	}

	public void refreshPanel(boolean forceRefresh) {
		if (this.gridController != null) {
			try {
				final PatchedVoice voice = this.getCurrentTrack();
				AudioSource source = voice.part;
				byte stored;
				int value;
				int prev;

				// In edit mode each value comes from the current step and falls back to the
				// voice's live parameter when the step returns -128. Outside edit mode the live
				// parameters are read directly.
				if (this.dualMode) {
					if (!this.linkedDisplay) {
						byte stored1 = this.readParamByte(1, voice);
						prev = this.readParamByte(0, voice);
						VerticalSeekBar primaryOsc = this.gridController.sliderFirst;
						// With dualSlots, parameter 0 drives the main value and parameter 1 the
						// base value. Otherwise the two roles swap.
						if (this.dualSlots) {
							if (prev == -128) prev = source.getParameter(0);
							// Parameter 0 is shown offset by 100. A stored 0 becomes 100 and -100
							// becomes 0.
							primaryOsc.setValue(prev + 100);
							// Parameter 1 is shown doubled, so a stored 25 becomes 50.
							primaryOsc.setBaseValue(((stored1 == -128) ? source.getParameter(1) : stored1) * 2);
						} else {
							primaryOsc.setValue(((stored1 == -128) ? source.getParameter(1) : stored1) * 2);
							if (prev == -128) prev = source.getParameter(0);
							primaryOsc.setBaseValue(prev + 100);
						}
						stored = this.readParamByte(31, voice);
						this.gridController.sliderSecond.setValue((stored == -128 ? source.getParameter(31) : stored) + 100);
						stored = this.readParamByte(5, voice);
						// Parameter 5 is shown offset by 120. A stored -20 becomes 100.
						this.gridController.sliderThird.setValue((stored == -128 ? source.getParameter(5) : stored) + 120);
						// Parameter 32 is shown only when static parameter 12 is 1. Otherwise the
						// slider rests at 120, which is the offset of a zero value.
						if (source.getStaticParameter(12) == 1) {
							stored = this.readParamByte(32, voice);
							this.gridController.sliderFourth.setValue((stored == -128 ? source.getParameter(32) : stored) + 120);
						} else
							this.gridController.sliderFourth.setValue(120);
						stored = this.readParamByte(3, voice);
						this.gridController.sliderSixth.setValue(stored == -128 ? source.getParameter(3) : stored);
						stored = this.readParamByte(4, voice);
						this.gridController.sliderFifth.setValue(stored == -128 ? source.getParameter(4) : stored);
					}

					// Stored in an int, so the -128 check still matches a byte value that widened
					// to int.
					value = this.readParamByte(10, voice);
					this.gridController.setPendingIndex((value == -128) ? source.getParameter(10) : value);

					if (this.xyPadMode) {
						byte crossfadeByte = this.readParamByte(11, voice);
						byte voicePanByte = this.readParamByte(12, voice);
						// The pad takes parameter 12 first and parameter 11 second, the reverse of
						// the slider order below.
						this.gridController.xyPad.positionSecondaryThumbs(voicePanByte == -128 ? source.getParameter(12) : voicePanByte,
								crossfadeByte == -128 ? source.getParameter(11) : crossfadeByte);
					} else {
						stored = this.readParamByte(11, voice);
						this.gridController.sliderLow.setValue((stored == -128) ? source.getParameter(11) : stored);
						stored = this.readParamByte(12, voice);
						this.gridController.sliderHigh.setValue((stored == -128) ? source.getParameter(12) : stored);
					}
					byte crossfadeByte = this.readParamByte(6, voice);
					this.gridController.setPairFlag((crossfadeByte == -128 ? source.getParameter(6) : crossfadeByte) == 1);
					// Page 0 shows parameters 7, 8, 13 and 16. Page 1 shows 28, 29 and 30. Any
					// other page leaves these controls unchanged.
					switch (this.paramPage) {
					case 0:
						stored = this.readParamByte(7, voice);
						this.gridController.setBits(stored == -128 ? source.getParameter(7) : stored);
						byte flags = this.readParamByte(8, voice);
						this.gridController.setModeCode((flags == -128) ? source.getParameter(8) : flags);
						byte crossfadeByte1 = this.readParamByte(13, voice);
						this.gridController.setOutputFlag((crossfadeByte1 == -128 ? source.getParameter(13) : crossfadeByte1) == 1);

						value = this.readParamByte(16, voice);
						this.gridController.sliderEighth.setValue((value == -128) ? source.getParameter(16) : value);
						// Page 0 has no value for the seventh slider, so it is cleared to 0.
						this.gridController.sliderSeventh.setValue(0);
						break;

					case 1:
						stored = this.readParamByte(28, voice);
						this.gridController.setBits(stored == -128 ? source.getParameter(28) : stored);

						value = this.readParamByte(30, voice);
						this.gridController.sliderEighth.setValue((value == -128) ? source.getParameter(30) : value);
						value = this.readParamByte(29, voice);
						this.gridController.sliderSeventh.setValue((value == -128) ? source.getParameter(29) : value);
						break;
					}

					value = this.readParamByte(15, voice);
					// With no stored step value, the voice's pitch bend is shown instead of a
					// parameter.
					this.gridController.setSourceIndex((value == -128) ? (int) voice.pitchBend : value);

					value = this.readParamByte(9, voice);
					this.chorusBlock.setIndexA((value == -128) ? source.getParameter(9) : value);
				} else {
					if (!this.linkedDisplay) {
						VerticalSeekBar primaryOsc = this.gridController.sliderFirst;
						if (this.dualSlots) {
							primaryOsc.setValue(source.getParameter(0) + 100);
							primaryOsc.setBaseValue(source.getParameter(1) * 2);
						} else {
							primaryOsc.setValue(source.getParameter(1) * 2);
							primaryOsc.setBaseValue(source.getParameter(0) + 100);
						}
						this.gridController.sliderSecond.setValue(source.getParameter(31) + 100);
						this.gridController.sliderThird.setValue(source.getParameter(5) + 120);
						this.gridController.sliderSixth.setValue(source.getParameter(3));
						this.gridController.sliderFifth.setValue(source.getParameter(4));

						if (source.getStaticParameter(12) == 1)
							this.gridController.sliderFourth.setValue(source.getParameter(32) + 120);
						else
							this.gridController.sliderFourth.setValue(120);
					}

					this.gridController.setPendingIndex((int) source.getParameter(10));

					if (this.xyPadMode)
						this.gridController.xyPad.positionSecondaryThumbs(source.getParameter(12),
								source.getParameter(11));
					else {
						this.gridController.sliderLow.setValue(source.getParameter(11));
						this.gridController.sliderHigh.setValue(source.getParameter(12));
					}

					this.gridController.setPairFlag(source.getParameter(6) == 1);
					switch (this.paramPage) {
					case 0:
						this.gridController.setModeCode(source.getParameter(8));
						this.gridController.setOutputFlag(source.getParameter(13) == 1);
						this.gridController.setBits(source.getParameter(7));
						this.gridController.sliderEighth.setValue(source.getParameter(16));
						this.gridController.sliderSeventh.setValue(0);
						break;

					case 1:
						this.gridController.setBits(source.getParameter(28));
						this.gridController.sliderEighth.setValue(source.getParameter(30));
						this.gridController.sliderSeventh.setValue(source.getParameter(29));
						break;
					}

					this.gridController.setSourceIndex((int) voice.pitchBend);
					PaddingButtonControls plugin0 = this.chorusBlock;
					plugin0.setIndexA(source.getParameter(9));
				}

				// The static parameters and flags are pushed only on a forced refresh. A plain
				// refresh updates only the step-dependent values.
				if (forceRefresh) {
					switch (this.paramPage) {
					case 1:
						this.gridController.setLevelIndex(source.getStaticParameter(9));
						this.gridController.setSecondaryFlag(source.getStaticParameter(8) == 1);
						this.gridController.setIconCurrent(source.getStaticParameter(10) == 1);
						this.gridController.setEnabledFlag(source.getStaticParameter(11) == 1);
						break;
					}

					this.gridController.setMonitorFlag(voice.enabled);
					this.gridController.setTrackFlag(source.getStaticParameter(0) == 1);
					this.chorusBlock.setCheckedA(source.getStaticParameter(1) == 1);

					this.gridController.setBypassFlag(source.getStaticParameter(7) == 1);
					this.gridController.setLockFlag(source.getStaticParameter(12) == 1);
					if (this.linkedDisplay)
						this.gridController.setTrackInfo(voice.midiSource.name, ((VoiceSource)voice.part).currentSource());
				}
			}
			catch (RuntimeException ignored) {}

			// Runs outside the try, so the switch labels update even if the parameter refresh
			// failed partway.
			if (forceRefresh)
				this.updateSwitchMode();
		}
	}

	/**
	 * state sets fine dragging and auto sets snap-on-press for every slider and for the XY pad.
	 * Callers pass bankSelected and bankPending.
	 */
	void setSliderStates(boolean state, boolean auto) {
		if (this.gridController != null)
			try {
				this.gridController.sliderSecond.fineDrag = state;
				this.gridController.sliderFirst.fineDrag = state;
				this.gridController.sliderSixth.fineDrag = state;
				this.gridController.sliderFifth.fineDrag = state;
				this.gridController.sliderThird.fineDrag = state;
				this.gridController.sliderLow.fineDrag = state;
				this.gridController.sliderHigh.fineDrag = state;
				this.gridController.sliderEighth.fineDrag = state;
				this.gridController.sliderSeventh.fineDrag = state;
				this.gridController.xyPad.dragMode = state;

				this.gridController.sliderSecond.snapOnPress = auto;
				this.gridController.sliderFirst.snapOnPress = auto;
				this.gridController.sliderSixth.snapOnPress = auto;
				this.gridController.sliderFifth.snapOnPress = auto;
				this.gridController.sliderThird.snapOnPress = auto;
				this.gridController.sliderLow.snapOnPress = auto;
				this.gridController.sliderHigh.snapOnPress = auto;
				this.gridController.sliderEighth.snapOnPress = auto;
				this.gridController.sliderSeventh.snapOnPress = auto;
				this.gridController.xyPad.holdPosition = auto;
			} catch (RuntimeException ignored) {}
	}

	void updateSwitchMode() {
		if (this.gridController != null)
			try {
				PatchedVoice voice = this.getCurrentTrack();
				// Only modWheel values 0, 1 and 2 pick a label. Other values leave the labels
				// unchanged.
				switch (voice.modWheel) {
				case 0:
					this.gridController.showLabelA(voice.portamento);
					break;

				case 1:
					this.gridController.showLabelB(voice.portamento);
					break;

				case 2:
					this.gridController.showLabelC(voice.portamento);
					break;
				}
			} catch (RuntimeException ignored) {}
	}

	@Override
	public void setEnabled(boolean active) {
		super.setEnabled(active);
		this.pushDisplayState();
	}

	public void setStepsLinked(boolean active) {
		this.localOn = active;
		this.pushDisplayState();
	}

	@Override
	public void setRecordFlag(boolean active) {
		super.setRecordFlag(active);
		this.pushDisplayState();
		// Values are refreshed only when recording turns off.
		if (!active)
			this.refreshValues();
	}

	/**
	 * The display must not be null, because it is dereferenced before any check. Its highlight,
	 * state and tempo are pushed at once.
	 */
	public void setDisplayHost(HorizontalValueControl display) {
		this.displayHost = display;
		this.displayHost.forceHighlighted(this.dirtyFlag);
		this.pushDisplayState();
		this.pushDisplayValue();
	}

	public void detachDisplayHost() {
		if (this.displayHost != null) {
			this.displayHost.setPressed(false);
			this.displayHost = null;
		}
	}

	public void pushDisplayState() {
		if (this.displayHost != null)
			try {
				this.displayHost.altIcons = this.tempoFollowing;

				// Recording takes priority over stopped, and both take priority over the plain
				// running state.
				if (this.recording)
					this.displayHost.startFastAnimator();
				else if (this.stopped)
					this.displayHost.startSlowAnimator();
				else
					this.displayHost.setPressed(this.running);

				this.displayHost.setSecondHighlighted(this.localOn);
				this.displayHost.setThirdAltIcons(this.recordArmed);
				this.displayHost.setThirdHighlighted(this.isEnabled());
			} catch (RuntimeException ignored) {}
	}

	public void pushDisplayValue() {
		if (this.displayHost != null)
			try {
				this.displayHost.setValueText(this.getTempo());
			} catch (RuntimeException ignored) {}
	}

	void setEditMode(boolean state) {
		// Panels are touched only when the mode actually changes.
		if (state != this.dualMode) {
			this.dualMode = state;
			if (this.effectPanel != null)
				this.effectPanel.setDualMode(state);
			if (this.automationLane != null)
				this.automationLane.setHighlighted(state);
			if (this.arpPanel != null)
				this.arpPanel.setTertiaryChecked(state);
			if (this.arpPanelB != null)
				this.arpPanelB.setTertiaryChecked(state);
			if (this.detailView != null)
				this.detailView.setPowerChecked(state);
		}
		// Entering edit mode always reloads the pattern at the current offset, even if the mode
		// was already on.
		if (state) this.changePattern(this.bankOffset, true);
	}

	/**
	 * Refreshes every panel in a fixed order, starting with the main grid. forceRefresh is passed
	 * on to the calls that take it.
	 */
	void refreshAllPanels(boolean forceRefresh) {
		this.refreshPanel(forceRefresh);
		this.updateControls(forceRefresh);
		this.refreshStrips();
		this.refreshChorus();
		this.updateSliders();
		this.refreshVolumeValue();
		this.pushPan();
		this.refreshPitchControls();
		this.refreshSidePanelValue();
		this.refreshStripStates(forceRefresh);
		this.refreshAllBands(forceRefresh);
		this.refreshAll(forceRefresh);
		this.refreshModRowsFromEngine();
		this.updateEditorDisplay();
		this.refreshChannelStates();
		this.refreshLfoPanel();
		this.refreshValues();
	}

	void applyPanelMode(boolean usePanel) {
		this.setEditMode(usePanel);
		// Leaving panel mode clears the selection and rebuilds the voices before refreshing the
		// panels without forcing.
		if (!usePanel) {
			this.clearSelection();
			this.updateVoices();
			this.refreshAllPanels(false);
		}
	}

	void setAutoInit(boolean auto, Context context) {
		this.enabled2 = auto;

		// Uses commit, so the preference is written synchronously before the panels are updated.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("stepEditAutoInit", auto);
		editor.commit();

		try {
			if (this.effectPanel != null)
				this.effectPanel.setAutoInit(this.enabled2);
			if (this.automationLane != null)
				this.automationLane.setIndexActive(this.enabled2);
			if (this.arpPanel != null)
				this.arpPanel.setTertiaryState(this.enabled2);
			if (this.arpPanelB != null)
				this.arpPanelB.setTertiaryState(this.enabled2);
			if (this.detailView != null)
				this.detailView.setBandChecked(this.enabled2);
		} catch (RuntimeException ignored) {}
	}

	/**
	 * Every flag setter receives both flags, so this method and setBankPending always push the
	 * same pair, with only one of them changed.
	 */
	void setBankSelected(boolean active) {
		this.bankSelected = active;
		this.setRowFlags(this.bankSelected, this.bankPending);
		this.setSecondaryFlags(this.bankSelected, this.bankPending);
		this.setSliderStates(this.bankSelected, this.bankPending);
		this.setEditFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags2(this.bankSelected, this.bankPending);
		this.setMainSliderFlags(this.bankSelected, this.bankPending);
		this.setAllFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags(this.bankSelected, this.bankPending);
		this.refreshPageLocks(this.bankSelected, this.bankPending);
		// Bands 0 to 2 and layer rows 0 and 1 are updated one at a time.
		this.setBandFlags(this.bankSelected, this.bankPending, 0);
		this.setBandFlags(this.bankSelected, this.bankPending, 1);
		this.setBandFlags(this.bankSelected, this.bankPending, 2);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 0);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 1);

		if (this.effectPanel != null)
			this.effectPanel.setBankSelected(active);
		if (this.automationLane != null)
			this.automationLane.setMainActive(active);
		if (this.arpPanel != null)
			this.arpPanel.setPrimaryChecked(active);
		if (this.arpPanelB != null)
			this.arpPanelB.setPrimaryChecked(active);
		if (this.detailView != null)
			this.detailView.setFilterOn(active);
	}

	void setBankPending(boolean active) {
		this.bankPending = active;
		this.setRowFlags(this.bankSelected, this.bankPending);
		this.setSecondaryFlags(this.bankSelected, this.bankPending);
		this.setSliderStates(this.bankSelected, this.bankPending);
		this.setEditFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags2(this.bankSelected, this.bankPending);
		this.setMainSliderFlags(this.bankSelected, this.bankPending);
		this.setAllFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags(this.bankSelected, this.bankPending);
		this.refreshPageLocks(this.bankSelected, this.bankPending);
		this.setBandFlags(this.bankSelected, this.bankPending, 0);
		this.setBandFlags(this.bankSelected, this.bankPending, 1);
		this.setBandFlags(this.bankSelected, this.bankPending, 2);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 0);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 1);

		if (this.effectPanel != null)
			this.effectPanel.setActive(active);
		if (this.automationLane != null)
			this.automationLane.setMainChecked(active);
		if (this.arpPanel != null)
			this.arpPanel.setOnState(active);
		if (this.arpPanelB != null)
			this.arpPanelB.setOnState(active);
		if (this.detailView != null)
			this.detailView.setFilterChecked(active);
	}

	void pushHardwareState() {
		try {
			AudioSourceGroup engine = this.getCurrentPattern();
			if (this.header != null)
				this.header.updateIcon(engine.linked);
			if (this.buttonGroup != null)
				this.buttonGroup.setCurrentIcon(engine.linked);
			if (this.arpBlock != null)
				this.arpBlock.setEnabled(engine.linked);
			if (this.lfoBlockC != null)
				this.lfoBlockC.updateIcon(engine.linked);
			if (this.headerViews != null)
				this.headerViews.updateIcon(engine.linked);
			if (this.controlPanel != null)
				this.controlPanel.updateIcon(engine.linked);
			if (this.drumPanel != null)
				this.drumPanel.updateIcon(engine.linked);
		} catch (RuntimeException ignored) {}
	}

	void setLinkState(boolean active) {
		// The group's linked state is set every time. The reload and panel updates run only when
		// the value actually changed.
		boolean old = this.sourceGroup.linked;
		this.sourceGroup.setLinked(active);
		if (active != old) {
			this.reloadAll();
			if (this.arpPanel != null)
				updateMasterPanel();
			if (this.arpPanelB != null)
				this.refreshLfoMode();
			if (this.automationLane != null)
				this.automationLane.setLinked(this.sourceGroup.linked);
			this.pushHardwareState();
			this.queueBlink(this.blinkIndex);
		}
	}

	void toggleStepMode() {
		this.dirty = !this.dirty;
		this.refreshKeyPads();
		this.refreshPadsFull();
		this.refreshAllStrips();
		if (this.arpPanel != null) {
			this.updateMasterPanel();
			this.arpPanel.updateSecondaryIcon(this.dirty);
		}
		if (this.arpPanelB != null) {
			this.refreshLfoMode();
			this.arpPanelB.updateSecondaryIcon(this.dirty);
		}
		if (this.automationLane != null) {
			this.automationLane.setLinked(this.sourceGroup.linked);
			this.automationLane.setLinkEditMode(this.dirty);
		}
	}

	void stopPlayback() {
		try {
			if (this.editorView != null)
				this.editorView.reset();
			if (this.clipStart != null)
				this.clipStart.reset();
			if (this.clipEnd != null)
				this.clipEnd.reset();
		} catch (RuntimeException ignored) {}
	}

	void stopAuxiliary() {
		try {
			if (this.auxStartA != null)
				this.auxStartA.reset();
			if (this.auxStartB != null)
				this.auxStartB.reset();
		} catch (RuntimeException ignored) {}
	}

	void nextStep() {
		// Advances one step and wraps past the last step to 0. With length 16, offset 15 goes to
		// 0.
		int j = this.bankOffset + 1;
		this.setPattern(j > this.getPatternLength() - 1 ? (j - this.getPatternLength()) : j);
	}

	void previousStep() {
		// Steps back one and wraps 0 to length - 1. With length 16, offset 0 goes to 15.
		int j = this.bankOffset - 1;
		this.setPattern(j < 0 ? (j + this.getPatternLength()) : j);
	}

	/**
	 * Wires the listeners for each strip and for the control panel, then takes over the panel as
	 * arpPanel.
	 */
	public void bindPanels(MixerStripPanel[] containers, StepPanelControls panel) {
		int rv = containers.length;
		for (int i = 0; i < rv; i++) {
			final MixerStripPanel sp = containers[i];
			sp.toggleButton.setOnCheckedChangeListener(new SettingStateCheckListener(this, sp));
			sp.toggleButton.setOnClickListener(new StripToggleClickListener(this, i, sp));

			final XyPad xy = sp.xyPad;
			xy.setPadSize(100, 100);
			xy.setListener(new XyPadListener(this, i, xy));

			final VerticalSeekBar sl = sp.leftSlider;
			sl.onProgressSet(100);
			sl.setListener(new SliderChangeNoteName(this, i, sl));
			sp.leftLabel.setOnClickListener(new ClickSliderNoteName(this, sl, i));
			sp.leftLabel.setOnLongClickListener(new IndexLongClickListener(this, sl, i));

			final VerticalSeekBar sr = sp.rightSlider;
			sr.onProgressSet(100);
			sr.setListener(new EnvelopeSeekListener(this, i, sr));
			sp.rightLabel.setOnClickListener(new LabelClickListener(this, sr, i));
			sp.rightLabel.setOnLongClickListener(new SliderInfoLongListener(this, sr, i));

			sp.loopButton.setOnCheckedChangeListener(new ToggleFlagListener(this, sp));
			sp.loopButton.setOnClickListener(new IndexedToggleClickListener2(this, i));
			sp.muteButton.setOnCheckedChangeListener(new FlagCheckListener3(this, sp));
			sp.muteButton.setOnClickListener(new ChannelEnableClickListener(this, i));
			sp.soloButton.setOnCheckedChangeListener(new SoloCheckListener(this, sp));
			sp.soloButton.setOnClickListener(new SoloClickListener(this, i));
			sp.lockButton.setOnClickListener(new SendToggleClickListener(this, i, sp));
			sp.lockButton.setOnLongClickListener(new InvertToggleLongClick(this, i, sp));

			sp.modeButton.setOnClickListener(new ResetClick(this, i, sp, sl, sr, xy));
			sp.rightButton.setOnClickListener(new ChannelSelectClickListener(this, i, sp, sl, sr, xy));

			sp.trackButton.setOnCheckedChangeListener(new TrackCheckListener(this, sp));
			sp.trackButton.setOnClickListener(new ChannelButtonListener(this, i));

			// The flags arrays have 3 entries, so more than three containers would throw here.
			sp.setModeIndex(this.flagsB[i] ? 1 : 0);
			sp.setToggleChecked(this.flagsA[i]);
			sp.setSecondaryChecked(this.flagsA[i]);
		}

		// The strips are stored only after all of them are wired, and the mod rows then refresh
		// from them.
		this.channelStripsA = containers;
		this.refreshModRowsFromEngine();
		this.refreshModRows();

		panel.levelButton.setOnClickListener(new ResetClickListener2(this));
		panel.primaryToggle.setOnCheckedChangeListener(new ChannelCheckListener2(this, panel));
		panel.primaryToggle.setOnClickListener(new CheckClickListener2(this));
		panel.primaryToggle.setOnLongClickListener(new StickyModeLongClickListener(this));
		panel.tertiaryToggle.setOnCheckedChangeListener(new TertiaryToggleCheckListener(this, panel));
		panel.tertiaryToggle.setOnClickListener(new TertiaryToggleClickListener(this));
		panel.tertiaryToggle.setOnLongClickListener(new AutoInitLongClickListener(this));
		panel.leftButton.setOnClickListener(new PrimaryClickListener(this));
		panel.leftButton.setOnLongClickListener(new SecondaryLongClickListener(this));
		panel.rightButton.setOnClickListener(new SecondaryClickListener(this));
		panel.rightButton.setOnLongClickListener(new TertiaryLongClickListener(this));
		panel.iconTextButton.setOnClickListener(new RefreshClickListener(this));
		panel.iconTextButton.setOnLongClickListener(new ConfigLongClickListener(this));
		panel.secondaryToggle.setOnCheckedChangeListener(new SecondaryToggleCheckListener(this, panel));
		panel.secondaryToggle.setOnClickListener(new SecondaryToggleClickListener(this));
		panel.secondaryToggle.setOnLongClickListener(new MultiMuteLongClickListener(this));
		panel.auxButton.setOnClickListener(new ModeCycleClickListener(this, panel));
		panel.pageToggle.setOnCheckedChangeListener(new PageToggleCheckListener(this, panel));
		panel.pageToggle.setOnClickListener(new PageToggleClickListener(this));
		panel.updateSecondaryIcon(this.dirty);
		panel.setTertiaryChecked(this.dualMode);
		panel.setTertiaryState(this.enabled2);
		panel.setPrimaryChecked(this.bankSelected);
		panel.setOnState(this.bankPending);
		this.setRowFlags(this.bankSelected, this.bankPending);
		panel.setEnabledFlag(this.dualMode);
		panel.setTime(this.bankOffset, this.currentBank);
		panel.setPageChecked(this.pageMode);

		// The panel is assigned only after its listeners and state are set, because
		// updateMasterPanel and updateEditorDisplay read arpPanel.
		this.arpPanel = panel;
		this.updateMasterPanel();
		this.updateEditorDisplay();
	}

	public void updateEditorDisplay() {
		if (this.arpPanel != null)
			try {
				if (this.dualMode) {
					PresetState params = this.sourceGroup.control;
					byte stored = this.readParamByte(0, params);
					this.arpPanel.setLevel((stored == -128) ? (int)params.source.getParameter(0) : stored);
				} else {
					this.arpPanel.setLevel(this.sourceGroup.getParameter(0));
				}
			} catch (RuntimeException ignored) {}
	}

	/**
	 * A multiplier of 2 acts on voices and any other value acts on layers. In link-edit mode,
	 * dirty, the button toggles the link flag instead of its normal action.
	 */
	void handleStepButton(int moveIndex, int buttonIndex, int beatsMultiplier) {
		if (beatsMultiplier == 2) {
			if (this.dirty) {
				boolean flag = !this.sourceGroup.linkFlagsVoice[moveIndex];
				this.sourceGroup.linkFlagsVoice[moveIndex] = flag;
				// The sustain state is mirrored only while the group is linked.
				if (this.sourceGroup.linked) {
					this.sourceGroup.voices[moveIndex].sustainHeld = flag;
					this.queueBlink(this.blinkIndex);
				}
				this.markDirty();
			} else {
				switch (buttonIndex) {
				case 2:
					this.toggleVoiceMute(moveIndex, 92);
					break;

				case 3:
					this.toggleVoiceOption(moveIndex, 91);
					break;

				case 4:
					// Writes 60 and 127 as a combined value for the voice.
					this.writeCombinedValue(moveIndex, (byte) 60, (byte) 127, true);
					break;
				}
			}
		} else if (this.dirty) {
			boolean flag = !this.sourceGroup.linkFlagsLayer[moveIndex];
			this.sourceGroup.linkFlagsLayer[moveIndex] = flag;
			if (this.sourceGroup.linked) {
				this.sourceGroup.layers[moveIndex].sustainHeld = flag;
				this.queueBlink(this.blinkIndex);
			}
			this.markDirty();
		} else {
			switch (buttonIndex) {
			case 2:
				this.toggleBankMute(moveIndex, 29);
				break;

			case 3:
				this.toggleBankOption(moveIndex, 28);
				break;

			case 4:
				this.setPartFlag(moveIndex, true);
				break;

			default:
				break;
			}
		}
		// Button 4 outside link-edit mode already applied its own change, so it skips
		// re-initialising the layer.
		if (this.dirty || buttonIndex != 4) {
			if (beatsMultiplier == 2) this.initLayerB(moveIndex);
			else this.initLayerA(moveIndex);
		}
	}

	public Handler mHandler;
	TruncatedLabelButton[] envelopeArrayB;
	StateButtonPanel[] controlGroups;
	MultiStateButton headerViews;
	public ParameterPanel controls;
	KeyboardState filterBlockB;
	NumberLabel mixerRowB;
	ViewBackgroundControl[] edRowsB;
	NumberLabel envelopeSource;
	ViewBackgroundControl[] edRowsC;
	KeyboardState filterBlockC;
	NumberLabel mixerRowD;
	ViewBackgroundControl[] edRowsD;

	// -1 when no part is selected
	public int selectedPart = -1;
	public int headerMode = 0;
	public int itemIndex = 0;
	boolean pageFlag = false;

	// edit mode waiting for a value from MIDI input, -1 when none
	int activeEdit = -1;

	/**
	 * Clears the part selection and, if the panel is bound, also ends any pending MIDI learn and
	 * redraws. Runtime exceptions from the views are swallowed so a reset never fails.
	 */
	public void reset(boolean resetMode)
	{
		selectedPart = -1;
		final ParameterPanel ep = controls;
		if (ep == null) return;
		try
		{
			if (mHandler != null)
			{
				mHandler.sendEmptyMessage(0);
			}
			ep.lfoSelector.resetSelection();
			stopEditing(false);
			// Only a mode reset moves the cursor back to the first item. Otherwise itemIndex is
			// kept, even though no part is selected now.
			if (resetMode) itemIndex = 0;
			refreshControls();
		} catch (RuntimeException ignored)
		{
		}
	}

	/**
	 * Asks for confirmation before clearing a slot. An unused slot returns at once without showing
	 * a dialog.
	 */
	void showClearDialog(int envIndex, Pattern group, Context context)
	{
		if (!group.isSlotUsed(envIndex)) return;

		Resources res = context.getResources();

		new MessageDialogBuilder(context)
	    	.setTitle(res.getString(ResourceIds.confirmTitle))
		    .setMessage(res.getString(ResourceIds.confirmMessage))
	    	.setPositiveButton(res.getString(ResourceIds.positiveLabel), new ClearConfirmClickListener(this, group, envIndex))
	    	.setNegativeButton(res.getString(ResourceIds.negativeLabel), new ClearCancelClickListener(this))
		    .show();
	}

	/**
	 * Wires the main and secondary sliders plus two mixer sliders. Vertical sliders get range 100,
	 * horizontal ones range 126.
	 */
	private void bindMainControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.mainSeekBar;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new VerticalByteListener(this, seekBar));
		panel.mainControls.valueButton.setOnClickListener(new SliderTapShowListener(this, seekBar));
		panel.mainControls.valueButton.setOnLongClickListener(new SliderLongZeroListener(this, seekBar));

		panel.mainControls.modeButton.setOnClickListener(new ModeCycleListener(this, panel));
		panel.mainControls.flagToggle
				.setOnCheckedChangeListener(new FlagCheckListener2(this, panel));
		panel.mainControls.flagToggle.setOnClickListener(new ModeCheckClickListener(this));

		panel.mainControls.actionButton.setOnClickListener(new QuantizeClickListener(this, panel));

		VerticalSeekBar seekBar2 = panel.secondarySeekBar;
		seekBar2.setRange(100);
		seekBar2.setOnChangeListener(new VerticalValueListener(this, seekBar2));
		panel.secondaryControls.valueButton.setOnClickListener(new SliderTapShowValueListener(this, seekBar2));
		panel.secondaryControls.valueButton.setOnLongClickListener(new SliderLongClearListener(this, seekBar2));

		panel.secondaryControls.modeButton.setOnClickListener(new ModeCycleSecondListener(this, panel));
		panel.secondaryControls.flagToggle
				.setOnCheckedChangeListener(new SecondFlagCheckListener(this, panel));
		panel.secondaryControls.flagToggle.setOnClickListener(new ToggleFlagClickListener(this, panel));
		panel.secondaryControls.actionButton.setOnClickListener(new SendParam31ClickListener(this, panel));

		HorizontalSeekBar mixerSeekBarA = panel.firstMixerSeekBar;
		mixerSeekBarA.setRange(126);
		mixerSeekBarA.setOnChangeListener(new Param28SeekListener(this, mixerSeekBarA));
		panel.secondaryControls.firstMixerButton.setOnClickListener(new Param28ResetClickListener(this, mixerSeekBarA));
		panel.secondaryControls.firstMixerButton.setOnLongClickListener(new Param28LongClickListener(this, mixerSeekBarA));

		HorizontalSeekBar mixerSeekBarB = panel.secondMixerSeekBar;
		mixerSeekBarB.setRange(126);
		mixerSeekBarB.setOnChangeListener(new Param29SeekListener(this, mixerSeekBarB));
		panel.secondaryControls.secondMixerButton.setOnClickListener(new Param29ResetClickListener(this, mixerSeekBarB));
		panel.secondaryControls.secondMixerButton.setOnLongClickListener(new Param29LongClickListener(this, mixerSeekBarB));
		panel.secondaryControls.sendButton.setOnClickListener(new SendParam32ClickListener(this, panel));
	}

	/**
	 * True when the cursor sits one past the last item, the position for appending. Needs a
	 * selected part, because -1 would throw on the array access.
	 */
	public boolean isAppendPosition()
	{
		return itemIndex == currentPattern().parts[selectedPart].itemCount;
	}

	/**
	 * An item is selected only when a part is selected and the cursor is not at the append slot.
	 * itemIndex == itemCount counts as no item.
	 */
	public boolean hasSelectedItem()
	{
		Pattern pat = currentPattern();
		if (selectedPart == -1)
			return false;
		else
			return (itemIndex != pat.parts[selectedPart].itemCount);
	}

	/**
	 * Ends a pending MIDI learn. It does nothing if none is active, so it can be called freely.
	 */
	public void stopEditing(boolean wasNoteActive)
	{
		if (activeEdit == -1)
			return;
		// Cleared before the null panel check, so the learn ends even when no panel is bound.
		activeEdit = -1;
		final ParameterPanel ep = controls;
		if (ep == null) return;
		if (wasNoteActive) ep.lfoSelector.clearSelection();
		switch (editMode)
		{
		// Modes 4 to 6 (root, low and high note) are the ones that turned the indicator on for
		// learning.
		case 4:
		case 5:
		case 6:
			ep.lfoSelector.setIndicatorOn(false);
			break;
		}
	}

	/**
	 * Starts MIDI learn for the given mode, but only when an item is selected. activeEdit is set
	 * even if the panel is gone.
	 */
	public void awaitMidiInput(int mode)
	{
		if (hasSelectedItem())
		{
			activeEdit = mode;
			final ParameterPanel ep = controls;
			if (ep == null) return;
			ep.lfoSelector.setIndicatorOn(true);
			ep.lfoSelector.selectButton(mode);
		}
	}

	/**
	 * Writes an incoming MIDI data byte into the learned field of the selected item, then ends
	 * learning. Does nothing unless a learn is pending and an item is selected.
	 */
	void applyLearnedValue(byte data1)
	{
		if (activeEdit == -1 || !hasSelectedItem())
			return;
		Pattern pat = currentPattern();
		VoiceParameters envParam = ((PatternTrack[]) (pat.parts[selectedPart].items))[itemIndex].voice;

		switch (activeEdit)
		{
		case 4:
			envParam.setRootNote(data1);
			break;

		case 5:
			envParam.lowNote = data1;
			// Keeps lowNote <= highNote. For example, learning low 70 while high is 60 lifts high
			// to 70.
			if (data1 > envParam.highNote) envParam.highNote = data1;
			break;

		case 6:
			envParam.highNote = data1;
			// The mirror rule: learning a high note below the low note pulls the low note down to
			// match.
			if (data1 < envParam.lowNote) envParam.lowNote = data1;
			break;
		}

		activeEdit = -1;

		markChanged();
		updateItemDisplay();
		final ParameterPanel ep = controls;
		if (ep != null)
			ep.lfoSelector.setIndicatorOn(false);
	}

	/**
	 * Resets one field of the selected item to its default. Level, tune and pan go to 0, the
	 * velocity floor goes to 1 and the ceiling to 127. Other modes only mark the item changed.
	 */
	public void resetParameter(int mode)
	{
		if (hasSelectedItem())
		{
			Pattern pat = currentPattern();
			VoiceParameters envParam = ((PatternTrack[]) (pat.parts[selectedPart].items))[itemIndex].voice;

			switch (mode)
			{
			case 1:
				envParam.setLevel((byte) 0);
				break;

			case 2:
				envParam.setTune((byte) 0);
				break;

			case 3:
				envParam.setPan((byte) 0);
				break;

			case 7:
				envParam.lowVelocity = 1;
				break;
			case 8:
				envParam.highVelocity = 127;
				break;
			}

			markChanged();
			updateItemDisplay();
		}
	}

	/**
	 * Maps the stored playMode and playVariant pair to a UI mode from 0 to 8. setMode holds the
	 * inverse table. Any unknown playMode falls into the default branch and gives 6, 7 or 2 by
	 * variant.
	 */
	public int getMode(VoiceParameters envParam)
	{
		int mode;
		switch (envParam.playMode)
		{
		case 1:
			switch (envParam.playVariant)
			{
			case 1:
				mode = 4;
				break;
			default:
				mode = 3;
				break;
			}
			break;
		case 2:
			mode = 0;
			break;
		case 3:
			mode = 1;
			break;
		case 4:
			mode = 8;
			break;
		case 5:
			mode = 5;
			break;
		default:
			switch (envParam.playVariant)
			{
			case 0:
				mode = 6;
				break;
			case 1:
				mode = 7;
				break;
			default:
				mode = 2;
				break;
			}
			break;
		}
		return mode;
	}

	/**
	 * Stores the playMode and playVariant pair for a UI mode from 0 to 8. An out-of-range mode
	 * changes nothing and does not mark the item changed. Mode 2 sets variant -1, which getMode
	 * reads back as 2.
	 */
	public void setMode(VoiceParameters envParam, int mode)
	{
		int selectSource = -99;
		int fixedType = -1;
		boolean valid = true;
		switch (mode)
		{
		case 0:
			selectSource = 2;
			break;
		case 1:
			selectSource = 3;
			break;
		case 2:
			selectSource = 0;
			break;
		case 3:
			selectSource = 1;
			fixedType = 0;
			break;
		case 4:
			selectSource = 1;
			fixedType = 1;
			break;
		case 5:
			selectSource = 5;
			fixedType = 0;
			break;
		case 6:
			selectSource = 0;
			fixedType = 0;
			break;
		case 7:
			selectSource = 0;
			fixedType = 1;
			break;
		case 8:
			selectSource = 4;
			fixedType = 0;
			break;
		default:
			valid = false;
			fixedType = -99;
			break;
		}

		if (valid)
		{

			// With pageFlag set, the mode applies to every item in the selected part, not only
			// envParam.
			if (pageFlag)
			{
				Pattern pat = currentPattern();
				int realItemCount = pat.parts[selectedPart].itemCount;
				for (int i = 0; i < realItemCount; i++)
				{
					VoiceParameters mp = ((PatternTrack[]) (pat.parts[selectedPart].items))[i].voice;
					mp.playMode = selectSource;
					mp.playVariant = fixedType;
				}
			}
			else
			{
				envParam.playMode = selectSource;
				envParam.playVariant = fixedType;
			}

			markChanged();
		}
	}

	/**
	 * Steps the cursor (editMode 0) or the current field of the selected item. fineStep picks the
	 * small step, else the coarse step. Every field is clamped to its range.
	 */
	void stepValue(boolean advance, boolean fineStep)
	{
		// With no item selected, field edits are dropped. Mode 0 still runs, because it moves the
		// cursor itself.
		if (!hasSelectedItem() && editMode != 0)
		{
			stopEditing(true);
			return;
		}
		stopEditing(false);
		Pattern pat = currentPattern();
		if (editMode == 0)
		{
			int realItemCount = pat.parts[selectedPart].itemCount;

			if (advance)
			{
				// The cursor wraps over itemCount + 1 positions, including the append slot. A
				// coarse step jumps straight to the end or the start.
				itemIndex = fineStep ? itemIndex + 1 : realItemCount;
				if (itemIndex > realItemCount) itemIndex = 0;
			}
			else
			{
				itemIndex = fineStep ? itemIndex - 1 : 0;
				if (itemIndex < 0) itemIndex = realItemCount;
			}
			updateItemDisplay();
			updateLevelDisplay();
		}
		else
		{
			VoiceParameters envParam = ((PatternTrack[]) (pat.parts[selectedPart].items))[itemIndex].voice;
			switch (editMode)
			{
			case 1:
				if (advance)
				{
					// Fine steps of 2 below zero. For example, level -3 advances to -1.
					int step = fineStep ? (envParam.level < 0 ? 2 : 1) : 10;
					envParam.setLevel((byte) (Math.min(envParam.level + step, 100)));
				}
				else
				{
					// Stepping down from 0 or below also uses 2. For example, 0 goes to -2. The
					// range is clamped to -100..100.
					int step = fineStep ? (envParam.level <= 0 ? 2 : 1) : 10;
					envParam.setLevel((byte) (Math.max(envParam.level - step, -100)));
				}
				break;
			case 2:
				if (advance)
				{
					int step = fineStep ? 1 : 10;
					envParam.setTune((byte) (Math.min(envParam.tune + step, 50)));
				}
				else
				{
					int step = fineStep ? 1 : 10;
					envParam.setTune((byte) (Math.max(envParam.tune - step, -50)));
				}
				break;

			case 3:
				if (advance)
				{
					int step = fineStep ? 1 : 10;
					envParam.setPan((byte) (Math.min(envParam.pan + step, 100)));
				}
				else
				{
					int step = fineStep ? 1 : 10;
					envParam.setPan((byte) (Math.max(envParam.pan - step, -100)));
				}
				break;

			case 4:
				if (advance)
				{
					// Coarse note steps are 12, one octave. Root note stays within MIDI 0..127.
					int step = fineStep ? 1 : 12;
					envParam.setRootNote((byte) (Math.min(envParam.rootNote + step, 127)));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.setRootNote((byte) (Math.max(envParam.rootNote - step, 0)));
				}
				break;

			case 5:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					// The low note never passes the high note, and the high note never drops below
					// the low note.
					envParam.lowNote = (byte) (Math.min(envParam.lowNote + step, envParam.highNote));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.lowNote = (byte) (Math.max(envParam.lowNote - step, 0));
				}
				break;
			case 6:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					envParam.highNote = (byte) (Math.min(envParam.highNote + step, 127));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.highNote = (byte) (Math.max(envParam.highNote - step, envParam.lowNote));
				}
				break;

			case 7:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					// The velocity window keeps 1 <= low <= high <= 127.
					envParam.lowVelocity = (byte) (Math.min(envParam.lowVelocity + step, envParam.highVelocity));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.lowVelocity = (byte) (Math.max(envParam.lowVelocity - step, 1));
				}
				break;

			case 8:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					envParam.highVelocity = (byte) (Math.min(envParam.highVelocity + step, 127));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.highVelocity = (byte) (Math.max(envParam.highVelocity - step, envParam.lowVelocity));
				}
				break;

			case 9:
				{
					// cycles through the nine play modes
					int mode = getMode(envParam);
					if (advance)
					{
						mode++;
						if (mode > 8) mode = 0;
					}
					else
					{
						mode--;
						if (mode < 0) mode = 8;
					}
					setMode(envParam, mode);
				}
				break;
			case 10:
				{
					// Sample bounds move in units of getStepSize(). Start and end stay at least
					// one coarse step (10 units) apart.
					float fineStep2 = envParam.getStepSize();
					float coarseStep2 = 10 * fineStep2;
					if (advance)
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newStart = Math.min(envParam.sampleStart + stepValue, envParam.sampleEnd - coarseStep2);
						envParam.sampleStart = newStart;
					}
					else
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newStart = Math.max(envParam.sampleStart - stepValue, 0);
						envParam.sampleStart = newStart;
					}
				}
				break;
			case 11:
				{
					float fineStep2 = envParam.getStepSize();
					float coarseStep2 = 10 * fineStep2;
					if (advance)
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						// The end is capped at the last frame index, frameCount - 1.
						float newEnd = Math.min(envParam.sampleEnd + stepValue, envParam.sample.frameCount - 1);
						envParam.sampleEnd = newEnd;
					}
					else
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newEnd = Math.max(envParam.sampleEnd - stepValue, envParam.sampleStart + coarseStep2);
						envParam.sampleEnd = newEnd;
					}
				}
				break;
			}

			markChanged();
			updateItemDisplay();
		}
	}

	/**
	 * The loop indicator shows pageFlag only while editMode 9 (play mode) is active.
	 */
	public void setStepEdit(boolean on)
	{
		pageFlag = on;
		ParameterPanel ep = controls;
		if (ep == null) return;
		if (editMode == 9)
		{
			ep.lfoSelector.setIndicatorOn(pageFlag);
		}
		else
		{
			ep.lfoSelector.setIndicatorOn(false);
		}
	}

	/**
	 * Switching mode first ends any MIDI learn and clears the apply-to-all flag.
	 */
	public void setEditMode(int type)
	{
		stopEditing(true);
		editMode = type;
		// This always turns pageFlag off, so the later check for mode 9 shows it off.
		setStepEdit(false);

		ParameterPanel ep = controls;
		if (ep == null) return;
		updateLevelDisplay();
		if (editMode == 9)
		{
			ep.lfoSelector.setIndicatorOn(pageFlag);
		}
		else
		{
			ep.lfoSelector.setIndicatorOn(false);
		}
	}

	private void bindPageButtons(ParameterPanel panel)
	{
		panel.lfoSelector.closeButton.setOnClickListener(new PanelCloseClickListener(this));

		panel.lfoSelector.tabButton0.setOnClickListener(new TabSelect0ClickListener(this));
		panel.lfoSelector.tabButton1.setOnClickListener(new TabSelect1ClickListener(this));
		panel.lfoSelector.tabButton2.setOnClickListener(new TabSelect2ClickListener(this));
		panel.lfoSelector.tabButton3.setOnClickListener(new TabSelect3ClickListener(this));
		panel.lfoSelector.tabButton4.setOnClickListener(new TabSelect4ClickListener(this));
		panel.lfoSelector.tabButton5.setOnClickListener(new TabSelect5ClickListener(this));
		panel.lfoSelector.tabButton6.setOnClickListener(new TabSelect6ClickListener(this));
		panel.lfoSelector.tabButton7.setOnClickListener(new TabSelect7ClickListener(this));
		panel.lfoSelector.tabButton8.setOnClickListener(new TabSelect8ClickListener(this));
		panel.lfoSelector.tabButton9.setOnClickListener(new TabSelect9ClickListener(this));
		panel.lfoSelector.tabButton10.setOnClickListener(new TabSelect10ClickListener(this));
		panel.lfoSelector.tabButton11.setOnClickListener(new TabSelect11ClickListener(this));

		panel.lfoSelector.offButton.setOnClickListener(new PanelStateOffClickListener(this));
		panel.lfoSelector.mixedButton.setOnClickListener(new PanelStateMixedClickListener(this));
		panel.lfoSelector.bothButton.setOnClickListener(new PanelStateBothClickListener(this));
		panel.lfoSelector.onButton.setOnClickListener(new PanelStateOnClickListener(this));
	}

	private void bindEnvelopeControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.envelopeFirstSeekBar;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new VerticalParamSeekListener(
				this, seekBar));
		panel.envelopeControls.firstValueButton.setOnClickListener(
				new VerticalParamResetClickListener(this, seekBar));
		panel.envelopeControls.firstValueButton.setOnLongClickListener(
				new VerticalParamLongClickListener(this, seekBar));

		VerticalSeekBar seekBar2 = panel.envelopeSecondSeekBar;
		seekBar2.setRange(100);
		seekBar2
			.setOnChangeListener(new VerticalParam2SeekListener(this, seekBar2));
		panel.envelopeControls.secondValueButton.setOnClickListener(new VerticalParam2ResetClickListener(this, seekBar2));
		panel.envelopeControls.secondValueButton.setOnLongClickListener(new VerticalParam2LongClickListener(this, seekBar2));

		VerticalSeekBar seekBar3 = panel.envelopeThirdSeekBar;
		seekBar3.setRange(100);
		seekBar3.setOnChangeListener(new VerticalParam3SeekListener(this, seekBar3));
		panel.envelopeControls.thirdButton.setOnClickListener(new VerticalParam3ResetClickListener(this, seekBar3));
		panel.envelopeControls.thirdButton.setOnLongClickListener(new VerticalParam3LongClickListener(this, seekBar3));
		panel.envelopeControls.firstGroupButton.setOnClickListener(new Group3ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.envelopeControls.secondGroupButton.setOnClickListener(new Group4ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.envelopeControls.thirdGroupButton.setOnClickListener(new Group5ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.envelopeControls.modeToggle.setOnCheckedChangeListener(new FlagCheckedChangeListener(this, panel));
		panel.envelopeControls.modeToggle.setOnClickListener(new ToggleModeClickListener(this));
		panel.envelopeControls.firstSendButton.setOnClickListener(new SendValueMClickListener(this, panel));
		panel.envelopeControls.secondSendButton.setOnClickListener(new SendValueNClickListener(this, panel));
	}

	private void bindLfoControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.lfoLevelSeekBar;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new LevelSeekListener(this, seekBar));
		panel.lfoControls.firstValueButton.setOnClickListener(new ValueClickListener(this, seekBar));
		panel.lfoControls.firstValueButton.setOnLongClickListener(new ResetLongClickListener2(this, seekBar));

		VerticalSeekBar seekBar2 = panel.lfoValueSeekBar;
		seekBar2.setRange(100);
		seekBar2
			.setOnChangeListener(new SeekBarTextListener(this, seekBar2));
		panel.lfoControls.secondValueButton.setOnClickListener(new TextClickListener(this, seekBar2));
		panel.lfoControls.secondValueButton.setOnLongClickListener(new ZeroLongClickListener(this, seekBar2));

		panel.lfoControls.firstGroupButton.setOnClickListener(
			new ClearIndex0ClickListener(this, panel, seekBar, seekBar2));
		panel.lfoControls.secondGroupButton.setOnClickListener(
			new ClearIndex1ClickListener(this, panel, seekBar, seekBar2));
		panel.lfoControls.thirdGroupButton.setOnClickListener(
			new ClearIndex2ClickListener(this, panel, seekBar, seekBar2));
		panel.lfoControls.thirdButton.setOnClickListener(new SendValueClickListener(this, panel));
		panel.lfoControls.firstToggle
			.setOnCheckedChangeListener(new ToggleRListener(this, panel));
		panel.lfoControls.firstToggle.setOnClickListener(new CheckToggleClickListener2(this));
		panel.lfoControls.secondToggle
			.setOnCheckedChangeListener(new ToggleTListener(this, panel));
		panel.lfoControls.secondToggle.setOnClickListener(new ToggleTwoStateClickListener(this, panel));
		panel.lfoControls.thirdToggle
			.setOnCheckedChangeListener(new ToggleSListener(this, panel));
		panel.lfoControls.thirdToggle.setOnClickListener(new CheckedSendClickListener(this, panel));
		panel.lfoControls.fourthToggle
			.setOnCheckedChangeListener(new ToggleUListener(this, panel));
		panel.lfoControls.fourthToggle.setOnClickListener(new ToggleSendClickListener(this));
	}

	public void setHeaderView(MultiStateButton view)
	{
		view.muteButton.setOnLongClickListener(new MultiMuteLongClickListener4(this));
		headerViews = view;
		refreshHeader();
	}

	/**
	 * Binds one label and run button per slot. Each listener captures its slot index j.
	 */
	public void setSlotViews(final TruncatedLabelButton[] views, Handler handler, Handler envelopeHandler)
	{
		final int count = views.length;
		for (int i = 0; i < count; i++)
		{
			final int j = i;
			TruncatedLabelButton v = views[i];
			v.labelButton.setOnClickListener(new HandlerClickListener(this, j, envelopeHandler));
			v.labelButton.setOnLongClickListener(new HandlerLongClickListener(this, j, handler, envelopeHandler));
			v.runButton.setOnClickListener(new ButtonRunClickListener(this, v));
		}
		envelopeArrayB = views;
		refreshSlots();
		refreshSlotValues();
	}

	/**
	 * Drops view references, and with them the pending action, when the views go away. Later
	 * refreshes find null and return early.
	 */
	public void clearViews2()
	{
        stopEditing(false);
		pendingAction = null;
		filterBlockB = null;
		controls = null;
		detailView = null;
		envelopeArrayB = null;
		headerViews = null;
    }

	/**
	 * Redraws up to 12 slots, skipping indexes beyond patternCount. The current pattern is passed
	 * as highlighted.
	 */
	public void refreshSlots()
	{

		if (envelopeArrayB == null) return;
		try
		{
			NoteGridPart resourceGroup = noteGrid;
			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					TruncatedLabelButton v = envelopeArrayB[j];
					Pattern env = resourceGroup.patterns[j];
					v.setLabel(env.name, env.description, j == currentPatternIndex);
					v.setLevel(resourceGroup.getLevel(env));
				}
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	/**
	 * Out-of-range slot numbers are ignored quietly.
	 */
	public void refreshSlot(int slotNumber)
	{
		if (envelopeArrayB == null) return;
		try
		{
			NoteGridPart resourceGroup = noteGrid;
			if (slotNumber >= 0 && slotNumber < 12
					&& slotNumber < patternCount)
			{
				TruncatedLabelButton v = envelopeArrayB[slotNumber];
				Pattern env = resourceGroup.patterns[slotNumber];
				v.setLabel(env.name, env.description, slotNumber == currentPatternIndex);
				v.setLevel(resourceGroup.getLevel(env));
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	public void refreshLevels()
	{
		if (envelopeArrayB == null) return;
		try
		{
			NoteGridPart group = noteGrid;
			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					envelopeArrayB[j].setLevel(
						group.getLevel(group.patterns[j]));
				}
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	void refreshSlotValues()
	{
		if (this.envelopeArrayB == null) return;
		try
		{
			final TruncatedLabelButton[] slots = this.envelopeArrayB;

			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					final Pattern env = noteGrid.patterns[j];
					slots[j].setState(env.getState());
				}
			}
		} catch (RuntimeException ignored)
		{
		}
	}


	/**
	 * headerMode picks the header content from 0 to 3. Other values leave the header as it is.
	 */
	public void refreshHeader()
	{
		if (headerViews == null) return;
		try
		{
			switch (headerMode)
			{
			case 0:
				headerViews.showValues(activeTrack().values);
				break;
			case 1:
				headerViews.showTransposed(activeTrack().values);
				break;
			case 2:
				headerViews.showBlank();
				break;
			case 3:
				headerViews.showNames();
				break;
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	public void refreshEnvelopeView()
	{
		EqControls view = detailView;
		if (view == null) return;
		try
		{
			// In dual mode a live value takes priority over the stored setting 3.
			if (dualMode)
			{
				Pattern pat = currentPattern();
				byte data = getLiveValue(3, pat);
				// -128 means no live value, so the stored setting is shown
				int paramValue = (data == -128) ? (int) (pat.settings.getValue(3)) : (int) data;
				view.setValue(paramValue, pat.settings.getSwitch(0) == 1);
			}
			else
			{
				Pattern pat = currentPattern();
				view.setValue(pat.settings.getValue(3), pat.settings.getSwitch(0) == 1);
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	void setAllFlags(boolean zeroEnabled, boolean scrollingActive)
	{
		if(controls!=null)
		{
			try
			{
				controls.bandSlider.fineDrag=zeroEnabled;

				controls.shapeSlider.fineDrag=zeroEnabled;
				controls.phaseSlider.fineDrag=zeroEnabled;

				controls.decaySlider.fineDrag=zeroEnabled;
				controls.attackSlider.fineDrag=zeroEnabled;

				controls.lfoRateSlider.fineDrag=zeroEnabled;
				controls.lfoDepthSlider.fineDrag=zeroEnabled;

				controls.scrollSliderA.wheelFine=zeroEnabled;
				controls.scrollSliderB.wheelFine=zeroEnabled;

				controls.modSlider.fineDrag=zeroEnabled;
				controls.scrollSliderC.wheelFine=zeroEnabled;

				controls.voiceSlider1.fineDrag=zeroEnabled;
				controls.voiceSlider2.fineDrag=zeroEnabled;
				controls.voiceSlider3.fineDrag=zeroEnabled;
				controls.voiceSlider4.fineDrag=zeroEnabled;
				controls.voiceSlider5.fineDrag=zeroEnabled;
				controls.voiceSlider6.fineDrag=zeroEnabled;

				controls.levelSlider.fineDrag=zeroEnabled;
				controls.panKnob.fineDrag=zeroEnabled;

				controls.filterSlider.fineDrag=zeroEnabled;
				controls.gainSlider.fineDrag=zeroEnabled;

				controls.resonanceSlider.fineDrag=zeroEnabled;
				controls.cutoffSlider.fineDrag=zeroEnabled;

				controls.sustainSlider.fineDrag=zeroEnabled;
				controls.releaseSlider.fineDrag=zeroEnabled;

				controls.delaySlider.fineDrag=zeroEnabled;
				controls.holdSlider.fineDrag=zeroEnabled;
				controls.rateSlider.fineDrag=zeroEnabled;
				controls.depthSlider.fineDrag=zeroEnabled;
				controls.feedbackSlider.fineDrag=zeroEnabled;
				controls.spreadSlider.fineDrag=zeroEnabled;
				controls.widthSlider.fineDrag=zeroEnabled;

				controls.tuneSlider.fineDrag=zeroEnabled;
				controls.driveSlider.fineDrag=zeroEnabled;
				controls.ampSlider.fineDrag=zeroEnabled;

				controls.xyPad2.fineFlag=zeroEnabled;
				controls.xyPad.fineFlag=zeroEnabled;

				controls.bandSlider.snapOnPress=scrollingActive;

				controls.shapeSlider.snapOnPress=scrollingActive;
				controls.phaseSlider.snapOnPress=scrollingActive;

				controls.decaySlider.snapOnPress=scrollingActive;
				controls.attackSlider.snapOnPress=scrollingActive;

				controls.lfoRateSlider.snapOnPress=scrollingActive;
				controls.lfoDepthSlider.snapOnPress=scrollingActive;

				controls.scrollSliderA.wheelDirect=scrollingActive;
				controls.scrollSliderB.wheelDirect=scrollingActive;

				controls.modSlider.snapOnPress=scrollingActive;
				controls.scrollSliderC.wheelDirect=scrollingActive;

				controls.voiceSlider1.snapOnPress=scrollingActive;
				controls.voiceSlider2.snapOnPress=scrollingActive;
				controls.voiceSlider3.snapOnPress=scrollingActive;
				controls.voiceSlider4.snapOnPress=scrollingActive;
				controls.voiceSlider5.snapOnPress=scrollingActive;
				controls.voiceSlider6.snapOnPress=scrollingActive;

				controls.levelSlider.snapOnPress=scrollingActive;
				controls.panKnob.snapOnPress=scrollingActive;

				controls.filterSlider.snapOnPress=scrollingActive;
				controls.gainSlider.snapOnPress=scrollingActive;

				controls.resonanceSlider.snapOnPress=scrollingActive;
				controls.cutoffSlider.snapOnPress=scrollingActive;

				controls.sustainSlider.snapOnPress=scrollingActive;
				controls.releaseSlider.snapOnPress=scrollingActive;

				controls.delaySlider.snapOnPress=scrollingActive;
				controls.holdSlider.snapOnPress=scrollingActive;
				controls.rateSlider.snapOnPress=scrollingActive;
				controls.depthSlider.snapOnPress=scrollingActive;
				controls.feedbackSlider.snapOnPress=scrollingActive;
				controls.spreadSlider.snapOnPress=scrollingActive;
				controls.widthSlider.snapOnPress=scrollingActive;

				controls.tuneSlider.snapOnPress=scrollingActive;
				controls.driveSlider.snapOnPress=scrollingActive;
				controls.ampSlider.snapOnPress=scrollingActive;

				controls.xyPad2.snapFlag=scrollingActive;
				controls.xyPad.snapFlag=scrollingActive;
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void releaseHold()
	{
		if(armed)
			currentHarmony.startLayer(currentVoice);

		armed = false;

		if(arpBlock!=null)
		{
			arpBlock.setMarked(armed);
			arpBlock.setLatched(armed);
		}
	}

	public void updateGateState()
	{
		if(arpBlock!=null)
		{
			try
			{
				final KnobPanel ctr = arpBlock;
				if(dualMode)
				{
					final PatchedVoice pt = getCurrentTrack();

					// -128 marks an unset override: fall back to the source value
					int newVal = readByteParam(9,pt);
					if(newVal==-128)
						newVal = pt.source.readValue(9);

					ctr.setValueAndFlag(newVal,pt.source.readFlag(1)==1);
				}
				else
				{
					final PatchedVoice pt = getCurrentTrack();

					ctr.setValueAndFlag(
						pt.source.readValue(9),
						pt.source.readFlag(1)==1);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void updateSliders()
	{
		if(arpBlock!=null)
		{
			try
			{
				final PatchedVoice pt = getCurrentTrack();
				final com.jalvilix.audio.arpeggio.AudioSource dr = pt.source;

				if(dualMode)
				{
					int upVal = readByteParam(27,pt);
					int lowVal = readByteParam(2,pt);

					VerticalSeekBar seer = arpBlock.valueSlider;

					if(holdFlag)
					{
						int lVal = lowVal==-128 ? dr.readValue(2) : lowVal;
						seer.setStartValue(lVal+100);

						int uVal = upVal==-128 ? dr.readValue(27) : upVal;
						seer.setEndValue(uVal*2);
					}
					else
					{
						int uVal = upVal==-128 ? dr.readValue(27) : upVal;
						seer.setStartValue(uVal*2);

						int lVal = lowVal==-128 ? dr.readValue(2) : lowVal;
						seer.setEndValue(lVal+100);
					}

					int newVal = readByteParam(9,pt);
					arpBlock.setValue(newVal==-128 ? dr.readValue(9) : newVal);
				}
				else
				{
					VerticalSeekBar seer = arpBlock.valueSlider;

					if(holdFlag)
					{
						seer.setStartValue(dr.readValue(2)+100);
						seer.setEndValue(dr.readValue(27)*2);
					}
					else
					{
						seer.setStartValue(dr.readValue(27)*2);
						seer.setEndValue(dr.readValue(2)+100);
					}

					arpBlock.setValue(dr.readValue(9));
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void setMainSliderFlags(boolean zeroEnabled, boolean scrollingActive)
	{
		if(arpBlock!=null)
		{
			try
			{
				arpBlock.valueSlider.fineDrag = zeroEnabled;
				arpBlock.valueSlider.snapOnPress = scrollingActive;
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public int keyMode = 0;
	public void updateKey(int i)
	{
		PressableIconButton[] keybs = this.keyButtons;

		try
		{
			if(keybs!=null)
			{
				final AudioSourceGroup group = this.currentHarmony;
				int ji = layoutMode==1 ? i-12 : i;

				if(ji>=0)
					if(ji<12)
						if(i<defaultVoiceCount)
						{
							PressableIconButton but = keyButtons[ji];
							PatchedVoice vc = group.layers[i];

							boolean working = vc.active;
							boolean latching = vc.sustainHeld;
							boolean prog = (i== currentVoice);
							but.setFlags(working,latching,prog,keyMode==4 || keyMode==5);
							but.setCheckedFlag(group.isPlayable(vc));
						}
			}
		}
		catch(RuntimeException ex)
		{
		}
	}

	public void refreshKeys()
	{
		if(keyButtons!=null)
		{
			try
			{
				final AudioSourceGroup group = this.currentHarmony;

				for(int i=0;i<12;i++)
				{
					int ji = layoutMode==1 ? i+12 : i;

					if(ji<defaultVoiceCount)
					{
						PressableIconButton but = keyButtons[i];
						PatchedVoice vc = group.layers[ji];

						boolean working = vc.active;
						boolean latching = vc.sustainHeld;
						boolean prog = (ji== currentVoice);
						but.setFlags(working,latching,prog,keyMode==4 || keyMode==5);
						but.setCheckedFlag(group.isPlayable(vc));
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}


	public void refreshKeyLabels()
	{
		if(keyButtons!=null)
		{
			try
			{
				final AudioSourceGroup group = this.currentHarmony;
				for(int i=0;i<12;i++)
				{
					int ji = layoutMode==1 ? i+12 : i;

					if(ji<defaultVoiceCount)
					{
						PressableIconButton but = keyButtons[i];
						PatchedVoice vc = group.layers[ji];
						but.setCheckedFlag(group.isPlayable(vc));
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void refreshKeyNotes()
	{
		if(keyButtons!=null)
		{
			for(int i=0;i<12;i++)
			{
				try
				{
					PressableIconButton but = keyButtons[i];
					int ji = layoutMode==1 ? i+12 : i;
					if(ji<defaultVoiceCount)
					{
						AudioSourceGroup group = this.currentHarmony;
						but.setFullText(group.layers[ji].getLabel());
					}
				}
				catch(RuntimeException ex)
				{
					break;
				}
			}
		}
	}


	boolean stripFineDrag = false;
	boolean stripSnapOnPress = false;

	void refreshOctaveRows()
	{
		if(rowButtons!=null)
		{
			try
			{
				LabelledSectionPanel[] rowen = rowButtons;
				int w = octaveBase;

				for(int i=0;i<13;i++)
				{
					byte bt = (byte)((w+1)*12 + i);

					int wd = ((bt-(bt%12))/12)-1;

					rowen[i].setOctave(wd);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void refreshRowNotes()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().sequences[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(int i=0;i<plen;i++)
				{
					rowen[13].panels[i].setPressedState(stepen[i].tied,false);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateNoteButtons()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().sequences[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;
				boolean skipFlag = armed;

				for(int i=0;i<plen;i++)
				{
					boolean skp = skipFlag ? stepen[i].skipped : false;
					int stepOct = stepen[i].values[14];

					int h = stepOct-(12*(octaveBase+1));

					for(int w=0;w<13;w++)
					{
						rowen[w].panels[i].setPressedState(h==w,skp);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updatePressedState()
	{
		if(rowButtons!=null)
		{
			try
			{
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(int i=0;i<13;i++)
				{
					DrawableStatePanel[]MORE = rowen[i].panels;
					boolean flog = false;

					if(rowen[i].button.isPressed())
						flog = true;
					else
					{
						for(int w=0;w<plen;w++)
						{
							if(MORE[w].pressButton.isPressed())
							{
								flog = true;
								break;
							}
						}
					}

					rowen[i].setRowActive(flog);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowState()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().sequences[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				boolean skipFlag = armed;

				for(int i=0;i<plen;i++)
				{
					int stepOct = stepen[i].values[14];
					int h = stepOct-(12*(octaveBase+1));

					boolean skp = skipFlag ? stepen[i].skipped : false;

					for(int w=0;w<13;w++)
					{
						rowen[w].panels[i].setPressedState(h==w,skp);
					}

					rowen[13].panels[i].setPressedState(stepen[i].tied,false);
					rowen[14].panels[i].setPressedState(stepen[i].slide,false);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowEnabled()
	{
		if(rowButtons!=null)
		{
			try
			{
				int len = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(LabelledSectionPanel bb : rowen)
				{
					DrawableStatePanel[] bc = bb.panels;

					for(int i=0;i<16;i++)
					{
						bc[i].setActive(i<len);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowStripes()
	{
		if(rowButtons!=null)
		{
			try
			{
				int bd = this.getBeatDivision();
				LabelledSectionPanel[] rowen = rowButtons;

				for(LabelledSectionPanel bb : rowen)
				{
					DrawableStatePanel[] bc = bb.panels;

					for(int i=0;i<16;i++)
					{
						int bt = i/bd;
						boolean bo = (bt%2)==1 ? true : false;
						bc[i].setHighlight(bo);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	int rowSpan = 3;

	public boolean channelOnA = true;
	public boolean channelOnB = false;
	boolean stripArmed = false;
	int stripMode = 0;

	public int layoutMode = 0;

	int voiceCountC = 4;
	int colSpan = 4;
	com.jalvilix.audio.ui.panel.ViewBackgroundControl[] backgroundRows;
	MixerStripState stripPanel;

	boolean holdFlag = false;
	com.jalvilix.audio.ui.panel.KeyboardState activeControl;


	com.jalvilix.audio.ui.panel.TruncatedLabelButton[] envelopeArrayA;

	com.jalvilix.audio.ui.panel.PressableIconButton[] keyButtons;
	com.jalvilix.audio.ui.panel.LabelledSectionPanel[] rowButtons;
	com.jalvilix.audio.ui.panel.PressableIconButton[] pitchVoices;

	com.jalvilix.audio.ui.panel.KnobPanel arpBlock;

	com.jalvilix.audio.ui.panel.SwitchButtonState switchPanel;
	com.jalvilix.audio.ui.panel.MultiStateButton controlPanel;

	void performTrackAction(int track, int action, Handler handler)
	{
		if(track<trackCount)
		{
			if(isMoveMode())
			{
				boolean swap = moveSwaps;
				int source = moveSource;
				if(swap)
				{
					swapTrack(track);
					refreshMoveState();
				}
				else
				{
					moveTrack(track);
					showTrack(selectedTrack);
				}
				refreshTrackList();
				Message message = new Message();
				message.arg1 = source;
				message.arg2 = track;
				message.what = swap ? 2 : 0;
				handler.sendMessage(message);
				onTrackChanged(track);
				refreshMixer();
				refreshPatternView();
				refreshEffects();
				refreshLayout();
				refreshDisplay(true,1);
			}
			else if(isCopyMode())
			{
				if(!copyBusy)
				{
					int source = copySource;
					copyTrack(track);
					showTrack(selectedTrack);
					Message message = new Message();
					message.arg1 = source;
					message.arg2 = track;
					message.what = 3;
					handler.sendMessage(message);
					onTrackChanged(track);
					refreshMixer();
					refreshPatternView();
					refreshEffects();
					refreshLayout();
					refreshDisplay(true,1);
				}
			}
			else
			{
				switch(action)
				{
					case 0:
						if(currentHarmony.voices[track].sustainHeld)
							releaseTrack(track,false,92);
						selectTrack(track);
						updateTrackStrip(track);
						updateTrackLabel(track);
						updateTrackState(track);
						break;
					case 1:
						selectTrack(track);
						break;
					case 2:
						sendTrackCommand(track,92);
						refreshTrack(track);
						break;
					case 3:
						toggleTrackCommand(track,91);
						refreshTrack(track);
						break;
					default:
						break;
				}
			}
		}
	}

	boolean handleTrackTouch(int track, int action, Handler handler, boolean pressed, Handler actionHandler)
	{
		boolean handled = true;
		if(track>=trackCount)
		{
			handled = false;
		}
		else if(!isMoveMode() && !isCopyMode())
		{
			switch(action)
			{
				case 0:
				{
					Message message = new Message();
					message.arg1 = !pressed ? 1 : 0;
					message.what = track;
					handler.sendMessage(message);
					break;
				}
				case 1:
					sendTrackCommand(track,92);
					refreshTrack(track);
					break;
				case 2:
					selectTrack(track);
					break;
				case 3:
					selectTrack(track);
					break;
				default:
					break;
			}
		}
		else
		{
			performTrackAction(track,action,actionHandler);
		}
		return handled;
	}

	// mode 3 works on all tracks, other modes on the current track or its selection
	void stepForward(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllForward();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionForward(currentTrack,true);
			else
				getEditor().shiftTrackForward(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.increment();
			markChanged();
		}
	}

	void barForward(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllForwardBar();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionForwardBar(currentTrack,true);
			else
				getEditor().shiftTrackForwardBar(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.incrementBy(currentHarmony.barLength);
			markChanged();
		}
	}

	void stepBack(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllBack();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionBack(currentTrack,true);
			else
				getEditor().shiftTrackBack(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.decrement();
			markChanged();
		}
	}

	void barBack(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = getEditor().shiftAllBackBar();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && getEditor().hasSelection(currentTrack))
				getEditor().shiftSelectionBackBar(currentTrack,true);
			else
				getEditor().shiftTrackBackBar(currentTrack);
			refreshEditView();
		}
		if(done)
		{
			counter.decrementBy(currentHarmony.barLength);
			markChanged();
		}
	}

	void noteUp(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllUp(1);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackUp(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 1);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.increment();
			markChanged();
		}
	}

	void octaveUp(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllUp(12);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackUp(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 12);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.incrementBy(12);
			markChanged();
		}
	}

	void noteDown(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllDown(1);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackDown(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 1);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.decrement();
			markChanged();
		}
	}

	void octaveDown(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = getEditor().transposeAllDown(12);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = getEditor().transposeTrackDown(currentTrack, selectionOnly && getEditor().hasSelection(currentTrack), 12);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.decrementBy(12);
			markChanged();
		}
	}

	public void applyEditAction(int action)
	{
		if(stripArmed)
			releaseStripHold();

		if(getEditor().apply(currentTrack,action))
			markChanged();

		refreshEditView();
	}

	public void initStripPanel(MixerStripState stripPanel, CounterControl counterA, CounterControl counterB)
	{
		counterA.reset();
		counterB.reset();
		counterA.primaryButton.setOnClickListener(new AuxAPrimaryClickListener(this,counterA));
		counterA.primaryButton.setOnLongClickListener(new AuxAPrimaryLongClickListener(this,counterA));
		counterA.secondaryButton.setOnClickListener(new AuxASecondaryClickListener(this,counterA));
		counterA.secondaryButton.setOnLongClickListener(new AuxASecondaryLongClickListener(this,counterA));
		counterB.primaryButton.setOnClickListener(new AuxBPrimaryClickListener(this,counterB));
		counterB.primaryButton.setOnLongClickListener(new AuxBPrimaryLongClickListener(this,counterB));
		counterB.secondaryButton.setOnClickListener(new AuxBSecondaryClickListener(this,counterB));
		counterB.secondaryButton.setOnLongClickListener(new AuxBSecondaryLongClickListener(this,counterB));
		stripPanel.resetButton.setOnClickListener(new ResetClickListener(this));
		stripPanel.copyButton.setOnClickListener(new CopyClickListener(this));
		stripPanel.pasteButton.setOnClickListener(new PasteClickListener(this));
		stripPanel.shuffleButton.setOnClickListener(new ShuffleClickListener(this));
		stripPanel.reverseButton.setOnClickListener(new ReverseClickListener(this));
		VerticalSeekBar amount = stripPanel.amountSlider;
		amount.setMaximum(200);
		amount.setListener(new AmountChangeListener(this,amount));
		stripPanel.amountDownButton.setOnClickListener(new AmountDownClickListener(this,stripPanel,amount));
		stripPanel.amountUpButton.setOnClickListener(new AmountUpClickListener(this,stripPanel,amount));
		stripPanel.armButton.setOnClickListener(new ArmClickListener(this));
		stripPanel.armButton.setOnLongClickListener(new ArmLongClickListener(this));
		stripPanel.modeDownButton.setOnClickListener(new ModeDownClickListener(this,stripPanel));
		stripPanel.modeUpButton.setOnClickListener(new ModeUpClickListener(this,stripPanel));
		stripPanel.shiftBackButton.setOnClickListener(new ShiftBackClickListener(this));
		stripPanel.shiftBackButton.setOnLongClickListener(new ShiftBackLongClickListener(this));
		stripPanel.shiftForwardButton.setOnClickListener(new ShiftForwardClickListener(this));
		stripPanel.shiftForwardButton.setOnLongClickListener(new ShiftForwardLongClickListener(this));
		stripPanel.setOctave(baseOctave);
		stripPanel.setInverted(inverted);
		stripPanel.setMarked(stripArmed);
		stripPanel.setLatched(stripArmed);
		stripPanel.setMode(stripMode);
		auxStartA = counterA;
		auxStartB = counterB;
		this.stripPanel = stripPanel;
		setStripSliderFlags(stripFineDrag,stripSnapOnPress);
		refreshStripValues();
		refreshStripLabels();
	}

	boolean checkSelection(Context context, int track)
	{
		try
		{
			if(!getEditor().hasSelection(track))
			{
				Toast.makeText(context, context.getResources().getString(ResourceIds.nothingSelected), 0).show();
				return false;
			}
		}
		catch(Exception ex)
		{
		}
		return true;
	}

	void showNoContentHint(Context context)
	{
		try
		{
			if(!getEditor().hasContent())
				Toast.makeText(context, context.getResources().getString(ResourceIds.nothingToEdit), 0).show();
		}
		catch(Exception ex)
		{
		}
	}

	public void releaseStripHold()
	{
		if(stripArmed)
			currentHarmony.finishTrackEdit(currentTrack);

		stripArmed = false;

		if(stripPanel!=null)
		{
			stripPanel.setMarked(stripArmed);
			stripPanel.setLatched(stripArmed);
		}
	}
}

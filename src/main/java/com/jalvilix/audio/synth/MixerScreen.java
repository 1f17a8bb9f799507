package com.jalvilix.audio.synth;

import android.os.Handler;
import android.os.HandlerThread;
import android.widget.SeekBar;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.panel.ArpPanel;
import com.jalvilix.audio.synth.panel.ArrangerPanel;
import com.jalvilix.audio.synth.panel.BandRow;
import com.jalvilix.audio.synth.panel.BankPanel;
import com.jalvilix.audio.synth.panel.BrowserPanel;
import com.jalvilix.audio.synth.panel.ChainPanel;
import com.jalvilix.audio.synth.panel.ChainSlot;
import com.jalvilix.audio.synth.panel.ControlPanel;
import com.jalvilix.audio.synth.panel.DrumSlot;
import com.jalvilix.audio.synth.panel.EditorPanel;
import com.jalvilix.audio.synth.panel.EffectPanel;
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
import com.jalvilix.midi.core.MidiEventListener;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.util.collection.IntStack;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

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
   public EffectPanel effectPanel;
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
   ControlPanel controlPanel;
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
   ArpPanel arpPanel;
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
   int headerMode = 0;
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
   int activeEdit = -1;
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
}

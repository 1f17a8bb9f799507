/*
 * Turns the pattern bank into timed events for the audio thread and holds the engine side of every
 * screen change. On each block, next() takes the next of four reused QueueEntry objects and moves
 * into it the events the screens queued in pendingEvents. If a step became due, the current
 * pattern also renders that step's events into it. advance() then moves the play position by the
 * frames played, with swing, and at the end of the last bar onEndChange picks the next pattern.
 * initialize must run first, since it builds the pools, editors, tables and bank that everything
 * else uses.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.AudioCommandQueue;
import com.jalvilix.audio.ClockSource;
import com.jalvilix.audio.FrameSource;
import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine.Sampler;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.util.collections.EntryQueue;

/**
 * The step sequencer: owns the sound sources and effects of the engine, the bank of patterns
 * (harmonies, each an AudioSourceGroup of layers, voices and effect grids), the transport and the
 * play position. As the FrameSource of the audio thread it hands out, block by block, the
 * parameter and note events of the steps that are due; as its ClockSource it is told how many
 * frames each block played.
 * <p>
 * The on* and set* state methods hold the engine side of each change; subclasses (the screens)
 * override them to follow the change in their views.
 */
public abstract class StepSequencer extends AudioCommandQueue implements FrameSource, ClockSource {

	// ===== Settings shared by every sequencer =====

	/** Sequencer (sample) tracks: one PatchedVoice and VoiceSource each. */
	public static int defaultVoiceCount = 8;
	/** Synth tracks: one NoteGridPart and AudioSourceVoice each. */
	public static int trackCount = 2;
	/** Synth voices (polyphony), also the number of notes a synth step can hold. */
	public static int patternCount = 6;
	/** Patterns in the bank. */
	public static int maxSteps = 64;
	/** Tempo (BPM) of a new song. */
	public static float defaultBpm = 128.0f;
	/** Length of a note entered without one, in steps. */
	public static short defaultNoteLength = 1;
	/** Velocity of a note entered without one. */
	public static byte defaultNoteVelocity = 100;
	public static int defaultStepCount = 16;
	public static int defaultTempo = 100;
	public static int defaultTempoIndex = 4;
	public static int sequencePosition = 0;
	public static int currentPosition = 0;
	public static int recordCounter = 0;
	public static int randomVelRange = 30;
	public static int randomModRangePercent = 30;
	public static int genModWaveformType = 0;
	public static boolean genModWaveformInvert = false;
	public static int genModUpperPercent = 100;
	public static int genModLowerPercent = 0;
	/** BPM automation allowed. */
	public static boolean recordingFlag = false;
	/** MIDI latency compensation. */
	public static boolean recordingEnabled = true;
	/** Sampler tracks follow MIDI-in velocity. */
	public static boolean muteEnabled = true;
	/** Synth tracks follow MIDI-in velocity. */
	public static boolean soloEnabled = true;
	/** A pattern change may overlap samples still sounding. */
	public static boolean linkFlag = false;
	/** Monophony. */
	public static boolean dualFlag = false;
	public static boolean debugEnabled = false;
	public static boolean enableAccent = false;
	public static boolean enableAccentB = false;
	public static boolean enableAccentC = false;
	public static boolean autoLoadHarmony = false;
	/** MIDI note, control, program change, clock and start/stop/continue settings (bit 0: in, bit 4: out). */
	public static byte voiceMode = 1;
	public static byte stepMode = 1;
	public static byte latchMode = 0;
	public static byte trackMode = 0;
	public static byte patternMode = 0;
	/** MIDI routing of the selected synth track, of the selected sequencer track and of global messages. */
	public static MidiFilter voiceSteps = new MidiFilter();
	public static MidiFilter patternStep = new MidiFilter();
	public static MidiFilter trackStep = new MidiFilter();
	/** MIDI routing of each synth track and of each sequencer track. */
	public static MidiFilter[] trackSteps = newFilters(12);
	/**
	 * Serves the sequencer tracks the same way: matchesVoice range-checks the index and writeNote
	 * wraps it modulo 16.
	 */
	public static MidiFilter[] patternSteps = newFilters(16);

	/** Steps per bar and bars per pattern. */
	public static final int STEPS_PER_BAR = 16;
	public static final int BAR_COUNT = 8;
	/** Strip state shown while stopped. */
	public static final boolean STATE_MODE_STOP = false;

	/**
	 * getGlobalTime, getLatencyComp and so getCurrentTime all return this one value.
	 */
	private static int globalTime = 0;
	private static boolean sessionRestored = false;
	/**
	 * null means no name; getSavedPattern returns an empty name in its place, and clearSavedState
	 * resets both names together with sessionRestored.
	 */
	private static String savedPattern = null;
	private static String savedPatternSet = null;

	private static MidiFilter[] newFilters(int count) {
		MidiFilter[] filters = new MidiFilter[count];
		for (int i = 0; i < count; i++) filters[i] = new MidiFilter();
		return filters;
	}

	// ===== Engine =====

	public boolean initialized = false;
	public AudioStreamer streamer;
	public Sampler model;
	/** Events handed to the audio thread are taken from this pool. */
	public ObjectPool eventPool;
	/** Held MIDI notes. */
	public ObjectPool statePool;
	public EventQueue primaryEventQueue = new EventQueue();
	public EventQueue secondaryEventQueue = new EventQueue();
	public EntryQueue noteQueue = new EntryQueue();
	public ModulationBuffers controlEditor;
	public ModulationBuffers[] layerEditors;
	public ModulationBuffers[] voiceEditors;
	public ModulationBuffers[] modulatorEditors;
	public ModulationBuffers[] extraModulatorEditors;
	public ModulationBuffers masterEditor;
	public ModulationBuffers[][] layerConfigs;
	public ModulationBuffers[][] voiceConfigs;
	/**
	 * Four entries handed out in rotation by next(). Each is cleared and refilled four calls
	 * later, so the audio thread must be done with an entry by then.
	 */
	private QueueEntry[] blocks;
	/**
	 * Events from the screen threads wait here for the next block. queueParam, triggerTrackNote
	 * and playPad add to it under its lock, and next() drains it under the same lock.
	 */
	private final ArrayQueue pendingEvents = new ArrayQueue(ParamEvent.class, 64);
	private int blockIndex = 0;
	/**
	 * Installed as AudioSession.monitor in initialize; the grids' reports reach this instance's
	 * tables through it while it stays installed.
	 */
	private final Monitor monitorSink = new Monitor();
	/** The MIDI clock thread and its period. */
	public boolean triggerEnabled = false;
	/**
	 * Period of one MIDI clock tick. setTempoInternal recomputes it, including at the end of
	 * initialize: at 128 BPM it is 60e9 / (128 × 24) = 19,531,250 ns.
	 */
	public long loopTimeNanos = 20833333L;
	private TimingThread timingThread;
	/**
	 * Guards clockTicks; onStartState wakes waiters in awaitBuffer through it.
	 */
	private final Object clockLock = new Object();
	/**
	 * Changed only by awaitBuffer, which counts up once per tick sent.
	 */
	private int clockTicks = 0;

	// ===== Song =====

	public AudioSourceGroup[] harmonyBank;
	/**
	 * This class always assigns these three fields together, either to the bank entry at
	 * activeHarmonyIndex or to a freshly loaded pattern.
	 */
	public AudioSourceGroup currentHarmony;
	public AudioSourceGroup sourceGroup;
	public AudioSourceGroup activeGroup;
	/**
	 * resetAll sets -1 here so that setActivePattern cannot take its already-current shortcut.
	 */
	public int activeHarmonyIndex = 0;
	public int currentPatternIndex = 0;
	public int patternIndex = 0;
	/**
	 * -1 means no next playlist entry; setPatternPosition stores any position wrapped into the
	 * bank.
	 */
	public int nextPlaylistIndex = -1;
	public int playlistPosition = 0;
	/**
	 * Only index is used: selectPattern stores a deferred choice here and onEndChange consumes it.
	 * A later deferred call overwrites an earlier one.
	 */
	public ControlState pendingStep = new ControlState();
	public boolean hasPendingStep = false;
	/**
	 * In chain mode onEndChange moves on to the following bank entry and counts chainPosition;
	 * updateChainMode resets the count on each switch.
	 */
	public boolean chainMode = false;
	public int chainPosition = 0;
	public boolean endOfSequence = false;
	public boolean sequenceEnabled = false;
	public String statusText = "";
	/** Where the pattern set was loaded from or saved to (null for a new one). */
	public String errorText = null;
	/** Changes since the pattern set was last loaded or saved. */
	public boolean dirtyFlag = false;
	/** Auto-clone bars: new bars copy the existing ones; the mode picks which (0 bar 1, 1 bars 1-2, 2 bars 1-4, 3 all). */
	public boolean autoCloneEnabled = false;
	/**
	 * setAccentMode writes this mode and toggleAccent flips autoCloneEnabled; setPatternLength
	 * reads both.
	 */
	public int autoCloneMode = 0;
	public int ownerId = 0;

	// ===== Tracks =====

	public int currentTrack = 0;
	public int currentVoice = 0;
	public int currentPart = 0;
	public int selectedVoice = 0;
	public int voiceCount;
	public int gridPartCount;
	public boolean[] voiceFlags;
	public boolean muted = false;
	public boolean soloed = false;
	/**
	 * moveSource and copySource are -1 when idle and hold the current track only during moveTrack
	 * or copyTrack, so isMoveMode and isCopyMode read true only inside those calls.
	 */
	public int moveSource = -1;
	public boolean moveSwaps = false;
	public int copySource = -1;
	public boolean copyBusy = false;

	// ===== Transport =====

	public volatile boolean running = false;
	public volatile boolean paused = false;
	public volatile boolean recording = false;
	public boolean recordArmed = false;
	public boolean resumed = false;
	public boolean loopMode = false;
	public boolean tempoLocked = false;
	public boolean highlightEnabled = true;
	public boolean highlightVisible = false;
	/**
	 * setTempoInternal stores it clamped to 20..999 BPM.
	 */
	private float tempo = defaultBpm;
	/**
	 * Percent, 50 being straight; setSwing keeps it within 50..75, and currentStepLength turns it
	 * into uneven step lengths.
	 */
	private int swing = 50;
	/**
	 * Steps per beat, used only while no pattern is current; newPattern copies it into each
	 * pattern's tempo field.
	 */
	private int timeSignature = 4;
	private boolean latched = false;
	/**
	 * Last level given to applyLevel; onHarmonySelected and onReset apply it to the pattern that
	 * becomes current.
	 */
	private float level = 1.0f;
	/** Bar and step playing now, and the step count since the start. */
	public int currentStep = 0;
	/**
	 * Step within the bar; -1 after a start from the top, until the first step comes due.
	 */
	public int playheadFrame = 0;
	public int positionIndex = 0;
	/**
	 * System.nanoTime() at the last step change.
	 */
	public long lastCycleTime = 0;
	private int currentBar = 0;
	/**
	 * Frames per unswung step, set by setTempoInternal; 0 until a streamer is known.
	 */
	private double stepFrames = 0;
	/**
	 * Frames elapsed in the current step; advance carries any surplus into the next step.
	 */
	private double frameInStep = 0;
	/**
	 * Counts every frame reported to advance, including while stopped or paused.
	 */
	private long framesPlayed = 0;
	/**
	 * Set by moveToNextStep and cleared by next() or onStopState, so each step is rendered at most
	 * once.
	 */
	private boolean stepDue = false;
	private int transpose = 0;

	// ===== Values reported while playing =====

	/** Last dynamic and static parameter values sent to each voice's primary and secondary inserts. */
	public byte[][] primaryDynamic;
	public byte[][] primaryStatic;
	public byte[][] secondaryDynamic;
	public byte[][] secondaryStatic;
	public byte[][] groupPrimaryDynamic;
	public byte[][] groupPrimaryStatic;
	public byte[][] groupSecondaryDynamic;
	public byte[][] groupSecondaryStatic;
	/**
	 * Five send parameters and 64 preset ids; the Monitor drops indices outside these sizes.
	 */
	public byte[] sendDynamic = new byte[5];
	public byte[] sendStatic = new byte[5];
	public byte[] presetIndices = new byte[64];
	public byte[] globalParams = new byte[16];
	public byte[] globalControls = new byte[128];
	/** Last parameter, control and switch values sent per synth track, and per sequencer track. */
	public byte[][] voiceParams;
	public byte[][] voiceControls;
	public byte[][] voiceSwitches;
	public byte[][] layerParams;
	public byte[][] layerStatics;
	public byte[][] layerSettings;
	/** Velocity of each key sounding on each synth track (0 when off). */
	public byte[][] keysDown;
	/**
	 * -1 until the first note passes through setNoteAndVelocity or noteOn.
	 */
	public int lastNote = -1;
	public boolean displayDirty = false;

	public StepSequencer() {
	}

	// ===== Static helpers =====

	public static int getGlobalTime() {
		return globalTime;
	}

	public static void setGlobalTime(int value) {
		globalTime = value;
	}

	public static int getLatencyComp() {
		return globalTime;
	}

	public static boolean isSessionRestored() {
		return sessionRestored;
	}

	public static void setSessionRestored(boolean restored) {
		sessionRestored = restored;
	}

	public static String getSavedPattern(boolean set) {
		String name = set ? savedPatternSet : savedPattern;
		// An unset name comes back empty, never null.
		return name == null ? "" : name;
	}

	public static void setSavedPattern(boolean set, String name) {
		if (set) savedPatternSet = name;
		else savedPattern = name;
	}

	public static void clearSavedState() {
		savedPattern = null;
		savedPatternSet = null;
		sessionRestored = false;
	}

	/** Suffix that tells the files of a pattern apart: its beats and bars. */
	public static String getSourceKey(AudioSourceGroup group) {
		// Example: 16 beats and multiplier 2 give "_16x2".
		return "_" + group.beats + "x" + group.multiplier;
	}

	public static String getVoiceLabel(int index) {
		return "Synth" + (index + 1);
	}

	public static String getTrackLabel(int index) {
		return "Track" + (index + 1);
	}

	/** Name for a selection of sequencer and synth tracks, e.g. "T1+T3+S2". */
	public static String getSelectionLabel(int[] primary, int[] secondary) {
		// Either array may be null. Tracks are 0-based in the arrays and 1-based in the label, and
		// with nothing selected the label is empty.
		StringBuilder sb = new StringBuilder();
		if (primary != null) {
			for (int i : primary) {
				if (sb.length() > 0) sb.append('+');
				sb.append('T').append(i + 1);
			}
		}
		if (secondary != null) {
			for (int i : secondary) {
				if (sb.length() > 0) sb.append('+');
				sb.append('S').append(i + 1);
			}
		}
		return sb.toString();
	}

	// ===== Engine set-up =====

	/**
	 * Builds the sound sources and effects in the streamer's model, the editors of the grids and
	 * the bank of patterns. AudioSession.model must be set.
	 */
	public void initialize(AudioStreamer streamer) {
		this.streamer = streamer;
		model = AudioSession.model;
		// Records the counts this instance was built with; the arrays below are sized from the
		// same statics.
		voiceCount = defaultVoiceCount;
		gridPartCount = trackCount;
		initQueues(64);
		// Fixed pools: 512 parameter events for the audio thread and 128 held-note states.
		eventPool = new ObjectPool(512, ParamEvent.class);
		statePool = new ObjectPool(128, EffectState.class);
		// From here on, values the grids report land in this instance's tables through the
		// Monitor.
		AudioSession.monitor = monitorSink;

		// sample tracks, then synth tracks, each with a primary and a secondary insert effect; the
		// inserts come first, since a synth's prepare starts a warm-up thread that renders through them
		for (int i = 0; i < defaultVoiceCount; i++) {
			VoiceSource source = new VoiceSource();
			addSource(source, streamer);
			source.prepare(16, 32, streamer);
		}
		for (int i = 0; i < trackCount; i++) {
			AudioSourceVoice source = new AudioSourceVoice();
			addSource(source, streamer);
			// with monophony a synth track sounds one voice at a time
			source.prepare(dualFlag ? 1 : patternCount, 256, streamer);
		}
		// group effects the tracks are routed to, then the master inserts
		for (int i = 0; i < 3; i++) {
			// Three providers are added with enqueue and two with setRegion; the editor and report
			// tables below are sized from the model only after all of them are added.
			EfxProvider region = new EfxProvider();
			region.initialize(streamer, true, 0);
			model.enqueue(region);
		}
		for (int i = 0; i < 2; i++) {
			EfxProvider region = new EfxProvider();
			region.initialize(streamer, false, 2);
			model.setRegion(region);
		}

		int paramCount = 16;
		controlEditor = new ModulationBuffers(paramCount);
		masterEditor = new ModulationBuffers(paramCount);
		layerEditors = newBuffers(defaultVoiceCount, 128);
		voiceEditors = newBuffers(trackCount, 128);
		// One editor per entry of model.getLength() and of model.getCount(), both read after every
		// source and provider is registered.
		modulatorEditors = newBuffers(model.getLength(), paramCount);
		extraModulatorEditors = newBuffers(model.getCount(), paramCount);
		layerConfigs = new ModulationBuffers[defaultVoiceCount][];
		for (int i = 0; i < defaultVoiceCount; i++) layerConfigs[i] = newBuffers(2, paramCount);
		voiceConfigs = new ModulationBuffers[trackCount][];
		for (int i = 0; i < trackCount; i++) voiceConfigs[i] = newBuffers(2, paramCount);

		// Rows are the sample tracks followed by the synth tracks, with eight parameters each;
		// store drops a report whose row or index falls outside.
		primaryDynamic = new byte[defaultVoiceCount + trackCount][8];
		primaryStatic = new byte[defaultVoiceCount + trackCount][8];
		secondaryDynamic = new byte[defaultVoiceCount + trackCount][8];
		secondaryStatic = new byte[defaultVoiceCount + trackCount][8];
		// Group rows cover model.getLength() plus model.getCount() entries, in that order.
		groupPrimaryDynamic = new byte[model.getLength() + model.getCount()][8];
		groupPrimaryStatic = new byte[model.getLength() + model.getCount()][8];
		groupSecondaryDynamic = new byte[model.getLength() + model.getCount()][8];
		groupSecondaryStatic = new byte[model.getLength() + model.getCount()][8];
		voiceParams = new byte[trackCount][128];
		voiceControls = new byte[trackCount][128];
		voiceSwitches = new byte[trackCount][128];
		layerParams = new byte[defaultVoiceCount][128];
		layerStatics = new byte[defaultVoiceCount][128];
		layerSettings = new byte[defaultVoiceCount][128];
		keysDown = new byte[trackCount][128];
		voiceFlags = new boolean[defaultVoiceCount];

		harmonyBank = new AudioSourceGroup[maxSteps];
		for (int i = 0; i < harmonyBank.length; i++) {
			harmonyBank[i] = newPattern();
			// a new pattern gets the default sound of its grids; reset() would take over the
			// sources' current (still empty) settings instead
			harmonyBank[i].refreshIndex(0);
		}
		// Pattern 0 starts as current under all three references and is applied at full level 1.0,
		// before any applyLevel call.
		currentHarmony = sourceGroup = activeGroup = harmonyBank[0];
		currentHarmony.applyLevelAndPosition(1.0f, false, 0, currentHarmony.multiplier, false);

		int frames = streamer.getFrameCount();
		blocks = new QueueEntry[4];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = new QueueEntry(new ArrayQueue(ParamEvent.class, 256), frames);
		}
		// the synths' warm-up threads render the sources themselves; they end before the audio
		// thread starts rendering the same sources, and before the tempo reaches the synths
		while (!AudioSourceVoice.activeThreads.isEmpty()) {
			// An interrupt ends the polling, and initialize goes on at once.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Runs after the wait, with streamer set, so stepFrames gets computed. For example, 48000
		// Hz at 128 BPM and 4 steps a beat gives 48000 × 60 / 512 = 5625 frames per step.
		setTempoInternal(defaultBpm, false, false);
		// Set last, once the bank, blocks and tempo all exist.
		initialized = true;
	}

	private void addSource(AudioSource source, AudioStreamer streamer) {
		// Each source gets its own two insert providers, registered as units right after the
		// source itself.
		source.voices = new EfxProvider[2];
		for (int i = 0; i < 2; i++) {
			EfxProvider efx = new EfxProvider();
			efx.initialize(streamer, false, 1);
			source.voices[i] = efx;
		}
		model.addProcessor(source);
		model.attachUnit(source.voices[0]);
		model.attachUnit(source.voices[1]);
	}

	private static ModulationBuffers[] newBuffers(int count, int size) {
		ModulationBuffers[] buffers = new ModulationBuffers[count];
		for (int i = 0; i < count; i++) buffers[i] = new ModulationBuffers(size);
		return buffers;
	}

	/**
	 * A pattern of one bar of 16 steps at the default tempo; each sample track holds the empty
	 * factory sample until one is loaded.
	 */
	public AudioSourceGroup newPattern() {
		AudioSourceGroup group = new AudioSourceGroup(defaultVoiceCount, trackCount, BAR_COUNT, STEPS_PER_BAR);
		group.beats = STEPS_PER_BAR;
		// In a pattern, tempo holds steps per beat (read by getTimeSignature) and scale holds BPM
		// (written by setTempoInternal).
		group.tempo = timeSignature;
		group.scale = defaultBpm;
		group.length = 4;
		// Every sample track starts with a sample from SampleLookup, so no layer is left without
		// one.
		for (PatchedVoice layer : group.layers) layer.setSample(SampleLookup.createSample("nullSample"));
		return group;
	}

	/** A new pattern with the default sound of its grids, as the bank holds it after a reset. */
	public AudioSourceGroup createHarmonicPreset() {
		AudioSourceGroup group = newPattern();
		group.refreshIndex(0);
		return group;
	}

	public void releaseBuffers() {
		// Stops playback and the MIDI clock flag before emptying the queues; onReleased then
		// clears initialized.
		running = false;
		triggerEnabled = false;
		if (currentHarmony != null) currentHarmony.halt(false);
		primaryEventQueue.clear();
		secondaryEventQueue.clear();
		onReleased();
	}

	// ===== Audio thread =====

	/**
	 * The next block for the audio thread: the events of the step that became due since the last
	 * block, and the block's frame count.
	 */
	@Override
	public QueueEntry next() {
		// Example: blockIndex 3 hands out blocks[3] and wraps to 0.
		QueueEntry entry = blocks[blockIndex];
		blockIndex = (blockIndex + 1) % blocks.length;
		// Events this entry carried four calls ago are dropped, and the frame count is read from
		// the streamer again on each block.
		entry.events.clear();
		entry.frameCount = streamer.getFrameCount();
		// Pool access is serialized by this lock, since every producer acquires its events inside
		// the same lock.
		synchronized (pendingEvents) {
			eventPool.releaseInactiveFresh();
			for (int i = 0; i < pendingEvents.size; i++) entry.events.add(pendingEvents.items[i]);
			pendingEvents.clear();
		}
		// At most one step is rendered per block; a step that advance marked due is picked up by
		// the following block.
		if (running && !paused && stepDue) {
			stepDue = false;
			// The pattern, bar and step are read once, so both renderSegment calls use the same
			// position.
			AudioSourceGroup group = currentHarmony;
			int step = playheadFrame;
			int bar = currentBar;
			group.renderSegment(entry, bar, step, true, false, false, transpose, null, false);
			group.renderSegment(entry, bar, step, true, true, false, transpose, null, false);
		}
		return entry;
	}

	/**
	 * Told after each block how many frames played; moves the play position on by those frames and
	 * marks the next step as due when it is reached.
	 */
	@Override
	public void advance(int frames) {
		// framesPlayed and processLinkTick are updated on every block; the position moves only
		// while playing.
		framesPlayed += frames;
		processLinkTick(frames);
		if (!running || paused) return;
		// Example: with 5625-frame steps, 5600 frames in and a 256-frame block give 5856, so the
		// step advances and 231 frames carry over.
		frameInStep += frames;
		double length = currentStepLength();
		// Only one step is taken per call; with a block longer than a step, the remainder stays in
		// frameInStep for later calls.
		if (frameInStep >= length) {
			frameInStep -= length;
			moveToNextStep();
		}
	}

	/** Frames of the current step: a swing over 50 (straight), up to 75, lengthens even and shortens odd steps. */
	private double currentStepLength() {
		// Example: stepFrames 5625 and swing 75 give a swingPart of 2812.5, so even steps last
		// 8437.5 frames and odd steps 2812.5; each pair still spans two plain steps.
		double swingPart = stepFrames * (swing - 50) / 50.0;
		// playheadFrame -1 counts as odd, since -1 & 1 is 1; this is the length that onStartState
		// preloads.
		return (playheadFrame & 1) == 0 ? stepFrames + swingPart : stepFrames - swingPart;
	}

	private void moveToNextStep() {
		AudioSourceGroup group = currentHarmony;
		int step = playheadFrame + 1;
		int bar = currentBar;
		// Example: with 16 beats and 2 bars, at bar 1 step 15, step 16 wraps to 0, bar 2 wraps to
		// 0 and onEndChange runs. Bar and step are then 0, so positionIndex is 0 whichever pattern
		// it selected.
		if (step >= group.beats) {
			step = 0;
			bar++;
			if (bar >= group.multiplier) {
				bar = 0;
				onEndChange();
			}
		}
		playheadFrame = step;
		currentBar = bar;
		currentStep++;
		positionIndex = bar * group.beats + step;
		lastCycleTime = System.nanoTime();
		// Tells next() to render the new step on the following block.
		stepDue = true;
		onModulationChanged(positionIndex);
	}

	public boolean canWaitForBuffer() {
		return running && !paused;
	}

	/**
	 * Waits, at most the given milliseconds, for the MIDI clock tick that is due, and sends it.
	 */
	public void awaitBuffer(int maxWaitMs) {
		// While stopped or paused it waits up to maxWaitMs, woken early by onStartState, and sends
		// nothing. While playing it returns without waiting, so the caller sets the spacing of
		// ticks.
		synchronized (clockLock) {
			if (!running || paused) {
				try {
					clockLock.wait(maxWaitMs);
				} catch (InterruptedException e) {
				}
				return;
			}
			clockTicks++;
		}
		// Kind 100 with the running tick count. The base sendMidi has an empty body, so the tick
		// goes out only through an override.
		sendMidi(trackStep, MidiFilter.UNSET, 100, clockTicks, 0);
	}

	public void startRecordingThread() {
		// A new thread starts only when none is alive, so repeated calls never run two.
		if (timingThread == null || !timingThread.isAlive()) {
			timingThread = new TimingThread(this);
			timingThread.start();
		}
	}

	// ===== Commands from the screens, run on the audio thread =====

	@Override
	public void onByteCommand(int index, byte value) {
		if (currentHarmony != null) currentHarmony.setParameter(index, value);
	}

	/**
	 * Short parameter 1 is the tempo of the current pattern, in tenths of BPM.
	 */
	@Override
	public void onShortCommand(int index, short value) {
		if (index == 1) {
			// Example: a value of 1280 becomes 128.0 BPM; other indices are ignored.
			setTempoInternal(value / 10.0f, false, false);
		}
	}

	public void onLatencyChanged() {
		// The play position is corrected for the new output latency at the next step.
		frameInStep = Math.min(frameInStep, stepFrames);
	}

	public void processLinkTick(int frameCount) {
	}

	// ===== Transport =====

	public boolean isPlaying() {
		return running && !paused;
	}

	public void startPlayback(boolean fromStart) {
		onStartState(fromStart, true);
	}

	public void onStartState(boolean fromStart, boolean update) {
		// A start from the top, or any start while stopped, puts the position before step 0; a
		// call while already running without fromStart keeps it.
		if (fromStart || !running) {
			playheadFrame = -1;
			currentBar = 0;
			currentStep = -1;
			// Preloading frameInStep with the length of step -1 makes the first advance cross it
			// at once, so step 0 is due on the first block.
			frameInStep = currentStepLength();
		}
		// the parts are prepared before the audio thread plays their steps, which start their voices
		if (update && currentHarmony != null) currentHarmony.prepare();
		running = true;
		paused = false;
		resumed = true;
		onPrepared();
		// Wakes awaitBuffer so the clock starts without waiting out its timeout.
		synchronized (clockLock) {
			clockLock.notifyAll();
		}
	}

	protected void onStopState(boolean stopLoop, boolean askSave) {
		running = false;
		paused = false;
		// Clearing stepDue keeps a step that came due just before the stop from being rendered.
		stepDue = false;
		if (stopLoop) loopMode = false;
		// Stopping rewinds to bar 0 step 0; the next start from stopped sets -1 anyway.
		playheadFrame = 0;
		currentBar = 0;
		positionIndex = 0;
		if (currentHarmony != null) {
			currentHarmony.finish();
			currentHarmony.halt(false);
			// synth notes still held by the steps are released
			currentHarmony.resetVoices();
		}
	}

	protected void onPauseState(boolean songMissing, boolean releaseEditor) {
		// Toggles rather than sets; the pattern is halted only when entering pause.
		setPaused(!paused);
		if (paused && currentHarmony != null) currentHarmony.halt(true);
		if (releaseEditor) endOfSequence = songMissing;
	}

	protected void setPaused(boolean paused) {
		this.paused = paused;
	}

	protected void updateRunState(boolean value, boolean force) {
		// Does nothing when the state already matches, unless forced.
		if (value == running && !force) return;
		if (value) onStartState(false, true);
		else onStopState(false, false);
	}

	protected void updateChainMode(boolean value, boolean force) {
		if (value != chainMode || force) {
			chainMode = value;
			chainPosition = 0;
		}
	}

	public void setLoop(boolean loop) {
		loopMode = loop;
	}

	public void startLoop(boolean fromStart) {
		setLoop(true);
		startPlayback(fromStart);
	}

	public void setLatch(boolean latch) {
		if (latch) enableLatch();
		else disableLatch();
	}

	protected void enableLatch() {
		latched = true;
	}

	protected void disableLatch() {
		latched = false;
	}

	public void setEnabled(boolean active) {
		triggerEnabled = active;
	}

	public void toggleEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void startEngine(boolean fromStart, boolean enabled) {
		setEnabled(enabled);
		startPlayback(fromStart);
	}

	public void setRecordFlag(boolean active) {
		recording = active;
		recordArmed = active;
	}

	public boolean isRecordingOutput() {
		return recording && streamer != null && streamer.writer != null && streamer.writer.isRunning();
	}

	public boolean isRecordingInput() {
		return AudioSession.engine != null && AudioSession.engine.writer != null && AudioSession.engine.writer.isRunning();
	}

	public void onPrepared() {
	}

	public void onReleased() {
		initialized = false;
	}

	protected void onEndChange() {
		// At the end of the last bar, chain mode comes first, then a deferred selection, then the
		// playlist entry, which is skipped while looping. In chain mode a deferred selection stays
		// pending; at pattern 63 of 64 the chain moves to 0.
		if (chainMode && harmonyBank != null) {
			chainPosition++;
			selectPattern((activeHarmonyIndex + 1) % harmonyBank.length, true);
		} else if (hasPendingStep) {
			hasPendingStep = false;
			selectPattern(pendingStep.index, true);
		} else if (!loopMode && nextPlaylistIndex >= 0) {
			selectPattern(nextPlaylistIndex, true);
		}
	}

	protected void onModulationChanged(float beat) {
		displayDirty = true;
	}

	protected void setPlayhead(int n) {
		playheadFrame = n;
		// Without a pattern, a bar counts STEPS_PER_BAR steps.
		positionIndex = currentBar * (currentHarmony == null ? STEPS_PER_BAR : currentHarmony.beats) + n;
	}

	protected void setTrackPosition(int position) {
		if (currentHarmony == null) return;
		int beats = currentHarmony.beats;
		// Example: 16 beats and position 37 give bar 2, step 5; the bar is not checked against the
		// pattern's length.
		currentBar = position / beats;
		setPlayhead(position % beats);
	}

	public void seekTo(int position) {
		setTrackPosition(position);
		// Restarting the step makes its whole length pass before the next one.
		frameInStep = 0;
	}

	/**
	 * Moves the play position to the given step; with apply set the parameters of that step are
	 * sent at once.
	 */
	public void setPosition(int step, boolean apply, boolean refresh) {
		// A negative step only resets positionIndex; bar and step stay as they are.
		if (step < 0) {
			positionIndex = 0;
			return;
		}
		setTrackPosition(step);
		if (apply && currentHarmony != null) {
			currentHarmony.seekTo(currentHarmony.multiplier, currentHarmony.multiplier);
		}
		if (refresh) displayDirty = true;
	}

	public void setPosition(byte step, boolean apply, boolean refresh) {
		setPosition((int) step, apply, refresh);
	}

	protected void updatePosition(int gridA, int patchIndex, int panelMode) {
		activeHarmonyIndex = gridA;
		currentPatternIndex = patchIndex;
	}

	public void setTempoInternal(float tempoVal, boolean syncWithMidi, boolean resetTimer) {
		// Clamping first keeps stepFrames and loopTimeNanos finite and positive.
		if (tempoVal < 20f) tempoVal = 20f;
		if (tempoVal > 999f) tempoVal = 999f;
		tempo = tempoVal;
		if (streamer != null) {
			// Example: 44100 Hz at 120 BPM and 4 steps a beat gives 44100 × 60 / 480 = 5512.5
			// frames. The division comes from the current pattern, so changing it needs this to
			// run again.
			stepFrames = streamer.getOutputRate() * 60.0 / (tempoVal * getTimeSignature());
		}
		// 24 MIDI clocks per beat
		loopTimeNanos = (long) (60.0e9 / (tempoVal * 24));
		if (currentHarmony != null) {
			// Storing the BPM in the pattern lets onHarmonySelected restore it when the pattern is
			// selected again.
			currentHarmony.scale = tempoVal;
			// the synths' synced LFOs and arpeggiator follow the tempo
			for (NoteGridPart voice : currentHarmony.voices) voice.part.setTempo(tempoVal);
		}
		if (resetTimer) frameInStep = 0;
		// The MIDI message carries whole BPM only, so 128.6 goes out as 128.
		if (syncWithMidi) sendMidi(trackStep, MidiFilter.UNSET, 101, (int) tempoVal, 0);
	}

	public float getTempo() {
		return tempo;
	}

	/**
	 * Milliseconds by which the screens delay showing a played note, so that it shows when it is
	 * heard: the display latency compensation.
	 */
	public long getCurrentTime() {
		return getLatencyComp();
	}

	/** Steps a beat (the beat division) of the current pattern. */
	public int getTimeSignature() {
		return currentHarmony == null ? timeSignature : currentHarmony.tempo;
	}

	public int getSwing() {
		return swing;
	}

	public void setSwing(byte value) {
		// Example: 90 becomes 75, and 20 or any negative byte becomes 50.
		swing = Math.max(50, Math.min(75, value));
	}

	/** The tempo measured from the MIDI clock or tapped: it becomes the tempo. */
	public void setTempo(float value) {
		setTempoInternal(value, false, false);
	}

	public void applyLevel(float value) {
		// Stored even without a pattern, so the next pattern selected gets it.
		level = value;
		if (currentHarmony != null) currentHarmony.setLevel(value, false);
	}

	public float volumeToProgress(float volume) {
		// Example: 0.8 gives 80.
		return volume * 100f;
	}

	// ===== Patterns =====

	public AudioSourceGroup getCurrentPattern() {
		return currentHarmony;
	}

	public AudioSourceGroup activeSong() {
		return currentHarmony;
	}

	public int getPatternCount() {
		return harmonyBank == null ? 0 : harmonyBank.length;
	}

	public int getPatternIndexValue() {
		return activeHarmonyIndex;
	}

	/** Bars of the current pattern. */
	public int getPatternLength() {
		return currentHarmony == null ? 1 : currentHarmony.multiplier;
	}

	/** Steps per bar of the current pattern. */
	public int getStepCount() {
		return currentHarmony == null ? STEPS_PER_BAR : currentHarmony.beats;
	}

	public void setPatternLength(int bars) {
		if (currentHarmony == null) return;
		if (bars < 1) bars = 1;
		if (bars > BAR_COUNT) bars = BAR_COUNT;
		AudioSourceGroup group = currentHarmony;
		int old = group.multiplier;
		group.setMultiplier(bars);
		if (autoCloneEnabled) {
			// the new bars repeat bar 1, bars 1-2, bars 1-4 or all the bars there were
			int period = Math.min(old, autoCloneMode < 3 ? 1 << autoCloneMode : old);
			// Example: growing 2 bars to 8 in mode 2 gives a period of min(2, 4) = 2, so bars 2..7
			// copy bars 0,1,0,1,0,1. Shrinking runs no copies.
			for (int bar = old; bar < bars; bar++) group.copyBar(bar % period, bar);
		}
		// Keeps the play position inside the shortened pattern.
		if (currentBar >= bars) currentBar = 0;
		markChanged();
	}

	/**
	 * Sets the beat division of the current pattern; re-arranged, its steps keep their time and
	 * take as many bars as they then fill.
	 */
	public void setPatternLengthAndState(int division, boolean rearrange) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || division == group.tempo) return;
		if (rearrange) {
			// Example: 2 bars of 16 at 4 steps a beat with new division 3 give 2 × 16 × 3 / 4 = 24
			// steps, which take (24 + 15) / 16 = 2 bars. Division 8 gives 64 steps and 4 bars, and
			// the result is kept within 1..8.
			int steps = group.multiplier * group.beats * division / group.tempo;
			int bars = Math.max(1, Math.min(BAR_COUNT, (steps + group.beats - 1) / group.beats));
			group.applyTempo(division, group.multiplier, bars, (float) division / group.tempo, group.beats, group.beats, group.multiplier * group.beats);
			group.setMultiplier(bars);
			if (currentBar >= bars) currentBar = 0;
		} else group.setTempo(division);
		// Runs again because stepFrames depends on the division.
		setTempoInternal(tempo, false, false);
		markChanged();
	}

	public void adjustPatternLength(byte division, boolean rearrange) {
		setPatternLengthAndState(division, rearrange);
	}

	public void setStepCount(int steps) {
		if (currentHarmony == null) return;
		if (steps < 1) steps = 1;
		if (steps > STEPS_PER_BAR) steps = STEPS_PER_BAR;
		// Only the current pattern's steps per bar change; a play position past the new end
		// restarts at step 0.
		currentHarmony.beats = steps;
		if (playheadFrame >= steps) playheadFrame = 0;
		markChanged();
	}

	public void selectPattern(int index, boolean now) {
		selectPattern(index, now, true);
	}

	/**
	 * Makes the given pattern current; while playing and not now, it waits for the end of the
	 * current one.
	 */
	public void selectPattern(int index, boolean now, boolean apply) {
		if (harmonyBank == null || index < 0 || index >= harmonyBank.length) return;
		// While playing, a change waits for the end of the pattern unless now is set; an
		// out-of-range index is ignored.
		if (running && !now && index != activeHarmonyIndex) {
			pendingStep.index = index;
			hasPendingStep = true;
			return;
		}
		setActivePattern(index);
		if (apply) onHarmonySelected(true, true);
	}

	public void setActivePattern(int pattern) {
		if (harmonyBank == null || pattern < 0 || pattern >= harmonyBank.length) return;
		// Compares the object as well as the index, so a bank entry replaced under the same index
		// is still switched to.
		if (pattern == activeHarmonyIndex && currentHarmony == harmonyBank[pattern]) return;
		AudioSourceGroup old = currentHarmony;
		activeHarmonyIndex = pattern;
		patternIndex = pattern;
		currentPatternIndex = pattern;
		currentHarmony = sourceGroup = activeGroup = harmonyBank[pattern];
		onSequenceChanged(old, harmonyBank.length, pattern);
	}

	protected void onSequenceChanged(AudioSourceGroup oldH, int count, int newIndex) {
		// The pattern left behind is halted; selecting the same one again halts nothing.
		if (oldH != null && oldH != currentHarmony) oldH.halt(true);
	}

	public void onHarmonySelected(boolean apply, boolean update) {
		AudioSourceGroup group = currentHarmony;
		if (group == null) return;
		if (apply) group.applyLevelAndPosition(level, false, group.multiplier, group.multiplier, update);
		// A pattern with no stored BPM (scale 0 or below) keeps the current tempo.
		setTempoInternal(group.scale > 0 ? group.scale : tempo, false, false);
	}

	public void onHarmonyReloaded(boolean apply) {
		onHarmonySelected(apply, true);
	}

	public void loadSource(AudioSourceGroup source, int id) {
		if (harmonyBank == null || id < 0 || id >= harmonyBank.length) return;
		// The replaced pattern is not halted here; if it was current, the new one takes its place
		// and is applied at once.
		harmonyBank[id] = source;
		if (id == activeHarmonyIndex) {
			currentHarmony = sourceGroup = activeGroup = source;
			onHarmonyReloaded(true);
		}
	}

	public void unloadSource(AudioSourceGroup source, int id) {
		if (harmonyBank == null || id < 0 || id >= harmonyBank.length) return;
		// Acts only if the slot still holds this very object, so an unload after a newer load of
		// the same slot does nothing.
		if (harmonyBank[id] == source) {
			AudioSourceGroup fresh = newPattern();
			fresh.refreshIndex(0);
			loadSource(fresh, id);
		}
	}

	public void loadPatch(int index) {
		selectPattern(index, true, true);
	}

	public void resetAll() {
		// the engine only: the patterns stay (a pattern set is loaded before it, the full reset
		// refills them after)
		if (harmonyBank == null) return;
		// -1 makes selectPattern switch even when pattern 0 is already current.
		activeHarmonyIndex = -1;
		selectPattern(0, true);
		onReset();
	}

	protected void onReset() {
		if (currentHarmony != null) currentHarmony.applyLevelAndPosition(level, false, 0, currentHarmony.multiplier, false);
	}

	protected void onReset2() {
		onReset();
	}

	public void resetPatternData(int pattern, int voice, boolean steps, boolean params, boolean notify) {
		if (harmonyBank == null || pattern < 0 || pattern >= harmonyBank.length) return;
		AudioSourceGroup group = harmonyBank[pattern];
		// A negative voice resets the steps of the whole pattern and an index past the layers
		// resets none; params refreshes the pattern's defaults either way.
		if (voice < 0) {
			if (steps) group.reset();
		} else if (voice < group.layers.length) {
			if (steps) group.layers[voice].reset();
		}
		if (params) group.refreshIndex(0);
		if (notify) markChanged();
	}

	public void resetTrackData(int voice, int pattern, boolean steps, boolean params) {
		resetPatternData(pattern, voice, steps, params, true);
	}

	public void onSongStateChanged(boolean loaded) {
		sessionRestored = loaded;
	}

	public void onLayoutChanged() {
		displayDirty = true;
	}

	protected void resetMixerDefaults() {
		if (currentHarmony != null) currentHarmony.clearAllState();
	}

	public void markDirty() {
		displayDirty = true;
		dirtyFlag = true;
	}

	public void markChanged() {
		displayDirty = true;
		dirtyFlag = true;
		// A pattern with no BPM yet takes the current tempo, so a saved pattern carries one.
		if (currentHarmony != null) currentHarmony.scale = currentHarmony.scale == 0 ? tempo : currentHarmony.scale;
	}

	public boolean isDirty() {
		return dirtyFlag;
	}

	/** After a load or save: nothing is left unsaved. */
	public void markClean() {
		dirtyFlag = false;
	}

	// ===== Tracks =====

	public PatchedVoice getCurrentTrack() {
		AudioSourceGroup group = currentHarmony;
		// null when no pattern is current or currentTrack is out of range; callers must check.
		if (group == null || currentTrack < 0 || currentTrack >= group.layers.length) return null;
		return group.layers[currentTrack];
	}

	public PatchedVoice getCurrentLayer() {
		return getCurrentTrack();
	}

	public PatchedVoice activeTrack() {
		return getCurrentTrack();
	}

	public NoteGridPart getCurrentVoice() {
		AudioSourceGroup group = currentHarmony;
		if (group == null || currentVoice < 0 || currentVoice >= group.voices.length) return null;
		return group.voices[currentVoice];
	}

	public void setActiveTrack(int track) {
		if (currentHarmony == null || track < 0 || track >= currentHarmony.layers.length) return;
		currentTrack = track;
		onTrackChanged(track);
	}

	public void selectTrack(int track) {
		setActiveTrack(track);
	}

	public void showTrack(int track) {
		setActiveTrack(track);
	}

	public void onTrackChanged(int track) {
		selectedVoice = currentVoice;
	}

	public void focusIndex(int voice) {
		if (currentHarmony != null && voice >= 0 && voice < currentHarmony.voices.length) {
			currentVoice = voice;
			selectedVoice = voice;
		}
	}

	protected void setMuteState(boolean flag, boolean sendCommand) {
		muted = flag;
		PatchedVoice track = getCurrentTrack();
		// Applies to the current track only; muted keeps the last value set, whichever track it
		// was for.
		if (track != null) track.muted = flag;
	}

	protected void setSoloState(boolean flag, boolean sendCommand) {
		soloed = flag;
		if (currentHarmony != null && currentTrack < currentHarmony.layers.length) {
			currentHarmony.setLayerActive(currentTrack, flag);
		}
	}

	public void copyTrack(int target) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || target < 0 || target >= group.layers.length || target == currentTrack) return;
		copySource = currentTrack;
		copyBusy = true;
		// Cells are copied one by one with copyFrom, so each track keeps its own step objects;
		// rows missing in either track are skipped.
		StepSequence[][] from = group.layers[currentTrack].cells;
		StepSequence[][] to = group.layers[target].cells;
		for (int r = 0; r < from.length && r < to.length; r++) {
			if (from[r] == null || to[r] == null) continue;
			for (int c = 0; c < from[r].length; c++) to[r][c].copyFrom(from[r][c]);
		}
		copyBusy = false;
		copySource = -1;
		markChanged();
	}

	public boolean isCopyMode() {
		return copySource >= 0;
	}

	public boolean isMoveMode() {
		return moveSource >= 0;
	}

	/** Swaps the current sequencer track with another, grids and settings alike. */
	public void swapTrack(int target) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || target < 0 || target >= group.layers.length || target == currentTrack) return;
		StepSequence[][] cells = group.layers[target].cells;
		// Only the cells arrays change places; each PatchedVoice object stays in its slot.
		group.layers[target].cells = group.layers[currentTrack].cells;
		group.layers[currentTrack].cells = cells;
		markChanged();
	}

	public void moveTrack(int target) {
		// moveSource is set only around the swap.
		moveSource = currentTrack;
		swapTrack(target);
		moveSource = -1;
	}

	// ===== Step editing =====

	public StepSequence getStep(int track, int bar, int step) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || track < 0 || track >= group.layers.length) return null;
		// Only the track is range-checked; a missing bar row gives null.
		StepSequence[] row = group.layers[track].cells[bar];
		return row == null ? null : row[step];
	}

	/** Turns a step of a sequencer track on or off; a step that is on is tied. */
	protected void setTrackStep(int voice, byte step, boolean on) {
		StepSequence seq = getStep(voice, currentBar, step);
		if (seq == null) return;
		seq.tied = on;
		markChanged();
	}

	protected void changeStep(int voice, int step, int value) {
		// The step is a flat index with 16 steps a bar whatever the pattern's beats, so 37 gives
		// bar 2, step 5.
		StepSequence seq = getStep(voice, step / STEPS_PER_BAR, step % STEPS_PER_BAR);
		if (seq == null) return;
		// An existing step gets its first velocity changed; an empty one gets note 60 at the
		// default length.
		if (seq.count > 0) seq.noteVelocities[0] = (byte) value;
		else seq.add(defaultNoteLength, (byte) 60, (byte) value);
		markChanged();
	}

	protected void clearTrack(int voice) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || voice < 0 || voice >= group.layers.length) return;
		group.layers[voice].resetCells(0);
		markChanged();
	}

	/** Note and length (steps) of the synth step at the current position. */
	protected void setTrackNote(int voice, byte note, boolean on, boolean add) {
		NoteGridPart part = voicePart(voice);
		if (part == null) return;
		// -1 before the first step counts as step 0.
		StepSequence seq = part.cells[currentBar][Math.max(0, playheadFrame)];
		// Without add, the step's notes are cleared first, so on false with add false empties the
		// step.
		if (!add) seq.clearEntries();
		if (on) seq.add(defaultNoteLength, note, defaultNoteVelocity);
		markChanged();
	}

	protected void setNoteRange(int voice, byte low, byte delta, boolean immediate) {
		NoteGridPart part = voicePart(voice);
		if (part == null) return;
		// Shifts the notes across all bars and steps of the pattern; a zero delta leaves them
		// unchanged.
		if (delta != 0) part.shiftNotes(currentHarmony.multiplier, currentHarmony.beats, false, delta);
		if (immediate) markChanged();
	}

	public void setNoteAndVelocity(int track, byte note, byte velocity, boolean notify) {
		if (track < 0 || track >= keysDown.length) return;
		// & 0x7F keeps the index within 0..127 for any byte; for example, (byte) -128 maps to 0.
		keysDown[track][note & 0x7F] = velocity;
		lastNote = note;
		// Played notes go into the grid only while recording and running.
		if (recording && running) recordNote(track, note, velocity, notify);
		if (notify) displayDirty = true;
	}

	public void setNoteValue(int track, byte note, boolean gated) {
		setNoteAndVelocity(track, note, gated ? defaultNoteVelocity : 0, true);
	}

	private NoteGridPart voicePart(int voice) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || voice < 0 || voice >= group.voices.length) return null;
		return group.voices[voice];
	}

	/** Records a played note into the step at the play position of a synth track. */
	public void recordNote(int track, byte note, byte velocity, boolean notify) {
		NoteGridPart part = voicePart(track);
		// A velocity of 0 is a note-off and records nothing.
		if (part == null || velocity == 0) return;
		StepSequence seq = part.cells[currentBar][Math.max(0, playheadFrame)];
		seq.add(defaultNoteLength, note, velocity);
		if (notify) markChanged();
	}

	/** Records a pad hit, with its velocity, into the step at the play position of a sequencer track. */
	public void recordPad(int track, byte velocity, boolean notify) {
		StepSequence seq = getStep(track, currentBar, Math.max(0, playheadFrame));
		if (seq == null) return;
		seq.tied = true;
		// The pad's velocity is stored as the step's first value, and the step is switched on.
		seq.values[0] = velocity;
		if (notify) markChanged();
	}

	public void setAccentMode(int state) {
		// Writes the auto-clone mode that setPatternLength reads.
		autoCloneMode = state;
	}

	public void setAccentState(int step, boolean enabled) {
		StepSequence seq = getStep(currentTrack, currentBar, step);
		// Only steps that are on take the slide flag.
		if (seq != null && seq.tied) seq.slide = enabled;
	}

	public void toggleAccent() {
		autoCloneEnabled = !autoCloneEnabled;
	}

	protected void applyBounds(double startStep, double endStep) {
		// Truncated, so 2.7 to 9.2 gives 2 and 9, and thus 7 steps a bar; an empty or reversed
		// range changes nothing.
		int start = (int) startStep;
		int end = (int) endStep;
		if (end > start && currentHarmony != null) {
			currentHarmony.beats = Math.min(STEPS_PER_BAR, end - start);
		}
	}

	protected void onSelectionChanged(int step) {
		displayDirty = true;
	}

	protected void onValueChanged(int step) {
		displayDirty = true;
	}

	protected void updateKeyDisplay(byte slot, boolean down, boolean internal) {
		displayDirty = true;
	}

	protected void setSustainActiveCode(int flags) {
	}

	/**
	 * Sends a MIDI message through the given routings; primary is the kind (0 note on, 1 note off,
	 * 2 timed note, 3 control, 4 program, 5 pressure; 100 and up transport), secondary the value.
	 */
	protected void sendMidi(MidiFilter activeP1, MidiFilter activeP2, int primary, int secondary, int label) {
	}

	// ===== Playing live =====

	/** Velocity and length (steps) of notes entered live. */
	public byte defaultVelocity = defaultNoteVelocity;
	/**
	 * These copy the statics when the object is built; later changes to the statics do not reach
	 * them.
	 */
	public byte defaultNoteLen = (byte) defaultNoteLength;
	public boolean bpmAutomationAllowed = recordingFlag;
	public boolean sustainPedalMode = false;
	/** Steps between retriggers of a repeated pad. */
	public int triggerInterval = 4;
	public int volumeValue = 0;
	public int pitchValue = 0;
	public int offsetValue = 0;
	public int repeatValue = 0;
	public int mixValue = 0;
	public int limitValue = 0;
	private boolean holding = false;

	/** Plays a note on a synth track now, as a note event for its source. */
	public void playNote(int track, byte note, byte velocity, boolean notify) {
		triggerTrackNote(track, note, velocity, notify);
	}

	public void triggerTrackNote(int track, byte note, byte velocity, boolean notify) {
		NoteGridPart part = voicePart(track);
		if (part == null) return;
		// a track set to MIDI only plays no note-on in the synth, as the pattern path does
		if (velocity == 0 || !part.midiMode) {
			// Note-offs are always queued, so a synth note ends even if the track went to MIDI
			// mode while it sounded; the pool is used only under this lock.
			synchronized (pendingEvents) {
				ParamEvent event = (ParamEvent) eventPool.acquire();
				// Type 1 is a note-on and type 2 a note-off, addressed to the synth's slot.
				event.type = (byte) (velocity == 0 ? 2 : 1);
				event.data1 = note;
				event.data2 = velocity;
				event.slot = part.part.slot;
				pendingEvents.add(event);
			}
		}
		// The MIDI routing gets kind 1 for a note-off and kind 0 for a note-on, in any mode.
		sendTrackMidi(track, velocity == 0 ? 1 : 0, note, velocity);
		setNoteAndVelocity(track, note, velocity, notify);
	}

	/** Plays the sample of a sequencer track now. */
	public void playPad(int track, byte velocity, boolean notify) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || track < 0 || track >= group.layers.length) return;
		synchronized (pendingEvents) {
			ParamEvent event = (ParamEvent) eventPool.acquire();
			event.type = 1;
			// A pad always plays note 60; the hit carries only its velocity.
			event.data1 = 60;
			event.data2 = velocity;
			event.slot = group.layers[track].part.slot;
			pendingEvents.add(event);
		}
		// writeNote lights the pad and forwards it to MIDI at the current bar and step.
		writeNote(track, (byte) 60, velocity, currentBar, playheadFrame, notify);
	}

	/** Releases every note of a synth track; with the given control (92: sustain) set to off. */
	public void releaseTrack(int track, boolean notify, int control) {
		if (track < 0 || track >= keysDown.length) return;
		// Each release goes through triggerTrackNote, which sets the key's entry to 0, so a second
		// call finds nothing to release.
		for (int key = 0; key < 128; key++) {
			if (keysDown[track][key] != 0) triggerTrackNote(track, (byte) key, (byte) 0, notify);
		}
		sendSwitch(track, control, (byte) 0, -1, -1, notify);
	}

	public void setHoldState(boolean hold) {
		if (hold) enableHold();
		else disableHold();
	}

	public void enableHold() {
		holding = true;
	}

	/** Ends the hold: notes still held are released. */
	public void disableHold() {
		holding = false;
		releaseSustain();
	}

	public void releaseSustain() {
		// Does nothing while hold is on or before initialize; otherwise every synth track is
		// released, with control 92 set to off.
		if (holding || keysDown == null) return;
		for (int track = 0; track < keysDown.length; track++) releaseTrack(track, false, 92);
	}

	public void setPatternPosition(int position) {
		if (harmonyBank == null) return;
		int count = harmonyBank.length;
		// Wraps any position into the bank; with 64 patterns, -1 gives 63 and 65 gives 1.
		nextPlaylistIndex = ((position % count) + count) % count;
	}

	// ===== MIDI routing =====

	/** Global messages: the global routing's channel. */
	public boolean matchesChannel(int channel, int thisChannel) {
		// Channel, note and key checks all use the global routing trackStep.
		return trackStep.matches(channel, thisChannel);
	}

	public boolean matchesNote(int channel, int note) {
		return trackStep.matches(channel, note);
	}

	public boolean matchesKey(int channel, int control) {
		return trackStep.matches(channel, control);
	}

	/** A synth track listens on its own routing, and the selected one on the selected-track routing too. */
	public boolean matchesTrack(int track, int channel, int note) {
		if (track < 0 || track >= trackSteps.length) return false;
		// The selected synth track also answers on voiceSteps; an index outside trackSteps matches
		// nothing.
		return trackSteps[track].matches(channel, note) || (track == currentVoice && voiceSteps.matches(channel, note));
	}

	public boolean matchesTrackChannel(int track, int channel, int value) {
		return matchesTrack(track, channel, value);
	}

	/** A sequencer track listens on its own routing, and the selected one on the selected-track routing too. */
	public boolean matchesVoice(int voice, int channel, int note) {
		if (voice < 0 || voice >= patternSteps.length) return false;
		return patternSteps[voice].matches(channel, note) || (voice == currentTrack && patternStep.matches(channel, note));
	}

	public boolean matchesGroup(int voice, int channel, int control) {
		return matchesVoice(voice, channel, control);
	}

	// ===== Values the grids report while playing =====

	/** A note a synth track played (its velocity in length): sent on to the track's MIDI routing. */
	public void noteOn(int engineId, int note, int length, int layer, int slot, boolean trigger) {
		// A length of 0 or less is stored as 1, so the key still reads as down.
		if (engineId >= 0 && engineId < keysDown.length) keysDown[engineId][note & 0x7F] = (byte) Math.max(1, length);
		lastNote = note;
		sendTrackMidi(engineId, 0, note, length);
	}

	public void noteOff(int engineId, int note, int layer, int slot, boolean trigger) {
		if (engineId >= 0 && engineId < keysDown.length) keysDown[engineId][note & 0x7F] = 0;
		sendTrackMidi(engineId, 1, note, 0);
	}

	/** Sends a note of a synth track to its MIDI routing, and to the selected-track one while it is selected. */
	private void sendTrackMidi(int track, int kind, int note, int velocity) {
		// The % keeps the index within the routings; the selected track also goes out through
		// voiceSteps.
		sendMidi(trackSteps[track % trackSteps.length], track == currentVoice ? voiceSteps : MidiFilter.UNSET, kind, note, velocity);
	}

	/** A note a sequencer track played: shown, and sent on to the track's MIDI routing. */
	public void writeNote(int layer, byte note, int velocity, int row, int column, boolean trigger) {
		// Lights the layer for any velocity above 0 and clears it for 0.
		if (layer >= 0 && layer < voiceFlags.length) voiceFlags[layer] = velocity > 0;
		displayDirty = true;
		if (layer >= 0) sendMidi(patternSteps[layer % patternSteps.length], layer == currentTrack ? patternStep : MidiFilter.UNSET, 0, note, velocity);
	}

	public void showNote(byte note, boolean on, boolean internal) {
		updateKeyDisplay(note, on, internal);
	}

	public void sendParam(int engineId, int param, byte value, int layer, int slot, boolean trigger) {
		// store ignores out-of-range rows and indices but still marks the display.
		store(voiceParams, engineId, param, value);
	}

	public void sendControl(int engineId, int control, byte value, int layer, int slot, boolean trigger) {
		store(voiceControls, engineId, control, value);
	}

	public void sendSwitch(int engineId, int control, byte value, int layer, int slot, boolean trigger) {
		store(voiceSwitches, engineId, control, value);
	}

	public void writeParam(int track, int param, byte value, int row, int column, boolean trigger) {
		store(layerParams, track, param, value);
	}

	public void writeStaticParam(int track, int param, byte value, int row, int column, boolean trigger) {
		store(layerStatics, track, param, value);
	}

	public void writeSetting(int track, int setting, byte value, int row, int column, boolean trigger) {
		store(layerSettings, track, setting, value);
	}

	public void publishParam(int param, byte value, int row, int column) {
		if (param >= 0 && param < globalParams.length) globalParams[param] = value;
		displayDirty = true;
	}

	public void publishStatic(int param, byte value, int row, int column) {
		if (param >= 0 && param < globalControls.length) globalControls[param] = value;
		displayDirty = true;
	}

	public void publishControl(int control, byte value, int row, int column, boolean trigger) {
		if (control >= 0 && control < globalControls.length) globalControls[control] = value;
		displayDirty = true;
	}

	public void publishShortParam(int param, short value) {
		// Only the tempo field changes, for example 1280 to 128.0; stepFrames, the pattern and the
		// MIDI clock period stay as they were.
		if (param == 1) tempo = value / 10.0f;
		displayDirty = true;
	}

	public void highlightLayer(int layer, int row, int column) {
		if (layer >= 0 && layer < voiceFlags.length) voiceFlags[layer] = true;
		displayDirty = true;
	}

	/** Pushes a key of a synth track to the keyboard display. */
	public void updateVoiceKey(int voice, byte key) {
		// Unlike the other key methods, this throws for an unknown synth track instead of ignoring
		// it.
		if (voice < 0 || voice >= keysDown.length) throw new RuntimeException("No synth track " + voice);
		displayDirty = true;
	}

	private void store(byte[][] table, int row, int index, byte value) {
		// The check also covers a table that initialize has not built yet, as well as bad rows and
		// indices.
		if (table != null && row >= 0 && row < table.length && index >= 0 && index < table[row].length) {
			table[row][index] = value;
		}
		displayDirty = true;
	}

	/** The AbstractMonitor of the session: keeps the values the inserts and sends were given. */
	private final class Monitor extends AbstractMonitor {
		@Override
		public void updatePrimaryDynamic(int param, byte value, int voice, int row, int column) {
			store(primaryDynamic, voice, param, value);
		}

		@Override
		public void updatePrimaryStatic(int param, byte value, int voice, int row, int column) {
			store(primaryStatic, voice, param, value);
		}

		@Override
		public void updateSecondaryDynamic(int param, byte value, int voice, int row, int column) {
			store(secondaryDynamic, voice, param, value);
		}

		@Override
		public void updateSecondaryStatic(int param, byte value, int voice, int row, int column) {
			store(secondaryStatic, voice, param, value);
		}

		@Override
		public void updatePresetIndex(int id, byte value, int row, int column, boolean force) {
			if (id >= 0 && id < presetIndices.length) presetIndices[id] = value;
			displayDirty = true;
		}

		@Override
		public void updateGroupPrimaryDynamic(int group, int param, byte value, int voice, int row, int column, boolean force) {
			store(groupPrimaryDynamic, group, param, value);
		}

		@Override
		public void updateGroupPrimaryStatic(int group, int param, byte value, int voice, int row, int column, boolean force) {
			store(groupPrimaryStatic, group, param, value);
		}

		@Override
		public void updateGroupPrimaryPresetIndex(int group, int id, byte value, int row, int column, boolean force) {
			// Both group preset methods ignore the group and write the shared presetIndices table.
			updatePresetIndex(id, value, row, column, force);
		}

		@Override
		public void updateGroupSecondaryDynamic(int group, int param, byte value, int voice, int row, int column, boolean force) {
			store(groupSecondaryDynamic, group, param, value);
		}

		@Override
		public void updateGroupSecondaryStatic(int group, int param, byte value, int voice, int row, int column, boolean force) {
			store(groupSecondaryStatic, group, param, value);
		}

		@Override
		public void updateGroupSecondaryPresetIndex(int group, int id, byte value, int row, int column, boolean force) {
			updatePresetIndex(id, value, row, column, force);
		}

		@Override
		public void updateSendDynamic(int param, byte value, int row, int column) {
			if (param >= 0 && param < sendDynamic.length) sendDynamic[param] = value;
			displayDirty = true;
		}

		@Override
		public void updateSendStatic(int param, byte value, int row, int column) {
			if (param >= 0 && param < sendStatic.length) sendStatic[param] = value;
			displayDirty = true;
		}
	}

	// ===== Reading and writing grid values =====

	/** The value a parameter of a grid has at the play position: the last one set before it. */
	public byte readByte(int param, StepGrid grid) {
		AudioSourceGroup group = currentHarmony;
		// -128 stands for no value when no grid or pattern is present; a position of -1 before the
		// first step reads as step 0.
		if (grid == null || group == null) return -128;
		return grid.previousByte(param, currentBar, Math.max(0, playheadFrame), group.multiplier, group.beats);
	}

	public byte readByte(int param, PatchedVoice grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readByte(int param, NoteGridPart grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readByte(int param, InsertEffect grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readByte(int param, SendEffect grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readByte(int param, PresetState grid) {
		return readByte(param, (StepGrid) grid);
	}

	public short readShort(int param, PresetState grid) {
		AudioSourceGroup group = currentHarmony;
		if (grid == null || group == null) return -32640;
		return grid.previousShort(param, currentBar, Math.max(0, playheadFrame), group.multiplier, group.beats);
	}

	public byte readByteParam(int param, PatchedVoice grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readNoteParam(int param, NoteGridPart grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readVoiceParam(int param, PatchedVoice grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte readSendParamByte(int param, SendEffect grid) {
		return readByte(param, (StepGrid) grid);
	}

	public byte getLocalParam(int param, NoteGridPart grid) {
		StepSequence seq = stepAtPosition(grid);
		// Reads the step at the play position directly, giving -128 when the bar has no row.
		return seq == null ? -128 : seq.values[param];
	}

	public byte getDualValue(int param, NoteGridPart grid) {
		byte local = getLocalParam(param, grid);
		// A step value of -128 falls back to the grid's defaultData, which is itself -128 when
		// absent.
		return local != -128 ? local : grid.defaultData == null ? -128 : grid.defaultData[param];
	}

	public byte pendingLayerValue(int param, LayeredVoice grid) {
		StepSequence seq = stepAtPosition(grid);
		return seq == null ? -128 : seq.values[param];
	}

	public byte pendingPresetValue(int param, PresetState grid) {
		StepSequence seq = stepAtPosition(grid);
		return seq == null ? -128 : seq.values[param];
	}

	public byte currentParameterValue(int param, PatchedVoice grid) {
		byte value = readByte(param, (StepGrid) grid);
		return value != -128 ? value : grid.defaultData == null ? -128 : grid.defaultData[param];
	}

	private StepSequence stepAtPosition(StepGrid grid) {
		// null when the current bar has no row.
		if (grid == null || grid.cells[currentBar] == null) return null;
		return grid.cells[currentBar][Math.max(0, playheadFrame)];
	}

	/** Stores a value into the step at the play position while recording, else into the step given. */
	private void record(StepGrid grid, int param, byte value, int row, int column, boolean apply) {
		if (grid == null) return;
		// A negative row or column stands for the play position.
		int bar = row >= 0 ? row : currentBar;
		int step = column >= 0 ? column : Math.max(0, playheadFrame);
		if (grid.cells[bar] == null) return;
		grid.cells[bar][step].values[param] = value;
		if (apply) markChanged();
	}

	public void recordValue(PatchedVoice grid, int param, byte value, int row, int column, boolean apply) {
		record(grid, param, value, row, column, apply);
	}

	public void recordValue(NoteGridPart grid, int param, byte value, int row, int column, boolean apply) {
		record(grid, param, value, row, column, apply);
	}

	public void recordValue(InsertEffect grid, int param, byte value, int row, int column, boolean apply) {
		record(grid, param, value, row, column, apply);
	}

	public void recordValue(SendEffect grid, int param, byte value, int row, int column, boolean apply) {
		record(grid, param, value, row, column, apply);
	}

	public void recordValue(PresetState grid, int param, byte value, int row, int column, boolean apply) {
		record(grid, param, value, row, column, apply);
	}

	public void recordValue(PresetState grid, int param, short value, int row, int column, boolean apply) {
		if (grid == null) return;
		int bar = row >= 0 ? row : currentBar;
		int step = column >= 0 ? column : Math.max(0, playheadFrame);
		if (grid.cells[bar] == null) return;
		byte[] values = grid.cells[bar][step].values;
		// Stored low byte first: 1280 writes 0 at param and 5 at param + 1, so param + 1 must fit
		// within values.
		values[param] = (byte) value;
		values[param + 1] = (byte) (value >> 8);
		if (apply) markChanged();
	}

	public void recordLive(PatchedVoice grid, int param, byte value, boolean apply) {
		// Live values are stored only while recording and running, at the play position.
		if (recording && running) record(grid, param, value, -1, -1, apply);
	}

	public void recordLive(NoteGridPart grid, int param, byte value, boolean apply) {
		if (recording && running) record(grid, param, value, -1, -1, apply);
	}

	public void recordLive(InsertEffect grid, int param, byte value, boolean apply) {
		if (recording && running) record(grid, param, value, -1, -1, apply);
	}

	public void recordLive(SendEffect grid, int param, byte value, boolean apply) {
		if (recording && running) record(grid, param, value, -1, -1, apply);
	}

	public void recordLive(PresetState grid, int param, byte value, boolean apply) {
		if (recording && running) record(grid, param, value, -1, -1, apply);
	}

	public void recordLive(PresetState grid, int param, short value, boolean apply) {
		if (recording && running) recordValue(grid, param, value, -1, -1, apply);
	}

	// ===== Applying parameter values to the sources =====

	/** Queues a parameter for a source; the audio thread hands it on with the next block. */
	private void queueParam(int slot, int param, byte value) {
		synchronized (pendingEvents) {
			ParamEvent event = (ParamEvent) eventPool.acquire();
			// Type 3 marks a parameter change; param and data1 carry the index and the value.
			event.type = 3;
			event.param = param;
			event.data1 = value;
			event.slot = slot;
			pendingEvents.add(event);
		}
	}

	/** Sends a parameter of a sequencer track to its sample source. */
	public void applyLayerParam(int layer, int param, byte value, int row, int column, boolean record) {
		AudioSourceGroup group = currentHarmony;
		if (group == null || layer < 0 || layer >= group.layers.length) return;
		PatchedVoice voice = group.layers[layer];
		// The sound changes with the next block; the grid is written only when record is set.
		queueParam(voice.part.slot, param, value);
		if (record) recordValue(voice, param, value, row, column, true);
	}

	/** Sends a parameter of a synth track to its synth. */
	public void applyVoiceParam(int voiceIndex, int param, byte value, int row, int column, boolean record) {
		NoteGridPart part = voicePart(voiceIndex);
		if (part == null) return;
		queueParam(part.part.slot, param, value);
		if (record) record(part, param, value, row, column, true);
	}

	public void applyGroupParam(int param, byte value, int group, int row, int column) {
		AudioSourceGroup song = currentHarmony;
		if (song == null || group < 0 || group >= song.modulators.length) return;
		// Group and insert effects get the value at once on the calling thread, not through the
		// block queue.
		song.modulators[group].efxHost.onByteCommand(param, value);
	}

	public void applyInsertParam(int param, byte value, int insert, int row, int column) {
		AudioSourceGroup song = currentHarmony;
		if (song == null || insert < 0 || insert >= song.extraModulators.length) return;
		song.extraModulators[insert].efxHost.onByteCommand(param, value);
	}

	public void applySendParam(int param, byte value, int row, int column) {
		// Send parameters go straight to the model.
		if (model != null) model.onByteCommand(param, value);
	}

	public void applyStateParam(int param, byte value, int row, int column) {
		if (currentHarmony != null) currentHarmony.setParameter(param, value);
	}

	/** Which steps of the current bar are on for the current track. */
	public boolean[] getStepFlags() {
		AudioSourceGroup group = currentHarmony;
		// Without a pattern, or with currentTrack past the layers, all 16 flags are off.
		if (group == null || currentTrack >= group.layers.length) return new boolean[STEPS_PER_BAR];
		StepSequence[] row = group.layers[currentTrack].cells[currentBar];
		boolean[] flags = new boolean[row == null ? STEPS_PER_BAR : row.length];
		for (int i = 0; row != null && i < row.length; i++) flags[i] = row[i].tied;
		return flags;
	}

	/**
	 * The screen shows another bar, or a step of the shown bar changed: its step views are
	 * redrawn. The pattern itself stays as it is.
	 */
	public void applyStepMask(int index) {
		displayDirty = true;
	}

	public ExportSettings getExportSettings() {
		ExportSettings settings = new ExportSettings();
		if (streamer != null) {
			// Without a streamer, the settings keep ExportSettings' own defaults.
			settings.sampleRate = streamer.getOutputRate();
			settings.channels = streamer.getChannels();
			settings.bitsPerSample = streamer.getBitDepth();
		}
		return settings;
	}
}

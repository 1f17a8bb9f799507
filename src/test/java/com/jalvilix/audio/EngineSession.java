/*
 * Builds the engine's static graph in AudioSession for tests: storage files, an empty
 * StepSequencer subclass as panel, a DataModel on the Robolectric application, a BaseAudioThread
 * fixed at 44100 Hz as audio config, and a MultiSource as model. start links these to one another
 * in a fixed order. It returns the sequencer for tests that edit patterns or start playback.
 */
package com.jalvilix.audio;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.time.DataModel;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The engine as BaseInitActivity starts it (initAudio with the default audio system, and the data
 * model of loadSequencerPrefs), for tests run under Robolectric. The audio thread is started by
 * AudioSession.audioConfig.isReady() where a test needs it; AudioSession.reset() ends it all.
 */
public final class EngineSession {

	public static StepSequencer start() {
		File primaryDir = ExternalStorage.getExternalStorageDir();
		// The project and preset files both point at the external storage dir; the preset path
		// adds "/vabeast" to it.
		AudioSession.projectFile = primaryDir;
		AudioSession.presetFile = new File(primaryDir.getAbsolutePath() + "/vabeast");
		// An anonymous subclass with no overrides. The sequencer is the session's panel and,
		// below, also the streamer's frame source and clock.
		StepSequencer sequencer = new StepSequencer() {};
		AudioSession.panel = sequencer;
		// The data model reads the test application's assets, so "root:rest" paths resolve there.
		AudioSession.host = new DataModel(RuntimeEnvironment.getApplication());
		// Robolectric's AudioTrack has no native output rate; a device gives 44100 or 48000.
		AudioStreamer audioConfig = new BaseAudioThread() {
			@Override
			protected int getNativeSampleRate() {
				return 44100;
			}
		};
		// Allocated before it is published in AudioSession or attached to anything.
		audioConfig.allocate();
		AudioSession.audioConfig = audioConfig;
		MultiSource audioModel = new MultiSource();
		audioModel.setSource(audioConfig);
		AudioSession.model = audioModel;
		// The streamer and the model point at each other: the model's source is the streamer, and
		// the streamer's owner is the model.
		audioConfig.setOwner(audioModel);
		// The sequencer is initialised on the allocated streamer before it becomes the streamer's
		// frame source and clock.
		sequencer.initialize(audioConfig);
		audioConfig.setFrameSource(sequencer);
		audioConfig.setClock(sequencer);
		return sequencer;
	}
}

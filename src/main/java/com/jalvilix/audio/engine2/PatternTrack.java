/*
 * Keeps one voice's parameter state and its sample, and registers that state with an audio sink
 * while the voice plays. A new pattern can be queued: queuePattern and queuePatternNow snapshot
 * the state, load the pattern's sample through SampleCache, apply its note parameters and hold the
 * pattern as pending. After that, commitPending goes back to the current sample and the snapshot,
 * while promotePending makes the pending pattern current. The playing flag records whether play or
 * stop ran last, so connect and promotePending can register the state again.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine.ModulatorLink;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.oscillator.NoteVoices;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.sample.SampleInfo;

/*
 * The sample and voice parameter collector of a
 * step sequence voice, used in the sample source
 * chain, plus an accessor for its voice parameters.
 */
public class PatternTrack implements ModulatorLink {

	/**
	 * The same instance is added to and removed from the sink, so other methods update it in place
	 * with copyFrom rather than replacing it.
	 */
	public VoiceParameters state = new VoiceParameters();
	/**
	 * This holds a copy of state taken when a pattern is queued. commitPending copies it back and
	 * clears it, while promotePending leaves it set.
	 */
	public VoiceParameters snapshot;
	public SampleInfo currentSample;
	AudioSourceVoice sink;
	int slot;
	private SampleInfo pendingPattern;
	private boolean playing = false;

	public PatternTrack(AudioSourceVoice sink, int slot) {
		this.sink = sink;
		this.slot = slot;
	}

	public void setPattern(SampleInfo pattern) {
		SampleBuffer sample = SampleCache.loadSample(this, pattern, false, null);
		NoteVoices.applyNoteParams(state, sample);
		currentSample = pattern;
	}

	public void play() {
		this.sink.addParameterListener(state, slot);
		// Unlike playPending, this drops any queued pattern, so a later commitPending or
		// promotePending does nothing.
		pendingPattern = null;
		playing = true;
	}

	public void playPending() {
		this.sink.addParameterListener(state, slot);
		playing = true;
	}

	public void stop() {
		if (this.sink != null) {
			this.sink.removeParameterListener(state, slot);
		}
		playing = false;
	}

	public void release() {
		SampleCache.releaseSample(this);
		state.sampleRef = null;
	}

	public void queuePattern(SampleInfo pattern, ProgressListener listener) {
		VoiceParameters state = this.state;
		VoiceParameters snapshot = new VoiceParameters();
		snapshot.copyFrom(state);
		// The two queue methods differ only in this first flag: it is true here and false in
		// queuePatternNow.
		SampleBuffer sample = SampleCache.loadSampleWithFlag(this, pattern, true, true, listener);
		NoteVoices.applyNoteParams(state, sample);
		pendingPattern = pattern;
		this.snapshot = snapshot;
	}

	public void queuePatternNow(SampleInfo pattern, ProgressListener listener) {
		VoiceParameters state = this.state;
		VoiceParameters snapshot = new VoiceParameters();
		snapshot.copyFrom(state);
		SampleBuffer sample = SampleCache.loadSampleWithFlag(this, pattern, false, true, listener);
		NoteVoices.applyNoteParams(state, sample);
		pendingPattern = pattern;
		this.snapshot = snapshot;
	}

	public void commitPending() {
		if (pendingPattern != null) {
			// With no current sample there is nothing to restore, so the voice is stopped and
			// its sample released. pendingPattern stays set.
			if (currentSample == null) {
				stop();
				release();
			} else {
				SampleCache.restoreDeferred();
				VoiceParameters state = this.state;
				SampleBuffer sample = SampleCache.loadSample(this, currentSample, false, null);
				NoteVoices.applyNoteParams(state, sample);
				// The snapshot is copied last, so its values override those that the current
				// sample's note parameters just set.
				state.copyFrom(snapshot);
				snapshot = null;
				pendingPattern = null;
			}
		}
	}

	public void promotePending() {
		if (pendingPattern != null) {
			currentSample = pendingPattern;
			pendingPattern = null;
			// a track that a cancelled preview stopped plays again with its new sample
			if (!playing) play();
			SampleCache.clearDeferred();
		}
	}

	@Override
	public void connect(SampleBuffer sample, SampleInfo pattern) {
		VoiceParameters state = this.state;
		VoiceParameters snapshot = new VoiceParameters();
		snapshot.copyFrom(state);
		NoteVoices.applyNoteParams(state, sample);
		// The order is the same as in commitPending: the sample's parameters come first, then the
		// earlier state is copied back over them. The state is re-added to the sink only while
		// playing.
		state.copyFrom(snapshot);
		currentSample = pattern;
        if (playing) play();
	}

	@Override
	public SampleInfo getOutput() {
        return currentSample;
    }

	public void copyStateFrom(PatternTrack source) {
		currentSample = source.currentSample;
		pendingPattern = source.pendingPattern;
		state.copyWithSample(source.state);
	}

}

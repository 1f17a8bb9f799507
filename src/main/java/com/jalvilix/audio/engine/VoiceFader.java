/*
 * Plays one voice into output buffers block by block, tracking its read position and ending the
 * voice with short fades and trailing silence. start or startWithDelay binds the voice and its
 * start position; render then advances the position by the value the voice reports, until the span
 * end, a short render, a failure or deactivate makes it fade out and reset. A position of -1 marks
 * the fader as idle.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.pool.PoolEntry;
import com.jalvilix.audio.session.AudioSession;

public class VoiceFader extends PoolEntry {
	private Voice source;
	private float[] silence;
	private boolean released;
	private ParamSetting progress;
	private int delay;

	public boolean gainFlag;
	/**
	 * Read position in the voice; -1 when idle, which isIdle and isActive test.
	 */
	private float position;

	public VoiceFader() {
		this.progress = new ParamSetting();
		this.reset();
		this.silence = AudioSession.audioConfig.frameBuffer;
	}

	public void start(Voice voice, boolean gainFlag) {
		this.source = voice;
		this.gainFlag = gainFlag;
		this.position = this.source.getStartPosition();
		this.released = false;
		this.delay = 0;
	}

	public void startWithDelay(Voice voice, boolean gainFlag, int delayFrames) {
		this.source = voice;
		this.gainFlag = gainFlag;
		this.position = this.source.getStartPosition();
		this.released = false;
		// Frames of silence placed before the voice's first samples on the next render.
		this.delay = delayFrames;
	}

	private void rampIn(float[][] buffers, int bufferSize) {
		if (this.source.startOffset > 0.0F) {
			int fadeLen = 200;
			if (bufferSize < fadeLen) {
				fadeLen = bufferSize;
			}

			int fadeIdx = 0;

			// Scales the first min(200, n) frames by fadeIdx / fadeLen, rising from 0 at frame 0;
			// e.g. n = 100 gives frame 50 a weight of 0.5.
			for (int s = 0; s < fadeLen; ++fadeIdx) {
				for (int c = 0; c < buffers.length; ++c) {
					buffers[c][s] = buffers[c][s] / fadeLen * fadeIdx;
				}

				++s;
			}
		}

	}

	private void rampOut(float[][] buffers, int bufferSize) {
		// Applies when released or playing below rate 1; the last min(200, n) frames fall to
		// weight 0 at the final frame, e.g. n = 128 fades every frame, frame 127 weighted 0.
		if (this.released || this.source.rate < 1.0F) {
			int fadeLen = 200;
			if (bufferSize < fadeLen) {
				fadeLen = bufferSize;
			}

			int pos = bufferSize - fadeLen;

			int fadeIdx;
			for (fadeIdx = fadeLen - 1; pos < bufferSize; --fadeIdx) {
				for (int c = 0; c < buffers.length; ++c) {
					buffers[c][pos] = buffers[c][pos] / fadeLen * fadeIdx;
				}

				++pos;
			}
		}

	}

	public void render(float[][] buffers, int bufferSize) {
		boolean firstRender;
		try {
			// A position still at the start marks the first render, the only one that can apply
			// the delay or the fade-in.
			firstRender = this.position == this.source.getStartPosition();
			if (firstRender && this.delay > 0) {
				// delayed start: render fewer frames, shift them right and pad the front with silence
				int shiftedLen = bufferSize - this.delay;
				this.source.render(buffers, this.position, shiftedLen, this.progress);

				for (float[] buf : buffers) {
					System.arraycopy(buf, 0, buf, this.delay, shiftedLen);
					System.arraycopy(this.silence, 0, buf, 0, this.delay);
				}

				// Counts the padded frames, so e.g. bufferSize 256, delay 56 and 200 rendered
				// frames give index 256, a full block.
				this.progress.index += this.delay;
				this.delay = 0;
			} else {
				this.source.render(buffers, this.position, bufferSize, this.progress);
			}
		} catch (RuntimeException e) {
			// A failing render counts as zero frames, so the block below is filled with silence
			// and the fader resets.
			firstRender = false;
			this.progress.index = 0;
		}

		if (!this.released && this.progress.index >= bufferSize) {
			if (firstRender && this.position > 0.0F) {
				this.rampIn(buffers, this.progress.index);
			}

			this.position += this.progress.value;
			if (this.position >= this.source.getSpan()) {
				this.rampOut(buffers, this.progress.index);
				// Reaching the span end resets the fader, so every voice stops here, whatever its
				// gainFlag.
				this.reset();
			}
		} else {
			if (firstRender && this.position > 0.0F) {
				this.rampIn(buffers, this.progress.index);
			}

			// A released fader or a short render ends here: fade the rendered frames out, silence
			// the rest, and go idle.
			this.rampOut(buffers, this.progress.index);

			// fill the rest of the buffer with silence
			for (float[] buf : buffers) {
				System.arraycopy(this.silence, 0, buf, this.progress.index, bufferSize - this.progress.index);
			}

			this.reset();
		}

	}

	public boolean isIdle() {
		return this.position == -1.0F;
	}

	@Override
	public boolean isActive() {
		return !this.isIdle();
	}

	@Override
	public void reset() {
		this.source = null;
		this.position = -1.0F;
		this.released = false;
		this.delay = 0;
	}

	@Override
	public void deactivate() {
		this.released = true;
	}
}

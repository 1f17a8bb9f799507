/*
 * Renders one block of a SampleBuffer into a stereo tone buffer. It starts at a fractional frame
 * position and steps forwards or in reverse by channelMode plus the pitch offsets for each output
 * frame. Each output frame is linearly interpolated between neighbouring stored frames, reaching
 * into the next chunk at a chunk edge. The result is multiplied by per-channel gains, which
 * optional normalisation, an oscillator and a fade shape. A ParamSetting reports how far the
 * playhead moved and how many frames were written, and the positions derived from startOffset and
 * rate set the fade span.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.math.CurveMath;

public class Voice {

	private static final int interpolationMask = SignalSource.blockMask;	// gains are updated when the frame counter masked with this is 0

	/**
	 * Shared by every Voice: when set, both channels use the larger of leftGain and rightGain.
	 */
	public static boolean mirrorStereo = false;

	/**
	 * The fade mapping indexes this table from 0 up to 1000, so it needs at least 1001 entries.
	 */
	static final float[] CURVE = CurveMath.linearTableHundredths;

	public float leftGain = 1.f;
	public float rightGain = 1.f;

	public float startOffset = 0.f;
	public float rate = 1.f;
	public float channelMode = 1.f;
	public float pitchOffset = 0.f;
	public float pitchMod = 0.f;
	public boolean reverse = false;
	public boolean fadeActive;
	public boolean fadeCurve;
	public boolean fadeInverted;
	public float fadeLevel = 1.f;
	public boolean normalize = false;
	public boolean modulated;

	public WaveformOscillator modulator;

	public SampleBuffer sample;

	public Voice() {
		reset();
	}

	public void reset() {
		leftGain = 1.f;
		rightGain = 1.f;

		startOffset = 0.f;
		rate = 1.f;
		channelMode = 1.f;
		pitchOffset = 0.f;
		pitchMod = 0.f;
		reverse = false;
		fadeActive = false;
		fadeCurve = false;
		fadeInverted = false;
		fadeLevel = 1.f;
		normalize = false;

		modulator = null;
		modulated = false;
	}

	public void render(float[][] toneBuffer, float position, int nrOfFrames, ParamSetting result) {
		final SampleBuffer sample = this.sample;
		// A buffer that is still loading writes nothing and reports zero advance and zero frames.
		if (sample.loading) {
			result.value = 0.f;
			result.index = 0;
			return;
		}
		final int frameCount = sample.frameCount;
		if (position>=frameCount) {
			result.value = 0.f;
			result.index = 0;
			return;
		}

		final int sourceChannels = sample.channelCount;

		float maxLeftGain = leftGain;
		float maxRightGain = rightGain;

		if (mirrorStereo) {
			if (maxLeftGain>maxRightGain) maxRightGain = maxLeftGain; else maxLeftGain = maxRightGain;
		} // if(mirrorStereo)

		// sample.gain lifts quiet buffers toward full scale; e.g. a stored peak of 16384 gives a
		// gain of about 2.
		if (normalize) {
			maxLeftGain *= sample.gain;
			maxRightGain *= sample.gain;
		}

		final WaveformOscillator _modulator = modulator;
		final boolean isModulated = (modulated&&(_modulator!=null));
		final boolean isReverse = reverse;
		final int chunkFrames = sample.chunkFrames;
		final short[][][] data = sample.data;

		float chunkPosition;	// position within the current chunk
		int sampleFrame;
		float sampleFraction;
		int chunk;
		///////////////////////////////////////// Splits the start position into chunk and frame:
		if (isReverse) {
			// Position 0 maps to the last frame: with 1000 frames, position 10.25 gives 988.75, so
			// frame 988 and fraction 0.75.
			float reversePosition = frameCount-position-1.f;
			int frame = (int)reversePosition;
			sampleFraction = reversePosition-frame;
			sampleFrame = frame%chunkFrames;
			chunkPosition = sampleFrame+sampleFraction;
			chunk = (frame-sampleFrame)/chunkFrames;
		} // if(isReverse)
		else {
			int frame = (int)position;
			sampleFraction = position-frame;
			sampleFrame = frame%chunkFrames;
			chunkPosition = sampleFrame+sampleFraction;
			chunk = (frame-sampleFrame)/chunkFrames;
		} // else

		///////////////////////////////////////// Fade related:

		float fadeSpan = 0.f;
		float fadeOffset = 0.f;	// # frames from fade start until the start position
		final boolean isFadeActive = fadeActive;
		boolean isFadeCurve = false;
		boolean isFadeInverted = false;
		float fadeLevel = 1.f;

		if (isFadeActive) {
			// The fade is measured from getStartPosition over a span of getEndPosition minus one.
			float fadeStart = getStartPosition();
			fadeSpan = getEndPosition()-1;
			fadeOffset = position-fadeStart;

			isFadeCurve = fadeCurve;
			isFadeInverted = fadeInverted;
			fadeLevel = this.fadeLevel;
		} // if(isFadeActive)

		////////////////////////////////////////
		float pitchShift = channelMode;
		if (pitchOffset!=0.f) pitchShift += pitchOffset;
		if (pitchMod!=0.f) pitchShift += pitchMod;

		// Gets direct reference to voice's channels:
		short[] currentChannelsLeft = data[chunk][0];
		// Mono sources have no right array, so the mono branch below reads only the left one;
		// toneBuffer still needs two channel arrays.
		short[] currentChannelsRight = (sourceChannels==1)?null:data[chunk][1];
		int sampleFrames = currentChannelsLeft.length;
		float[] toneBufferLeft = toneBuffer[0];
		float[] toneBufferRight = toneBuffer[1];

		final boolean updateGains = isModulated||isFadeActive;
		int renderedFrames = 0;
		float advance = 0.f;
		float scale = 3.051851e-05F;	// (1/32767: short to float)
		float chLeftGain = maxLeftGain;
		float chRightGain = maxRightGain;

		for (int currentFrame=0; currentFrame<nrOfFrames; ++currentFrame) {

			// renderedFrames starts at 0, so the first frame of every call gets fresh gains, and
			// later updates happen only on block boundaries.
			if (updateGains && ((renderedFrames&interpolationMask)==0)) {

				if (isModulated) {
					// With amount 0.5, a modulation of 0 gives g = 0.5 and a modulation of 1 gives
					// g = 1.
					float modulation = _modulator.buffer[renderedFrames]*.5f+.5f;
					float dry = 1.f-_modulator.amount;
					float g = modulation*_modulator.amount+dry;
					chLeftGain = maxLeftGain*g;
					chRightGain = g*maxRightGain;
				}

				if (isFadeActive) {
					// advance adds pitchShift for each rendered frame, so the fade follows source
					// frames. E.g. with fadeSpan 999 and fadePosition 249.75, the normal percent
					// is 0.75 and the inverted one is 0.25.
					float fadePosition = fadeOffset+advance;
					float _fadePercent;
					if (isFadeInverted) _fadePercent = fadePosition*(1.f/fadeSpan);
					else _fadePercent = (fadeSpan-fadePosition)*(1.f/fadeSpan);

					// Limits Fading between 0 and 1:
					float fadeGain;
					if (_fadePercent<0.f) {
						fadeGain = 0.f;
					}
					else if (_fadePercent>1.f) {
						fadeGain = 1.f;
					} // if(fadePercent>1.f)
					else {

						// Maps the linear percentage through the curve table:
						if (isFadeCurve) {
							// E.g. a percent of about 0.4567 gives index 456 and a factor of about
							// 0.7, so the result is 0.7 of CURVE[457] plus 0.3 of CURVE[456].
							// Exactly 1 reads CURVE[1000] directly.
							float lowerPercent = _fadePercent*1000.f;
							int lowerCurveInt = (int)lowerPercent;
							if (lowerCurveInt<1000) {
								float lowerFactor = lowerPercent-lowerCurveInt;
								float upperFactor = CURVE[lowerCurveInt]*(1.f-lowerFactor);
								_fadePercent = lowerFactor*CURVE[lowerCurveInt+1]+upperFactor;
							}
							else _fadePercent = CURVE[lowerCurveInt];
						} // if(isFadeCurve)

						// fadeLevel:
						fadeGain = 1.f-(1.f-_fadePercent)*fadeLevel;

						// Converts fade below 0 to 0:
						if (fadeGain<0.f) {
							// Reached when fadeLevel exceeds 1; e.g. a level of 2 with a percent
							// of 0.25 gives 1-0.75*2 = -0.5.
							fadeGain = 0.f;
						}
					}
					// fadeGain = 1-(1-percent)*fadeLevel, so a level of 0.5 never drops below
					// half. It is folded into the short-to-float scale and so applies to both
					// channels.
					scale = fadeGain*3.051851e-05F;
				} // if(isFadeActive)

			} // if(updateGains)

			// Catches a position that, after a large step, still lies beyond the chunk just
			// entered; the block then ends with toneBuffer untouched from this frame on.
			if (sampleFrame>=sampleFrames) break;

			++renderedFrames;
			// E.g. 64 rendered frames at a pitchShift of 1.5 add up to an advance of 96.
			advance += pitchShift;

			if (sourceChannels==1) {
				float current = currentChannelsLeft[sampleFrame];
				float value;
				if (sampleFraction>0.f) {
					// Interpolates toward the next stored frame, using the first frame of the next
					// chunk at a chunk end; the final frame of the last chunk is held as is.
					if (sampleFrame<sampleFrames-1) value = (current+(currentChannelsLeft[sampleFrame+1]-current)*sampleFraction)*scale;
					else if (chunk<data.length-1) value = (current+(data[chunk+1][0][0]-current)*sampleFraction)*scale;
					else value = current*scale;
				}
				else value = current*scale;
				toneBufferLeft[currentFrame] = value*chLeftGain;
				toneBufferRight[currentFrame] = value*chRightGain;
			} // if(sourceChannels==1)
			else {
				float currentLeft = currentChannelsLeft[sampleFrame];
				float currentRight = currentChannelsRight[sampleFrame];
				float valueLeft;
				float valueRight;
				if (sampleFraction>0.f) {
					if (sampleFrame<sampleFrames-1) {
						float nextLeft = currentChannelsLeft[sampleFrame+1];
						float nextRight = currentChannelsRight[sampleFrame+1];
						valueLeft = (currentLeft+(nextLeft-currentLeft)*sampleFraction)*scale;
						valueRight = ((nextRight-currentRight)*sampleFraction+currentRight)*scale;
					}
					else if (chunk<data.length-1) {
						float nextLeft = data[chunk+1][0][0];
						float nextRight = data[chunk+1][1][0];
						valueLeft = (currentLeft+(nextLeft-currentLeft)*sampleFraction)*scale;
						valueRight = ((nextRight-currentRight)*sampleFraction+currentRight)*scale;
					}
					else {
						valueLeft = currentLeft*scale;
						valueRight = currentRight*scale;
					}
				}
				else {
					valueLeft = currentLeft*scale;
					valueRight = currentRight*scale;
				}
				toneBufferLeft[currentFrame] = valueLeft*chLeftGain;
				toneBufferRight[currentFrame] = valueRight*chRightGain;
			} // else

			if (isReverse) {
				chunkPosition -= pitchShift;
				// Floors negative positions: -0.25 gives frame -1 and fraction 0.75, which keeps
				// the fraction in 0..1 and triggers the move into the previous chunk.
				if ((chunkPosition<0.f) && (chunkPosition!=(int)chunkPosition)) sampleFrame = (int)chunkPosition-1;
				else sampleFrame = (int)chunkPosition;
				sampleFraction = chunkPosition-sampleFrame;
				if (sampleFrame<0) {
					// Goes to the chunk left to this one:
					chunk--;
					if (chunk<0) break;
					currentChannelsLeft = data[chunk][0];
					if (sourceChannels==2) currentChannelsRight = data[chunk][1];
					sampleFrames = currentChannelsLeft.length;
					// Carries the negative remainder over: in a 100-frame previous chunk, -0.25
					// becomes 99.75 and frame 99, matching the 0.75 fraction already computed.
					chunkPosition = sampleFrames+chunkPosition;
					sampleFrame = (int)chunkPosition;
				}
			} // if(isReverse)
			else {
				chunkPosition += pitchShift;
				sampleFrame = (int)chunkPosition;
				sampleFraction = chunkPosition-sampleFrame;
				if (sampleFrame>=sampleFrames) {
					// Goes to the next chunk in line:
					chunk++;
					// Moves the overshoot into the next chunk: 100.5 in a 100-frame chunk becomes
					// 0.5 there, and the fraction stays 0.5.
					chunkPosition -= (float)sampleFrames;
					sampleFrame = (int)chunkPosition;
					if (chunk>=sample.chunkCount) break;
					currentChannelsLeft = data[chunk][0];
					if (sourceChannels==2) currentChannelsRight = data[chunk][1];
					sampleFrames = currentChannelsLeft.length;
				}
			} // else
		}

		// Both values fall short when the sample ends mid-block in either direction.
		result.value = advance;
		result.index = renderedFrames;
	}


	/**
	 * Takes the frames after startOffset, scales them by rate and clamps the result between 200
	 * and frameCount; e.g. 10000 frames, offset 0.25 and rate 0.5 give 3750, and a 150-frame
	 * buffer gives 150.
	 */
	public int getEndPosition() {
		float a = sample.frameCount;
		float b = a*startOffset;
		int c = (int)((a-b)*rate);
		if (c<200) c = 200;
		if (c>sample.frameCount) c = sample.frameCount;
		return c;
	}


	/**
	 * E.g. 1000 frames with startOffset 0.9 give 900, which is pulled back to 800; buffers shorter
	 * than 200 frames give 0.
	 */
	public int getStartPosition() {
		// Keeps at least 200 frames after the start position where possible:
		int c = (int)((float)sample.frameCount*startOffset);
		if (sample.frameCount-c<200) {
			c = sample.frameCount-200;
			if (c<0) c = 0;
		}
		return c;
	}


	public int getSpan() {
		return getEndPosition()+getStartPosition();
	}

}

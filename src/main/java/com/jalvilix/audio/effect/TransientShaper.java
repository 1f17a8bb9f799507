/*
 * Shapes transients by running a per-sample gain envelope through attack, decay, sustain and
 * release phases, then soft-clipping each sample in place. An EnvelopeFollower measures a block
 * level, from the sidechain when one is given and otherwise from the main signal. When that level
 * crosses the threshold between consecutive blocks, an upward crossing arms the start of an attack
 * and a downward one jumps to release. The time setters derive per-sample steps from the gains, so
 * prepare must set the sample rate before any setter runs. Phase and gain persist in fields
 * between process calls.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class TransientShaper extends Effect {
	
	/**
	 * Holds the block-level comparison; process checks the previous value against the new one to
	 * find crossings.
	 */
	boolean aboveThreshold;
	private boolean inAttack;
	private boolean inDecay;
	private boolean inSustain;
	private boolean inRelease;
	
	private int sampleRate=0;
	
	private float threshold=1.0f;
	protected float attackTime=1.0f;
	protected float decayTime=70.0f;
	protected float sustainTime=100.0f;

	/**
	 * Each phase length in samples is sampleRate*ms/1000; at 48000 Hz a 1 ms attack is 48 samples.
	 */
	private int attackSamples=0;
	private float attackCounter=0;
	private float attackStep=0.001f;

	private int decaySamples=0;
	private float decayCounter=0;
	private float decayStep=0.001f;

	private int sustainSamples=0;
	private float sustainCounter=0;
	private float sustainStep=0.001f;
	/**
	 * Set when release begins, from the gain at that moment, rather than by a setter.
	 */
	private float releaseStep=0.0f;

	private float currentGain=1.0f;
	private float attackGain=1.0f;
	private float sustainGain=1.0f;
	
	EnvelopeFollower detector;
	
	private int thresholdIndex=-128;
	private int attackGainIndex=-128;
	private int decayIndex=-128;
	private int sustainIndex=-128;
	
	float thresholdDb=0.0f;
	
	public TransientShaper() {
		displayName="Transient Shaper";
		rateName="Thresh.";
		rateShortName="Thres";
		
		depthName="ATK:gain";
		depthShortName="ATK:g";

		delayName="Decay";
		delayShortName="Dec";
		
		phaseName="SUS:gain";
		phaseShortName="SUS:g";
		locked=true;
	}
	
	@Override public void clearBuffers() {
		// Reloads the counters to their full lengths; the phase flags and currentGain are left as
		// they are.
		attackCounter=attackSamples;
		decayCounter=decaySamples;
		sustainCounter=sustainSamples;
	}
	
	@Override
	public void prepare(AudioStreamer audio, WaveformOscillator ch) {
		channel=ch;
		sampleRate=audio.getOutputRate();
		
		// Phase lengths need the sample rate, so it is read before the setters below run. The gain
		// setters run last and recompute every step with the final gains.
		detector=new EnvelopeFollower(audio,4);

		setThreshold(-16);
		setAttackTime(1);
		setDecayTime(70);
		setSustainTime(100);
		setAttackGain(1);
		setSustainGain(1);
	}
	
	@Override
	public void process(float[][] cb,float[][] sc,int n) {
		final float _threshold=threshold;
		float _attackGain=attackGain;
		float _sustainGain=sustainGain;
		float _currentGain=currentGain;
		boolean _inAttack=inAttack;
		boolean _inDecay=inDecay;
		boolean _inSustain=inSustain;
		boolean _inRelease=inRelease;
		
		// A null sc means no sidechain; both detection and the per-sample trigger then use cb.
		boolean sidechain=sc!=null;
		
		boolean triggered=false;
		boolean firstAbove=false;
		boolean firstBelow=false;
		boolean _aboveThreshold=aboveThreshold;
		
		detector.process(sidechain?sc:cb,n);
		float l=detector.levelLeft;
		float r=detector.levelRight;
		float level=(l>r?l:r);
		
		// The field now holds this block's result while _aboveThreshold keeps the previous one.
		// Thus firstAbove and firstBelow mark a crossing between blocks, and at most one per
		// block.
		if (level>=_threshold) aboveThreshold=true;
		else aboveThreshold=false;
		
		if (!_aboveThreshold && aboveThreshold) firstAbove=true;
		else if (_aboveThreshold && !aboveThreshold) firstBelow=true;
		
		// Ports start
		float[] cbL = cb[0];
		float[] cbR = cb[1];
		// Ports end
		
		float outL;
		float outR;
		
		for (int i=0;i<n;i++) {
			outL=cbL[i];
			outR=cbR[i];
			
			// detection input: sidechain if present, else the main signal
			float dl=sidechain?sc[0][i]:cbL[i];
			float dr=sidechain?sc[1][i]:cbR[i];
			
			if (dl<0) dl=-dl;
			if (dr<0) dr=-dr;
			
			if (dl<dr) {
				dl=dr;
			}

			// triggered latches for the rest of the block once any sample's peak magnitude reaches
			// the threshold. The attack therefore starts at the first such sample of a block whose
			// level crossed upward.
			if (dl>=_threshold) triggered=true;
			
			if (_inAttack) {
				// attackStep is (attackGain-1)/attackSamples, so from unity the gain reaches
				// attackGain as the counter runs out. For example, 48 samples to a gain of 8 step
				// by 7/48, about 0.146. The comparisons stop stepping once the target is reached
				// or passed, in either direction.
				if (_attackGain>1.0f && _currentGain<_attackGain) _currentGain+=attackStep;
				else if (_attackGain<1.0f && _currentGain>_attackGain) _currentGain+=attackStep;
				if (firstBelow && !aboveThreshold) {
					// Level dropped below the threshold: go straight to release
					firstBelow=false;

					_inAttack=false;
					_inRelease=true;
					// The release step is taken from the current gain, so release returns to unity
					// from wherever the attack was cut short.
					releaseStep=(1.0f-_currentGain)/sustainSamples;
				} else {
					attackCounter--;
					if (attackCounter<=0) {
						_inAttack=false;
						_inDecay=true;
						decayCounter=decaySamples;
						// Snapping to the target drops any rounding left by the stepping, so decay
						// starts exactly at attackGain.
						_currentGain=_attackGain;
					}
				}
				outL*=_currentGain;
				outR*=_currentGain;
			} else if (_inDecay) {
				// decayStep is (sustainGain-attackGain)/decaySamples, which moves the gain from
				// the attack level to the sustain level; stepping stops once sustainGain is
				// reached.
				if (_attackGain>_sustainGain && _currentGain>_sustainGain
					|| _attackGain<_sustainGain && _currentGain<_sustainGain) _currentGain+=decayStep;
				if (firstBelow && !aboveThreshold) {
					firstBelow=false;
	
					_inDecay=false;
					_inRelease=true;
					releaseStep=(1.0f-_currentGain)/sustainSamples;
				} else {
					decayCounter--;
					if (decayCounter<=0) {
						_inDecay=false;
						_inSustain=true;
						_currentGain=_sustainGain;
					}
				}
				outL*=_currentGain;
				outR*=_currentGain;
			} else if (_inSustain) {
				outL*=_currentGain;
				outR*=_currentGain;
				// Sustain holds the gain with no counter; only a downward crossing ends it.
				if (firstBelow && !aboveThreshold) {
					firstBelow=false;
					_inSustain=false;
					_inRelease=true;
					releaseStep=(1.0f-_currentGain)/sustainSamples;
				}
			} else if (_inRelease) {
				
				// Release uses releaseStep, which is (1-gain at release start)/sustainSamples, so the
				// return to unity takes the sustain time.
				if ((releaseStep<0.0f && _currentGain>1.0f)  // Falling back to unity
					|| (releaseStep>0.0f && _currentGain<1.0f)) { // Rising back to unity
					_currentGain+=releaseStep; // releaseStep negative when falling, positive when rising
				} else {
					// Release ends once the gain reaches or passes unity, and the gain is then set
					// to exactly 1. A zero step ends release at once.
					_inRelease=false;
					_currentGain=1.0f;
				}
				outL*=_currentGain;
				outR*=_currentGain;
			}
			
			// Starting the attack after this sample's phase handling means the new gain applies
			// from the next sample. If an upward crossing arrives while already in attack, it only
			// clears firstAbove.
			if (firstAbove && triggered) {
				// Start attack process
				if (!_inAttack) {
					_inAttack=true;
					_inDecay=false;
					_inSustain=false;
					_inRelease=false;
					firstAbove=false;
					
					attackCounter=attackSamples;
				} else {
					firstAbove=false;
				}
			}
			
			// Soft clip
			if (outL<=-1.25f) outL=-0.984375f;
			else if (outL>=1.25f) outL=0.984375f;
			else outL=1.1f*outL-0.2f*outL*outL*outL;
			
			// Soft clip
			if (outR<=-1.25f) outR=-0.984375f;
			else if (outR>=1.25f) outR=0.984375f;
			else outR=1.1f*outR-outR*(0.2f*outR*outR);
			
			// Both clips use y = 1.1x - 0.2x^3, written two ways. With no active phase, the sample
			// reaches them unscaled.
			cbL[i]=outL;
			cbR[i]=outR;
		}
		
		// Phase and gain are written back so the envelope continues into the next block; the
		// counters were already updated in their fields.
		currentGain=_currentGain;
		inAttack=_inAttack;
		inDecay=_inDecay;
		inSustain=_inSustain;
		inRelease=_inRelease;
	}
	
	public void setThreshold(float t) {
		threshold=CurveMath.dbToAmplitude(t);
	}

	public void setAttackGain(float g) {
		attackGain=g;
		// Every step depends on the gains, so changing one gain recomputes all three.
		setAttackTime(attackTime);	// Update stepping
		setDecayTime(decayTime);
		setSustainTime(sustainTime);
	}

	public void setSustainGain(float g) {
		sustainGain=g;
		setAttackTime(attackTime);	// Update stepping
		setDecayTime(decayTime);
		setSustainTime(sustainTime);
	}

	public void setAttackTime(float t) {
		attackTime=t;
		attackSamples=(int)((sampleRate*t)/1000);
		attackCounter=attackSamples;
		
		// With attackGain at 1 the step is 0, so the attack holds unity until its counter expires.
		attackStep=(attackGain-1.0f)/attackSamples;	// Divide gain diff by the number of samples
	}
	
	public void setDecayTime(float t) {
		decayTime=t;
		decaySamples=(int)((sampleRate*t)/1000);
		decayCounter=decaySamples;
		
		decayStep=(sustainGain-attackGain)/decaySamples;
	}
	
	public void setSustainTime(float t) {
		sustainTime=t;
		sustainSamples=(int)((sampleRate*t)/1000);
		sustainCounter=sustainSamples;
		
		sustainStep=(1.0f-sustainGain)/sustainSamples;
	}

	/**
	 * Set Threshold Level
	 */
	@Override
	public void setValue(int i) {
		if (i!=thresholdIndex) {
			thresholdIndex=i;
			// indexToDb maps 0 to -30 dB and 100 to 0 dB, at 0.3 dB per index. setThreshold then
			// converts to linear amplitude for comparison with detector levels.
			setThreshold(thresholdDb=indexToDb(i));
		}
	}

	@Override
	public void resetValue() {
		thresholdIndex = -128;
	}
	
	@Override
	public int getValue() {
		return thresholdIndex;
	}
	
	@Override
	public String formatValue(int i) {
		float db=indexToDb(i);
		// For example, index 33 gives -20.1 dB, so ld is 2010 and the label reads -20.1dB.
		int ld=(int)(-db*100f+0.5f);	// round the magnitude to 2 dp
		db=-((float)(ld)/100);
		String s=String.valueOf(db)+"dB";
		return s;
	}
	
	float indexToDb(int i) {
		float db=-30+(float)i*30/100;
		return db;
	}
	
	/**
	 * Set Attack Gain
	 */
	@Override
	public void setSecondaryValue(int i) {
		if (i!=attackGainIndex) {
			attackGainIndex=i;
			i=indexToBipolar(i);
			float g=(float)i/100;
			// indexToBipolar maps index i to 2i-100, and g is that value over 100. Boosts reach 8x
			// at index 100, and cuts are the reciprocal, down to 1/8 at index 0. Index 75 gives
			// 4.5 and index 25 about 0.222.
			if (g>=0) g=1.0f+g*7.0f;
			else g=(1.0f/(1.0f+(-g)*7.0f));
			setAttackGain(g);
		}
	}

	@Override
	public void resetSecondaryValue() {
		attackGainIndex = -128;
	}
	
	@Override
	public int getSecondaryValue() {
		return attackGainIndex;
	}
	
	@Override
	public String formatSecondaryValue(int i) {
		i=indexToBipolar(i);
		return ValueFormat.formatSignedInt(i);
	}
	
	int indexToBipolar(int i) {
		i*=2; i-=100;
		return i;
	}
	
	/**
	 * Set Decay Time
	 */
	@Override
	public void setTertiaryValue(int i) {
		if (i!=decayIndex) {
			decayIndex=i;
			setDecayTime(indexToTime(i));
		}
	}

	@Override
	public void resetTertiaryValue() {
		decayIndex = -128;
	}
	
	@Override
	public int getTertiaryValue() {
		return decayIndex;
	}
	
	@Override
	public String formatTertiaryValue(int i) {
		return ValueFormat.formatTime(indexToTime(i));
	}
	
	float indexToTime(int i) {
		return curve(i,1.0f,200.0f);
	}
	
	/**
	 * Set Sustain Gain
	 */
	@Override
	public void setQuaternaryValue(int i) {
		if (i!=sustainIndex) {
			sustainIndex=i;
			i=indexToBipolar(i);
			float g=(float)i/100;
			// Unlike the attack gain, boosts top out at 4x at index 100, while cuts still reach
			// 1/8.
			if (g>=0) g=1.0f+g*3.0f;
			else g=(1.0f/(1.0f+(-g)*7.0f));
			setSustainGain(g);
		}
	}

	@Override
	public void resetQuaternaryValue() {
		sustainIndex = -128;
	}
	
	@Override
	public int getQuaternaryValue() {
		return sustainIndex;
	}
	
	@Override
	public String formatQuaternaryValue(int i) {
		i=indexToBipolar(i);
		return ValueFormat.formatSignedInt(i);
	}
	
	/**
	 * Cubic taper: index 50 gives 1 + 199*0.125 = 25.875 ms, and index 100 gives 200 ms.
	 */
	private static float curve(int i, float min, float max) {
		final float x=(float)i/100;
		return min + (max - min) * (x*x*x);
	}
}

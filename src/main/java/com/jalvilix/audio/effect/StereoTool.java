/*
 * Applies a per-sample stereo transform in place to a two-channel block. It picks or swaps the
 * input channels, applies gain and optional per-side polarity inversion, rescales the half-sum and
 * half-difference of the pair, and soft-clips each output. The four setters turn control indices
 * into the fields that process reads. Process copies those fields to locals once per block, so a
 * change made mid-block takes effect on the next call. Each setter recomputes only when its index
 * differs from the stored one, and the reset methods store -128 so that the next set with any
 * other index recomputes.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;

public class StereoTool extends Effect {

	/**
	 * -128 marks an index as not yet applied; each setter compares against it to skip a repeated
	 * value.
	 */
	private int gainIndex = -128;
	private int widthIndex = -128;
	private int modeIndex = -128;
	private int phaseIndex = -128;
	
	private boolean swapped;
	private boolean onlyLeft;
	private boolean onlyRight;
	private float gainFactor;
	private float midScale;
	private float sideScale;
	private boolean invertLeft;
	private boolean invertRight;

	public StereoTool() {
		displayName="Stereo Tool";
		rateName="Gain";
		rateShortName="Gain";
		depthName="Width";
		depthShortName="Width";
		delayName="CH:mode";
		delayShortName="CH:m";
		phaseName="Phase";
		phaseShortName="Phase";
	}
	
	@Override
	public void prepare(AudioStreamer audio, WaveformOscillator ch) {
		channel=ch;
	}
	
	@Override
	public void process(float[][] cb,float[][] sc,int n) {
		boolean invL = invertLeft;
		boolean invR = invertRight;
		float gain = gainFactor;
		float sSide = sideScale;
		float sMid = midScale;
		boolean onlyL = onlyLeft;
		boolean onlyR=onlyRight;
		boolean swp=swapped;
		
		// Ports start
		float[] cbL = cb[0];
		float[] cbR = cb[1];
		// Ports end
		
		float ls;
		float rs;
		float midSub;
		float sideSub;
		float outL;
		float outR;
		float y;
		
		for (int i=0;i<n;i++) {
			if (onlyL) {
				// Left-only mode feeds the gained, optionally inverted left sample to both sides.
				// The half-difference below is then zero, so outL equals outR.
				ls=invL?-gain * cbL[i]:gain * cbL[i];
				rs=ls;
			} else if (onlyR) {
				ls=invR?-gain * cbR[i]:gain * cbR[i];
				rs=ls;
			} else if (swp) {
				// Swapped mode still applies invL to the sample that ends up on the left, which
				// here comes from the right input.
				ls=cbR[i]*(invL?-gain:gain);
				rs=cbL[i]*(invR?-gain:gain);
			} else {
				ls=cbL[i]*(invL?-gain:gain);
				rs=cbR[i]*(invR?-gain:gain);
			}
			// With both scales at 1, outL equals ls and outR equals rs. For example, ls=0.6,
			// rs=0.2 and sSide=0.5 give midSub 0.1 and sideSub 0.4, so outL=0.5 and outR=0.3,
			// which narrows the image.
			midSub=(ls-rs)*0.5f;
			midSub*=sSide;
			sideSub=(rs+ls)*0.5f;
			sideSub*=sMid;
			outL=sideSub+midSub;
			outR=sideSub-midSub;
			
			// Cubic soft clip y = 1.1x - 0.2x^3. At x=1.25 it gives 1.375 - 0.390625 = 0.984375,
			// so the clamp outside ±1.25 joins the curve without a jump.
			if (outL<=-1.25f) y=-0.984375f;
			else if (outL>=1.25f) y=0.984375f;
			else y=1.1f*outL-outL*(0.2f*outL*outL);
			
			cbL[i]=y;
			if (outR<=-1.25f) y=-0.984375f;
			else if (outR>=1.25f) y=0.984375f;
			else y=1.1f*outR-outR*(0.2f*outR*outR);
			
			cbR[i]=y;
		}
	}
	
	/**
	 * Process keeps no state between blocks, so there is nothing to clear.
	 */
	@Override public void clearBuffers() {
	}
	
	@Override
	public void setValue(int i) {
		if (i!=gainIndex) {
			gainIndex=i;
			i = toSignedValue(i);
			// toSignedValue maps index i to 2i-100. Boosts rise 2% per signed step and cuts fall
			// 0.5%: index 100 gives 3.0, index 50 gives 1.0 and index 0 gives 0.5.
			if (i>0) gainFactor=1.0f + ((float)i*2)/100;
			else gainFactor=1.0f + ((float)i*0.5f)/100;
		}
	}

	@Override
	public void resetValue() {
		gainIndex = -128;
	}
	
	@Override
	public int getValue() {
		return gainIndex;
	}
	
	@Override
	public String formatValue(int i) {
		String s;
		i = toSignedValue(i);
		if (i>0) {
			int v = i*2+100;
			s=String.valueOf(v)+"%";
		} else {
			int v=i+100;
			s=String.valueOf(v/2+50)+"%";
		}
		return s;
	}
	
	int toSignedValue(int i) {
		i*=2; i-=100;
		return i;
	}
	
	/**
	 * Set Stereo Image Width
	 */
	@Override
	public void setSecondaryValue(int i) {
		if (i!=widthIndex) {
			widthIndex=i;
			i*=2;
			// After doubling, index 25 gives 50: sideScale is 0.5 with midScale 1, which narrows.
			// Index 75 gives 150: midScale is 0.5 with sideScale 1, which widens. Index 100 leaves
			// midScale 0, keeping only the half-difference.
			if (i<100) {
				midScale = 1.0f;
				sideScale=(float) i / 100;
			} else if (i>100) {
				midScale = (float) (200-i) / 100;
				sideScale=1.0f;
			} else {
				midScale = 1.0f;
				sideScale=1.0f;
			}
		}
	}

	@Override
	public void resetSecondaryValue() {
		widthIndex = -128;
	}
	
	@Override
	public int getSecondaryValue() {
		return widthIndex;
	}
	
	@Override
	public String formatSecondaryValue(int i) {
		// Shows the doubled index, the same value that setSecondaryValue compares with 100.
		String s=String.valueOf(i*2)+"%";
		return s;
	}
	
	/**
	 * Set Stereo Mode
	 */
	@Override
	public void setTertiaryValue(int i) {
		if (i!=modeIndex) {
			modeIndex=i;
			// The label method calls the same modeOf, so the shown label matches the active mode.
			switch(modeOf(i)) {
				case 1:
					onlyLeft=true;
					onlyRight=false;
					swapped=false;
					break;
				case 2:
					onlyLeft=false;
					onlyRight=true;
					swapped=false;
					break;
				case 3:
					onlyRight=false;
					onlyLeft=false;
					swapped=true;
					break;
				case 0:
				default:
					swapped=false;
					onlyRight=false;
					onlyLeft=false;
					break;
			}
		}
	}

	@Override
	public void resetTertiaryValue() {
		modeIndex = -128;
	}
	
	@Override
	public int getTertiaryValue() {
		return modeIndex;
	}
	
	@Override
	public String formatTertiaryValue(int i) {
		String s;
		switch(modeOf(i)) {
			case 1:
				s="L:Only";
				break;
			case 2:
				s="R:Only";
				break;
			case 3:
				s="L+R:Swapped";
				break;
			case 0:
			default:
				s="L+R:Stereo";
				break;
		}
		return s;
	}
	
	int modeOf(int i) {
		// Splits the index into bands of 25: 0-24 gives 0, 25-49 gives 1, 50-74 gives 2, and 75
		// and above clamps to 3. The int cast truncates toward zero, so -10 still gives 0 while
		// -30 gives -1, which the switches send to default.
		int m = (int)((float)i/(100f/4f));
		if (m>=4) m=3;
		return m;
	}
	
	/**
	 * Invert L/R Phase
	 */
	@Override
	public void setQuaternaryValue(int i) {
		if (i!=phaseIndex) {
			phaseIndex=i;
			// Case 3 inverts both sides; process applies inversion as a negated gain.
			switch(phaseModeOf(i)) {
				case 1:
					invertLeft=true;
					invertRight=false;
					break;
				case 2:
					invertLeft=false;
					invertRight=true;
					break;
				case 3:
					invertLeft=true;
					invertRight=true;
					break;
				case 0:
				default:
					invertLeft=false;
					invertRight=false;
					break;
			}
		}
	}

	@Override
	public void resetQuaternaryValue() {
		phaseIndex = -128;
	}
	
	@Override
	public int getQuaternaryValue() {
		return phaseIndex;
	}
	
	@Override
	public String formatQuaternaryValue(int i) {
		String s;
		switch(phaseModeOf(i)) {
			case 1:
				s="L:Inverted";
				break;
			case 2:
				s="R:Inverted";
				break;
			case 3:
				s="L+R:Inverted";
				break;
			case 0:
			default:
				s="Normal";
				break;
		}
		return s;
	}
	
	int phaseModeOf(int i) {
		// Uses the same 25-wide bands as modeOf.
		int m = (int)((float)i/(100f/4f));
		if (m>=4) m=3;
		return m;
	}

}

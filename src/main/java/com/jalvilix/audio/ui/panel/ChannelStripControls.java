/*
 * Holds the state and widgets of one channel strip and pushes each state change to a widget by
 * posting a prebuilt Runnable with View.post, so the widget changes on the UI thread rather than
 * the caller's. Each setter first stores its value in a field, then posts the task that belongs to
 * it. Some setters post only when the value differs from the stored one; others post on every
 * call. The constructor records only the label length, so the public widget and drawable fields
 * must be assigned before any setter that posts through them, or the post throws a
 * NullPointerException.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.format.FormatLabels;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.time.TextEllipsizer;

public class ChannelStripControls extends ViewBackgrounds {

	/**
	 * Last values sent to the toggles. The setters for all of these except selectedFlag compare
	 * against them and post only on a change.
	 */
	public boolean secondaryFlag;
	public boolean outputFlag;
	public boolean trackFlag;
	public boolean monitorFlag;
	public boolean pairFlag;
	public boolean selectedFlag;
	public boolean lockFlag;

	byte modeCode;
	int sourceIndex;
	boolean bypassFlag;
	/**
	 * Decoded from the low three bits by setBits, which clears all three first on each call.
	 */
	public boolean bitOne;
	public boolean bitTwo;
	public boolean bitFour;

	int levelIndex;
	boolean enabledFlag;

	/**
	 * Length limit handed to TextEllipsizer when the track label is shortened.
	 */
	private int maxLength;

	Drawable iconCurrent;

	/**
	 * Each task is built once with this object and reused for every post, so an update creates no
	 * new Runnable.
	 */
	private Runnable outputTask = new StripOutputUpdater(this);
	private Runnable secondaryTask = new StripSecondaryUpdater(this);
	private Runnable trackTask = new StripTrackUpdater(this);
	private Runnable iconTask = new StripIconUpdater(this);
	private Runnable indexTask = new StripIndexUpdater(this);
	private Runnable monitorTask = new StripMonitorUpdater(this);
	private Runnable lockTask = new StripLockUpdater(this);
	private Runnable selectedTask = new StripSelectedUpdater(this);
	private Runnable pairTask = new StripPairUpdater(this);
	private Runnable modeTask = new StripModeUpdater(this);
	private Runnable bitsTask = new StripBitsUpdater(this);

	private Runnable mainToggleTask = new StripMainToggleUpdater(this);
	private Runnable levelTask = new StripLevelUpdater(this);
	private Runnable enabledTask = new StripEnabledUpdater(this);
	private Runnable labelTextTask = new StripLabelTextUpdater(this);
	private Runnable stepButtonTask = new StripStepUpdater(this);

	public VerticalSeekBar sliderFirst;
	public VerticalSeekBar sliderSecond;
	public VerticalSeekBar sliderThird;
	public VerticalSeekBar sliderFourth;
	public VerticalSeekBar sliderFifth;
	public VerticalSeekBar sliderSixth;
	public VerticalSeekBar sliderSeventh;
	public VerticalSeekBar sliderEighth;

	public VerticalSeekBar sliderLow;
	public VerticalSeekBar sliderHigh;

	public Drawable iconNormal;
	public Drawable iconAlt;
	public Drawable iconA;
	public Drawable iconB;
	public Drawable iconAActive;
	public Drawable iconBActive;
	Drawable currentIcon;

	public CharSequence labelA;
	public CharSequence labelB;
	public CharSequence labelC;
	CharSequence currentLabel;
	boolean useLabelB;

	public DynamicTextView labelView;

	String primaryInfo;
	String secondaryInfo;
	String displayText;
	String rawText;

	int pendingIndex;

	public CustomToggleButton outputToggle;
	public CustomToggleButton secondaryToggle;
	public CustomToggleButton mainToggle;

	public CustomButton indexButton;
	public CustomToggleButton extraToggle;
	public CustomToggleButton trackToggle;
	public CustomToggleButton lockToggle;

	public CustomButton iconButton;
	public CustomButton levelButton;
	public CustomButton stepButton;

	public CustomToggleButton bitsToggle;
	public CustomToggleButton pairToggle;
	public CustomButton modeButton;

	public XyPad xyPad;

	boolean mainState;

	private Runnable modeIconTask = new StripModeIconUpdater(this);

	/**
	 * Only stores the label length for later ellipsizing.
	 */
	public ChannelStripControls(int len) {
		maxLength = len;
	}

	/**
	 * Posts on every call, even when the flag is unchanged.
	 */
	public void setMainState(boolean flag) {
		mainState = flag;
		mainToggle.post(mainToggleTask);
	}

	/**
	 * On a new label, shortens it to maxLength with a ".." marker, keeps the original, fills both
	 * info strings from format, and posts one label task. If label is null while rawText is still
	 * null, nothing happens.
	 */
	public void setTrackInfo(String label, SampleFormat format) {
		// This is an identity check, so passing the same String instance again skips everything,
		// even if format differs.
		if (label != rawText) {
			displayText = TextEllipsizer.ellipsize(label, maxLength, "..");
			rawText = label;
			if (format != null) {
				// The first info string is built from the format's duration and data size; the
				// second from bit depth, sample rate and channel count.
				primaryInfo = FormatLabels.describeBytes(format.duration(), format.dataSize);
				secondaryInfo = FormatLabels.describeFormat(format.bitDepth, format.sampleRate, format.channels);
			} else {
				primaryInfo = secondaryInfo = "Unknown";
			}
			labelView.post(labelTextTask);
		}
	}

	public void setPendingIndex(int index) {
		pendingIndex = index;
		stepButton.post(stepButtonTask);
	}

	/**
	 * Calls requestNoIntercept on every slider field except sliderFourth.
	 */
	public void resetSliders() {
		sliderSecond.requestNoIntercept();
		sliderFirst.requestNoIntercept();
		sliderSixth.requestNoIntercept();
		sliderFifth.requestNoIntercept();
		sliderThird.requestNoIntercept();
		sliderLow.requestNoIntercept();
		sliderHigh.requestNoIntercept();
		sliderEighth.requestNoIntercept();
		sliderSeventh.requestNoIntercept();
	}

	/**
	 * Posts through sliderFourth on every call, with no change check.
	 */
	public void setSelectedFlag(boolean flag) {
		selectedFlag = flag;
		sliderFourth.post(selectedTask);
	}

	/**
	 * On a change, lockFlag and selectedFlag both take the new value and lockTask is posted.
	 * setSelectedFlag then runs in every case. Example: from false, calling with true posts
	 * lockTask then selectedTask; calling with true again posts only selectedTask.
	 */
	public void setLockFlag(boolean lock) {
		if (lock != lockFlag) {
			lockFlag = lock;
			selectedFlag = lock;
			lockToggle.post(lockTask);
		}
		setSelectedFlag(lock);
	}

	public void setPairFlag(boolean flag) {
		if (flag != pairFlag) {
			pairFlag = flag;
			pairToggle.post(pairTask);
		}
	}

	/**
	 * Posts on every call, with no change check.
	 */
	public void setModeCode(byte code) {
		modeCode = code;
		modeButton.post(modeTask);
	}

	public void setOutputFlag(boolean flag) {
		if (flag != outputFlag) {
			outputFlag = flag;
			outputToggle.post(outputTask);
		}
	}

	public void setSecondaryFlag(boolean flag) {
		if (flag != secondaryFlag) {
			secondaryFlag = flag;
			secondaryToggle.post(secondaryTask);
		}
	}

	/**
	 * True selects iconAlt and false selects iconNormal; the task is posted through
	 * secondaryToggle.
	 */
	public void setIconCurrent(boolean flag) {
		iconCurrent = flag ? iconAlt : iconNormal;
		secondaryToggle.post(iconTask);
	}

	/**
	 * Shares indexTask with setBypassFlag, so a change to either value posts the same task.
	 */
	public void setSourceIndex(int index) {
		sourceIndex = index;
		indexButton.post(indexTask);
	}

	public void setBypassFlag(boolean flag) {
		bypassFlag = flag;
		indexButton.post(indexTask);
	}

	public void setTrackFlag(boolean flag) {
		if (flag != trackFlag) {
			trackFlag = flag;
			trackToggle.post(trackTask);
		}
	}

	public void setMonitorFlag(boolean flag) {
		if (flag != monitorFlag) {
			monitorFlag = flag;
			extraToggle.post(monitorTask);
		}
	}

	/**
	 * Picks iconAActive when flag is true, otherwise iconA, shows labelA and clears useLabelB.
	 */
	public void showLabelA(boolean flag) {
		currentIcon = flag ? iconAActive : iconA;
		useLabelB = false;
		currentLabel = labelA;
		iconButton.post(modeIconTask);
	}

	public void showLabelB(boolean flag) {
		currentIcon = flag ? iconBActive : iconB;
		useLabelB = true;
		currentLabel = labelB;
		iconButton.post(modeIconTask);
	}

	/**
	 * Uses the same B icons and useLabelB setting as showLabelB, but shows labelC as the text.
	 */
	public void showLabelC(boolean flag) {
		currentIcon = flag ? iconBActive : iconB;
		useLabelB = true;
		currentLabel = labelC;
		iconButton.post(modeIconTask);
	}

	/**
	 * Both this setter and setEnabledFlag post through levelButton, each with its own task.
	 */
	public void setLevelIndex(int index) {
		levelIndex = index;
		levelButton.post(levelTask);
	}

	public void setEnabledFlag(boolean flag) {
		enabledFlag = flag;
		levelButton.post(enabledTask);
	}

	/**
	 * Only 0 to 7 are decoded. Any other byte, such as 9 or -1, matches no case and leaves all
	 * three flags false, though the task is still posted. Example: 5 is binary 101, so bitOne and
	 * bitFour become true.
	 */
	public void setBits(byte bits) {
		// bit 0 -> bitOne, bit 1 -> bitTwo, bit 2 -> bitFour
		bitOne = bitTwo = bitFour = false;
		switch (bits) {
		case 0: break;
		case 1: bitOne = true; break;
		case 2: bitTwo = true; break;
		case 3: bitOne = bitTwo = true; break;
		case 4: bitFour = true; break;
		case 5: bitOne = bitFour = true; break;
		case 6: bitTwo = bitFour = true; break;
		case 7: bitOne = bitTwo = bitFour = true; break;
		}
		bitsToggle.post(bitsTask);
	}

}

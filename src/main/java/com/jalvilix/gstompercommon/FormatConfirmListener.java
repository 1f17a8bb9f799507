package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalvilix.audio.engine.ExportSettings;

/**
 * Reads the chosen bit depth, rate, channel mode and post processing into the shared settings,
 * then passes them with the carried arguments to the owner.
 */
class FormatConfirmListener implements DialogInterface.OnClickListener {
	
	final AudioFormatDialogBase owner;
	final String[] bitDepthNames;
	final Spinner bitDepthSpinner;
	final ExportSettings sample;
	final String[] rateNames;
	final Spinner rateSpinner;
	final CheckBox stereoBox;
	final Spinner channelSpinner;
	final int channelIndex;
	final boolean flag1;
	final int[] arr1;
	final int[] arr2;
	final int int1;
	final boolean flag2;
	final int int2;
	
	FormatConfirmListener(AudioFormatDialogBase owner,
			String[] bitDepthNames,
	        Spinner bitDepthSpinner,
	        ExportSettings sample,
	        String[] rateNames,
	        Spinner rateSpinner,
	        CheckBox stereoBox,
	        Spinner channelSpinner,
	        int channelIndex,
	        boolean flag1,
	        int[] arr1,
	        int[] arr2,
	        int int1,
    		boolean flag2,
    		int int2) {
		this.owner = owner;
		this.bitDepthNames = bitDepthNames;
		this.bitDepthSpinner = bitDepthSpinner;
    	this.sample = sample;
    	this.rateNames = rateNames;
    	this.rateSpinner = rateSpinner;
    	this.stereoBox = stereoBox;
    	this.channelSpinner = channelSpinner;
    	this.channelIndex = channelIndex;
    	this.flag1 = flag1;
    	this.arr1 = arr1;
    	this.arr2 = arr2;
    	this.int1 = int1;
    	this.flag2 = flag2;
    	this.int2 = int2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String selected;
		selected = bitDepthNames[bitDepthSpinner.getSelectedItemPosition()];
		// Labels must start with the number followed by "bit", e.g. "24bit" gives 24; a label
		// without "bit" throws on substring.
		selected = selected.substring(0, selected.indexOf("bit"));
		sample.bitsPerSample = Integer.parseInt(selected);
		selected = rateNames[rateSpinner.getSelectedItemPosition()];
		// Same rule for rates: "44100Hz" gives 44100, with no text before the digits.
		selected = selected.substring(0, selected.indexOf("Hz"));
		sample.sampleRate = Integer.parseInt(selected);
		sample.channels = (stereoBox.isChecked()) ? 2 : 1;
		// 32 bits is always written as float samples; every other depth as integer.
		sample.ieeeFloat = (sample.bitsPerSample == 32);
		// The spinner position itself is stored as the post processing mode.
		sample.postProcessing = channelSpinner.getSelectedItemPosition();
		owner.dispatchFormatAction(sample, channelIndex, flag1, arr1, arr2, int1, flag2, int2);
	}

}

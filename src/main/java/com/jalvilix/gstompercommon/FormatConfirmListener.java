/*
 * Confirms an audio format dialog: on click it copies bit depth, sample rate, stereo and
 * post-processing from the widgets into the shared ExportSettings, then passes them with the
 * export choices captured at build time to the owner's dispatchFormatAction.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalvilix.audio.engine.ExportSettings;

class FormatConfirmListener implements DialogInterface.OnClickListener {
	
	final AudioFormatDialogBase owner;
	final String[] bitDepthNames;
	final Spinner bitDepthSpinner;
	final ExportSettings sample;
	final String[] rateNames;
	final Spinner rateSpinner;
	final CheckBox stereoBox;
	final Spinner postProcessingSpinner;
	final int exportType;
	final boolean combined;
	final int[] trackIndices;
	final int[] voiceIndices;
	final int chosenItem;
	final boolean sounds;
	final int stepCount;
	
	FormatConfirmListener(AudioFormatDialogBase owner,
			String[] bitDepthNames,
	        Spinner bitDepthSpinner,
	        ExportSettings sample,
	        String[] rateNames,
	        Spinner rateSpinner,
	        CheckBox stereoBox,
	        Spinner postProcessingSpinner,
	        int exportType,
	        boolean combined,
	        int[] trackIndices,
	        int[] voiceIndices,
	        int chosenItem,
    		boolean sounds,
    		int stepCount) {
		this.owner = owner;
		this.bitDepthNames = bitDepthNames;
		this.bitDepthSpinner = bitDepthSpinner;
    	this.sample = sample;
    	this.rateNames = rateNames;
    	this.rateSpinner = rateSpinner;
    	this.stereoBox = stereoBox;
    	this.postProcessingSpinner = postProcessingSpinner;
    	this.exportType = exportType;
    	this.combined = combined;
    	this.trackIndices = trackIndices;
    	this.voiceIndices = voiceIndices;
    	this.chosenItem = chosenItem;
    	this.sounds = sounds;
    	this.stepCount = stepCount;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Spinner positions index straight into the name arrays, so each array must match its
		// spinner's items one to one.
		String selected;
		selected = bitDepthNames[bitDepthSpinner.getSelectedItemPosition()];
		// Keeps the text before "bit", e.g. "24bit" gives 24; a name without "bit" makes indexOf
		// return -1, and substring then throws.
		selected = selected.substring(0, selected.indexOf("bit"));
		sample.bitsPerSample = Integer.parseInt(selected);
		selected = rateNames[rateSpinner.getSelectedItemPosition()];
		// The same rule holds for rates: "44100Hz" becomes 44100.
		selected = selected.substring(0, selected.indexOf("Hz"));
		sample.sampleRate = Integer.parseInt(selected);
		sample.channels = (stereoBox.isChecked()) ? 2 : 1;
		// Only a depth of 32 is marked as IEEE float; 16 or 24 are stored as integer samples.
		sample.ieeeFloat = (sample.bitsPerSample == 32);
		sample.postProcessing = postProcessingSpinner.getSelectedItemPosition();
		// sample is changed in place before the dispatch, so any other holder of this object sees
		// the new format.
		owner.dispatchFormatAction(sample, exportType, combined, trackIndices, voiceIndices, chosenItem, sounds, stepCount);
	}

}

/*
 * Turns the choices made in an export format dialog into ExportSettings and starts the export when
 * a dialog button is clicked. The constructor only captures the widgets, the label arrays and the
 * selection context. onClick reads the widgets at click time and writes bit depth, sample rate,
 * channel count, float flag and post-processing index into the shared settings object. It then
 * hands that object, with the captured context, to the host's dispatchExport.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalvilix.audio.engine.ExportSettings;

class BitDepthRateListener implements DialogInterface.OnClickListener {
	final StompHost host;
    final String bitDepths[];
    final Spinner bitSpinner;
    final ExportSettings sample;
    final String rates[];
    final Spinner rateSpinner;
    final CheckBox stereoBox;
    final Spinner fxSpinner;
    final int slot;
    final boolean isAudio;
    final int sounds[];
    final int loops[];
    final int patterns[];
    final int choice;
    final boolean singleSong;
    final int song;
    final boolean cloneSong;
    final boolean matchSlot;
	BitDepthRateListener(StompHost host,
                         String bitDepths[],
                         Spinner bitSpinner,
                         ExportSettings sample,
                         String rates[],
                         Spinner rateSpinner,
                         CheckBox stereoBox,
                         Spinner fxSpinner,
                         int slot,
                         boolean isAudio,
                         int sounds[],
                         int loops[],
                         int patterns[],
                         int choice,
                         boolean singleSong,
                         int song,
                         boolean cloneSong,
                         boolean matchSlot) {
		this.host=host;
        this.bitDepths=bitDepths;
        this.bitSpinner=bitSpinner;
        this.sample=sample;
        this.rates=rates;
        this.rateSpinner=rateSpinner;
        this.stereoBox=stereoBox;
        this.fxSpinner=fxSpinner;
        this.slot=slot;
        this.isAudio=isAudio;
        this.sounds=sounds;
        this.loops=loops;
        this.patterns=patterns;
        this.choice=choice;
        this.singleSong=singleSong;
        this.song=song;
        this.cloneSong=cloneSong;
        this.matchSlot=matchSlot;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
        String bitDepthStr=bitDepths[bitSpinner.getSelectedItemPosition()];
		// Bit depth labels must hold the number before "bit": "24bit" gives index 2 and parses to
		// 24. A label without "bit" makes indexOf return -1, and substring then throws.
		int bitIdx=bitDepthStr.indexOf("bit");
		bitDepthStr=bitDepthStr.substring(0,bitIdx);
        sample.bitsPerSample=Integer.parseInt(bitDepthStr);
        String rateStr=rates[rateSpinner.getSelectedItemPosition()];
		// Rate labels follow the same rule with "Hz", so "48000Hz" parses to 48000.
		int rateIdx=rateStr.indexOf("Hz");
		rateStr=rateStr.substring(0,rateIdx);
        sample.sampleRate=Integer.parseInt(rateStr);
		sample.channels=stereoBox.isChecked()?2:1;
		// Only a 32-bit choice is marked as IEEE float; every other depth stays integer.
		sample.ieeeFloat=(sample.bitsPerSample==32);
		// The spinner position itself is stored, so the spinner's item order must match the values
		// the settings expect.
		sample.postProcessing=fxSpinner.getSelectedItemPosition();
        // matchSlot is passed inverted as the last argument.
        host.dispatchExport(sample,slot,isAudio,sounds,loops,patterns,choice,singleSong,song,cloneSong,!matchSlot);
	}
}

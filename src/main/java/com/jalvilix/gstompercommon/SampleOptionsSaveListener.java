package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.library.ChannelFlags;

/**
 * This class represents the listener that stores the selected channel flags in a Sound Set before choosing the file to save to
 */
class SampleOptionsSaveListener implements DialogInterface.OnClickListener {
	
	// member data
    final GstomperDialogs editor;       						// reference to the enclosing GUI class
    final ChannelFlags settings; 			// the channel flags to fill in
    /**
     * The order of the gates here differs from the field names: the eighth box sets gateC, not
     * gateH.
     */
    final CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8; // references to the gate checkboxes
    final AudioSourceGroup soundSet;			// the Sound Set to save
    final int slotIndex;                        // the slot index passed on to the file chooser
    final boolean replace;                      // the flag passed on to the file chooser

    /**
     * This constructor allocates a new {@link SampleOptionsSaveListener} and sets all its members
     * @param editor the enclosing GUI object
     * @param settings the channel flags object to fill in
     * @param checkBox1 the checkbox representing the A Gate
     * @param checkBox2 the checkbox representing the B Gate
     * @param checkBox3 the checkbox representing the D Gate
     * @param checkBox4 the checkbox representing the E Gate
     * @param checkBox5 the checkbox representing the F Gate
     * @param checkBox6 the checkbox representing the G Gate
     * @param checkBox7 the checkbox representing the H Gate
     * @param checkBox8 the checkbox representing the C Gate
     * @param soundSet the Sound Set to save
     * @param slotIndex the slot index of the Sound Set
     * @param replace the flag passed on to the file chooser
     */
	SampleOptionsSaveListener(GstomperDialogs editor, ChannelFlags settings, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3,
							  CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6, CheckBox checkBox7, CheckBox checkBox8,
							  AudioSourceGroup soundSet, int slotIndex, boolean replace) {
		super();
		this.editor = editor;
		this.settings = settings;
		this.checkBox1 = checkBox1;
		this.checkBox2 = checkBox2;
		this.checkBox3 = checkBox3;
		this.checkBox4 = checkBox4;
		this.checkBox5 = checkBox5;
		this.checkBox6 = checkBox6;
		this.checkBox7 = checkBox7;
		this.checkBox8 = checkBox8;
		this.soundSet = soundSet;
		this.slotIndex = slotIndex;
		this.replace = replace;
	}

    /**
     * This method overrides the same method of the {@link DialogInterface.OnClickListener}, stores the checked gates and continues
     * with choosing the file
     * @param arg0 the dialog that was clicked
     * @param position the button clicked
     */
	@Override
	public void onClick(DialogInterface arg0, int position) {

    	// persist the selected channels
        settings.gateA = checkBox1.isChecked();
        // Every gate is overwritten from its box, so a box that is not checked clears a gate that
        // was set before.
        settings.gateB = checkBox2.isChecked();
        settings.gateD = checkBox3.isChecked();
        settings.gateE = checkBox4.isChecked();
        settings.gateF = checkBox5.isChecked();
        settings.gateG = checkBox6.isChecked();
        settings.gateH = checkBox7.isChecked();
        settings.gateC = checkBox8.isChecked();
        
        // Clearing state applies only when the Sound Set being saved is the group that is
        // currently active.
        if (soundSet == editor.audioEngineRef.activeSong()) {
            soundSet.clearAllState();
        }
        
        // store this information in the soundset settings
        soundSet.settings = settings;

        // continue with selecting the file to save
        editor.chooseSoundFile(soundSet, slotIndex, replace);
	}
}

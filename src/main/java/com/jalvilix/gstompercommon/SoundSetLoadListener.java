package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;

/**
 * This class represents the click listener that copies the checked parameter groups of a newly loaded Sound Set into the Sound Set
 * of the target slot
 */
class SoundSetLoadListener implements DialogInterface.OnClickListener {

	// member data
    final GstomperDialogs editor;       // reference to the enclosing GUI class
    final int slotIndex;    // the index of the slot the new Sound Set is loaded into
    final AudioSourceGroup soundSet;        // a reference to the Sound Set that was newly loaded
    final CheckBox layerBox, layerParamBox, layerEnvBox, pitchBox, pitchEnvBox, matrixBox, modBox, wavetableBox;       // references to the parameter group checkboxes

    /**
     * This constructor allocates the new {@link SoundSetLoadListener} and sets all its parameters
     * @param editor the enclosing GUI object
     * @param slotIndex the slot index of the Sound Set
     * @param soundSet a reference to the new Sound Set that was loaded
     * @param layerBox the checkbox selecting the layer sources
     * @param layerParamBox the checkbox selecting the layer parameters
     * @param layerEnvBox the checkbox selecting the layer enabled states
     * @param pitchBox the checkbox selecting the part states
     * @param pitchEnvBox the checkbox selecting the part enabled states
     * @param matrixBox the checkbox selecting the modulators and the control
     * @param modBox the checkbox selecting the master and the extra modulators
     * @param wavetableBox the checkbox selecting the flag arrays
     */
    SoundSetLoadListener(GstomperDialogs editor, int slotIndex, AudioSourceGroup soundSet, CheckBox layerBox, CheckBox layerParamBox,
    					 CheckBox layerEnvBox, CheckBox pitchBox, CheckBox pitchEnvBox, CheckBox matrixBox, CheckBox modBox, 
    					 CheckBox wavetableBox) {
    	this.editor = editor;
    	this.slotIndex = slotIndex;
    	this.soundSet = soundSet;
    	this.layerBox = layerBox;
    	this.layerParamBox = layerParamBox;
    	this.layerEnvBox = layerEnvBox;
    	this.pitchBox = pitchBox;
    	this.pitchEnvBox = pitchEnvBox;
    	this.matrixBox = matrixBox;
    	this.modBox = modBox;
    	this.wavetableBox = wavetableBox;
    }

    /**
     * This method overrides the same method of the {@link DialogInterface.OnClickListener} and copies the checked parameter groups
     * to the destination Sound Set
     * @param dialog the dialog that was acknowledged
     * @param whichButton the button clicked
     */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		
        // Selecting the slot and closing the dialog happen before the copy, so the copy lands on
        // the slot that is now shown even when a later step fails.
        editor.selectSoundAndClose(slotIndex);
        // The target is the group already in the slot; the loaded Sound Set only supplies values
        // and is never put into the slot itself.
        AudioSourceGroup target = editor.audioEngineRef.harmonyBank[slotIndex];
        
        // take over the description and unit of the loaded Sound Set
        target.description = soundSet.description;
        target.unit = soundSet.unit;
        
        // Each checked group is copied in turn. An exception stops the remaining groups, leaves
        // the groups already copied in place and skips unloading the loaded Sound Set.
        try {

            if (layerBox.isChecked()) {
             	// The loop bound comes from the target, so the loaded Sound Set needs at least as
             	// many layers as the target.
             	for (int k = 0; k < target.layers.length; k++) {
                    // The active group is compared again for every layer; only the group that is
                    // currently playing gets the live copy.
                    if (target == editor.audioEngineRef.activeSong())
                        target.layers[k].reloadSample(soundSet.layers[k].sampleInfo, null);
                    else
                        target.layers[k].setSample(soundSet.layers[k].sampleInfo);
                }
             }

            if (layerParamBox.isChecked()) {
                for (int k = 0; k < target.layers.length; k++) {
                    PatchedVoice layer = target.layers[k];
                    // The layer state is copied before its voices, and each call is told whether
                    // the target is the active group.
                    layer.loadFrom(soundSet.layers[k], target == editor.audioEngineRef.activeSong(), k);
                    for (int l = 0; l < layer.voices.length; l++) {
                        layer.voices[l].applyPreset(soundSet.layers[k].voices[l], target == editor.audioEngineRef.activeSong(), l, k);
                    }
                }
            }
            
            if (layerEnvBox.isChecked()) {
                for (int k = 0; k < target.layers.length; k++) {
                	target.layers[k].enabled = soundSet.layers[k].enabled;
                }
            }
            
            // The parts are copied the same way as the layers: the part state first, then each of
            // its voices.
            if (pitchBox.isChecked()) {
                for (int k = 0; k < target.voices.length; k++) {
                	NoteGridPart part = target.voices[k];
                    part.copyPartState(soundSet.voices[k], target == editor.audioEngineRef.activeSong(), true, k);
                    for (int l = 0; l < part.voices.length; l++) {
                        part.voices[l].applyPreset(soundSet.voices[k].voices[l], target == editor.audioEngineRef.activeSong(), l, k);
                    }
                }
            }
            
            if (pitchEnvBox.isChecked()) {
                for (int k = 0; k < target.voices.length; k++) {
                	target.voices[k].enabled = soundSet.voices[k].enabled; 
                }
            }
            
            if (matrixBox.isChecked()) {
                // The modulators are copied before the control state, and -1 is passed as the last
                // argument.
                for (int i1 = 0; i1 < target.modulators.length; i1++)
                	target.modulators[i1].applyPreset(soundSet.modulators[i1], target == editor.audioEngineRef.activeSong(), i1, -1);
                target.control.copyFrom(soundSet.control, target == editor.audioEngineRef.activeSong());
            }
            
            if (modBox.isChecked()) {
            	target.master.applyPreset(soundSet.master, target == editor.audioEngineRef.activeSong());
            	for (int i1 = 0; i1 < target.extraModulators.length; i1++) 
            		target.extraModulators[i1].applyPreset(soundSet.extraModulators[i1], target == editor.audioEngineRef.activeSong(), i1, -1);
            }
            
            if (wavetableBox.isChecked()) {
                // Each copy takes the length of the source array, so a target array that is
                // shorter throws IndexOutOfBoundsException.
                System.arraycopy(soundSet.flagsOne, 0, target.flagsOne, 0, soundSet.flagsOne.length);
                System.arraycopy(soundSet.flagsTwo, 0, target.flagsTwo, 0, soundSet.flagsTwo.length);
                System.arraycopy(soundSet.flagsThree, 0, target.flagsThree, 0, soundSet.flagsThree.length);
                System.arraycopy(soundSet.flagsFour, 0, target.flagsFour, 0, soundSet.flagsFour.length);
            }
            
            // Only the active group needs its live UI rebuilt; all views are refreshed below in
            // either case.
            if (target == editor.audioEngineRef.activeSong()) {
            	editor.audioEngineRef.reloadAll();
            }
            
            // unload the loaded Sound Set, its settings have been copied
            soundSet.unloadAll();

            // refresh the display
            editor.audioEngineRef.refreshAllViews();
        } catch (RuntimeException e) {
            // The message uses the description of the loaded Sound Set, which is still readable
            // after a failed copy.
            BaseScreen.buildErrorDialog(editor.activity2, "Unable to load Sound Set '" + soundSet.description + "'!", e).show();
        }
	}
}

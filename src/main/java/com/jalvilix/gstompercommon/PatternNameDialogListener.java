/*
 * Applies the name typed in a dialog to a pattern. It sets the name through the owner, points the
 * engine's pattern slot at trackIndex, optionally stores a preference so the dialog is not shown
 * again, and closes all of the owner's dialogs.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class PatternNameDialogListener implements DialogInterface.OnClickListener {
    final CheckBox dontAskCheckBox;
    final int trackIndex;
    final AudioSourceGroup pattern;
    final TextView nameField;
    final GstomperDialogs owner;
    
    PatternNameDialogListener(
        GstomperDialogs owner,
        TextView nameField, 
        AudioSourceGroup pattern,
        int trackIndex,
        CheckBox dontAskCheckBox) {
        super();
        this.owner = owner;
        this.nameField = nameField;
        this.pattern = pattern;
        this.trackIndex = trackIndex;
        this.dontAskCheckBox = dontAskCheckBox;
    }

    public void onClick(DialogInterface dialog, int which) {
        final String _name = nameField.getText().toString();
        owner.setSoundName(pattern, _name);
        owner.audioEngineRef.setPatternSlotIndex(trackIndex);
        
        // The checkbox may be null, and then the preference is left unchanged; when it is present
        // and checked, showPatternNameDlgOnCopy is written as false.
        if(dontAskCheckBox != null && dontAskCheckBox.isChecked()) {
            SharedPreferences.Editor _edit = PreferenceManager.getDefaultSharedPreferences(owner.activity).edit();
            _edit.putBoolean("showPatternNameDlgOnCopy", false);
            // commit writes synchronously, so the flag is stored before the dialogs close.
            _edit.commit();
        }
        
        owner.closeAllDialogs();
    }                
}

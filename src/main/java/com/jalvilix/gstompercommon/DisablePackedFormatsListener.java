/*
 * Turns packed file formats off on click by clearing SoundFolders.checkExists and storing false
 * under "usePackedFileFormats". EnablePackedFormatsListener is its mirror and sets both to true.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class DisablePackedFormatsListener implements View.OnClickListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    DisablePackedFormatsListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SoundFolders.checkExists = false;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("usePackedFileFormats", false);
        editor.commit();
    }

}

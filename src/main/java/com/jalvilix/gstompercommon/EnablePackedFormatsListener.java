/*
 * Turns packed file formats on on click by setting SoundFolders.checkExists and storing true under
 * "usePackedFileFormats". DisablePackedFormatsListener is its mirror and sets both to false.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class EnablePackedFormatsListener implements View.OnClickListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    EnablePackedFormatsListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SoundFolders.checkExists = true;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("usePackedFileFormats", true);
        editor.commit();
    }

}

/*
 * Mirrors a check box into the static SoundFolders.keepBackups flag and stores the same boolean
 * under "autoBackupFiles", so the runtime flag and the saved preference change together on each
 * toggle.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.library.SoundFolders;

class AutoBackupFilesListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    AutoBackupFilesListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SoundFolders.keepBackups = isChecked;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("autoBackupFiles", isChecked);
        // commit() writes synchronously on the calling thread, here the UI thread.
        editor.commit();
    }

}

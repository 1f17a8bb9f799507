/*
 * Handles the lock-mixer toggle. Turning it on may first ask for confirmation in a dialog, while
 * turning it off, or turning it on with the dialog suppressed, sets GstomperDialogs.sEditLocked
 * directly. The dialog gets a FlagSetAction for confirming and an UncheckAction for refusing, and
 * both hold this listener.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.view.CustomToggleButton;

class LockSynthMixerListener implements View.OnClickListener {

    final SynthPageBase host;
    final Resources resources;
    final CustomToggleButton button;

    LockSynthMixerListener(SynthPageBase host, Resources resources, CustomToggleButton button) {
        this.host = host;
        this.resources = resources;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        boolean checked = ((CompoundButton) v).isChecked();
        // The preference is read fresh on each click from the default preferences, and the same
        // key is passed to showMessageDialog.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity);
        boolean showDialog = prefs.getBoolean("showLockSynthMixerChConfirm", true);
        // Unchecking never asks and releases the lock at once. When the dialog is shown,
        // sEditLocked is left unchanged here.
        if (showDialog && checked) {
            FlagSetAction confirmAction = new FlagSetAction(this, checked);
            UncheckAction noAction = new UncheckAction(this);

            ScreenBase.showMessageDialog(host.activity,
                    resources.getString(StringIds.lockSynthMixerChTitle),
                    resources.getString(StringIds.lockSynthMixerChMessage),
                    "showLockSynthMixerChConfirm", confirmAction, noAction);
        } else {
            GstomperDialogs.sEditLocked = checked;
        }
    }

}

/*
 * Confirm handler for the auto-clone mode dialog. It reads which radio button is checked, maps it
 * to a mode number, and logs the choice. The mode is stored and sent to the engine only when it
 * differs from the mode the dialog opened with. It then toggles the accent if the intro button is
 * checked, and shows the auto-clone status for the given sample grid while auto-clone is on.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import com.jalvilix.audio.ui.panel.ButtonGridState;

class AutoCloneModeDialogListener implements DialogInterface.OnClickListener {

    final BaseScreen owner;
    final RadioButton allButton;
    final RadioButton secondButton;
    final RadioButton fourthButton;
    final int currentMode;
    final RadioButton introButton;
    final ButtonGridState sample;

    AutoCloneModeDialogListener(BaseScreen owner,
            RadioButton allButton, RadioButton secondButton,
            RadioButton fourthButton, int currentMode, RadioButton introButton,
            ButtonGridState sample) {
        this.owner = owner;
        this.allButton = allButton;
        this.secondButton = secondButton;
        this.fourthButton = fourthButton;
        this.currentMode = currentMode;
        this.introButton = introButton;
        this.sample = sample;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int accentMode;

        // Buttons are tested in order, so the first checked one wins; with none of the first three
        // checked, the mode falls to 3.
        if (allButton.isChecked()) {
            accentMode = 0;
            owner.activity2.onEventLogged("AutoClone", "SETMODE", (CharSequence) "ALL");
        } else if (secondButton.isChecked()) {
            accentMode = 1;
            owner.activity2.onEventLogged("AutoClone", "SETMODE", (CharSequence) "2ND");
        } else if (fourthButton.isChecked()) {
            accentMode = 2;
            owner.activity2.onEventLogged("AutoClone", "SETMODE", (CharSequence) "4TH");
        } else {
            accentMode = 3;
            owner.activity2.onEventLogged("AutoClone", "SETMODE", (CharSequence) "INTL");
        }

        // Example: the dialog opens with mode 1 and OK is pressed with the second button still
        // checked. That gives 1, so nothing is written or sent to the engine.
        if (
                accentMode != currentMode
        ) {
            owner.audioEngineRef.setAccentMode(accentMode);

            // Get the shared preferences editor
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    owner.activity2
            ).edit();

            editor.putInt("autoCloneBarsMode", accentMode);
            // commit writes synchronously, so the stored value is in place before the method goes
            // on.
            editor.commit();
        }

        if (introButton.isChecked()) {
            owner.audioEngineRef.toggleAccent();
        }

        if (owner.audioEngineRef.autoCloneEnabled) {
            owner.showAutoCloneStatus(sample);
        }
    }
}

/*
 * Restores three filter spinners to default positions on click, asking the settings panel for the
 * positions of data -2, channel -3 and key -3.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.Spinner;

class ResetSpinnersListener implements View.OnClickListener {
    final SettingsPanel settings;
    final Spinner bankSpinner;
    final Spinner programSpinner;
    final Spinner channelSpinner;
    
    ResetSpinnersListener(final SettingsPanel settings,final Spinner bankSpinner,final Spinner programSpinner,final Spinner channelSpinner) {
        this.settings=settings;
        this.bankSpinner=bankSpinner;
        this.programSpinner=programSpinner;
        this.channelSpinner=channelSpinner;
    }
    
    @Override
    public void onClick(final View v) {
        // bankSpinner is set by dataPosition, programSpinner by channelPosition and channelSpinner
        // by keyPosition, the same pairing ConfirmSpinnerSelectionListener reads back.
        bankSpinner.setSelection(settings.dataPosition(-2));
        programSpinner.setSelection(settings.channelPosition(-3));
        channelSpinner.setSelection(settings.keyPosition(-3));
    }
}

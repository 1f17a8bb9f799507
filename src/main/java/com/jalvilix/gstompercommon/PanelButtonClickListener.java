/*
 * Click listener bound to one fixed index: it passes that index to the ValueHandler's setValue,
 * then dismisses the owning EffectPickerDialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PanelButtonClickListener implements View.OnClickListener {
    final EffectPickerDialog owner;
    final ValueHandler panel;
    final int index;

    PanelButtonClickListener(EffectPickerDialog owner, ValueHandler panel, int index) {
        this.owner = owner;
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        panel.setValue(index);
        owner.dismissDialog();
    }
}

package com.jalvilix.gstompercommon;

import android.view.View;

class ConfirmCClick implements View.OnClickListener {
    final GstomperDialogs host;
    ConfirmCClick(GstomperDialogs host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        int selectedIndex = host.selection.selectedIndex();
        String text = BaseScreen.formatValueHex(selectedIndex);
        host.mEffectController.confirm(selectedIndex, text, new ConfirmCCallback(this));
    }
}

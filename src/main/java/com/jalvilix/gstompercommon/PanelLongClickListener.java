/*
 * Long-press listener that asks the owner to build an auto-clone dialog for its ButtonGridState
 * and shows it. It returns true to consume the long press, so Android does not also deliver a
 * click.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;
import com.jalvilix.audio.ui.panel.ButtonGridState;

class PanelLongClickListener implements View.OnLongClickListener {
    final PolyGridScreen owner;
    final ButtonGridState panel;

    PanelLongClickListener(PolyGridScreen owner, ButtonGridState panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View view) {
        Dialog dialog = owner.createAutoCloneDialog(panel);
        dialog.show();
        return true;
    }
}

/*
 * Handles the "all positions" radio button in the copy options dialog. It drops any chosen
 * positions and restores the plain label of the "selected positions" radio button.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;

class ClearPositionsClickListener implements View.OnClickListener {

    final CopyDialogHelper host;
    final RadioButton button;
    final Resources resources;

    ClearPositionsClickListener(CopyDialogHelper host, RadioButton button, Resources resources) {
        this.host = host;
        this.button = button;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        // Null means no position subset, so the next showPositionPicker opens with no rows
        // pre-checked.
        host.selectedPositions = null;
        button.setText(resources.getString(StringIds.selectedPositions));
    }

}

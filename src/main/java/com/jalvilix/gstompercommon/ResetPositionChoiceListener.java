package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;

/*
 * Listener triggered when the user chooses all positions in the
 * copy options dialog.
 */
class ResetPositionChoiceListener implements View.OnClickListener {

    /**
     * Outer dialog helper.
     */
    final TrackCopyDialogs owner;
    /**
     * Radio button for picking individual positions.
     */
    final RadioButton button;
    /**
     * Cached Resources for locale specific strings.
     */
    final Resources resources;

    /**
     * Creates the all positions option listener
     *
     * @param owner outer owner instance
     * @param button pick positions option
     * @param resources cached local resources
     */
    ResetPositionChoiceListener(TrackCopyDialogs owner, RadioButton button, Resources resources) {
        this.owner = owner;
        this.button = button;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        // Choosing all positions drops the picked positions and removes the number suffix from the
        // pick button label.
        this.owner.selectedPositions = null;
        this.button.setText(this.resources.getString(StringIds.pickPositionsLabel));
    }
}

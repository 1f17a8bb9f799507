package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.RadioButton;

/*
 * Listener triggered when the user chooses to pick positions in
 * the copy options dialog.
 * <p>
 * This listener launches the position picker.
 */
class PositionPickListener implements View.OnClickListener {

    /**
     * Outer dialog helper.
     */
    final TrackCopyDialogs owner;
    /**
     * Track index shown in the picker title.
     */
    final int positionIndex;
    /**
     * Radio button for all positions.
     */
    final RadioButton pickButton;
    /**
     * Radio button for individual positions.
     */
    final RadioButton clearButton;

    /**
     * Creates a pick positions listener
     *
     * @param owner outer owner instance
     * @param positionIndex track index
     * @param pickButton all positions option
     * @param clearButton individual positions option
     */
    PositionPickListener(TrackCopyDialogs owner, int positionIndex, RadioButton pickButton, RadioButton clearButton) {
        this.owner = owner;
        this.positionIndex = positionIndex;
        this.pickButton = pickButton;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        this.owner.showPositionPicker(this.positionIndex, this.pickButton, this.clearButton);
    }
}

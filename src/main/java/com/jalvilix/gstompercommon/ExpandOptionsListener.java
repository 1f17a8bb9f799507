package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.Button;

/*
 * Listener triggered when the user expands additional options in the
 * copy options dialog.
 */
class ExpandOptionsListener implements View.OnClickListener {

    /**
     * Outer dialog helper.
     */
    final TrackCopyDialogs owner;
    /**
     * The copy mode for this copy dialog.
     */
    final int mode;
    /**
     * The main dialog view.
     */
    final View dialogView;
    /**
     * Button to toggle the options.
     */
    final Button toggleButton;

    /**
     * Creates an expand options listener
     *
     * @param owner outer owner instance
     * @param mode copy mode
     * @param dialogView main dialog view
     * @param toggleButton toggle button
     */
    ExpandOptionsListener(TrackCopyDialogs owner, int mode, View dialogView, Button toggleButton) {
        this.owner = owner;
        this.mode = mode;
        this.dialogView = dialogView;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View view) {
        // The position options panel is shown only for the track copy mode.
        if (this.mode == 0) {
            this.dialogView.findViewById(ViewIds.positionOptionsPanel).setVisibility(View.VISIBLE);
        }
        this.dialogView.findViewById(ViewIds.moreOptionsPanel).setVisibility(View.VISIBLE);
        // The button hides itself once clicked, so the options expand only once.
        this.toggleButton.setVisibility(View.GONE);
    }
}

package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.RadioButton;

/*
 * Cancel listener for the position pick dialog.
 * <p>
 * Restores the all positions choice if no positions are selected.
 */
class PositionCancelListener implements DialogInterface.OnCancelListener {

        /**
         * Outer dialog helper.
         */
        final TrackCopyDialogs owner;

        /**
         * Radio button for all positions option.
         */
        final RadioButton checkedButton;

        /**
         * Radio button for individual positions option.
         */
        final RadioButton positionButton;

        /**
         * Cached Resources for locale specific strings.
         */
        final Resources resources;

        /**
         * Creates a cancel listener
         *
         * @param owner outer owner instance
         * @param checkedButton all positions radio button
         * @param positionButton select positions radio button
         * @param resources cached local resources
         */
        PositionCancelListener(TrackCopyDialogs owner, RadioButton checkedButton, RadioButton positionButton, Resources resources) {
            this.owner = owner;
            this.checkedButton = checkedButton;
            this.positionButton = positionButton;
            this.resources = resources;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (this.owner.selectedPositions == null) {
                this.checkedButton.setChecked(true);
                this.positionButton.setChecked(false);
                this.positionButton.setText(this.resources.getString(StringIds.pickPositionsLabel));
            }
        }
    }

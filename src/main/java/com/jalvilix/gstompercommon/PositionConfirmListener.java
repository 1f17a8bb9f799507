package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;

/*
 * Confirm listener for the position pick dialog.
 */
class PositionConfirmListener implements DialogInterface.OnClickListener {

        /**
         * Outer dialog helper.
         */
        final TrackCopyDialogs owner;

        /**
         * Radio button for all positions option.
         */
        final RadioButton allButton;

        /**
         * Radio button for individual positions option.
         */
        final RadioButton pickButton;

        /**
         * Cached Resources for locale specific strings.
         */
        final Resources resources;

        /**
         * Creates a position choice listener
         *
         * @param owner outer owner instance
         * @param allButton all positions radio button
         * @param pickButton select positions radio button
         * @param resources cached local resources
         */
        PositionConfirmListener(TrackCopyDialogs owner, RadioButton allButton, RadioButton pickButton, Resources resources) {
            this.owner = owner;
            this.allButton = allButton;
            this.pickButton = pickButton;
            this.resources = resources;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ArrayList checkedPositions = this.owner.pendingPositions;
            this.owner.pendingPositions = null;
            // Confirming an empty pick falls back to all positions and tells the user.
            if (checkedPositions.isEmpty()) {
                this.owner.selectedPositions = null;
                this.allButton.setChecked(true);
                this.pickButton.setChecked(false);
                this.pickButton.setText(this.resources.getString(StringIds.pickPositionsLabel));
                Toast.makeText(this.owner.activity, this.resources.getString(StringIds.noPositionSelected), Toast.LENGTH_LONG).show();
            } else {
                int[] positions = new int[checkedPositions.size()];
                for (int i = 0; i < checkedPositions.size(); i++)
                    positions[i] = ((Integer) checkedPositions.get(i)).intValue();
                StringBuffer numbers = new StringBuffer();
                for (int j = 0; j < positions.length; j++) {
                    if (j > 0)
                        numbers.append(',');
                    // Shown numbers are 1-based; stored positions 0 and 2 read "(1,3)".
                    numbers.append(String.valueOf(1 + positions[j]));
                }
                this.owner.selectedPositions = positions;
                this.pickButton.setText(this.resources.getString(StringIds.pickPositionsLabel) + " (" + numbers.toString() + ")");
            }
        }
    }

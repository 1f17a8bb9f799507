/*
 * Handles OK in the position picker. It turns the checked rows in pickedPositions into
 * CopyDialogHelper.selectedPositions and shows them on the "selected positions" radio button. When
 * no rows are checked, it falls back to all positions with a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;

class PositionSelectListener implements DialogInterface.OnClickListener {

    final CopyDialogHelper owner;
    final RadioButton button;
    final RadioButton summaryButton;
    final Resources resources;

    PositionSelectListener(CopyDialogHelper owner, RadioButton button, RadioButton summaryButton, Resources resources) {
        this.owner = owner;
        this.button = button;
        this.summaryButton = summaryButton;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        ArrayList selection = owner.pickedPositions;
        // The list is taken and nulled, so the next showPositionPicker starts a new one.
        owner.pickedPositions = null;
        if (selection.isEmpty()) {
            // An empty choice reverts to all positions: the subset is cleared, the first radio is
            // checked, and the second is unchecked with its plain label restored.
            owner.selectedPositions = null;
            button.setChecked(true);
            summaryButton.setChecked(false);
            summaryButton.setText(resources.getString(StringIds.selectedPositions));
            Toast.makeText(owner.activity, resources.getString(StringIds.noPositionsSelected), Toast.LENGTH_LONG).show();
        } else {
            int[] positions = new int[selection.size()];
            for (int k = 0; k < selection.size(); ++k) {
                positions[k] = (Integer) selection.get(k);
            }
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < positions.length; ++j) {
                if (j > 0) buffer.append(',');
                // Positions are shown one-based to match the picker labels but stored zero-based,
                // so stored {0, 2} reads "(1,3)".
                int position = positions[j] + 1;
                buffer.append(String.valueOf(position));
            }
            owner.selectedPositions = positions;
            summaryButton.setText(resources.getString(StringIds.selectedPositions)+" ("+buffer.toString()+")");
        }
    }

}

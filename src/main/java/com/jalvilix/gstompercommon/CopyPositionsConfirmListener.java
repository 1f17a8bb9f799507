package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

/*
 * Listener triggered once the target list dialog has been concluded with
 * OK.
 *
 * This listener takes the pending checked entries and the copy options,
 * and updates the audio engine.
 */
class CopyPositionsConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Outer dialog helper.
     */
    final TrackCopyDialogs owner;
    /**
     * Cached Resources for locale specific strings.
     */
    final Resources resources;
    /**
     * Index of the source track.
     */
    final int sourceIndex;
    /**
     * Option derived from the fourth and fifth checkboxes, or -1.
     */
    final int targetIndex;
    /**
     * The flag to determine whether to copy the first property.
     */
    final boolean includeFirst;
    /**
     * The flag to determine whether to copy the second property.
     */
    final boolean includeSecond;
    /**
     * The flag to determine whether to copy the third property.
     */
    final boolean includeThird;
    /**
     * Selected positions, or null.
     */
    final int[] selectedPositions;

    /**
     * Creates a copy positions confirm listener
     *
     * @param owner outer owner instance
     * @param resources cached local resources
     * @param sourceIndex source track index
     * @param targetIndex option from the fourth and fifth checkboxes
     * @param includeFirst include first property
     * @param includeSecond include second property
     * @param includeThird include third property
     * @param selectedPositions selected positions, or null
     */
    CopyPositionsConfirmListener(TrackCopyDialogs owner, Resources resources,
                                 int sourceIndex, int targetIndex, boolean includeFirst,
                                 boolean includeSecond, boolean includeThird, int[] selectedPositions) {
        this.owner = owner;
        this.resources = resources;
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
        this.includeFirst = includeFirst;
        this.includeSecond = includeSecond;
        this.includeThird = includeThird;
        this.selectedPositions = selectedPositions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.notifyCallback();
        ArrayList checkedIndices = this.owner.pendingIndices;
        this.owner.pendingIndices = null;
        // With no target checked, nothing is copied and only a toast is shown.
        if (checkedIndices.isEmpty()) {
            Toast.makeText(this.owner.activity, this.resources.getString(StringIds.noTargetSelected), Toast.LENGTH_LONG).show();
        } else {
            int[] indices = new int[checkedIndices.size()];
            for (int i = 0; i < checkedIndices.size(); i++)
                indices[i] = ((Integer) checkedIndices.get(i)).intValue();
            StringBuffer names = new StringBuffer();
            for (int j = 0; j < indices.length; j++) {
                if (j > 0)
                    names.append(',');
                // Target names are joined by commas without spaces for the confirmation toast.
                names.append(BaseDialogHelper.getMessage(indices[j]));
            }
            // The copy and the target assignment happen between beginEdit and commitEdit, so both
            // land as a single edit.
            this.owner.audioEngine.beginEdit();
            this.owner.audioEngine.copyPositions(this.sourceIndex, this.targetIndex, this.includeFirst, this.includeSecond, this.includeThird, this.selectedPositions);
            this.owner.audioEngine.setPositions(this.sourceIndex, indices);
            this.owner.audioEngine.commitEdit();
            Toast.makeText(this.owner.activity, this.resources.getString(StringIds.copiedToTargets, new Object[]{
                    "VT", BaseDialogHelper.getString(this.sourceIndex), names.toString()
            }), Toast.LENGTH_LONG).show();
        }
    }
}

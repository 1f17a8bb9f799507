package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

/*
 * Listener triggered once the bank dialog has been concluded with
 * OK.
 *
 * This listener expands the pending banks into their 16 entries each,
 * takes the copy options, and updates the audio engine.
 */
class CopyBanksConfirmListener implements DialogInterface.OnClickListener {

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
    final int[] selectedBanks;

    /**
     * Creates a copy banks confirm listener
     *
     * @param owner outer owner instance
     * @param resources cached local resources
     * @param sourceIndex source track index
     * @param targetIndex option from the fourth and fifth checkboxes
     * @param includeFirst include first property
     * @param includeSecond include second property
     * @param includeThird include third property
     * @param selectedBanks selected positions, or null
     */
    CopyBanksConfirmListener(TrackCopyDialogs owner, Resources resources,
                             int sourceIndex, int targetIndex, boolean includeFirst,
                             boolean includeSecond, boolean includeThird, int[] selectedBanks) {
        this.owner = owner;
        this.resources = resources;
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
        this.includeFirst = includeFirst;
        this.includeSecond = includeSecond;
        this.includeThird = includeThird;
        this.selectedBanks = selectedBanks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.notifyCallback();
        ArrayList checkedBanks = this.owner.pendingBanks;
        this.owner.pendingBanks = null;
        if (checkedBanks.isEmpty()) {
            Toast.makeText(this.owner.activity, this.resources.getString(StringIds.noBankSelected), Toast.LENGTH_LONG).show();
        } else {
            // Each checked bank expands to 16 consecutive entries; banks 0 and 2 give 0 to 15 and
            // 32 to 47.
            int[] indices = new int[checkedBanks.size() * 16];
            int k = 0;
            for (int i = 0; i < checkedBanks.size(); i++) {
                int j = ((Integer) checkedBanks.get(i)).intValue();
                for (int m = 0; m < 16; m++) {
                    indices[k] = (j * 16 + m);
                    k++;
                }
            }
            StringBuffer names = new StringBuffer();
            for (int n = 0; n < checkedBanks.size(); n++) {
                if (n > 0)
                    names.append(',');
                names.append(BaseDialogHelper.getHint(((Integer) checkedBanks.get(n)).intValue()));
            }
            // The copy and the target assignment are made inside a single begin/commit edit.
            this.owner.audioEngine.beginEdit();
            this.owner.audioEngine.copyPositions(this.sourceIndex, this.targetIndex, this.includeFirst, this.includeSecond, this.includeThird, this.selectedBanks);
            this.owner.audioEngine.setPositions(this.sourceIndex, indices);
            this.owner.audioEngine.commitEdit();
            Toast.makeText(this.owner.activity, this.resources.getString(StringIds.copiedToBanks, new Object[]{
                    "VT", BaseDialogHelper.getString(this.sourceIndex), names.toString()
            }), Toast.LENGTH_LONG).show();
        }
    }
}

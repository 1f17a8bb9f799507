/*
 * Keeps CopyDialogHelper.pickedItems matched to the checked rows of the patch list built by
 * createPatchPicker. CopyPositionsListener reads the chosen patch indices from that list.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class PositionItemClickListener implements AdapterView.OnItemClickListener {

    final CopyDialogHelper owner;
    final ListView list;
    final String[] labels;

    PositionItemClickListener(CopyDialogHelper owner, ListView list, String[] labels) {
        this.owner = owner;
        this.list = list;
        this.labels = labels;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View fromView, int n, long l) {
        // The list is rebuilt in ascending row order on each click, so createPatchPicker must
        // already have created it.
        owner.pickedItems.clear();
        SparseBooleanArray array = list.getCheckedItemPositions();
        for (int k = 0; k < labels.length; ++k) {
            if (array.get(k)) {
                owner.pickedItems.add(k);
            }
        }
    }

}

/*
 * Keeps CopyDialogHelper.pickedGroups matched to the checked rows of the bank list built by
 * createBankPicker. PatternCopyListener reads the chosen bank numbers from that list when OK is
 * pressed.
 */
package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class BankItemClickListener implements AdapterView.OnItemClickListener {

    final CopyDialogHelper owner;
    final ListView list;
    final String[] labels;

    BankItemClickListener(CopyDialogHelper owner, ListView list, String[] labels) {
        this.owner = owner;
        this.list = list;
        this.labels = labels;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View fromView, int n, long l) {
        // The selection is rebuilt on every click, so unchecking a row removes its entry and the
        // list stays in ascending order with no duplicates.
        owner.pickedGroups.clear();
        SparseBooleanArray array = list.getCheckedItemPositions();
        for (int k = 0; k < labels.length; ++k) {
            if (array.get(k)) {
                owner.pickedGroups.add(k);
            }
        }
    }

}

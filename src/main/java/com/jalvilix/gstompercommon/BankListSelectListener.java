package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/*
 * Selection listener that updates the pending list of selected banks
 * for the bank selection dialog.
 */
class BankListSelectListener implements AdapterView.OnItemClickListener {

        /**
         * Outer dialog helper.
         */
        final TrackCopyDialogs owner;

        /**
         * List view with the selectable banks.
         */
        final ListView listView;

        /**
         * Names of all banks.
         */
        final String[] bankNames;

        /**
         * Creates a bank list selection listener
         * @param owner outer owner instance
         * @param listView the list view with selected banks
         * @param bankNames bank names
         */
        BankListSelectListener(TrackCopyDialogs owner, ListView listView, String[] bankNames) {
            this.owner = owner;
            this.listView = listView;
            this.bankNames = bankNames;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Rebuilds the pending banks from the checked rows on each click, in ascending order
            // without duplicates.
            this.owner.pendingBanks.clear();
            SparseBooleanArray checkedPositions = this.listView.getCheckedItemPositions();
            for (int i = 0; i < this.bankNames.length; i++) {
                if (checkedPositions.get(i))
                    this.owner.pendingBanks.add(Integer.valueOf(i));
            }
        }
    }

package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/*
 * Selection listener that updates the pending list of checked entries
 * of the target list dialog.
 */
class PositionListSelectListener implements AdapterView.OnItemClickListener {

        /**
         * Outer dialog helper.
         */
        final TrackCopyDialogs owner;
        /**
         * List view with the selectable entries.
         */
        final ListView listView;
        /**
         * Names of all entries.
         */
        final String[] positionNames;
        
        /**
         * Creates a list selection listener.
         *
         * @param owner outer owner instance
         * @param listView the list view with the checked entries
         * @param positionNames entry names
         */
        PositionListSelectListener(TrackCopyDialogs owner, ListView listView, String[] positionNames) {
            // The names array fixes how many list rows are scanned.
            this.owner = owner;
            this.listView = listView;
            this.positionNames = positionNames;
        }
        
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            this.owner.pendingIndices.clear();
            SparseBooleanArray checkedPositions = this.listView.getCheckedItemPositions();
            for (int i = 0; i < this.positionNames.length; i++) {
                if (checkedPositions.get(i))
                    this.owner.pendingIndices.add(Integer.valueOf(i));
            }
        }
    }

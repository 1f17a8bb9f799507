package com.jalvilix.gstompercommon;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/*
 * Selection listener that updates the pending list of selected positions
 * for the position selection dialog.
 */
class PositionListSelectListener2 implements AdapterView.OnItemClickListener {

        /**
         * Outer dialog helper.
         */
        final TrackCopyDialogs owner;

        /**
         * List view with the selectable positions.
         */
        final ListView listView;

        /**
         * Names of all positions.
         */
        final String[] positionNames;

        /**
         * Creates a position list selection listener
         *
         * @param owner outer owner instance
         * @param listView the list view with selected positions
         * @param positionNames position names
         */
        PositionListSelectListener2(TrackCopyDialogs owner, ListView listView, String[] positionNames) {
            this.owner = owner;
            this.listView = listView;
            this.positionNames = positionNames;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            this.owner.pendingPositions.clear();
            SparseBooleanArray checkedPositions = this.listView.getCheckedItemPositions();
            for (int i = 0; i < this.positionNames.length; i++) {
                if (checkedPositions.get(i))
                    this.owner.pendingPositions.add(Integer.valueOf(i));
            }
        }
    }

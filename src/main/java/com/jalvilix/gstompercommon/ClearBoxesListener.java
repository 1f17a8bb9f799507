package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

/*
 * Click listener that clears all checkboxes in the
 * copy options dialog.
 */
class ClearBoxesListener implements View.OnClickListener {
        /**
         * Outer dialog helper.
         */
        final TrackCopyDialogs owner;

        /**
         * First copy option checkbox.
         */
        final CheckBox firstBox;

        /**
         * Second copy option checkbox.
         */
        final CheckBox secondBox;

        /**
         * Third copy option checkbox.
         */
        final CheckBox thirdBox;

        /**
         * Fourth copy option checkbox.
         */
        final CheckBox fourthBox;

        /**
         * Fifth copy option checkbox.
         */
        final CheckBox fifthBox;

        /**
         * Creates a clear-all listener.
         *
         * @param owner outer owner instance
         * @param firstBox first option checkbox
         * @param secondBox second option checkbox
         * @param thirdBox third option checkbox
         * @param fourthBox fourth option checkbox
         * @param fifthBox fifth option checkbox
         */
        ClearBoxesListener(TrackCopyDialogs owner, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox, CheckBox fourthBox, CheckBox fifthBox) {
            this.owner = owner;
            this.firstBox = firstBox;
            this.secondBox = secondBox;
            this.thirdBox = thirdBox;
            this.fourthBox = fourthBox;
            this.fifthBox = fifthBox;
        }

        @Override
        public void onClick(View view) {
            this.firstBox.setChecked(false);
            this.secondBox.setChecked(false);
            this.thirdBox.setChecked(false);
            this.fourthBox.setChecked(false);
            this.fifthBox.setChecked(false);
        }
    }

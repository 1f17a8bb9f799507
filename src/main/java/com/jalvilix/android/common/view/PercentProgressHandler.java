/*
 * Handler that rewrites a horizontal progress dialog's percent label in bold from its bar's
 * current progress and max, or blanks the label when the dialog has no percent format.
 */
package com.jalvilix.android.common.view;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class PercentProgressHandler extends Handler {
    final ProgressAlertDialog dialog;

    PercentProgressHandler(ProgressAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int progress = dialog.progressBar.getProgress();
        int max = dialog.progressBar.getMax();

        if (dialog.percentFormat != null) {
            // Example: progress 30 of max 120 gives 0.25, which the dialog's zero-fraction percent
            // format renders as 25%.
            double percent = (double) progress / (double) max;
            SpannableString tmp = new SpannableString(dialog.percentFormat.format(percent));
            tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.percentView.setText(tmp);
        } else {
            dialog.percentView.setText("");
        }
    }
}

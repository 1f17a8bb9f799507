/*
 * Dialog button handler that cancels the dialog, which fires any cancel listener set on it.
 */
package com.jalvilix.android.common.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

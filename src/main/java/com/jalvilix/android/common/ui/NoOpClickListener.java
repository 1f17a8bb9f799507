/*
 * Dialog button handler with an empty body; clicking leaves all work to the dialog itself.
 */
package com.jalvilix.android.common.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

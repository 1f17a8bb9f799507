/*
 * Handles the OK button of the message dialog: if the checkbox is ticked, false is saved under key
 * in the default shared preferences, then the optional callback runs whether or not the box was
 * ticked.
 */
package com.jalvilix.android.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.jalvilix.core.ActionCallback;

final class DontShowAgainClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final Context context;
    final String key;
    final ActionCallback callback;

    DontShowAgainClickListener(CheckBox checkBox, Context context, String key, ActionCallback callback) {
        this.checkBox = checkBox;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, false);
            // commit writes before returning, so the stored value is in place when the callback
            // runs; its result is not checked.
            editor.commit();
        }
        if (callback != null) {
            callback.onAction();
        }
    }
}

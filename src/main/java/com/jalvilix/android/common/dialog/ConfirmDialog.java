/*
 * Passes all five arguments unchanged to ScreenBase.showMessageDialog and adds nothing of its own.
 * How the dialog looks, how the flag is stored and when the callback runs are all decided there.
 */
package com.jalvilix.android.common.dialog;

import android.content.Context;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.core.ActionCallback;

/**
 * Confirmation with a "don't show again" box: OK stores the box under the preference key and runs
 * the callback, Cancel closes it. The dialog is the one of ScreenBase.showMessageDialog.
 */
public final class ConfirmDialog
{
    public static void show(Context context, String title, String message, String dontShowPreferenceKey,
                            ActionCallback onOkayCallback)
    {
        ScreenBase.showMessageDialog(context, title, message, dontShowPreferenceKey, onOkayCallback);
    }
}

/*
 * Builds non-cancelable error dialogs on MessageDialogBuilder. The convenience methods fill in
 * defaults and funnel into buildErrorDialog. It adds an OK button bound to the caller's listener
 * and, unless removeEmail is set, an E-Mail button that sends a report and then runs that same
 * listener. Callers receive the created dialog and must show it themselves.
 */
package com.jalvilix.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.CpuInfo;

public final class ErrorDialogs 
{   
    /**
     * This shared listener serves callers that pass none; a button click still closes the dialog
     * as alert dialogs do by default.
     */
    private static final DialogInterface.OnClickListener noOpListener = new NoOpClickListener();
    
    public static AlertDialog buildErrorDialogWithListener(Context context, 
            String title, Exception e, DialogInterface.OnClickListener listener)
    {
        return buildErrorDialog(context, title, e, listener, false);
    }
    
    public static AlertDialog buildErrorDialog(Context context, 
            String title, Exception e, DialogInterface.OnClickListener listener, boolean removeEmail)
    {
        final String err = e.getMessage();
        // A null exception message yields the text "Problem: null".
        final String message = "Problem: " + err;
        final String sub = CpuInfo.getAppIdentity() + " : Error Report (" + AppState.getUserName() + ")";

        // The setMessage call dispatches to MessageDialogBuilder's override, so the text lands in
        // the inflated message layout.
        final AlertDialog.Builder b = (new MessageDialogBuilder(context))
                .setIcon(DrawableIds.errorIcon)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", listener);

        if (!removeEmail)
        {
            b.setNegativeButton("E-Mail", new EmailReportClickListener(sub, title, message, e, context, listener));
        }
        final AlertDialog ad = b.create();

        return ad;
    }
    
    public static AlertDialog buildErrorDialogWithoutListener(Context context, 
            String title, Exception e, boolean removeEmail)
    {
        return ErrorDialogs.buildErrorDialog(context, title, e, noOpListener, removeEmail);
    }
    
    public static AlertDialog buildSimpleErrorDialog(Context context, 
            String title, Exception e)
    {
        return ErrorDialogs.buildErrorDialogWithoutListener(context, title, e, false);
    }
}

/*
 * Turns an error dialog button click into an e-mail report. The constructor captures the subject,
 * texts, exception and context. onClick builds a mailto link to AppState.supportEmail, opens it,
 * and then passes the click on to the wrapped listener.
 */
package com.jalvilix.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.time.ExceptionFormatter;

final class EmailReportClickListener implements DialogInterface.OnClickListener 
{   
    EmailReportClickListener(String sub, String title, String message, 
            Exception e, Context context, DialogInterface.OnClickListener listener)
    {
        subject = sub;
        this.title = title;
        this.message = message;
        error = e;
        this.context = context;
        this.listener = listener;
    }

    final String subject;
    final String title;
    final String message;
    final Exception error;
    final Context context;
    final DialogInterface.OnClickListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        // Each piece is percent-encoded on its own and joined with encoded CRLF pairs, so the body
        // reads: title, message, a blank line, then the formatted exception.
        final Uri uri = Uri.parse
                ("mailto:" 
                + AppState.supportEmail 
                + "?subject=" 
                + Uri.encode(subject) 
                + "&body=" 
                + Uri.encode(title)
                + "%0D%0A" 
                + Uri.encode(message)
                + "%0D%0A"
                + "%0D%0A" 
                + Uri.encode(ExceptionFormatter.format(error)));
        final Intent emailIntent = new Intent(Intent.ACTION_VIEW, uri);

        context.startActivity(emailIntent);

        // This runs after startActivity, so if no app handles the intent and startActivity throws,
        // the wrapped listener is never reached.
        listener.onClick(dialog, which);
    }
}

/*
 * Extends the standard alert dialog builder so that messages and titles use app layouts. Every
 * created dialog gets a WidthAdjustingShowListener that sizes it to the screen. Because create()
 * takes over the dialog's single show-listener slot, a caller's own show listener is kept in
 * showListener and run by that listener after sizing.
 */
package com.jalvilix.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.gstompercommon.LayoutIds;
import com.jalvilix.android.common.ResourceIds;

public class MessageDialogBuilder extends AlertDialog.Builder
{
    public MessageDialogBuilder(Context context)
    {
        super(context);
    }

    /**
     * This is read only when the dialog is shown, so it may be set any time before then; null
     * means nothing extra runs.
     */
    DialogInterface.OnShowListener showListener;

    @Override
    public AlertDialog create()
    {
        final AlertDialog alertDialog = super.create();
        alertDialog.setOnShowListener(new WidthAdjustingShowListener(this));

        return alertDialog;
    }

    public MessageDialogBuilder setOnShowListener(DialogInterface.OnShowListener listener)
    {
        showListener = listener;
        return this;
    }

    @Override
    public AlertDialog show()
    {
        // The base show() builds the dialog through the overridden create(), so dialogs shown this
        // way are sized too.
        return super.show();
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message)
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View v = inflater.inflate(LayoutIds.messageLayout, null);

        final TextView messageText = (TextView) v.findViewById(ResourceIds.messageText);
        messageText.setText(message);

        // The message becomes the dialog's custom view, so a later setView call replaces it.
        return super.setView(v);
    }

    @Override
    public AlertDialog.Builder setMessage(int message_id)
    {
        final Resources res = getContext().getResources();
        final String message = res.getString(message_id);
        // This calls the base setMessage, so a resource message uses the standard message area
        // rather than the inflated layout.
        return super.setMessage(message);
    }

    public MessageDialogBuilder setTitleWithIcon(String title, Drawable icon)
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View v = inflater.inflate(LayoutIds.titleLayout, null);

        final TextView titleText = (TextView) v.findViewById(ResourceIds.titleText);
        titleText.setText(title);

        // Only a non-null icon is set on the icon view and made visible.
        if (icon != null)
        {
            final ImageView i = (ImageView) v.findViewById(ResourceIds.titleIcon);
            i.setImageDrawable(icon);
            i.setVisibility(View.VISIBLE);
        }
        return (MessageDialogBuilder)super.setCustomTitle(v);
    }
}

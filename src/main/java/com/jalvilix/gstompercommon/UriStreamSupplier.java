/*
 * On each openStream call, opens the content behind a URI through the activity's ContentResolver
 * and returns it as a buffered DataInputStream.
 */
package com.jalvilix.gstompercommon;

import android.net.Uri;

import com.jalvilix.core.StreamOpener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;

class UriStreamSupplier implements StreamOpener
{
    final GstomperBaseActivity activity;
    final Uri uri;

    UriStreamSupplier(GstomperBaseActivity activity, Uri uri)
    {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public DataInputStream openStream()
    {
        try
        {
            return new DataInputStream(new BufferedInputStream(activity.getContentResolver().openInputStream(uri)));
        }
        catch (FileNotFoundException e)
        {
            // openStream declares no checked exception, so a missing file is rethrown wrapped in a
            // RuntimeException for the caller to handle.
            throw new RuntimeException(e);
        }
    }
}

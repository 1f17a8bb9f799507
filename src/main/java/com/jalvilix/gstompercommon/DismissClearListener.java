/*
 * On dismissal of the track pad dialog, clears the owner's trackPadDialog reference and has the
 * application remove its banner; the dialog argument itself is not used.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DismissClearListener
    implements DialogInterface.OnDismissListener
{
    final SynthEditorDialogs owner;
    final GstBaseApplication application;

    DismissClearListener(SynthEditorDialogs owner1, GstBaseApplication application1) {
        owner = owner1;
        application = application1;
    }

    public void onDismiss(DialogInterface dialog)
    {
        owner.trackPadDialog = null;
        application.removeBanner();
    }
}

/*
 * Handles a tap by first stopping sample playback through the editor and then logging an "Add-On
 * Packs" event on its activity.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class AddOnClickListener implements View.OnClickListener {
    final GstomperDialogs editor;

    AddOnClickListener(GstomperDialogs editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        this.editor.onSampleStop();
        this.editor.activity2.onEventLogged("Add-On Packs", "GET MORE SE SAMPLES");
    }
}

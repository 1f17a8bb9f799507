/*
 * Asks the user to confirm before a reset, using a MessageDialogBuilder titled from string
 * resources with a note added when the engine has unsaved changes. The positive button hands off
 * to CopySampleConfirmListener, cancel uses the shared ScreenBase listener, and an analytics event
 * is logged each time the dialog is shown.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.library.SoundFolders;

class CopySampleClickListener implements View.OnClickListener {
    final Resources resources;
    final GstomperDialogs editor;

    CopySampleClickListener(GstomperDialogs editor, Resources resources) {
        this.editor = editor;
        this.resources = resources;
    }

    public void onClick(View view) {
        SoundFolders.getFolderName(1);
        // The dialog title fills the format with the subject string and an empty second argument,
        // then adds "?".
        String title = this.resources.getString(StringIds.confirmTitleFormat, this.resources.getString(StringIds.titleSubject), "") + "?";
        // The event label is the same formatted string without the trailing "?".
        String eventLabel = this.resources.getString(StringIds.confirmTitleFormat, this.resources.getString(StringIds.titleSubject), "");
        // When the engine reports unsaved changes, the note goes on a new line under the title so
        // the user sees it before confirming.
        if (this.editor.audioEngineRef.isDirty()) {
            title = title + "\n" + this.resources.getString(StringIds.unsavedChangesNote);
        }

        (new MessageDialogBuilder(this.editor.activity2)).setTitle(title).setIcon(DrawableIds.alertIcon).setMessage(this.resources.getString(StringIds.confirmMessage)).setPositiveButton(this.resources.getString(StringIds.ok), new CopySampleConfirmListener(this)).setNegativeButton(this.resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER).show();
        // Logging happens as soon as the dialog is shown, whichever button the user later presses.
        this.editor.activity2.onEventLogged("CopyFramework", eventLabel);
    }
}

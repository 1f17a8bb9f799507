/*
 * Runs on the thread whose Looper it was created on and receives the result of a sample edit.
 * Message 0 carries an exception and shows an error dialog. Message 1 carries the edited
 * SampleBuffer2 and either tears down the edit UI or saves the buffer, choosing between
 * overwriting the current sample and writing a new file.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine.AudioSourceException;
import com.jalvilix.audio.engine.SampleBuffer2;

class EditResultHandler extends Handler {
    final SampleEditor sampleEditor;
    final GstomperDialogs editor;

    EditResultHandler(GstomperDialogs editor, SampleEditor sampleEditor) {
        this.editor = editor;
        this.sampleEditor = sampleEditor;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Case 0 expects msg.obj to hold the RuntimeException raised by the edit.
            case 0:
                RuntimeException error = (RuntimeException)msg.obj;
                // An AudioSourceException gets a localized source-error dialog with a plain OK
                // button, while any other error gets the generic error dialog with its details.
                if(error instanceof AudioSourceException) {
                    Resources res = this.editor.getResources();
                    (new MessageDialogBuilder(this.editor.activity2)).setIcon(DrawableIds.alertIcon).setTitle(res.getString(StringIds.sourceErrorTitle)).setMessage(res.getString(StringIds.sourceErrorMessage)).setPositiveButton(res.getString(StringIds.ok), ScreenBase.NO_OP_LISTENER).show();
                } else {
                    BaseScreen.buildErrorDialog(this.editor.activity2, "Unable to edit Sample!", error).show();
                }
                break;
            // Case 1 holds the result buffer. A null buffer means there is nothing to save.
            case 1:
                SampleBuffer2 buffer = (SampleBuffer2)msg.obj;
                // With no buffer, the edit menu, the process dialog and the progress bar are all
                // dismissed, so the user does not stay stuck on a progress screen.
                if(buffer == null) {
                    this.editor.dismissEditMenu();
                    this.editor.dismissProcessDialog();
                    this.editor.progressBar.dismiss();
                } else if(this.sampleEditor.hasSample()) {
                    this.editor.saveCurrentSample(buffer);
                } else {
                    // Otherwise the buffer goes to a new path, passing the editor's selected index
                    // and pending mode together with the two fixed flags false and true.
                    this.editor.saveSampleFile(buffer, this.sampleEditor.getNewSamplePath(), this.sampleEditor.selectedIndex, this.sampleEditor.pendingMode, false, true);
                }
        }

    }
}

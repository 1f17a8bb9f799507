/*
 * When its dialog is dismissed, tears down the sample editor state and deletes autosave files. It
 * keeps only the clipboard file and, while input recording is active, the temporary recording
 * file.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.library.StorageDirs;

class DialogDismissListener14 implements DialogInterface.OnDismissListener
{
    final GstomperDialogs editor;

    DialogDismissListener14(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        // Both paths stay null without a sample view, and the record path also stays null unless
        // the engine is recording input. They are read before the editor is cleared below.
        String clipPath = null;
        if (editor.sampleView != null)
        {
            clipPath = editor.sampleView.getClipboardPath();
        }

        String recordPath = null;
        if ((editor.sampleView != null) && (editor.audioEngineRef.isRecordingInput()))
        {
            recordPath = editor.sampleView.getTempRecordPath();
        }

        editor.clearSampleEditor();
        editor.cancelSampleRecording(4);
        editor.sampleEditDialog = null;

        StorageDirs.deleteAutosavesExcept(editor.activity2.getPackageName(), clipPath, recordPath);
    }
}

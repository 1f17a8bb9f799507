/*
 * Starts an asynchronous sample task when a dialog button is pressed. The listener is built with a
 * task type and reads the matching static scale from SampleEditor at click time, so it uses the
 * value the sliders last set.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class GainDialogClickListener implements DialogInterface.OnClickListener {
    final int type;
    final GstomperDialogs editor;

    GainDialogClickListener(GstomperDialogs editor, int type) {
        this.editor = editor;
        this.type = type;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        float value;
        switch(this.type) {
            // Type 26 pairs with the position scale and type 27 with the rate scale.
            case 26:
                value = SampleEditor.getPositionScale();
                break;
            case 27:
                value = SampleEditor.getRateScale();
                break;
            // For any other type the method returns without starting a task.
            default:
                return;
        }

        this.editor.runSampleTaskAsync(this.type, value);
    }
}

/*
 * On a dialog confirm, collects the positions of track and voice boxes that are both checked and
 * enabled, then acts by mode: 0 opens the export chooser, 1 applies the selection, 4 asks to
 * confirm a pattern. With nothing picked it shows a message dialog worded for the mode instead.
 * The radio button's state goes on as a flag for modes 0 and 1.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.util.collection.IntStack;

class SelectionConfirmListener4 implements DialogInterface.OnClickListener
{
    final GstomperDialogs dialogs;
    final RadioButton radioButton;
    final CheckBox[] trackBoxes;
    final CheckBox[] voiceBoxes;
    /**
     * Any mode other than 0, 1 or 4 does nothing when boxes are picked, and shows the dialog with
     * a null message when none are.
     */
    final int mode;
    final Resources resources;

    SelectionConfirmListener4(GstomperDialogs dialogs, RadioButton radioButton, CheckBox[] trackBoxes, CheckBox[] voiceBoxes, int mode, Resources resources)
    {
        this.dialogs = dialogs;
        this.radioButton = radioButton;
        this.trackBoxes = trackBoxes;
        this.voiceBoxes = voiceBoxes;
        this.mode = mode;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String message = null;
        final boolean s = radioButton.isChecked();

        // Collect the checked and enabled track boxes.
        final IntStack trackStack = new IntStack(24);

        for (int i = 0; i<trackBoxes.length; i++)
        {
            // A box counts only if it is checked and enabled. Example: boxes 0 and 2 checked with
            // box 2 disabled gives a track selection holding only 0.
            if (trackBoxes[i].isChecked() && trackBoxes[i].isEnabled())
            {
                trackStack.push(i);
            }
        }

        // Collect the checked and enabled voice boxes.
        final IntStack voiceStack = new IntStack(12);

        for (int i = 0; i<voiceBoxes.length; i++)
        {
            // Same rule for voices; a box's position in voiceBoxes is the index recorded.
            if (voiceBoxes[i].isChecked() && voiceBoxes[i].isEnabled())
            {
                voiceStack.push(i);
            }
        }

        // Execute requested action on selection.
        if ((trackStack.size + voiceStack.size) > 0)
        {
            // The two arrays are built only after both loops, so the action sees the full
            // selection of tracks and voices together.
            final int[] indices3 = trackStack.toArray();
            final int[] indices4 = voiceStack.toArray();

            switch (mode)
            {
                case 0:
                    dialogs.showExportChooser(0, s, null, indices3, indices4);
                break;

                case 1:
                    dialogs.applySelection(s, indices3, indices4);
                break;

                case 4:
                    dialogs.showConfirmPatternDialog(indices3, indices4);
                break;
            }
        }
        else
        {
            // Runs when no box is both checked and enabled, for example when every box is
            // unchecked or disabled.
            switch (mode)
            {
                case 0:
                    message = resources.getString(StringIds.nothingSelectedExport);
                break;

                case 1:
                    message = resources.getString(StringIds.nothingSelectedApply);
                break;

                case 4:
                    message = resources.getString(StringIds.nothingSelectedPattern);
                break;
            }

            // The dialog is built on the dialogs' activity and its only button closes it.
            final MessageDialogBuilder builder = new MessageDialogBuilder(dialogs.activity2);

            builder.setTitle(resources.getString(StringIds.nothingSelectedTitle));
            builder.setMessage(message);
            builder.setPositiveButton(resources.getString(StringIds.okButton), ScreenBase.CANCEL_LISTENER);

            builder.show();
        }
    }
}

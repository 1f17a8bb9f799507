/*
 * Runs when the parameter list dialog is confirmed. It takes the indices collected in the owner's
 * selectedItems, copies them into an int array and joins the matching names into a message. It
 * then shows a confirmation whose OK button passes the array to AutomationPromptListener. If
 * nothing was selected, it closes the dialog and shows a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

/**
 * Asks to confirm the action for the selected parameters.
 */
class ParameterSelectListener implements DialogInterface.OnClickListener {

    final String[] names;
    final Resources resources;
    final TempoScreenBase owner;

    ParameterSelectListener(TempoScreenBase owner, String[] names,
                            Resources resources) {
        this.owner = owner;
        this.names = names;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ArrayList<Integer> selection = owner.selectedItems;
        // The owner's list is detached before use. selectedItems must be non-null here, and it
        // needs a new list before the next selection, because ParameterListItemClickListener calls
        // clear on it.
        owner.selectedItems = null;
        if (!selection.isEmpty()) {
                // We now have an array of indexes with the selected items
                int[] index = new int[selection.size()];
                for (int i = 0; i < selection.size(); i++) {
                        index[i] = selection.get(i);
                }
                // We can show the user the selected item names like so
                StringBuffer sb = new StringBuffer();
                for (int i=0; i < index.length; i++) {
                        sb.append('\n');
                        // Each name follows a newline, so index [1] with names A, B yields "\nB".
                        sb.append(names[index[i]]);
                }
                MessageDialogBuilder builder = new MessageDialogBuilder(owner.activity2);
                builder.setTitle(resources.getString(StringIds.automationConfirmTitle)
                        + "?")
                        .setMessage(resources.getString(StringIds.automationConfirmMessage,
                                        sb.toString()))
                        .setPositiveButton(resources.getString(StringIds.buttonOk),
                                        new AutomationPromptListener(this, index))
                                .setNegativeButton(resources.getString(StringIds.buttonCancel),
                                        ScreenBase.CANCEL_LISTENER).show();
        } else {
            owner.dismissDialog();
            Toast.makeText(owner.activity2,
                    "No Parameter selected",
                    Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Positive-button handler that closes the panel's second dialog. Then, for each selected row, it
 * sets a modulator value on the engine's current pattern and marks the engine dirty. Each row
 * index from 0 to 11 splits into a group of four rows and a parameter code within that group, and
 * the two switches below encode that split.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ParamListApplyListener implements DialogInterface.OnClickListener
{
    private final ParamListConfirm confirm;
    private final int[] indices;

    ParamListApplyListener(ParamListConfirm confirm, int[] indices)
    {
        this.confirm = confirm;
        this.indices = indices;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        confirm.panel.dismissDialog2();
        for (int i = 0; i < indices.length; i++)
        {
            int item = indices[i];
            final int group;
            final int parameter;
            // Rows 0-3 map to group 0, rows 4-7 to group 1 and rows 8-11 to group 2. Any other
            // value gives -1, which is still passed on.
            switch (item)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    group = 0;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    group = 1;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    group = 2;
                    break;
                default:
                    group = -1;
            }
            // The position within the group maps to parameter 0, 1, 3 or 4, skipping 2. For
            // example, row 6 gives group 1 and parameter 3.
            switch (item)
            {
                case 0:
                case 4:
                case 8:
                    parameter = 0;
                    break;
                case 1:
                case 5:
                case 9:
                    parameter = 1;
                    break;
                case 2:
                case 6:
                case 10:
                    parameter = 3;
                    break;
                case 3:
                case 7:
                case 11:
                    parameter = 4;
                    break;
                default:
                    parameter = 0;

            }

            // The call takes the parameter first, then the group. Each selected row makes its own
            // call and its own markDirty.
            confirm.panel.audioEngineRef.getCurrentPattern().setModulatorValue(parameter, group);
            confirm.panel.audioEngineRef.markDirty();
        }
    }
}
